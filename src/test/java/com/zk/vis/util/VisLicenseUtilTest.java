/*
 * The registration pages' licence check against the platform licence, which grants nothing.
 */
package com.zk.vis.util;

import static org.junit.Assert.assertEquals;

import com.zk.common.util.PageUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class VisLicenseUtilTest {
	@Test
	public void registrationIsRefusedWhateverTheCounts() {
		// The rows cover missing, zero, negative, non-numeric, empty and positive counts; each
		// leaves exceeded "1", allowance "0" and the exceeded message in the map.
		String[][] counts = { { null, null }, { "0", "0" }, { "-5", "-9" }, { "x", "" }, { "3", "12" } };
		for (String[] count : counts) {
			Map<String, String> map = new HashMap<String, String>();
			VisLicenseUtil.checkLicense(count[0], count[1], map);
			assertEquals("1", map.get("visLicenseExceeded"));
			assertEquals("0", map.get("visLicenseAllowance"));
			assertEquals(PageUtil.i18n("${vis_license_exceeded}"), map.get("visLicenseMessage"));
		}
		// Besides the refusal, checkLicense stores both counts in the map as given.
		Map<String, String> map = new HashMap<String, String>();
		VisLicenseUtil.checkLicense("3", "12", map);
		assertEquals("3", map.get("visLicenseCount"));
		assertEquals("12", map.get("visTransactionCount"));
	}
}
