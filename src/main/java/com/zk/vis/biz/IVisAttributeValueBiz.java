/*
 * Adds one bulk delete, keyed by visitor id, to the generic contract for visitor attribute values.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.entity.VisAttributeValue;

public interface IVisAttributeValueBiz extends IBaseBiz<VisAttributeValue>{
	//根据访客id删除附属字段
	public void deleteAttributeValueByVisitorId(int visitorId);
}
