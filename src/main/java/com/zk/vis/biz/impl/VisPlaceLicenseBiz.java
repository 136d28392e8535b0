/*
 * Counts all VisPlace rows with an HQL count query through the place business bean and narrows the
 * Long result to an int.
 */
package com.zk.vis.biz.impl;

import com.zk.common.guard.annotation.InmutableClassSign;
import com.zk.vis.biz.IVisPlaceBiz;
import com.zk.vis.biz.IVisPlaceLicenseBiz;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("visPlaceLicenseBiz")
@InmutableClassSign(module = "vis")
public class VisPlaceLicenseBiz implements IVisPlaceLicenseBiz {
	
	@Autowired
	private IVisPlaceBiz visPlaceBiz;

	@Override
	public int getBeforeLicensedCount() {
		long visPlaceCount = (Long) visPlaceBiz.find("select count(id) from VisPlace", new Object[0]).get(0);
		return (int)visPlaceCount;
	}
}
