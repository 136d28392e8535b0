/*
 * The visitor licence check of the registration pages. The licence allows a number of visitors a
 * month; registration is refused once the current month has reached it, or once the two previous
 * months together went past two months' allowance. The pages get the figures and the verdict as
 * request attributes:
 *   visLicenseAllowance  visitors a month the licence allows
 *   visLicenseCount      visitors this month so far
 *   visTransactionCount  visitors in the two previous months
 *   visLicenseExceeded   "1" when registration is refused, else "0"
 *   visLicenseMessage    the text to show when refused
 */
package com.zk.vis.util;

import com.zk.common.guard.license.ModuleLicense;
import com.zk.common.guard.license.bean.SystemModule;
import com.zk.common.util.PageUtil;

import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class VisLicenseUtil {
	/**
	 * Fills licenseMap from the month's and the two previous months' visitor counts as the Redis
	 * store holds them; a missing or unreadable count counts as none. Never throws.
	 */
	public static void checkLicense(String licenseCount, String transactionCount, Map<String, String> licenseMap) {
		long allowance = ModuleLicense.getAllowance(SystemModule.VIS);
		long monthCount = Math.max(0, NumberUtils.toLong(licenseCount));
		long previousCount = Math.max(0, NumberUtils.toLong(transactionCount));
		boolean exceeded = monthCount >= allowance || previousCount > 2 * allowance;
		licenseMap.put("visLicenseAllowance", String.valueOf(allowance));
		licenseMap.put("visLicenseCount", String.valueOf(monthCount));
		licenseMap.put("visTransactionCount", String.valueOf(previousCount));
		licenseMap.put("visLicenseExceeded", exceeded ? "1" : "0");
		if (exceeded) {
			licenseMap.put("visLicenseMessage", PageUtil.i18n("${vis_license_exceeded}"));
		}
	}
}
