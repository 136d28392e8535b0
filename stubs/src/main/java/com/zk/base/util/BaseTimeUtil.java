/* Stand-in for the platform's BaseTimeUtil (the real one is not available). */
package com.zk.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BaseTimeUtil {
	private static final String LONG_FMT = "yyyy-MM-dd HH:mm:ss";

	public static String getTodayBeginTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date());
	}

	public static String getTodayEndTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd 23:59:59").format(new Date());
	}

	public static Date getTodayBeginTime() {
		return getDayBeginTime(new Date());
	}

	public static Date getTodayEndTime() {
		return getDayEndTime(new Date());
	}

	/** 00:00:00.000 of the date's day. */
	public static Date getDayBeginTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** 23:59:59.999 of the date's day. */
	public static Date getDayEndTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDayBeginTime(date));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		return calendar.getTime();
	}

	public static Date getMonthFirstDayBeginTime() {
		return monthFirstDay(0);
	}

	/** First day of the month two months back. */
	public static Date getLastTwoMonthFirstDayBeginTime() {
		return monthFirstDay(-2);
	}

	private static Date monthFirstDay(int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getTodayBeginTime());
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, months);
		return calendar.getTime();
	}

	/** yyyy-MM-dd HH:mm:ss, or null for a null date. */
	public static String dateToString(Date date) {
		return date == null ? null : new SimpleDateFormat(LONG_FMT).format(date);
	}

	/** Parses yyyy-MM-dd. */
	public static Date strToDate(String date) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd").parse(date);
	}

	/** Parses yyyy-MM-dd HH:mm:ss; trailing text such as ".0" is ignored. */
	public static Date stringToDate(String date) throws ParseException {
		return new SimpleDateFormat(LONG_FMT).parse(date);
	}

	/** True when the date is not within today; no date is not today. */
	public static boolean timeIsNotToday(Date date) {
		return date == null || !getDayBeginTime(date).equals(getTodayBeginTime());
	}
}
