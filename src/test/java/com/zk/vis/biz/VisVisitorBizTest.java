/*
 * Visitors through the real beans: delVisitor keeps those with an open visit or a pending
 * reservation, and the blacklist (disable/enable) reaches the mirrored person's access and
 * elevator data and the visitor's plate on the park list.
 */
package com.zk.vis.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zk.acc.entity.AccPerson;
import com.zk.ele.entity.ElePerson;
import com.zk.park.biz.impl.ParkBlackWhiteBiz;
import com.zk.park.entity.ParkBlackWhite;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisAttribute;
import com.zk.vis.entity.VisAttributeValue;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;

import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Visitors are saved directly with unique pins and certificate numbers, and their visits are built
 * by visit with a one-hour validity.
 */
public class VisVisitorBizTest extends VisTestBase {
	@Autowired
	private IVisVisitorBiz visVisitorBiz;
	@Autowired
	private ParkBlackWhiteBiz parkBlackWhiteBiz;

	@Test
	public void delVisitorKeepsThoseWithAnOpenVisitOrReservation() {
		VisVisitor free = visitor();
		VisVisitor inside = visitor();
		VisVisitor booked = visitor();
		// free also carries an attribute value and is still deleted.
		VisAttribute attribute = new VisAttribute(unique(), "text", null, null, 1, 1, (short) 0, (short) 3, 1);
		VisAttributeValue value = new VisAttributeValue();
		value.setVisitor(free);
		value.setAttribute(attribute);
		VisReservation reservation = new VisReservation();
		reservation.setVisitor(booked);
		reservation.setVisitDate(new Date());
		reservation.setIsVisited("1");
		save(free, inside, booked, attribute, value, reservation);
		// free's visit is closed in state 1 and inside's is open in state 0; booked has only a
		// pending reservation with isVisited 1.
		save(visit(free, (short) 1), visit(inside, (short) 0));

		// delVisitor returns the pins of the kept visitors, each followed by a comma, in the order
		// of the ids given here, for example pinA,pinB,.
		String kept = visVisitorBiz.delVisitor(free.getId() + "," + inside.getId() + "," + booked.getId());
		assertEquals(inside.getPin() + "," + booked.getPin() + ",", kept);
		session().flush();
		session().clear();
		assertNull(visVisitorBiz.get(free.getId()));
		assertNotNull(visVisitorBiz.get(inside.getId()));
	}

	@Test
	public void blacklistReachesTheMirroredPersonAndThePlate() throws Exception {
		VisVisitor visitor = visitor();
		visitor.setCarPlate(unique());
		PersPerson person = new PersPerson();
		person.setPin(visitor.getPin());
		person.setPersonType((short) 1);
		person.setStatus((short) 0);
		ParkBlackWhite plate = new ParkBlackWhite();
		plate.setLicense(visitor.getCarPlate());
		plate.setType("0");
		save(visitor, person, plate);
		// An open visit with a card; after disable, the person holds that visit's card.
		VisTransaction visit = visit(visitor, (short) 0);
		visit.setCardNo(unique());
		save(visit);

		// disable marks the visitor and its access and elevator person disabled and sets the plate
		// to type 1; enable turns these back to enabled and type 0.
		visVisitorBiz.disable(visitor);
		assertBlacklisted(visitor, true, "1");
		assertEquals(visit.getCardNo(), session().get(PersPerson.class, person.getId()).getPersCardSet().iterator().next().getCardNo());
		visVisitorBiz.enable(visVisitorBiz.get(visitor.getId()));
		assertBlacklisted(visitor, false, "0");
	}

	private void assertBlacklisted(VisVisitor visitor, boolean disabled, String plateType) {
		session().flush();
		session().clear();
		// The mirror person is found by the visitor's pin, and its id is the key of its AccPerson
		// and ElePerson rows.
		Integer personId = session().createQuery("select p.id from PersPerson p where p.pin = :pin", Integer.class)
				.setParameter("pin", visitor.getPin()).uniqueResult();
		assertEquals(disabled, visVisitorBiz.get(visitor.getId()).getDisabled());
		assertEquals(disabled, session().get(AccPerson.class, personId).getDisabled());
		assertEquals(disabled, session().get(ElePerson.class, personId).getDisabled());
		assertEquals(plateType, parkBlackWhiteBiz.findUniqueBy("license", visitor.getCarPlate()).getType());
	}

	private VisVisitor visitor() {
		VisVisitor visitor = new VisVisitor();
		visitor.setPin(unique());
		visitor.setName("Vera");
		visitor.setCertType((short) 2);
		visitor.setCertNumber(unique());
		return visitor;
	}

	/**
	 * Builds a visit in the given state that is valid from now until one hour later.
	 */
	private VisTransaction visit(VisVisitor visitor, short visitState) {
		VisTransaction visit = new VisTransaction();
		visit.setVisEmpId(visitor.getId());
		visit.setVisEmpPin(visitor.getPin());
		visit.setVisitState(visitState);
		visit.setValidStartTime(new Date());
		visit.setValidEndTime(new Date(System.currentTimeMillis() + 3600000L));
		return visit;
	}
}
