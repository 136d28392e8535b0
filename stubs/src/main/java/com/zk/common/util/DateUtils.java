/* Stand-in for the platform's DateUtils (the real one is not available). */
package com.zk.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public enum DateStyle {
		YYYY_MM_DD("yyyy-MM-dd"), YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss");

		private final String value;

		DateStyle(String value) {
			this.value = value;
		}
	}

	/** Parsed date, or null for null or unparsable text. */
	public static Date stringToDate(String date, DateStyle style) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(style.value).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Formatted date, or null for a null date. */
	public static String getDate(Date date, DateStyle style) {
		return date == null ? null : new SimpleDateFormat(style.value).format(date);
	}

	public static Date getDateBefore(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar.getTime();
	}

	/** True when both dates fall on the same calendar day; a null date matches only another null. */
	public static boolean isSameDay(Date date, Date otherDate) {
		if (date == null || otherDate == null) {
			return date == otherDate;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		return format.format(date).equals(format.format(otherDate));
	}
}
