/*
 * The registration desk's jobs through the real beans: entry, exit, and the lookups that prefill
 * the entry and exit forms. The licence check sits in front of these jobs, in the actions that
 * open the registration pages (VisLicenseUtil there refuses with the stand-in licence); the
 * tests call the business layer behind it, and the entry test shows the refusal on the counts an
 * entry leaves.
 */
package com.zk.vis.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zk.acc.entity.AccLevel;
import com.zk.acc.entity.AccPerson;
import com.zk.common.util.PropertiesUtil;
import com.zk.ele.entity.EleLevel;
import com.zk.ele.entity.ElePerson;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.VisTestBase;
import com.zk.vis.biz.impl.VisPubBiz;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisPerson;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.exception.CertNumberBlankException;
import com.zk.vis.exception.DisabledException;
import com.zk.vis.exception.EmployeeStateException;
import com.zk.vis.exception.MultipleReservationException;
import com.zk.vis.exception.StartTimeAfterEndTimeException;
import com.zk.vis.exception.VisitorNotRegisteredException;
import com.zk.vis.exception.VisitorRegisteredException;
import com.zk.vis.redis.IVisRegistrationStore;
import com.zk.vis.util.VisConstUtil;
import com.zk.vis.util.VisLicenseUtil;
import com.zk.vis.util.VisStringUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

/**
 * Each test builds on the host, department and two levels saved before it, and registers visits
 * through enter, which flushes and clears the session so later reads come from the database.
 */
public class VisRegistrationBizTest extends VisTestBase {
	/**
	 * Certificate type set on every visitor built by newVisitor and passed to each lookup by
	 * certificate number, so those lookups find the visitors these tests register.
	 */
	private static final short ID_CARD = 2;

	@Autowired
	private IVisRegistrationBiz visRegistrationBiz;
	@Autowired
	private IVisTransactionBiz visTransactionBiz;
	@Autowired
	private IVisReasonBiz visReasonBiz;
	@Autowired
	private IVisPubBiz visPubBiz;
	@Autowired
	private IPersPersonBiz persPersonBiz;
	/**
	 * Supplies the visit count used for new visit numbers, and the monthly visitor and transaction
	 * counts fed to the licence check.
	 */
	@Autowired
	private IVisRegistrationStore visRegistrationStore;

	private PersPerson host;
	private AccLevel accLevel;
	private EleLevel eleLevel;
	private List<VisLevel> levels;
	/**
	 * A fresh reason per test instance; JUnit builds a new instance for each test, so counting
	 * reasons by this name sees only this test's entries.
	 */
	private final String reason = unique();

	/**
	 * Runs before each test: saves an active host of person type 0 in a new department, plus one
	 * access level and one elevator level, and wraps each level in a VisLevel tagged acc or ele.
	 */
	@Before
	public void saveHostAndLevels() {
		PersDepartment dept = new PersDepartment();
		dept.setCode(unique());
		dept.setName("Sales");
		host = new PersPerson();
		host.setPin(unique());
		host.setName("Hanna");
		host.setPersonType((short) 0);
		host.setStatus((short) 0);
		host.setDept(dept);
		accLevel = new AccLevel();
		accLevel.setName("Lobby");
		eleLevel = new EleLevel();
		eleLevel.setName("Floor 3");
		save(dept, host, accLevel, eleLevel);
		// The VisLevels take the ids of the saved access and elevator levels, so those must be
		// saved first.
		VisLevel acc = new VisLevel(accLevel.getId(), "acc");
		VisLevel ele = new VisLevel(eleLevel.getId(), "ele");
		save(acc, ele);
		// Order matters: enter builds levelIds from index 0 and then index 1.
		levels = Arrays.asList(acc, ele);
	}

	@Test
	public void entryRegistersTheVisitorAndMirrorsAPerson() throws Exception {
		// visitorCount is called first and its result ignored; the baseline figures come from
		// getVisitorCount after that call.
		visRegistrationBiz.visitorCount();
		Map<String, String> before = visPubBiz.getVisitorCount();
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		// Subscribing before the entry means the published entry event cannot be missed; subscribe
		// returns only once Redis has confirmed the subscription.
		JedisPubSub subscription = subscribe(events);
		VisTransaction transaction;
		try {
			transaction = enter(newVisitor(), "", 0, 1);
			// Waits up to 5 seconds per message for an event that contains the certificate number,
			// then checks that it is an entry event.
			assertTrue(awaitEvent(events, transaction.getVisEmpCertNumber()).contains("\"type\":\"entry\""));
		} finally {
			// Unsubscribing ends the blocking jedis.subscribe on the listener thread, which then
			// closes its connection.
			subscription.unsubscribe();
		}

		String pin = transaction.getVisEmpPin();
		// The mirror pin is an 8 followed by eight digits, for example 812345678.
		assertTrue(pin.matches("8\\d{8}"));
		VisTransaction saved = visTransactionBiz.findUniqueBy("visitNumber", transaction.getVisitNumber());
		// State 0 marks an open visit; exit sets it to 1, as the exit test checks.
		assertEquals(Short.valueOf((short) 0), saved.getVisitState());
		assertNotNull(saved.getEnterTime());
		assertEquals(1, visReasonBiz.findBy("name", reason).size());

		// The mirror person sits in the department coded visitor, has person type 1, carries the
		// visit's card, and holds exactly the chosen access and elevator level.
		PersPerson person = persPersonBiz.findUniqueBy("pin", pin);
		assertEquals("visitor", person.getDept().getCode());
		assertEquals(Short.valueOf((short) 1), person.getPersonType());
		assertEquals(transaction.getCardNo(), person.getPersCardSet().iterator().next().getCardNo());
		assertEquals(set(accLevel.getId()), accLevelIds(session().get(AccPerson.class, person.getId()).getAccLevelSet()));
		assertEquals(set(eleLevel.getId()), eleLevelIds(session().get(ElePerson.class, person.getId()).getEleLevelSet()));

		Map<String, String> after = visPubBiz.getVisitorCount();
		// One entry raises both today's count and the count of visitors not yet exited by one.
		assertEquals(count(before, "todayCount") + 1, count(after, "todayCount"));
		assertEquals(count(before, "notExitCount") + 1, count(after, "notExitCount"));

		// the registration pages would refuse: the licence allows no visitors
		Map<String, String> licence = new HashMap<String, String>();
		// checkLicense fills the map from this month's visitor count and the transaction count;
		// after an entry, the licensed count is at least 1 and the exceeded flag is 1.
		VisLicenseUtil.checkLicense(visRegistrationStore.getCurrentMonthVisitorCount(), visRegistrationStore.getTransactionCount(), licence);
		assertTrue(Long.parseLong(licence.get("visLicenseCount")) >= 1);
		assertEquals("1", licence.get("visLicenseExceeded"));
	}

	@Test
	public void photoNamesOfConcurrentRequestsStayApart() throws Exception {
		VisConstUtil.Photo.ENTRYPHOTO.setFileName("mine");
		// The other thread writes a different name after this one; the path still ending in mine
		// requires the file name to be held per thread, and join makes sure the other write has
		// happened before the check.
		Thread other = new Thread(() -> VisConstUtil.Photo.ENTRYPHOTO.setFileName("theirs"));
		other.start();
		other.join();
		assertEquals("vis/entryPhoto/mine.jpg", VisConstUtil.Photo.ENTRYPHOTO.getPath());
	}

	@Test
	public void entryRefusals() throws Exception {
		// A start two hours from now lies after an end one hour from now, so the entry is refused.
		assertThrows(StartTimeAfterEndTimeException.class, () -> enter(newVisitor(), "", 2, 1));
		VisTransaction first = enter(newVisitor(), "", 0, 1);
		VisVisitor visitor = visitor(first);

		// Copying an already registered certificate number onto a new visitor object is refused
		// even with openExit empty.
		VisVisitor sameCertificate = newVisitor();
		sameCertificate.setCertNumber(visitor.getCertNumber());
		assertThrows(VisitorRegisteredException.class, () -> enter(sameCertificate, "", 0, 1));
		// with vis.openExit set a visitor inside cannot enter again
		assertThrows(VisitorRegisteredException.class, () -> enter(visitor, "1", 0, 1));

		// without it the entry goes ahead: the mirror person is edited and the reason kept once
		enter(visitor, "", 0, 1);
		// Both visits of this pin are now open in state 0, while the pin still has one person and
		// the reason one record.
		assertEquals(2, visTransactionBiz.findBy(new String[] { "visEmpPin", "visitState" }, new Object[] { visitor.getPin(), (short) 0 }).size());
		assertEquals(1, persPersonBiz.findBy("pin", visitor.getPin()).size());
		assertEquals(1, visReasonBiz.findBy("name", reason).size());
	}

	@Test
	public void exitClosesTheVisitAndDeletesTheMirroredPerson() throws Exception {
		VisTransaction transaction = enter(newVisitor(), "", 0, 1);
		PersPerson person = persPersonBiz.findUniqueBy("pin", transaction.getVisEmpPin());
		// a vis person of the same id shows that deleting the person reaches VisPersonInnerInvoke
		save(new VisPerson(person));
		Integer personId = person.getId();

		// The exit records Gate 2 as the exit place and laptop as the goods carried out, as the
		// reads below check.
		visRegistrationBiz.applyVisitorExit(transaction.getId(), null, null, "Gate 2", "laptop", "done");
		// Flushing and clearing makes the reads below load from the database rather than from the
		// session.
		flushAndClear();
		VisTransaction exited = visTransactionBiz.get(transaction.getId());
		assertEquals(Short.valueOf((short) 1), exited.getVisitState());
		assertNotNull(exited.getExitTime());
		assertEquals("Gate 2", exited.getExitPlace());
		assertEquals("laptop", exited.getCarriedGoodsOut());
		// Exit deletes the mirror person together with its vis person and access person of the
		// same id.
		assertNull(persPersonBiz.get(personId));
		assertNull(session().get(VisPerson.class, personId));
		assertNull(session().get(AccPerson.class, personId));

		VisTransaction other = enter(newVisitor(), "", 0, 1);
		// exitByPin closes the visit of a known pin; the second call shows that an unknown pin
		// returns without an exception.
		visRegistrationBiz.exitByPin(other.getVisEmpPin(), null, "Gate 3");
		visRegistrationBiz.exitByPin(unique(), null, "Gate 3");
		flushAndClear();
		VisTransaction exitedByPin = visTransactionBiz.get(other.getId());
		assertEquals(Short.valueOf((short) 1), exitedByPin.getVisitState());
		assertEquals("Gate 3", exitedByPin.getExitPlace());
		assertNull(persPersonBiz.findUniqueBy("pin", other.getVisEmpPin()));
	}

	@Test
	public void scheduledExitOfEndedVisits() throws Exception {
		// Hours are relative to now: the ended visits ran from -2 to -1, the running one from -1
		// to +1.
		VisTransaction ended = enter(newVisitor(), "", -2, -1);
		VisTransaction blacklisted = enter(newVisitor(), "", -2, -1);
		VisTransaction running = enter(newVisitor(), "", -1, 1);
		// The visitor loaded here is managed, so the disable is written by the following flush,
		// before the job runs.
		visitor(blacklisted).setDisabled(true);
		flushAndClear();
		// Automatic exit is switched on only around the job and switched off again in finally, so
		// other tests using the shared bean see it off.
		visTransactionBiz.setEnableAutoExit(true);
		try {
			visTransactionBiz.exitByValidEndTime();
		} finally {
			visTransactionBiz.setEnableAutoExit(false);
		}
		flushAndClear();
		// Only the ended visit of an enabled visitor is closed; a disabled visitor's ended visit
		// and a still-valid visit both stay at 0.
		assertEquals(Short.valueOf((short) 1), visTransactionBiz.get(ended.getId()).getVisitState());
		assertEquals(Short.valueOf((short) 0), visTransactionBiz.get(blacklisted.getId()).getVisitState());
		assertEquals(Short.valueOf((short) 0), visTransactionBiz.get(running.getId()).getVisitState());
	}

	@Test
	public void entryLookups() throws Exception {
		VisTransaction transaction = enter(newVisitor(), "", 0, 1);
		String cert = transaction.getVisEmpCertNumber();

		// With openExit empty, the prefill holds the visitor, the host and the last visit's level
		// ids but no transaction key; with openExit 1 a visitor who is inside is refused.
		JSONObject info = visRegistrationBiz.loadEnterInfo(cert, ID_CARD, "");
		assertTrue(info.getString("visitor").contains(transaction.getVisEmpPin()));
		assertTrue(info.getString("employee").contains("Hanna"));
		assertEquals(transaction.getLevelIds(), info.getString("level"));
		assertFalse(info.has("transaction"));
		assertThrows(VisitorRegisteredException.class, () -> visRegistrationBiz.loadEnterInfo(cert, ID_CARD, "1"));

		assertTrue(visRegistrationBiz.loadReEnterInfo(cert, ID_CARD).has("visitor"));
		// An unknown certificate number yields an empty object, and a single space counts as blank
		// and is refused.
		assertEquals(0, visRegistrationBiz.loadReEnterInfo(unique(), ID_CARD).length());
		assertThrows(CertNumberBlankException.class, () -> visRegistrationBiz.loadReEnterInfo(" ", ID_CARD));

		// Once the visitor is disabled and flushed, both prefills throw DisabledException.
		visitor(transaction).setDisabled(true);
		flushAndClear();
		assertThrows(DisabledException.class, () -> visRegistrationBiz.loadEnterInfo(cert, ID_CARD, ""));
		assertThrows(DisabledException.class, () -> visRegistrationBiz.loadReEnterInfo(cert, ID_CARD));
	}

	@Test
	public void reservationLookups() throws Exception {
		VisTransaction transaction = enter(newVisitor(), "", 0, 1);
		String cert = transaction.getVisEmpCertNumber();
		VisVisitor visitor = visitor(transaction);
		// only today's reservations that are neither used (0) nor failed (2) count
		save(reservation(visitor, new Date(System.currentTimeMillis() - 24L * 3600 * 1000), "1"), reservation(visitor, new Date(), "0"));
		// Only this reservation qualifies: the first was dated yesterday and the second has
		// isVisited 0.
		VisReservation valid = reservation(visitor, new Date(), "1");
		save(valid);

		JSONObject info = visRegistrationBiz.loadEnterInfo(cert, ID_CARD, "");
		assertTrue(info.getString("reservation").contains(valid.getVisitNumber()));
		assertTrue(info.getString("employee").contains("Hanna"));
		// visitedDeptName is taken from the host's department, here Sales.
		assertEquals("Sales", info.getString("visitedDeptName"));

		// The host is managed, so setting status 1 is written by the flush, and the entry lookup
		// then refuses with EmployeeStateException.
		session().get(PersPerson.class, host.getId()).setStatus((short) 1);
		flushAndClear();
		assertThrows(EmployeeStateException.class, () -> visRegistrationBiz.loadEnterInfo(cert, ID_CARD, ""));

		// The host still has status 1, yet MultipleReservationException is expected, so two
		// qualifying reservations are refused before the host's state is checked.
		save(reservation(visitor(transaction), new Date(), "1"));
		assertThrows(MultipleReservationException.class, () -> visRegistrationBiz.loadEnterInfo(cert, ID_CARD, ""));
	}

	@Test
	public void exitLookups() throws Exception {
		VisTransaction transaction = enter(newVisitor(), "", 0, 1);
		String cert = transaction.getVisEmpCertNumber();
		// Each exit lookup returns the open visit as JSON text containing this id fragment.
		String transactionId = "\"id\":" + transaction.getId();

		assertTrue(visRegistrationBiz.loadExitInfoByCertNo(cert, ID_CARD).getString("transaction").contains(transactionId));
		assertTrue(visRegistrationBiz.loadExitInfoByCardNo(transaction.getCardNo()).getString("transaction").contains(transactionId));
		assertTrue(visRegistrationBiz.loadExitInfoByVisitNumber(transaction.getVisitNumber()).getString("transaction").contains(transactionId));
		assertThrows(CertNumberBlankException.class, () -> visRegistrationBiz.loadExitInfoByCertNo("", ID_CARD));

		// After the exit no open visit remains, so all three exit lookups refuse with
		// VisitorNotRegisteredException.
		visRegistrationBiz.applyVisitorExit(transaction.getId(), null, null, "Gate 1", null, null);
		flushAndClear();
		assertThrows(VisitorNotRegisteredException.class, () -> visRegistrationBiz.loadExitInfoByCertNo(cert, ID_CARD));
		assertThrows(VisitorNotRegisteredException.class, () -> visRegistrationBiz.loadExitInfoByCardNo(transaction.getCardNo()));
		assertThrows(VisitorNotRegisteredException.class, () -> visRegistrationBiz.loadExitInfoByVisitNumber(transaction.getVisitNumber()));
	}

	/**
	 * Builds an unsaved visitor with a unique certificate number, so each call is a new visitor
	 * unless that number is copied.
	 */
	private VisVisitor newVisitor() {
		VisVisitor visitor = new VisVisitor();
		visitor.setName("Vera");
		visitor.setGender("F");
		visitor.setCertType(ID_CARD);
		visitor.setCertNumber(unique());
		return visitor;
	}

	/**
	 * Registers the visitor's entry as the registration form does, for the hours from startHour to
	 * endHour from now, to the host with both levels and a fresh card; returns the stored visit.
	 */
	private VisTransaction enter(VisVisitor visitor, String openExit, int startHour, int endHour) throws Exception {
		VisTransaction transaction = new VisTransaction();
		transaction.setVisEmpName(visitor.getName());
		transaction.setVisEmpCertNumber(visitor.getCertNumber());
		transaction.setVisEmpCertType(visitor.getCertType());
		transaction.setVisitedEmpId(host.getId());
		transaction.setVisitedEmpPin(host.getPin());
		transaction.setVisitedEmpName(host.getName());
		transaction.setVisitedEmpDept(host.getDept().getName());
		transaction.setVisitedEmpDeptId(host.getDept().getId());
		// The visit number is derived from the store's visit count.
		transaction.setVisitNumber(VisStringUtil.createVisitNumber(visRegistrationStore.getVisitCount()));
		// A card number not yet in use; the exit lookup by card number relies on it.
		transaction.setCardNo(visTransactionBiz.getUniqCardNo());
		// Level ids are joined as accId,eleId, for example 12,13; entryLookups compares this text
		// with the prefill's level field.
		transaction.setLevelIds(levels.get(0).getId() + "," + levels.get(1).getId());
		transaction.setVisitReason(reason);
		transaction.setVisitorCount(1);
		transaction.setEnterPlace("Gate 1");
		// Hours are turned into milliseconds: startHour -2 gives now minus 7,200,000 ms.
		transaction.setValidStartTime(new Date(System.currentTimeMillis() + startHour * 3600000L));
		transaction.setValidEndTime(new Date(System.currentTimeMillis() + endHour * 3600000L));
		// Only the visit, the visitor, the levels and openExit are filled in; the receipt's
		// visTransaction entry is the stored visit.
		Map<String, Object> receipt = visRegistrationBiz.applyVisitorEntry(transaction, false, visitor, "", "", "", "", levels, null, null, "", "", "",
				openExit, null);
		flushAndClear();
		return (VisTransaction) receipt.get("visTransaction");
	}

	/**
	 * Loads the stored visitor through the visit's visitor id; it is managed, so changes to it are
	 * written at the next flush.
	 */
	private VisVisitor visitor(VisTransaction transaction) {
		return session().get(VisVisitor.class, transaction.getVisEmpId());
	}

	/**
	 * isVisited is given as text; reservationLookups uses 1 for reservations that count and 0 for
	 * a used one.
	 */
	private VisReservation reservation(VisVisitor visitor, Date visitDate, String isVisited) {
		VisReservation reservation = new VisReservation();
		reservation.setVisitor(visitor);
		reservation.setVisitDate(visitDate);
		reservation.setIsVisited(isVisited);
		reservation.setVisitNumber(unique());
		reservation.setVisitEmpId(host.getId());
		reservation.setVisitEmpName(host.getName());
		reservation.setVisitEmpDeptId(host.getDept().getId());
		return reservation;
	}

	/**
	 * flush writes pending changes and clear detaches every entity, so later reads go to the
	 * database.
	 */
	private void flushAndClear() {
		session().flush();
		session().clear();
	}

	/**
	 * Parses one count; a missing key makes Long.parseLong throw NumberFormatException.
	 */
	private static long count(Map<String, String> counts, String key) {
		return Long.parseLong(counts.get(key));
	}

	/**
	 * Reduces the levels to their ids, so the sets compare by id rather than by entity equality.
	 */
	private static Set<Integer> accLevelIds(Set<AccLevel> accLevels) {
		Set<Integer> ids = new HashSet<Integer>();
		for (AccLevel level : accLevels) {
			ids.add(level.getId());
		}
		return ids;
	}

	private static Set<Integer> eleLevelIds(Set<EleLevel> eleLevels) {
		Set<Integer> ids = new HashSet<Integer>();
		for (EleLevel level : eleLevels) {
			ids.add(level.getId());
		}
		return ids;
	}

	/** Listens on the module's Redis channel from now on. */
	private static JedisPubSub subscribe(final BlockingQueue<String> events) throws InterruptedException {
		// Released by onSubscribe, so the caller only goes on once the subscription is active.
		final CountDownLatch subscribed = new CountDownLatch(1);
		final JedisPubSub subscription = new JedisPubSub() {
			@Override
			public void onSubscribe(String channel, int subscribedChannels) {
				subscribed.countDown();
			}

			@Override
			public void onMessage(String channel, String message) {
				events.add(message);
			}
		};
		// jedis.subscribe blocks until unsubscribe, so it runs on its own thread with its own
		// connection built from the redis.host and redis.port settings.
		new Thread(() -> {
			try (Jedis jedis = new Jedis(PropertiesUtil.getValue("redis.host"), Integer.parseInt(PropertiesUtil.getValue("redis.port")))) {
				jedis.subscribe(subscription, VisPubBiz.CHANNEL);
			}
		}).start();
		// Fails the test if no confirmation arrives within 5 seconds.
		assertTrue(subscribed.await(5, TimeUnit.SECONDS));
		return subscription;
	}

	/** The first event naming the text (other tests may publish too). */
	private static String awaitEvent(BlockingQueue<String> events, String text) throws InterruptedException {
		// Skips events that do not contain the text, and stops once 5 seconds pass with no event.
		for (String event = events.poll(5, TimeUnit.SECONDS); event != null; event = events.poll(5, TimeUnit.SECONDS)) {
			if (event.contains(text)) {
				return event;
			}
		}
		// Empty when nothing matched, so the caller's contains check fails.
		return "";
	}
}
