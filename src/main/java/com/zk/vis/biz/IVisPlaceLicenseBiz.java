/*
 * Exposes one query that returns the previously licensed count as an int.
 */
package com.zk.vis.biz;

import com.zk.common.guard.annotation.InmutableClassSign;

@InmutableClassSign(module= "vis")
public interface IVisPlaceLicenseBiz {
	/**
	 * 获取此前已授权的数量
	 */
	int getBeforeLicensedCount();
}
