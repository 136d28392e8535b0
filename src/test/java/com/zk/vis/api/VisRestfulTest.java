/*
 * The REST API (VisLevelRestful, VisRegistrationRestful, VisReservationRestful) through the
 * program's DispatcherServlet: each family answers with data from the database, and with the code
 * of a harmless mistake the controller checks. The registration round trip commits, as over HTTP,
 * because the app's transaction list reads in a session of its own; it removes its rows afterwards.
 */
package com.zk.vis.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisTransaction;

import java.time.LocalDate;

import javax.sql.DataSource;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Requests go through VisMvcTestBase's get and post, whose replies the tests read as JSON. Names,
 * certificates, reasons and cards come from unique(), so each lookup by those values matches only
 * the rows the test made.
 */
public class VisRestfulTest extends VisMvcTestBase {
	/**
	 * Used only by the committing test: a JdbcTemplate on it deletes that test's rows outside any
	 * app transaction.
	 */
	@Autowired
	private DataSource dataSource;

	@Test
	public void levelListPagesTheLevelsAndRefusesPageZero() throws Exception {
		// A level with a fresh name, so the scan of the listing below can match only this row.
		VisLevel level = new VisLevel();
		level.setLevelName(unique());
		level.setLevelModule("acc");
		level.setModuleId(1);
		save(level);

		// A page size of 1000 puts the new level on page 1 unless the table already holds that
		// many levels. Each row carries the level name under "name".
		JSONArray data = get("/visLevel/list?pageNo=1&pageSize=1000").getJSONArray("data");
		boolean found = false;
		for (int i = 0; i < data.length(); i++) {
			// The |= keeps found true once any row matches, and the loop always runs to the end.
			found |= level.getLevelName().equals(data.getJSONObject(i).getString("name"));
		}
		assertTrue(found);
		// Pages start at 1: pageNo=0 gets code -90 instead of data.
		assertEquals(-90, get("/visLevel/list?pageNo=0&pageSize=10").getInt("code"));
	}

	@Test
	public void registrationRefusesAMissingHostPinAndAnExitWithNoOpenVisit() throws Exception {
		// An empty body has no persPersonPin, so it is refused with code -240 and a message naming
		// that field.
		JSONObject reply = post("/visRegistration/add", "{}");
		assertEquals(-240, reply.getInt("code"));
		assertEquals("persPersonPin must not be empty", reply.getString("message"));
		// A fresh certificate number has no open visit to close, so the exit gets code -257.
		assertEquals(-257, post("/visRegistration/exit?certType=3&certNum=" + unique(), null).getInt("code"));
	}

	@Test
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public void registrationEntersShowsInTheAppAndExits() throws Exception {
		// card is a JSON fragment spliced into the body; passing it again sends the same card
		// number for another certificate.
		String cert = unique(), name = unique(), reason = unique(), card = ",\"cardNo\":\"" + unique() + "\"";
		try {
			// An entry for a fresh type-3 certificate is confirmed by its message.
			assertEquals("Entry registered", post("/visRegistration/add", registration(cert, 3, name, reason, card)).getString("message"));
			// the same card for another certificate
			assertEquals(-23, post("/visRegistration/add", registration(unique(), 4, unique(), reason, card)).getInt("code"));

			// The app search is filtered by the fresh visitor name, so exactly one transaction
			// matches.
			JSONArray rows = post("/v1/getVisTransactionByFilters", "{\"filters\":\"" + name + "\"}").getJSONArray("data");
			assertEquals(1, rows.length());
			JSONObject row = rows.getJSONObject(0);
			// The visit is in state 0 while the visitor is inside; the exit below moves it to 1.
			// The host pin "1" comes from registration().
			assertEquals(0, row.getInt("visState"));
			assertEquals(reason, row.getString("visReason"));
			assertEquals("1", row.getString("visitedEmpPin"));

			// A successful exit answers code 1, while a successful add answers 0.
			assertEquals(1, post("/visRegistration/exit?certType=3&certNum=" + cert, null).getInt("code"));
			// after the exit the card is still the visit's, also for another number of the same type
			assertEquals(-23, post("/visRegistration/add", registration(unique(), 3, unique(), reason, card)).getInt("code"));
			// The transaction is read again by id because the filtered row was taken before the
			// exit. The id is sent as a string.
			JSONObject visit = post("/v1/getVisTransactionById", "{\"id\":\"" + row.getInt("id") + "\"}").getJSONObject("data");
			assertEquals(1, visit.getInt("visState"));
			assertEquals(name, visit.getString("visitorName"));
			// Only the presence of exitTime is checked, not its value.
			assertTrue(visit.has("exitTime"));
			// The visitor record keeps the phone that registration() sends as visitEmpPhone.
			JSONObject visitor = post("/v1/getVisInfoByCertTypeAndCertNumber", "{\"visCertType\":\"3\",\"visCertNumber\":\"" + cert + "\"}");
			assertEquals("555-0100", visitor.getString("visPhone"));
			// A second exit for the same certificate finds no open visit and gets the same -257 as
			// an unknown one.
			assertEquals(-257, post("/visRegistration/exit?certType=3&certNum=" + cert, null).getInt("code"));
		} finally {
			// Child rows go first: attribute values and extension rows reference the visitor
			// through visitor_id, so the visitor row is deleted after them. The reason row exists
			// because the registration used a fresh reason.
			JdbcTemplate jdbc = new JdbcTemplate(dataSource);
			// The subquery text is shared by the first two deletes and bound to the same
			// certificate.
			String visitor = "(select id from vis_visitor where cert_number = ?)";
			jdbc.update("delete from vis_attribute_value where visitor_id in " + visitor, cert);
			jdbc.update("delete from vis_attribute_ext where visitor_id in " + visitor, cert);
			// Transactions are keyed by the visitor's certificate number, not by the visitor id.
			jdbc.update("delete from vis_transaction where vis_emp_cert_number = ?", cert);
			jdbc.update("delete from vis_visitor where cert_number = ?", cert);
			jdbc.update("delete from vis_reason where name = ?", reason);
		}
	}

	/** The JSON of an entry to host pin 1 from today to tomorrow, with more fields (",\"name\":value…") or "". */
	private static String registration(String cert, int certType, String name, String reason, String more) {
		// more is spliced in right after the phone field, so it must begin with a comma or be
		// empty for the body to stay valid JSON. The dates are LocalDate.toString values in
		// yyyy-MM-dd form.
		return "{\"persPersonPin\":\"1\",\"certType\":" + certType + ",\"certNum\":\"" + cert + "\",\"visEmpName\":\"" + name
				+ "\",\"visitReason\":\"" + reason + "\",\"visitEmpPhone\":\"555-0100\"" + more + ",\"startTime\":\""
				+ LocalDate.now() + "\",\"endTime\":\"" + LocalDate.now().plusDays(1) + "\"}";
	}

	@Test
	public void anEntryNeedsNoCardAndStoresThePartySize() throws Exception {
		// A transaction that already holds a card exists while the two card-less entries below are
		// added.
		VisTransaction earlier = new VisTransaction();
		earlier.setVisitNumber(unique());
		earlier.setCardNo(unique());
		save(earlier);
		String alone = unique(), party = unique();
		// Code 0 means accepted. This body has no visitorCount field, and the count stored for it
		// is 1, as checked below.
		assertEquals(0, post("/visRegistration/add", registration(alone, 3, unique(), unique(), "")).getInt("code"));
		assertEquals(0, post("/visRegistration/add", registration(party, 3, unique(), unique(), ",\"visitorCount\":2")).getInt("code"));
		// An HQL query on the entity, filtered by each entry's own certificate. uniqueResult fails
		// if that certificate got more than one transaction.
		String count = "select t.visitorCount from VisTransaction t where t.visEmpCertNumber = :c";
		assertEquals(Integer.valueOf(1), sessionFactory.getCurrentSession().createQuery(count, Integer.class).setParameter("c", alone).uniqueResult());
		assertEquals(Integer.valueOf(2), sessionFactory.getCurrentSession().createQuery(count, Integer.class).setParameter("c", party).uniqueResult());
	}

	@Test
	public void reservationIsAddedAndDeletedOnceAndRefusesASlashDate() throws Exception {
		// Every reservation here shares this certificate, type 3 and host pin 1; the body differs
		// only by the date put in for %s.
		String cert = unique();
		String reservation = "{\"certType\":\"3\",\"certNum\":\"" + cert + "\",\"persPersonPin\":\"1\",\"visitEmpName\":\"Bob\","
				+ "\"visitReason\":\"Interview\",\"visitDate\":\"%s\"}";
		// Tomorrow in ISO yyyy-MM-dd form, which the endpoint accepts.
		String date = LocalDate.now().plusDays(1).toString();
		// A slash-separated date is refused with -249, and nothing is stored, since the count
		// after the next add is 1.
		assertEquals(-249, post("/visReservation/add", String.format(reservation, "2026/01/01")).getInt("code"));

		assertEquals(0, post("/visReservation/add", String.format(reservation, date)).getInt("code"));
		assertEquals(1, reservations(cert));
		// The same certificate, type and date again is refused with -244.
		assertEquals(-244, post("/visReservation/add", String.format(reservation, date)).getInt("code"));
		// The delete names the reservation by certificate type, number and date in the query
		// string.
		String del = "/visReservation/del?certType=3&certNum=" + cert + "&visitDate=" + date;
		assertEquals(0, post(del, null).getInt("code"));
		assertEquals(0, reservations(cert));
		// A second delete finds nothing and gets -248.
		assertEquals(-248, post(del, null).getInt("code"));
	}

	/**
	 * Reservations store visitNumber as certNum#certType, so cert + "#3" counts only this
	 * certificate's type-3 bookings.
	 */
	private long reservations(String cert) {
		return sessionFactory.getCurrentSession().createQuery("select count(*) from VisReservation r where r.visitNumber = :n", Long.class)
				.setParameter("n", cert + "#3").uniqueResult();
	}
}
