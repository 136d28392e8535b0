/*
 * Builds the visitor's identifiers. The pin counter in Redis holds the whole 9-digit pin ("8"
 * followed by the serial), so the seeds taken from stored maxima are plain decimals of one width
 * and the store's text comparison orders them as numbers: a seed never lowers the counter. A visit
 * number is today's date (yyyyMMdd) followed by the day's counter in 4 digits, 12 digits in all,
 * so the textual maximum in the database is the latest one and it can never be taken for a card
 * number (9 digits at most).
 */
package com.zk.vis.util;

import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PinyinUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.lang3.StringUtils;

public class VisStringUtil {
	private static final int VISIT_SERIAL_LENGTH = 4;

	/**
	 * The pin for a counter value: the value itself once the counter holds a whole pin, else
	 * VIS_PIN followed by the value zero-padded to VIS_PIN_LENGTH (1 gives "800000001").
	 */
	public static String createVisitorPin(Long pinNo) {
		String serial = String.valueOf(pinNo);
		if (serial.length() == VisConstUtil.VIS_PIN_LENGTH && serial.startsWith(VisConstUtil.VIS_PIN)) {
			return serial;
		}
		return VisConstUtil.VIS_PIN
				+ StringUtils.leftPad(serial, VisConstUtil.VIS_PIN_LENGTH - VisConstUtil.VIS_PIN.length(), '0');
	}

	/**
	 * The pin counter seed for the highest stored pin: the pin itself when it is a visitor pin,
	 * else the pin before the first ("800000000").
	 */
	public static String getPinSerial(String maxPin) {
		if (maxPin != null && maxPin.length() == VisConstUtil.VIS_PIN_LENGTH && maxPin.startsWith(VisConstUtil.VIS_PIN)
				&& StringUtils.isNumeric(maxPin)) {
			return maxPin;
		}
		return createVisitorPin(0L);
	}

	/**
	 * The visit number counter seed for the highest stored visit number: its serial when it is one
	 * of today's, else "0".
	 */
	public static String getVisitSerial(String maxVisitNumber) {
		String today = today();
		if (maxVisitNumber != null && maxVisitNumber.length() == today.length() + VISIT_SERIAL_LENGTH
				&& maxVisitNumber.startsWith(today) && StringUtils.isNumeric(maxVisitNumber)) {
			return String.valueOf(Long.parseLong(maxVisitNumber.substring(today.length())));
		}
		return "0";
	}

	public static String createVisitNumber(Long dailyCount) {
		return today() + StringUtils.leftPad(String.valueOf(dailyCount), VISIT_SERIAL_LENGTH, '0');
	}

	/**
	 * A random card number of 9 digits, without leading zeros.
	 */
	public static String createUniqCardNo() {
		return String.valueOf(ThreadLocalRandom.current().nextInt(100000000, 1000000000));
	}

	public static String getNameSpell(String name) {
		return PinyinUtil.converterToSpell(name);
	}

	/**
	 * The ids of a comma-separated list; blank entries are skipped.
	 */
	public static List<Integer> getIdList(String ids) {
		List<Integer> idList = new ArrayList<Integer>();
		for (String id : StringUtils.split(StringUtils.defaultString(ids), ',')) {
			if (StringUtils.isNotBlank(id)) {
				idList.add(Integer.valueOf(id.trim()));
			}
		}
		return idList;
	}

	/** Today as yyyyMMdd, the same day the visit number counter key names. */
	private static String today() {
		return EnvironmentUtil.getCurrentDate().replace("-", "");
	}
}
