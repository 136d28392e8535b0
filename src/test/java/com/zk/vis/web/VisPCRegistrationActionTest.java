/*
 * The PC registration Struts jobs (visPCRegistrationAction) through struts.xml and the Spring beans:
 * the grid of visits, the entry and exit forms, one visit's page and the capture page.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.zk.base.util.BaseTimeUtil;
import com.zk.common.util.PageUtil;
import com.zk.vis.entity.VisAttribute;
import com.zk.vis.entity.VisAttributeValue;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.orm.hibernate5.support.OpenSessionInViewInterceptor;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;

/**
 * Each test drives the Struts action through run, which replaces the request and response fields
 * of the base class and keeps the result name in result.
 */
public class VisPCRegistrationActionTest extends VisActionTestBase<VisPCRegistrationAction> {
	/**
	 * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; the L keeps the product a long.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * Gives the session of the test transaction through session(), and a separate session in the
	 * test that commits.
	 */
	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * Used through JdbcTemplate to read and delete committed rows outside Hibernate.
	 */
	@Autowired
	private DataSource dataSource;

	/**
	 * Struts result name returned by the last run, such as "editPage" or "visEntry".
	 */
	private String result;

	@Test
	public void gridListsTodaysVisitsAndThoseStillInside() throws Exception {
		Date now = new Date();
		Date endOfDay = BaseTimeUtil.getDayEndTime(now);
		Date yesterday = new Date(now.getTime() - DAY);
		// Each visit gets a random number, so the grid can be checked for these rows alone even
		// when the database holds others.
		String inside = visit(now, 0, endOfDay).getVisitNumber();
		String left = visit(now, 1, endOfDay).getVisitNumber();
		String insideSinceYesterday = visit(yesterday, 0, endOfDay).getVisitNumber();
		// This visit ended an hour after its start yesterday, so it is already over.
		String leftYesterday = visit(yesterday, 1, new Date(yesterday.getTime() + 3600000L)).getVisitNumber();
		// Only these four numbers are compared, because listed keeps only those.
		Set<String> mine = new HashSet<String>(Arrays.asList(inside, left, insideSinceYesterday, leftYesterday));

		// With no parameters the grid lists today's visits and the one still inside since
		// yesterday, but not the one that ended yesterday.
		assertEquals(set(inside, left, insideSinceYesterday), listed(mine));
		// With visVisitState 0 only the visit entered today and still inside is listed.
		assertEquals(set(inside), listed(mine, "visVisitState", "0"));
		// With visVisitState 1 both of today's visits are listed, and neither of yesterday's.
		assertEquals(set(inside, left), listed(mine, "visVisitState", "1"));
		// an order asked for leaves the default filter out
		assertEquals(mine, listed(mine, "sortName", "visitNumber"));
	}

	@Test
	public void entryAndExitFormsCarryTheLicenceRefusalAndTheirAttributes() throws Exception {
		// The arguments are name, attribute type, then x and y; type 0 is expected on the entry
		// form and type 1 on the exit form.
		VisAttribute entry = attribute("Floor", 0, 9, 7);
		VisAttribute exit = attribute("Badge back", 1, 9, 8);

		run("editVisPCEntry");
		assertEquals("visEntry", result);
		assertEquals("1", request.getAttribute("visLicenseExceeded"));
		assertEquals(PageUtil.i18n("${vis_license_exceeded}"), request.getAttribute("visLicenseMessage"));
		assertEquals("USB", request.getAttribute("photoCaptureType"));
		assertEquals("0", request.getAttribute("certCaptureType"));
		// The attrs key joins positionX and positionY: x 9 and y 7 give "97", the entry attribute,
		// which must be the very instance saved.
		assertSame(entry, attrs().get("97"));
		// "98" is the exit attribute at x 9, y 8, and it must stay off the entry form.
		assertFalse(attrs().containsKey("98"));
		// tds maps each x to the list of y values used in it, here 9 to [7].
		assertEquals(Collections.singletonList(7), ((Map<?, ?>) request.getAttribute("tds")).get(9));

		run("editVisPCExit");
		assertEquals("visExit", result);
		assertEquals(Short.valueOf((short) 1), request.getAttribute("machineType"));
		assertSame(exit, attrs().get("98"));
		assertFalse(attrs().containsKey("97"));
	}

	@Test
	public void oneVisitOpensTheEditPageOrTheQuickRegistration() throws Exception {
		// vera is not saved yet; the visitor is saved first so the attribute value can refer to
		// it.
		VisVisitor visitor = vera();
		VisAttributeValue value = new VisAttributeValue();
		value.setAttribute(attribute("Floor", 0, 9, 7));
		value.setVisitor(visitor);
		value.setAttrValue("3");
		session().save(visitor);
		session().save(value);
		VisTransaction visit = visit(new Date(), 0, BaseTimeUtil.getDayEndTime(new Date()));
		// The visit points at the visitor by id only, so the id must exist, which the save above
		// ensures.
		visit.setVisEmpId(visitor.getId());
		session().flush();
		// Clearing makes getById load the visit and the visitor from the database and not from
		// this session's cache.
		session().clear();
		String id = visit.getId().toString();

		run("getById", "id", id);
		assertEquals("editPage", result);
		assertEquals("/WEB-INF/jsp/editPage.jsp", response.getForwardedUrl());
		assertEquals(visitor.getPin(), ((VisVisitor) request.getAttribute("visitor")).getPin());
		// The page shows an exit time although none was stored; openingAVisitLeavesItAsStored
		// checks that it stays unwritten.
		assertNotNull(((VisTransaction) request.getAttribute("visTransaction")).getExitTime());
		// map1 maps each attribute name to this visitor's value for it.
		assertEquals(Collections.singletonMap("Floor", "3"), request.getAttribute("map1"));
		assertEquals(id, request.getAttribute("visTransactionId"));
		// Without the type parameter no type attribute is set.
		assertNull(request.getAttribute("type"));

		// With vis=1 and type=exit the action answers "registration" and passes the type on, and
		// the entry attribute "97" is no longer in attrs.
		run("getById", "id", id, "vis", "1", "type", "exit");
		assertEquals("registration", result);
		assertEquals("exit", request.getAttribute("type"));
		assertFalse(attrs().containsKey("97"));

		// Without an id, getById fails on the number conversion.
		assertThrows(NumberFormatException.class, () -> run("getById"));
	}

	/** Commits, in a session held over the request as in the program: opening a visit must not store what the page shows. */
	@Test
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public void openingAVisitLeavesItAsStored() throws Exception {
		// This test runs with no test transaction, so everything it writes is committed and has to
		// be deleted by hand in the finally below.
		VisVisitor visitor = vera();
		VisTransaction visit = new VisTransaction();
		visit.setVisitNumber(unique());
		visit.setVisitState((short) 0);
		visit.setEnterTime(new Date());
		// The visit is stored and committed in its own session, so the session of the simulated
		// request loads it from the database.
		Session setup = sessionFactory.openSession();
		setup.beginTransaction();
		setup.save(visitor);
		// The visitor's id exists only after save, so the visit gets it here.
		visit.setVisEmpId(visitor.getId());
		setup.save(visit);
		setup.getTransaction().commit();
		setup.close();
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// The interceptor binds a session to the thread for the run and releases it in
		// afterCompletion, as during a real request.
		OpenSessionInViewInterceptor openSessionInView = new OpenSessionInViewInterceptor();
		openSessionInView.setSessionFactory(sessionFactory);
		WebRequest webRequest = new ServletWebRequest(new MockHttpServletRequest());
		try {
			openSessionInView.preHandle(webRequest);
			try {
				run("getById", "id", visit.getId().toString());
			} finally {
				// afterCompletion runs even when the action throws, so the session is not left
				// bound to the thread.
				openSessionInView.afterCompletion(webRequest, null);
			}
			assertEquals("editPage", result);
			// Plain JDBC reads the committed column, so null means the exit time shown by the page
			// was never written.
			assertNull(jdbc.queryForObject("select exit_time from vis_transaction where id = ?", Date.class, visit.getId()));
		} finally {
			// The transaction row is deleted before the visitor it refers to.
			jdbc.update("delete from vis_transaction where id = ?", visit.getId());
			jdbc.update("delete from vis_visitor where id = ?", visitor.getId());
		}
	}

	@Test
	public void capturePageGetsItsType() throws Exception {
		run("getCapturePage", "type", "cert");
		assertEquals("highSpeed", result);
		assertEquals("/WEB-INF/jsp/highSpeed.jsp", response.getForwardedUrl());
		assertEquals("cert", request.getAttribute("type"));
	}

	/** The visit numbers of mine that the grid lists with the parameters (all on one page). */
	private Set<String> listed(Set<String> mine, String... params) throws Exception {
		// copyOf pads with two nulls that are then filled: {"visVisitState","0"} becomes
		// {"visVisitState","0","pageSize","1000"}.
		String[] all = Arrays.copyOf(params, params.length + 2);
		all[params.length] = "pageSize";
		all[params.length + 1] = "1000";
		// run returns the grid JSON, and only rows.visitNumber is read.
		JSONArray rows = new JSONObject(run("getAll", all)).getJSONArray("rows");
		Set<String> listed = new HashSet<String>();
		for (int i = 0; i < rows.length(); i++) {
			listed.add(rows.getJSONObject(i).getString("visitNumber"));
		}
		// Rows from other data in the database are dropped, leaving only the numbers of this test.
		listed.retainAll(mine);
		return listed;
	}

	/**
	 * Saves and flushes, so the action's query finds the visit; enter time and valid start are the
	 * same instant.
	 */
	private VisTransaction visit(Date enterTime, int visitState, Date validEndTime) {
		VisTransaction visit = new VisTransaction();
		visit.setVisitNumber(unique());
		visit.setVisitState((short) visitState);
		visit.setEnterTime(enterTime);
		visit.setValidStartTime(enterTime);
		visit.setValidEndTime(validEndTime);
		session().save(visit);
		session().flush();
		return visit;
	}

	/**
	 * Returns an unsaved visitor with a random pin and certificate number, so repeated runs don't
	 * collide; the caller saves it.
	 */
	private static VisVisitor vera() {
		VisVisitor visitor = new VisVisitor();
		visitor.setPin(unique());
		visitor.setName("Vera");
		visitor.setCertType((short) 2);
		visitor.setCertNumber(unique());
		visitor.setDisabled(false);
		return visitor;
	}

	/**
	 * Saves and flushes an attribute with a text control; attrType 0 or 1 picks the form it
	 * belongs to.
	 */
	private VisAttribute attribute(String name, int attrType, int x, int y) {
		VisAttribute attribute = new VisAttribute();
		attribute.setAttrName(name);
		attribute.setControlType("text");
		attribute.setAttrType((short) attrType);
		attribute.setPositionX(x);
		attribute.setPositionY(y);
		session().save(attribute);
		session().flush();
		return attribute;
	}

	@SuppressWarnings("unchecked")
	private Map<String, VisAttribute> attrs() {
		// The action's map is copied into a HashMap that the asserts can read by string key.
		return new HashMap<String, VisAttribute>((Map<String, VisAttribute>) request.getAttribute("attrs"));
	}

	/** Runs visPCRegistrationAction!method on a fresh request with the parameters (name, value, …); returns what it wrote. */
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
		result = getActionProxy("/visPCRegistrationAction!" + method + ".action").execute();
		return response.getContentAsString();
	}

	private Session session() {
		return sessionFactory.getCurrentSession();
	}

	private static Set<String> set(String... values) {
		return new HashSet<String>(Arrays.asList(values));
	}

	/**
	 * "t" plus 12 hex characters of a random UUID, 13 characters in all.
	 */
	private static String unique() {
		return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}
}
