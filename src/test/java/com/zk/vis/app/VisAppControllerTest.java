/*
 * The mobile-app API (VisAppController, /v1/...) through the program's DispatcherServlet, one test
 * a family of endpoints, each with a harmless mistake the controller checks. The transaction
 * endpoints are in VisRestfulTest, after a registration made through the REST API.
 */
package com.zk.vis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.PropertiesUtil;
import com.zk.vis.api.VisMvcTestBase;
import com.zk.vis.entity.VisReason;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.redis.IVisRegistrationStore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.DataSource;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Replies carry ret "OK" or "400", and some also carry a flag or a message, which the tests read
 * as well.
 */
public class VisAppControllerTest extends VisMvcTestBase {
	/**
	 * This scheduler holds the visSendMailTime trigger that the parameter test reads back after
	 * setVisParam.
	 */
	@Autowired
	@Qualifier("visStartQuertz")
	private Scheduler scheduler;

	/**
	 * Read to check that setVisParam also hands the receiver list to the registration store.
	 */
	@Autowired
	private IVisRegistrationStore visRegistrationStore;

	/**
	 * Used only to clean up after the committing test, through plain JDBC.
	 */
	@Autowired
	private DataSource dataSource;

	@Test
	public void accLevelIsLinkedListedAndDeletedAndADeleteNeedsAnId() throws Exception {
		// This test needs at least one AccLevel in the database: a null min cannot unbox to int.
		int accLevelId = sessionFactory.getCurrentSession().createQuery("select min(l.id) from AccLevel l", Integer.class).uniqueResult();
		String name = unique();
		// Links that access level as a visitor level under a fresh name. Ids and names are sent as
		// strings.
		assertEquals("OK", post("/v1/addAccLevel", "{\"levelIds\":\"" + accLevelId + "\",\"levelNames\":\"" + name + "\"}").getString("ret"));

		JSONArray levels = post("/v1/getVisLevels", "{\"levelName\":\"" + name + "\"}").getJSONArray("data");
		assertEquals(1, levels.length());
		// The new visitor level is listed with module "acc".
		assertEquals("acc", levels.getJSONObject(0).getString("visLevelModule"));
		int visLevelId = levels.getJSONObject(0).getInt("visLevelId");
		// Once linked, the access level drops out of loadAccLevel. The trailing comma in the
		// search text keeps id 1 from matching 12.
		assertFalse(post("/v1/loadAccLevel", "{}").getJSONArray("data").toString().contains("\"levelId\":" + accLevelId + ","));
		// Only the OK answer is checked for the persons of the level.
		assertEquals("OK", post("/v1/getLevelPersonByFilter", "{\"levelId\":\"" + visLevelId + "\"}").getString("ret"));

		assertEquals("OK", post("/v1/delVisLevel", "{\"id\":" + visLevelId + "}").getString("ret"));
		assertEquals(0, post("/v1/getVisLevels", "{\"levelName\":\"" + name + "\"}").getJSONArray("data").length());
		// An empty body has no id: the answer is ret 400 with that message.
		JSONObject reply = post("/v1/delVisLevel", "{}");
		assertEquals("400", reply.getString("ret"));
		assertEquals("Please select an object", reply.getString("message"));
	}

	@Test
	public void certTypesAndTheHostsDepartmentAndAnUnknownHost() throws Exception {
		// The match is on serialized text, so it depends on the reply writing certCode before
		// certName.
		assertTrue(post("/v1/getAllCertType", "{}").getJSONArray("data").toString().contains("\"certCode\":2,\"certName\":\"ID Card\""));
		// The token carries username admin followed by "_1".
		String token = token("admin_1");
		JSONArray depts = post("/v1/getDeptByVisitEmpPin", "{\"token\":\"" + token + "\",\"empPin\":\"1\"}").getJSONArray("data");
		// The host with pin 1 belongs to the department named Office.
		assertEquals("Office", depts.getJSONObject(0).getString("deptName"));
		// An unknown host pin gets ret 400 rather than an empty list.
		JSONObject reply = post("/v1/getDeptByVisitEmpPin", "{\"token\":\"" + token + "\",\"empPin\":\"" + unique() + "\"}");
		assertEquals("400", reply.getString("ret"));
		assertEquals("The visited person belongs to no department", reply.getString("message"));
	}

	/** An app token as the platform issues it: "<username>_..." in AES with the key of setting security.aesKey. */
	private static String token(String text) throws Exception {
		// The key is the 16-byte MD5 digest of the setting's UTF-8 bytes, which fits AES-128.
		byte[] key = MessageDigest.getInstance("MD5").digest(PropertiesUtil.getValue("security.aesKey").getBytes(StandardCharsets.UTF_8));
		// PKCS5 padding fills the text up to whole 16-byte blocks. "admin_1" is 7 bytes, so it
		// becomes one block, and that block is 24 characters once Base64-encoded.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void reservationIsSavedListedAndDeletedAndASecondOneThatDayIsRefused() throws Exception {
		String name = unique();
		// A booking for tomorrow under a fresh certificate and name, so the filtered search finds
		// only this row.
		String reservation = "{\"visCertType\":\"3\",\"visCertNumber\":\"" + unique() + "\",\"visName\":\"" + name
				+ "\",\"visDate\":\"" + LocalDate.now().plusDays(1) + "\",\"visReason\":\"Delivery\",\"userName\":\"admin\"}";
		assertEquals("OK", post("/v1/editVisReservation", reservation).getString("ret"));
		JSONArray rows = post("/v1/getVisReservationByFilters", "{\"filters\":\"" + name + "\"}").getJSONArray("data");
		assertEquals(1, rows.length());
		assertEquals("1", rows.getJSONObject(0).getString("isVisited"));
		// Type 3 is listed by its name, Passport, and the new reservation shows isVisited "1".
		assertEquals("Passport", rows.getJSONObject(0).getString("visitorCertTypeName"));

		// The same certificate and date again get ret 400 and flag false.
		JSONObject again = post("/v1/editVisReservation", reservation);
		assertEquals("400", again.getString("ret"));
		assertFalse(again.getBoolean("flag"));

		// The id is sent as a string. The reply is not checked; the empty search after it is.
		post("/v1/delReservationByIds", "{\"id\":\"" + rows.getJSONObject(0).getInt("id") + "\"}");
		assertEquals(0, post("/v1/getVisReservationByFilters", "{\"filters\":\"" + name + "\"}").getJSONArray("data").length());
	}

	/** Commits, as over HTTP: a refused request must not flush the changes it made to the loaded visitor. */
	@Test
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public void aRefusedReservationLeavesTheStoredVisitorAsItWas() throws Exception {
		String cert = unique(), name = unique(), reason = unique();
		// Name and company are %s, so the refused second request can carry other values for them.
		String reservation = "{\"visCertType\":\"3\",\"visCertNumber\":\"" + cert + "\",\"visName\":\"%s\",\"visCompany\":\"%s\",\"visDate\":\""
				+ LocalDate.now().plusDays(1) + "\",\"visReason\":\"" + reason + "\",\"userName\":\"admin\"}";
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		try {
			assertEquals("OK", post("/v1/editVisReservation", String.format(reservation, name, "Acme")).getString("ret"));
			// The second booking is refused for the same day even though it brings a new name and
			// company.
			assertFalse(post("/v1/editVisReservation", String.format(reservation, unique(), "Other")).getBoolean("flag"));
			// Read over plain JDBC after both requests committed: the stored row still holds the
			// first name and company.
			assertEquals(Arrays.asList(name, "Acme"), jdbc.queryForObject("select name, company from vis_visitor where cert_number = ?",
					(row, i) -> Arrays.asList(row.getString(1), row.getString(2)), cert));
		} finally {
			// Reservations reference the visitor, so they are deleted first. The reason row goes
			// last.
			jdbc.update("delete from vis_reservation where visitor_id in (select id from vis_visitor where cert_number = ?)", cert);
			jdbc.update("delete from vis_visitor where cert_number = ?", cert);
			jdbc.update("delete from vis_reason where name = ?", reason);
		}
	}

	@Test
	public void parametersAreSavedAndRescheduleTheMailButABadHourKeepsTheSchedule() throws Exception {
		// The current parameters are saved so the finally block can restore them. optString gives
		// an empty string for any missing key.
		JSONObject old = post("/v1/getVisParam", "{}").getJSONObject("data");
		// The mail trigger's name in Quartz's DEFAULT group.
		TriggerKey mail = TriggerKey.triggerKey("visSendMailTime", "DEFAULT");
		try {
			// Hour 9 and minute 5 should give the cron 0 5 9 * * ?, meaning second 0, minute 5,
			// hour 9, every day.
			post("/v1/setVisParam", "{\"receiver\":\"a@example.com,b@example.com\",\"alertTimeHour\":\"9\",\"alertTimeMinute\":\"5\",\"isNeedIssueCard\":\"1\"}");
			JSONObject data = post("/v1/getVisParam", "{}").getJSONObject("data");
			assertEquals("a@example.com,b@example.com", data.getString("receiver"));
			assertEquals("1", data.getString("isNeedIssueCard"));
			assertEquals("9", data.getString("alertTimeHour"));
			assertEquals("a@example.com,b@example.com", visRegistrationStore.getReceiver());
			assertEquals("0 5 9 * * ?", ((CronTrigger) scheduler.getTrigger(mail)).getCronExpression());

			// Hour 25 is out of range. The request still answers OK, but the trigger keeps its
			// 9:05 schedule.
			assertEquals("OK", post("/v1/setVisParam", "{\"alertTimeHour\":\"25\"}").getString("ret"));
			assertEquals("0 5 9 * * ?", ((CronTrigger) scheduler.getTrigger(mail)).getCronExpression());
		} finally {
			// The restore also sends isNeedSC, which the test never changed, so every saved field
			// goes back.
			post("/v1/setVisParam", "{\"receiver\":\"" + old.optString("receiver") + "\",\"alertTimeHour\":\"" + old.optString("alertTimeHour")
					+ "\",\"alertTimeMinute\":\"" + old.optString("alertTimeMinute") + "\",\"isNeedIssueCard\":\"" + old.optString("isNeedIssueCard")
					+ "\",\"isNeedSC\":\"" + old.optString("isNeedSC") + "\"}");
		}
	}

	@Test
	public void criteriaReasonsAndVisitorLookupAndAMissingCriteriaType() throws Exception {
		// With no type the reply is an empty object, not an error.
		assertEquals("{}", post("/v1/getCriteriaByType", "{}").toString());
		// The visReservation type has three criteria.
		assertEquals(3, post("/v1/getCriteriaByType", "{\"type\":\"visReservation\"}").getJSONArray("data").length());

		VisReason reason = new VisReason();
		reason.setName(unique());
		// One enabled and one disabled passport visitor, saved together with a fresh reason.
		VisVisitor visitor = visitor(false), blocked = visitor(true);
		save(reason, visitor, blocked);
		assertTrue(post("/v1/getVisReason", "{}").getJSONArray("data").toString().contains(reason.getName()));
		String lookup = "{\"visCertType\":\"3\",\"visCertNumber\":\"%s\"}";
		assertEquals(visitor.getName(), post("/v1/getVisInfoByCertTypeAndCertNumber", String.format(lookup, visitor.getCertNumber())).getString("visName"));
		// A disabled visitor's lookup answers ret 400 instead of the details.
		assertEquals("400", post("/v1/getVisInfoByCertTypeAndCertNumber", String.format(lookup, blocked.getCertNumber())).getString("ret"));
	}

	/**
	 * A type-3 visitor with a fresh name and number, not yet saved.
	 */
	private static VisVisitor visitor(boolean disabled) {
		VisVisitor visitor = new VisVisitor();
		visitor.setName(unique());
		visitor.setCertType((short) 3);
		visitor.setCertNumber(unique());
		visitor.setDisabled(disabled);
		return visitor;
	}
}
