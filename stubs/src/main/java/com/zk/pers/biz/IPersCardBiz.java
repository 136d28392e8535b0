/* Stand-in for the platform's IPersCardBiz (the real one is not available). */
package com.zk.pers.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersCard;

public interface IPersCardBiz extends IBaseBiz<PersCard> {
}
