/*
 * Checks of the REST reservation input: the visit date (format, and not before today) and the
 * number of a PRC resident identity card (certificate type 2).
 */
package com.zk.vis.util;

import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PageUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class VisCommonUtil {
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/** Weights of the first 17 digits of an 18-digit identity number (ISO 7064 MOD 11-2). */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * True when date is a real calendar day written yyyy-MM-dd.
	 */
	public static boolean verifyDateFormat(String date) {
		return date != null && date.matches("\\d{4}-\\d{2}-\\d{2}") && isDate(date, DATE_FORMAT);
	}

	/**
	 * True when the (well-formed) date is today or later: a visit cannot be reserved, nor its
	 * reservation removed, for a day gone by.
	 */
	public static boolean verifyDate(String date) {
		return date.compareTo(EnvironmentUtil.getCurrentDate()) >= 0;
	}

	/**
	 * "SUCCESS" when certNum is a valid identity card number: 18 characters with a real birth date
	 * and the right check character, or the old 15 digits with a real birth date in the 1900s;
	 * otherwise the translated ${vis_api_ErrorIdCard} the REST controllers compare against.
	 */
	public static String checkCertType(String certNum) {
		String number = certNum == null ? "" : certNum.trim().toUpperCase();
		boolean valid;
		if (number.matches("\\d{17}[\\dX]")) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (number.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			valid = isDate(number.substring(6, 14), "yyyyMMdd") && ID_CHECK_CODES.charAt(sum % 11) == number.charAt(17);
		} else {
			valid = number.matches("\\d{15}") && isDate("19" + number.substring(6, 12), "yyyyMMdd");
		}
		return valid ? "SUCCESS" : PageUtil.i18n("${vis_api_ErrorIdCard}");
	}

	private static boolean isDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
