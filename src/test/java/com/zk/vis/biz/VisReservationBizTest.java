/*
 * Reservations through the real beans: a new one saves the visitor with a fresh pin, the same-day
 * conflicts refuse it, and in park camera mode with the whitelist the car plate follows the
 * reservation onto the park list, a refused plate stopping the save.
 */
package com.zk.vis.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.PropertiesUtil;
import com.zk.park.biz.impl.ParkBlackWhiteBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.exception.VisitorReservatedException;
import com.zk.vis.exception.visitorRegisteringException;

import java.util.Date;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Every test runs with the park mode set to lprCamera and car authorization set to whiteList, and
 * the earlier values are put back afterwards.
 */
public class VisReservationBizTest extends VisTestBase {
	private static final long DAY = 24L * 3600 * 1000;

	@Autowired
	private IVisReservationBiz visReservationBiz;
	@Autowired
	private IPersPersonBiz persPersonBiz;
	@Autowired
	private ParkBlackWhiteBiz parkBlackWhiteBiz;

	/**
	 * The properties returned by PropertiesUtil; the before and after methods change and restore
	 * values on this object.
	 */
	private final Properties settings = PropertiesUtil.getProperties();
	private String runningMode;
	private String carAuthorization;

	@Before
	public void whitelistMode() {
		runningMode = settings.getProperty("park.runningMode");
		carAuthorization = settings.getProperty("vis.carAuthorization");
		settings.setProperty("park.runningMode", "lprCamera");
		settings.setProperty("vis.carAuthorization", "whiteList");
	}

	@After
	public void restoreSettings() {
		settings.setProperty("park.runningMode", runningMode);
		settings.setProperty("vis.carAuthorization", carAuthorization);
	}

	@Test
	public void newReservationSavesTheVisitorAndWhitelistsThePlate() {
		String plate = unique();
		VisReservation reservation = reservation(visitor(plate), new Date());
		// A new reservation is stored with isVisited 1 and the host's department name, and its
		// visitor gets a pin of 8 followed by eight digits and stays enabled.
		visReservationBiz.mergeVisReservation(reservation);
		VisReservation saved = stored(reservation);

		assertEquals("1", saved.getIsVisited());
		assertEquals("Office", saved.getVisitEmpDeptName());
		assertTrue(saved.getVisitor().getPin().matches("8\\d{8}"));
		assertFalse(saved.getVisitor().getDisabled());
		// The plate goes onto the park list with type 0.
		assertEquals("0", parkBlackWhiteBiz.findUniqueBy("license", plate).getType());
	}

	@Test
	public void sameDayConflicts() throws Exception {
		VisReservation first = reservation(visitor(null), new Date());
		visReservationBiz.mergeVisReservation(first);
		VisVisitor visitor = first.getVisitor();
		// A second reservation for the same visitor on the same day is refused.
		assertThrows(VisitorReservatedException.class, () -> visReservationBiz.mergeVisReservation(reservation(visitor, new Date())));

		// another day is free, but an edit cannot move onto the day of another reservation
		VisReservation second = reservation(visitor, new Date(System.currentTimeMillis() + DAY));
		visReservationBiz.mergeVisReservation(second);
		// moved carries the second reservation's id but the first one's date; it is refused with
		// the first one's visit number and with a fresh one, while the unchanged second passes.
		VisReservation moved = reservation(visitor, first.getVisitDate());
		moved.setId(stored(second).getId());
		moved.setVisitNumber(first.getVisitNumber());
		assertThrows(VisitorReservatedException.class, () -> visReservationBiz.isReservationOrRegistion(moved));
		moved.setVisitNumber(unique());
		assertThrows(VisitorReservatedException.class, () -> visReservationBiz.isReservationOrRegistion(moved));
		visReservationBiz.isReservationOrRegistion(stored(second));

		// An open visit in state 0 under the visitor's certificate makes the check refuse even the
		// visitor's own first reservation.
		VisTransaction inside = new VisTransaction();
		inside.setVisEmpCertNumber(visitor.getCertNumber());
		inside.setVisEmpCertType(visitor.getCertType());
		inside.setEnterTime(new Date());
		inside.setVisitState((short) 0);
		save(inside);
		assertThrows(visitorRegisteringException.class, () -> visReservationBiz.isReservationOrRegistion(first));
	}

	@Test
	public void editMovesThePlateAndKeepsPinAndGender() {
		String plate = unique();
		String newPlate = unique();
		VisReservation reservation = reservation(visitor(plate), new Date());
		visReservationBiz.mergeVisReservation(reservation);
		VisReservation edit = stored(reservation);
		String pin = edit.getVisitor().getPin();
		// Detaching the loaded reservation lets the edit be saved the way a posted form would be.
		session().clear();

		// the form posts the visitor without pin and gender
		edit.getVisitor().setCarPlate(newPlate);
		edit.getVisitor().setPin(null);
		edit.getVisitor().setGender(null);
		visReservationBiz.mergeVisReservation(edit);
		VisVisitor saved = stored(edit).getVisitor();
		assertEquals(newPlate, saved.getCarPlate());
		assertEquals(pin, saved.getPin());
		assertEquals("F", saved.getGender());
		// The old plate's park entry is gone and the new plate's entry has type 0.
		assertNull(parkBlackWhiteBiz.findUniqueBy("license", plate));
		assertEquals("0", parkBlackWhiteBiz.findUniqueBy("license", newPlate).getType());

		// a plate the park list refuses to drop stops the save
		parkBlackWhiteBiz.delete(parkBlackWhiteBiz.findUniqueBy("license", newPlate));
		// With the new plate's entry already deleted, clearing the plate finds nothing to drop,
		// and the merge throws.
		session().flush();
		session().clear();
		edit.getVisitor().setCarPlate(null);
		assertThrows(ZKBusinessException.class, () -> visReservationBiz.mergeVisReservation(edit));
		// The stored plate is unchanged, so the refused save left the visitor as it was.
		assertEquals(newPlate, stored(edit).getVisitor().getCarPlate());
	}

	@Test
	public void startupMarksPastReservationsMissed() throws Exception {
		// A reservation dated yesterday and still marked 1 is set to 2 by updateVisReservation.
		VisReservation past = reservation(visitor(null), new Date(System.currentTimeMillis() - DAY));
		past.setIsVisited("1");
		save(past.getVisitor(), past);
		visReservationBiz.updateVisReservation();
		assertEquals("2", stored(past).getIsVisited());
	}

	private VisVisitor visitor(String plate) {
		VisVisitor visitor = new VisVisitor();
		visitor.setName("Vera");
		visitor.setGender("F");
		visitor.setCertType((short) 2);
		visitor.setCertNumber(unique());
		visitor.setCarPlate(plate);
		return visitor;
	}

	private VisReservation reservation(VisVisitor visitor, Date visitDate) {
		// The host is the person with pin 1, which must exist in the test data.
		PersPerson host = persPersonBiz.getPersonByPin("1");
		VisReservation reservation = new VisReservation();
		reservation.setVisitor(visitor);
		reservation.setVisitDate(visitDate);
		reservation.setVisitNumber(unique());
		reservation.setVisitEmpId(host.getId());
		reservation.setVisitEmpName(host.getName());
		return reservation;
	}

	/** The reservation of that visit number as stored. */
	private VisReservation stored(VisReservation reservation) {
		// Flushing and clearing makes the lookup by visit number read the stored row, not the
		// instance passed in.
		session().flush();
		session().clear();
		return visReservationBiz.findUniqueBy("visitNumber", reservation.getVisitNumber());
	}
}
