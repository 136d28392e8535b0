/*
 * The registration desk's Struts jobs (visRegistrationAction) through struts.xml and the Spring
 * beans: the touch page and its licence refusal, entry and exit with their photos, the lookups that
 * prefill the forms, the autocomplete lists and the back-fill from past visits.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zk.base.util.BaseTimeUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PageUtil;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.vis.biz.IVisPlaceBiz;
import com.zk.vis.biz.IVisPubBiz;
import com.zk.vis.biz.IVisRegistrationBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.exception.StartTimeAfterEndTimeException;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.UUID;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class VisRegistrationActionTest extends VisActionTestBase<VisRegistrationAction> {
	/** A camera picture as the pages send it (a 1x1 PNG in base64). */
	private static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
	/**
	 * Today's date as a string; times for the forms are built by appending " 00:00:00" or "
	 * 23:30:00".
	 */
	private static final String TODAY = EnvironmentUtil.getCurrentDate();

	/**
	 * The business beans are used to read what the action stored and to change seeded data
	 * directly.
	 */
	@Autowired
	private SessionFactory sessionFactory;
	@Autowired
	private IVisTransactionBiz visTransactionBiz;
	@Autowired
	private IVisPlaceBiz visPlaceBiz;
	@Autowired
	private IVisPubBiz visPubBiz;
	@Autowired
	private IVisRegistrationBiz visRegistrationBiz;
	@Autowired
	private IPersPersonBiz persPersonBiz;

	/**
	 * Struts result name returned by the last run, such as "touch" or "backFillPage".
	 */
	private String result;

	@Test
	public void touchPageCarriesTheLicenceRefusalAndRoutesByMachineType() throws Exception {
		run("registrationTouch");
		assertEquals("touch", result);
		assertEquals("1", request.getAttribute("visLicenseExceeded"));
		assertEquals(PageUtil.i18n("${vis_license_exceeded}"), request.getAttribute("visLicenseMessage"));
		// isPlaceRegistration is an Integer here, not a string.
		assertEquals(1, request.getAttribute("isPlaceRegistration"));
		assertEquals("0", request.getAttribute("certCaptureType"));

		// the seeded place of this client (127.0.0.1) as a face-ID machine
		visPlaceBiz.findUniqueBy("placeIp", "127.0.0.1").setVisMachineType((short) 6);
		// The machine type is changed on the place entity without an explicit save, and the next
		// run must already answer with faceIdTouch.
		run("registrationTouch");
		assertEquals("faceIdTouch", result);
		assertEquals("/WEB-INF/jsp/faceIdTouch.jsp", response.getForwardedUrl());

		// The type parameter names the page to forward to.
		run("registration", "type", "visEntry");
		assertEquals("/WEB-INF/jsp/visEntry.jsp", response.getForwardedUrl());
	}

	@Test
	public void entryAndExitStoreTheVisitAndItsPhotos() throws Exception {
		visRegistrationBiz.visitorCount(); // the counts of this database (the program may share Redis)
		// The count of visitors inside before the entry, so the entry and the exit can each be
		// checked as a step of one.
		long inside = count("notExitCount");
		JSONObject receipt = enter(unique(), "capturePhoto", PHOTO, "goodsPhoto", PHOTO);
		String visitNumber = receipt.getString("visitNumber");
		VisTransaction visit = visTransactionBiz.findUniqueBy("visitNumber", visitNumber);
		assertEquals(Short.valueOf((short) 0), visit.getVisitState());
		// The valid end time is stored as sent by the form.
		assertEquals(TODAY + " 23:30:00", BaseTimeUtil.dateToString(visit.getValidEndTime()));
		assertEquals("Office", visit.getVisitedEmpDept());
		// While the visit is open, a PersPerson exists with the pin the visit stores in visEmpPin.
		assertTrue(persPersonBiz.findUniqueBy("pin", visit.getVisEmpPin()) != null);
		assertPhoto("vis/entryPhoto/" + visitNumber + ".jpg");
		// The goods photo gets the prefix "goods" before the visit number, in its own folder.
		assertPhoto("vis/enterGoodsPhoto/goods" + visitNumber + ".jpg");
		assertEquals(inside + 1, count("notExitCount"));

		JSONObject reply = json(run("exit", "visTransaction.id", visit.getId().toString(), "visTransaction.carriedGoodsOut", "laptop",
				"capturePhoto", PHOTO));
		assertEquals("ok", reply.getString("ret"));
		// The same entity loaded before the exit now shows the new state, since the action works
		// in this test's session.
		assertEquals(Short.valueOf((short) 1), visit.getVisitState());
		// The exit place is the seeded place name, the one getVisDefaultData gives as placeName.
		assertEquals("Reception", visit.getExitPlace());
		assertEquals("laptop", visit.getCarriedGoodsOut());
		// After the exit the person with the visit's visEmpPin no longer exists.
		assertNull(persPersonBiz.findUniqueBy("pin", visit.getVisEmpPin()));
		assertPhoto("vis/exitPhoto/" + visitNumber + ".jpg");
		assertEquals(inside, count("notExitCount"));
	}

	@Test
	public void reEntrySignsTheOpenVisitOutWithItsOwnPhoto() throws Exception {
		String cert = unique();
		JSONObject first = enter(cert, "capturePhoto", PHOTO);
		JSONObject visitor = first.getJSONObject("visitor");
		// A second entry with the same certificate and the visitor from the first receipt, sent
		// without a photo.
		enter(cert, "visitor.id", visitor.getString("id"), "visitor.pin", visitor.getString("pin"));
		VisTransaction visit = visTransactionBiz.findUniqueBy("visitNumber", first.getString("visitNumber"));
		assertEquals(Short.valueOf((short) 1), visit.getVisitState());
		// The open first visit is signed out by the re-entry, and its exit photo points at its own
		// entry photo.
		assertEquals("vis/entryPhoto/" + first.getString("visitNumber") + ".jpg", visit.getExitPhoto());
	}

	@Test
	public void entryRefusesAStartAfterTheEndAndPhotoPathsOutsideTheWebRoot() {
		// A valid start after the valid end makes edit throw StartTimeAfterEndTimeException.
		assertThrows(StartTimeAfterEndTimeException.class, () -> run("edit", "visitor.name", "Vera", "visitor.certType", "2",
				"visitor.certNumber", unique(), "visTransaction.validStartTime", TODAY + " 12:00:00", "visTransaction.validEndTime", TODAY + " 11:00:00"));
		// A headPortrait path climbing out of the web root is refused with this message.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> enter(unique(), "headPortrait", "../../x.jpg"));
		assertEquals("Invalid photo path", e.getMessage());
	}

	@Test
	public void certificateLookupsPrefillTheForms() throws Exception {
		String cert = unique();
		JSONObject receipt = enter(cert);
		String pin = receipt.getJSONObject("visitor").getString("pin");
		// The visit id as it appears in the transaction JSON, e.g. "id":42, so that a contains
		// check finds it.
		String visitId = "\"id\":" + receipt.getJSONObject("visTransaction").getInt("id");

		JSONObject save = json(run("saveInfoLoad", "certNumber", cert, "certType", "2"));
		assertEquals(PageUtil.i18n("${vis_message_certInputSuccess}"), save.getString("msg"));
		assertTrue(save.getJSONObject("data").getString("visitor").contains(pin));
		// saveInfoLoad returns the visitor but no transaction.
		assertFalse(save.getJSONObject("data").has("transaction"));
		// reEntryInfoLoad finds the same visitor by certificate.
		assertTrue(data(run("reEntryInfoLoad", "certNumber", cert, "certType", "2")).getString("visitor").contains(pin));
		assertTrue(data(run("exitInfoLoad", "certNumber", cert, "certType", "2")).getString("transaction").contains(visitId));
		// exitInfoLoad finds the open visit by certificate number with type, and also by visit
		// number alone.
		assertTrue(data(run("exitInfoLoad", "visitNumber", receipt.getString("visitNumber"))).getString("transaction").contains(visitId));

		JSONObject noType = json(run("exitInfoLoad", "certNumber", cert));
		// A certificate number without certType is answered with ret "400" and the
		// certTypeRequired message.
		assertEquals("400", noType.getString("ret"));
		assertEquals(PageUtil.i18n("${vis_message_certTypeRequired}"), noType.getString("msg"));

		JSONObject known = data(run("visitorExist", "certNumber", cert, "certType", "2"));
		// visitorSize counts the visitors with this certificate, and visitorPin gives the pin of
		// the one found.
		assertEquals(1, known.getInt("visitorSize"));
		assertEquals(pin, known.getString("visitorPin"));
		assertEquals(0, data(run("visitorExist", "certNumber", unique(), "certType", "2")).getInt("visitorSize"));
	}

	@Test
	public void hostAndClientDefaults() throws Exception {
		Integer hostId = persPersonBiz.findUniqueBy("pin", "1").getId();
		// The parameter is empoyeeId, spelled as the action reads it.
		String employee = data(run("getVisitedEmployee", "empoyeeId", hostId.toString())).getString("employee");
		assertTrue(employee.contains("\"pin\":\"1\"") && employee.contains("\"deptName\":\"Office\""));
		// Without an employee id the action writes nothing.
		assertEquals("", run("getVisitedEmployee"));

		JSONObject defaults = data(run("getVisDefaultData"));
		assertEquals("Reception", defaults.getString("placeName"));
		// The operator is the logged-in user of the base class's session, admin.
		assertEquals("admin", defaults.getString("operator"));

		// One more entry makes the count change, and changeCount must report the same todayCount
		// as the business bean.
		enter(unique());
		JSONArray counts = json(run("changeCount")).getJSONArray("data");
		assertEquals(visPubBiz.getVisitorCount().get("todayCount"), counts.getJSONObject(0).getString("todayCount"));
	}

	@Test
	public void autocompleteListsVisitorsAsXml() throws Exception {
		// enter uses the certificate number as the name as well, so searching by the name finds
		// this visitor.
		String name = unique();
		JSONObject receipt = enter(name);
		// The opening of the option expected for the visitor, with certificate type code 2 and its
		// label "ID Card".
		String option = "<option value=\"" + receipt.getJSONObject("visitor").getInt("id") + "\"><text><certTypeCode>2</certTypeCode><certType>ID Card</certType>";
		assertTrue(run("searchName", "mask", name, "pos", "0").contains(option));
		assertTrue(run("searchNameNotExit", "mask", name, "pos", "0").contains(option));
		assertEquals("text/xml;charset=utf-8", response.getContentType());
		// With no mask the list is empty.
		assertEquals("<complete></complete>", run("searchName"));
		assertTrue(run("getVisitorById", "id", receipt.getJSONObject("visitor").getString("id")).contains(option));
		// An id that is not a number gives an empty list and no error.
		assertEquals("<complete></complete>", run("getVisitorById", "id", "x"));

		VisReservation reservation = new VisReservation();
		// A reservation dated today for the visitor makes them appear in getTodayVisitor.
		reservation.setVisitor(sessionFactory.getCurrentSession().get(VisVisitor.class, receipt.getJSONObject("visitor").getInt("id")));
		reservation.setVisitDate(BaseTimeUtil.strToDate(TODAY));
		reservation.setVisitNumber(unique());
		sessionFactory.getCurrentSession().save(reservation);
		assertTrue(run("getTodayVisitor").contains(option));
	}

	@Test
	public void backFillFromPastVisits() throws Exception {
		String cert = unique();
		JSONObject receipt = enter(cert);
		int visitId = receipt.getJSONObject("visTransaction").getInt("id");

		String body = run("getVisInforByCertNumber", "certType", "2", "certNumber", cert);
		assertEquals("backFillPage", result);
		assertEquals("ID Card", request.getAttribute("visCertType"));
		// visName is the visitor's name, which enter set equal to the certificate number.
		assertEquals(cert, request.getAttribute("visName"));
		JSONArray history = (JSONArray) request.getAttribute("visHistory");
		assertEquals(visitId, history.getJSONObject(0).getInt("id"));
		// The history's visitor field holds the host's name from the form, "Host".
		assertEquals("Host", history.getJSONObject(0).getString("visitor"));
		// The body written is the same JSON that the page gets as visHistory.
		assertEquals(history.toString(), body);

		// bcakfillVisited is spelled as the action reads it, and the reply echoes it back.
		JSONObject visit = json(run("getCheckedVisTransInfo", "visTransId", String.valueOf(visitId), "bcakfillVisited", "1"));
		// hostPin is the host's pin "1", while visEmpPin holds the visitor's pin.
		assertEquals("1", visit.getString("hostPin"));
		assertEquals(receipt.getJSONObject("visitor").getString("pin"), visit.getString("visEmpPin"));
		assertEquals("1", visit.getString("bcakfillVisited"));
	}

	/** Registers an entry as the PC form does (name = certificate number), to host pin 1 until 23:30 today; returns the receipt data. */
	private JSONObject enter(String cert, String... more) throws Exception {
		// The seeded employee with pin 1 is the host of every entry made here.
		String hostId = persPersonBiz.findUniqueBy("pin", "1").getId().toString();
		String[] form = { "visitor.name", cert, "visitor.certType", "2", "visitor.certNumber", cert, "visitor.gender", "F", "employee.id", hostId,
				"employee.pin", "1", "employee.name", "Host", "employee.deptName", "Office", "visTransaction.visitReason", "Meeting",
				"visTransaction.validStartTime", TODAY + " 00:00:00", "visTransaction.validEndTime", TODAY + " 23:30:00" };
		// The extra parameters follow the form's; a name in both would be sent with two values.
		String[] params = new String[form.length + more.length];
		System.arraycopy(form, 0, params, 0, form.length);
		System.arraycopy(more, 0, params, form.length, more.length);
		JSONObject reply = json(run("edit", params));
		// Only a successful reply passes, so callers can read the receipt without checking ret.
		assertEquals("ok", reply.getString("ret"));
		return reply.getJSONObject("data");
	}

	/** Runs visRegistrationAction!method on a fresh request with the parameters (name, value, …); returns what it wrote. */
	private String run(String method, String... params) throws Exception {
		// A new request and response for each run keep parameters and attributes of an earlier
		// call from leaking into the next.
		request = new MockHttpServletRequest(servletContext);
		response = new MockHttpServletResponse();
		// Parameters come in name and value pairs, so an odd count throws on the missing value.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		// The action proxy resolves the method name through struts.xml, so result and forwarded
		// URL are those set up there.
		result = getActionProxy("/visRegistrationAction!" + method + ".action").execute();
		return response.getContentAsString();
	}

	private void assertPhoto(String path) throws Exception {
		// The file under WEB_ROOT must hold the exact bytes of the decoded PHOTO; the path is the
		// failure message.
		assertArrayEquals(path, Base64.getDecoder().decode(PHOTO), Files.readAllBytes(new File(WEB_ROOT, path).toPath()));
	}

	private long count(String key) {
		// The counts come as strings, so they are parsed before the arithmetic in the asserts.
		return Long.parseLong(visPubBiz.getVisitorCount().get(key));
	}

	private static JSONObject json(String text) throws Exception {
		return new JSONObject(text);
	}

	private static JSONObject data(String text) throws Exception {
		return json(text).getJSONObject("data");
	}

	/**
	 * "t" plus 12 hex characters of a random UUID, 13 characters in all.
	 */
	private static String unique() {
		return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}
}
