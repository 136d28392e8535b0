/*
 * The reservation side of the API through the real beans: adding a reservation (keyed by
 * certNum#certType) and its refusals, deleting it, and the certificate check.
 */
package com.zk.vis.api.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zk.base.util.BaseTimeUtil;
import com.zk.common.util.PageUtil;
import com.zk.vis.VisTestBase;
import com.zk.vis.biz.IVisReasonBiz;
import com.zk.vis.biz.IVisReservationBiz;
import com.zk.vis.biz.IVisVisitorBiz;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;

import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Each biz call returns a string: either SUCCESS or a message. The assertions resolve the expected
 * message through PageUtil.i18n, the same lookup the biz answers are compared against.
 */
public class VisApiBizTest extends VisTestBase {
	private static final String SUCCESS = "SUCCESS";

	@Autowired
	private IVisApiBiz visApiBiz;
	@Autowired
	private IVisReservationBiz visReservationBiz;
	@Autowired
	private IVisVisitorBiz visVisitorBiz;
	@Autowired
	private IVisReasonBiz visReasonBiz;

	/**
	 * Midnight today, the exact value that the lookups by visitDate compare against.
	 */
	private final Date today = BaseTimeUtil.getDayBeginTime(new Date());
	/**
	 * Twenty-four hours after today's midnight, used as tomorrow.
	 */
	private final Date tomorrow = new Date(today.getTime() + 24L * 3600 * 1000);
	/**
	 * JUnit makes a new instance for each test, so every test gets its own certificate and reason.
	 */
	private final String cert = unique();
	private final String reason = unique();

	@Test
	public void addAndDeleteAReservation() {
		assertEquals(SUCCESS, add("1", "Vera", today));
		VisReservation saved = visReservationBiz.findUniqueByProperties(new String[] { "visitNumber", "visitDate" },
				new Object[] { cert + "#3", today });
		// A new reservation is stored with isVisited "1" and the host's department name.
		assertEquals("1", saved.getIsVisited());
		assertEquals("Office", saved.getVisitEmpDeptName());
		// The free-text reason becomes exactly one reason row.
		assertEquals(1, visReasonBiz.findBy("name", reason).size());
		// A second booking on the same day is refused, and an unknown host pin is refused even on
		// a free day.
		assertEquals(PageUtil.i18n("${vis_message_reservated}"), add("1", "Vera", today));
		assertEquals(PageUtil.i18n("${vis_api_visitPersonNull}"), add(unique(), "Vera", tomorrow));

		// another day reuses the visitor and takes the new name
		assertEquals(SUCCESS, add("1", "Vera Ray", tomorrow));
		VisVisitor visitor = visVisitorBiz.findUniqueBy("certNumber", cert);
		assertEquals("Vera Ray", visitor.getName());
		// saved still references the first visitor, and the ids match, so the second booking
		// updated that visitor instead of adding one.
		assertEquals(visitor.getId(), saved.getVisitor().getId());

		// The delete takes type, then number, then the same midnight date.
		assertEquals(SUCCESS, visApiBiz.deleteVisitorReservation("3", cert, today));
		assertNull(visReservationBiz.findUniqueByProperties(new String[] { "visitNumber", "visitDate" }, new Object[] { cert + "#3", today }));
		assertEquals(PageUtil.i18n("${vis_api_reservationNull}"), visApiBiz.deleteVisitorReservation("3", cert, today));
	}

	@Test
	public void aVisitorInsideCannotBook() {
		// A transaction in state 0 with an entry time marks this certificate as inside, which
		// blocks booking.
		VisTransaction inside = new VisTransaction();
		inside.setVisEmpCertNumber(cert);
		inside.setVisEmpCertType((short) 3);
		inside.setEnterTime(new Date());
		inside.setVisitState((short) 0);
		save(inside);
		assertEquals(PageUtil.i18n("${vis_message_registrationed}"), add("1", "Vera", today));
	}

	@Test
	public void certificateCheck() {
		// Type 3 accepts any number. The two type-2 numbers differ only in their last character,
		// and only the first passes the ID-card check.
		assertEquals(SUCCESS, visApiBiz.isExistCertType("3", cert));
		assertEquals(PageUtil.i18n("${vis_api_certTypeNotExist}"), visApiBiz.isExistCertType("99", cert));
		assertEquals(SUCCESS, visApiBiz.isExistCertType("2", "11010519491231002X"));
		assertEquals(PageUtil.i18n("${vis_api_ErrorIdCard}"), visApiBiz.isExistCertType("2", "110105194912310021"));
	}

	/** Books a passport holder (type 3) with the host of that pin. */
	private String add(String hostPin, String name, Date date) {
		// Type 3, the phone and the company are fixed, so the tests vary only host, name and date.
		return visApiBiz.addVisitorReservation(hostPin, "3", cert, name, "555-0100", "Acme", reason, date);
	}
}
