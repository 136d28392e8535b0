/* Stand-in for the platform's IPersAttributeBiz (the real one is not available). */
package com.zk.pers.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersAttribute;

public interface IPersAttributeBiz extends IBaseBiz<PersAttribute> {
}
