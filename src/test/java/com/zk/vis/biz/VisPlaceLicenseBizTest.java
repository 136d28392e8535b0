/*
 * The licence guard asks how many places were licensed before: every stored registration place.
 */
package com.zk.vis.biz;

import static org.junit.Assert.assertEquals;

import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisPlace;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class VisPlaceLicenseBizTest extends VisTestBase {
	@Autowired
	private IVisPlaceLicenseBiz visPlaceLicenseBiz;

	@Test
	public void countsThePlaces() {
		int before = visPlaceLicenseBiz.getBeforeLicensedCount();
		VisPlace place = new VisPlace();
		place.setName(unique());
		save(place);
		assertEquals(before + 1, visPlaceLicenseBiz.getBeforeLicensedCount());
	}
}
