/*
 * The visitor list's Struts jobs (visVisitorAction) through struts.xml and the Spring beans: the
 * grid, the detail page, delete, the blacklist, the exports and the option lists.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.DictionaryMemoryUtils;
import com.zk.common.util.PageUtil;
import com.zk.vis.entity.VisAttribute;
import com.zk.vis.entity.VisAttributeValue;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Each test runs one visVisitorAction method through the Struts action proxy on a fresh mock
 * request; request, response, servletContext, WEB_ROOT and getActionProxy come from
 * VisActionTestBase.
 */
public class VisVisitorActionTest extends VisActionTestBase<VisVisitorAction> {
	/**
	 * The tests use the current session of this factory, and the action works on the same
	 * instances: after addBlackList, the flag reads true on the test's own object without a
	 * reload.
	 */
	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * The result name of the last run, such as "editPage" from getById.
	 */
	private String result;

	@Test
	public void gridListsVisitorsByPinDescending() throws Exception {
		// The random name marks this test's rows, so the two visitors can be found among any
		// others in the grid.
		String name = unique();
		visitor(name + "1", name);
		visitor(name + "2", name);
		// A page size of 1000 keeps both new rows on the first page even when the table already
		// holds other visitors.
		JSONArray rows = new JSONObject(run("getAll", "pageSize", "1000")).getJSONArray("rows");
		// -1 means the pin was not found. Because second must be below first, the assertion also
		// fails when first stays -1. With pin "…2" at index 3 and "…1" at index 4 it passes.
		int first = -1;
		int second = -1;
		for (int i = 0; i < rows.length(); i++) {
			String pin = rows.getJSONObject(i).getString("pin");
			first = pin.equals(name + "1") ? i : first;
			second = pin.equals(name + "2") ? i : second;
		}
		assertTrue(second >= 0 && second < first);
	}

	@Test
	public void detailPageShowsTheCertificateAndTheAttributes() throws Exception {
		VisVisitor visitor = visitor(unique(), "Vera");
		VisAttribute attribute = new VisAttribute();
		attribute.setAttrName("Floor");
		attribute.setAttrType((short) 3);
		attribute.setPositionX(9);
		attribute.setPositionY(7);
		VisAttributeValue value = new VisAttributeValue();
		value.setAttribute(attribute);
		value.setVisitor(visitor);
		value.setAttrValue("3");
		session().save(attribute);
		session().save(value);
		// The flush writes the rows. The clear then detaches every instance, so getById reads the
		// visitor and its attribute values back from the database.
		session().flush();
		session().clear();

		// certName is the name of certificate type 2, which is the same "ID Card" the option list
		// gives for value 2.
		run("getById", "id", visitor.getId().toString());
		assertEquals("editPage", result);
		assertEquals(visitor.getPin(), ((VisVisitor) request.getAttribute("entity")).getPin());
		assertEquals("ID Card", request.getAttribute("certName"));
		// map1 maps each attribute's name to this visitor's value for it.
		assertEquals(Collections.singletonMap("Floor", "3"), request.getAttribute("map1"));
		assertEquals(attribute.getId(), ((Map<?, VisAttribute>) request.getAttribute("attrs")).get("97").getId());

		// run starts a fresh request, so attributes from the call above cannot carry over. Without
		// an id there is no certificate name, yet attrs still holds the attribute.
		run("getById");
		assertEquals("editPage", result);
		assertNull(request.getAttribute("certName"));
		assertTrue(((Map<?, ?>) request.getAttribute("attrs")).containsKey("97"));
	}

	@Test
	public void deleteKeepsVisitorsWhoAreInside() throws Exception {
		VisVisitor inside = visitor(unique(), "Vera");
		VisVisitor gone = visitor(unique(), "Otto");
		// The portrait path is relative to WEB_ROOT. A one-byte file is written there so the test
		// can check that deleting the visitor removes it.
		gone.setHeadPortrait("vis/headPortrait/" + gone.getPin() + ".jpg");
		File portrait = new File(WEB_ROOT, gone.getHeadPortrait());
		portrait.getParentFile().mkdirs();
		Files.write(portrait.toPath(), new byte[] { 1 });
		// A visit with state 0 that points at inside through visEmpId is what makes delete refuse
		// that visitor.
		VisTransaction visit = new VisTransaction();
		visit.setVisitNumber(unique());
		visit.setVisitState((short) 0);
		visit.setVisEmpId(inside.getId());
		session().save(visit);
		session().flush();

		// Both ids go in one call. The reply is 500 with the message naming inside's pin, but gone
		// is still deleted.
		JSONObject reply = new JSONObject(run("delByIds", "ids", inside.getId() + "," + gone.getId()));
		assertEquals("500", reply.getString("ret"));
		assertEquals(String.format(PageUtil.i18n("${vis_message_cannotDeleteVis}"), inside.getPin()), reply.getString("msg"));
		// The flush and clear make the get calls below read the database instead of returning the
		// session's cached instances.
		session().flush();
		session().clear();
		assertNotNull(session().get(VisVisitor.class, inside.getId()));
		assertNull(session().get(VisVisitor.class, gone.getId()));
		assertFalse(portrait.exists());
	}

	@Test
	public void blacklistAddsAndRemovesVisitors() throws Exception {
		VisVisitor one = visitor(unique(), "Vera");
		VisVisitor two = visitor(unique(), "Otto");
		String id = one.getId().toString();
		String both = id + "," + two.getId();

		// Each reply's msg is compared with the translated text of the given key. A first add
		// succeeds.
		assertReply("ok", "${common_op_succeed}", run("addBlackList", "ids", id));
		assertTrue(one.getDisabled());
		// Blacklisting an already blacklisted visitor alone gives 500.
		assertReply("500", "${vis_message_addBlackRepeat}", run("addBlackList", "ids", id));
		// A mixed list gives "ok" with a warning message, and the visitor not yet listed is still
		// blacklisted.
		assertReply("ok", "${vis_message_addBlackExistRepeat}", run("addBlackList", "ids", both));
		assertTrue(two.getDisabled());

		// Removal mirrors adding: it succeeds once, gives 500 when repeated alone, and gives "ok"
		// with a warning for a mixed list.
		assertReply("ok", "${common_op_succeed}", run("removeBlackList", "ids", id));
		assertFalse(one.getDisabled());
		assertReply("500", "${vis_message_notRemoveBlack}", run("removeBlackList", "ids", id));
		assertReply("ok", "${vis_message_existNotRemoveBlack}", run("removeBlackList", "ids", both));
		assertFalse(two.getDisabled());
	}

	@Test
	public void exportWritesTheListedVisitors() throws Exception {
		String name = unique();
		visitor(name + "1", name);
		visitor(name + "2", name);

		// queryConditions is a query string of filters. tableNameSearch gives the sheet title and
		// the file name prefix.
		HSSFSheet sheet = export("queryConditions", "name=" + name, "reportType", "XLS", "tableNameSearch", "Visitors");
		assertTrue(response.getHeader("Content-Disposition").startsWith("attachment;filename=\"Visitors_"));
		assertEquals("Visitors", sheet.getRow(0).getCell(0).getStringCellValue());
		// Last row 3 means four rows: the title at 0, the header at 1 and the two visitors at 2
		// and 3. They come by pin descending, as in the grid.
		assertEquals(3, sheet.getLastRowNum());
		assertEquals(name + "2", sheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals("ID Card", sheet.getRow(2).getCell(3).getStringCellValue());
		// Cell 8 of a visitor row holds the translated enabled text, because the visitor was saved
		// with disabled false.
		assertEquals(PageUtil.i18n("${common_enable}"), sheet.getRow(3).getCell(8).getStringCellValue());

		// With reportType PDF and sortName=pin, an Excel sheet still comes back. It has no title
		// row: the header is row 0 and the two visitors are rows 1 and 2.
		sheet = export("queryConditions", "name=" + name + "&sortName=pin", "reportType", "PDF");
		assertEquals(2, sheet.getLastRowNum());
		int certType = 0;
		// The columns here are headed by field names, so the certType column is found by scanning
		// the header. If no header matched, getCell would return null and the test would fail with
		// an exception.
		while (!"certType".equals(sheet.getRow(0).getCell(certType).getStringCellValue())) {
			certType++;
		}
		assertEquals("ID Card", sheet.getRow(1).getCell(certType).getStringCellValue());

		// Without queryConditions the export throws out of the proxy, yet the response already
		// holds a 400 reply.
		assertThrows(RuntimeException.class, () -> run("export", "reportType", "XLS"));
		assertEquals("400", new JSONObject(response.getContentAsString()).getString("ret"));
	}

	@Test
	public void optionListsOfCertificatesAndNationalities() throws Exception {
		// The certificate types come back as XML option tags with the content type asserted next.
		assertTrue(run("getAllCertType").contains("<option value=\"2\">ID Card</option>"));
		assertEquals("text/xml;charset=utf-8", response.getContentType());
		assertTrue(run("getAllNationality").contains("<option value=\"CN\">China</option>"));
		assertEquals("China", run("getNationality", "nationalKey", "CN"));
		// An unknown key gives the literal text "null", not an empty body.
		assertEquals("null", run("getNationality", "nationalKey", "XX"));
	}

	@Test
	public void nationalityOptionsAreWellFormedXml() throws Exception {
		Document options = DocumentHelper.parseText(run("getAllNationality"));
		// parseText fails on malformed output, and there is one option for each entry of the
		// "nationality" dictionary.
		assertEquals(DictionaryMemoryUtils.getInstance().getMapByNickName("nationality").size(), options.getRootElement().elements("option").size());
	}

	/**
	 * Both report types are asserted to yield the Excel content type, and the first sheet of the
	 * returned workbook is read.
	 */
	private HSSFSheet export(String... params) throws Exception {
		run("export", params);
		assertTrue(response.getContentType().startsWith("application/vnd.ms-excel"));
		return new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
	}

	/**
	 * Each visitor gets certificate type 2, a random certificate number and the enabled state. It
	 * is flushed so the action's queries find it.
	 */
	private VisVisitor visitor(String pin, String name) {
		VisVisitor visitor = new VisVisitor();
		visitor.setPin(pin);
		visitor.setName(name);
		visitor.setCertType((short) 2);
		visitor.setCertNumber(unique());
		visitor.setDisabled(false);
		visitor.setCreateTime(new java.util.Date());
		session().save(visitor);
		session().flush();
		return visitor;
	}

	private static void assertReply(String ret, String msg, String reply) throws Exception {
		JSONObject json = new JSONObject(reply);
		assertEquals(ret, json.getString("ret"));
		assertEquals(PageUtil.i18n(msg), json.getString("msg"));
	}

	/** Runs visVisitorAction!method on a fresh request with the parameters (name, value, …); returns what it wrote. */
	private String run(String method, String... params) throws Exception {
		// A new request and response for each call keep the parameters, attributes and output of
		// one run out of the next.
		request = new MockHttpServletRequest(servletContext);
		response = new MockHttpServletResponse();
		// Parameters come in name and value pairs. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		result = getActionProxy("/visVisitorAction!" + method + ".action").execute();
		return response.getContentAsString();
	}

	private Session session() {
		return sessionFactory.getCurrentSession();
	}

	private static String unique() {
		// "t" plus the first 12 hex digits of a random UUID, 13 characters in all, such as
		// "t3f2a9c01b7e4".
		return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}
}
