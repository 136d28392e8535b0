/*
 * Declares the visit reason list, which grows with each new reason entered at registration.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.entity.VisReason;

public interface IVisReasonBiz extends IBaseBiz<VisReason> {
	public void saveNewReason(String reason);
}
