/*
 * The REST reservation checks: identity card numbers and visit dates.
 */
package com.zk.vis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PageUtil;

import java.time.LocalDate;

import org.junit.Test;

public class VisCommonUtilTest {
	@Test
	public void checkCertTypeAcceptsOnlyValidIdentityNumbers() {
		String refused = PageUtil.i18n("${vis_api_ErrorIdCard}");
		assertFalse(refused.startsWith("${"));
		// Both the 18-character form, with its X check character in upper or lower case, and the
		// 15-character form pass.
		assertEquals("SUCCESS", VisCommonUtil.checkCertType("11010519491231002X"));
		assertEquals("SUCCESS", VisCommonUtil.checkCertType("11010519491231002x"));
		assertEquals("SUCCESS", VisCommonUtil.checkCertType("110105491231002"));
		assertEquals(refused, VisCommonUtil.checkCertType("110105194912310021")); // wrong check character
		assertEquals(refused, VisCommonUtil.checkCertType("110105194902300025")); // 30 February
		assertEquals(refused, VisCommonUtil.checkCertType("110105491331002")); // month 13
		// Sixteen characters fit neither accepted length, and null gets the same refusal text
		// instead of an exception.
		assertEquals(refused, VisCommonUtil.checkCertType("1101051949123100"));
		assertEquals(refused, VisCommonUtil.checkCertType(null));
	}

	@Test
	public void visitDatesMustBeRealDaysFromToday() {
		// verifyDateFormat needs zero-padded yyyy-MM-dd and a day that exists, so an impossible
		// day, an unpadded month and the compact form all fail.
		assertTrue(VisCommonUtil.verifyDateFormat("2018-09-20"));
		assertFalse(VisCommonUtil.verifyDateFormat("2018-02-30"));
		assertFalse(VisCommonUtil.verifyDateFormat("2018-9-20"));
		assertFalse(VisCommonUtil.verifyDateFormat("20180920"));
		assertFalse(VisCommonUtil.verifyDateFormat(null));
		// Today is parsed from EnvironmentUtil as ISO yyyy-MM-dd; plusDays and minusDays roll over
		// month and year ends, so these checks hold on any day.
		LocalDate today = LocalDate.parse(EnvironmentUtil.getCurrentDate());
		assertTrue(VisCommonUtil.verifyDate(today.toString()));
		assertTrue(VisCommonUtil.verifyDate(today.plusDays(1).toString()));
		assertFalse(VisCommonUtil.verifyDate(today.minusDays(1).toString()));
	}
}
