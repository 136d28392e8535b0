/* Stand-in for the platform's EnvironmentUtil (the real one is not available). */
package com.zk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class EnvironmentUtil {
	private static final String LONG_DATE_FMT = "yyyy-MM-dd HH:mm:ss";

	private static final String SHORT_DATE_FMT = "yyyy-MM-dd";

	/** Today as yyyy-MM-dd. */
	public static String getCurrentDate() {
		return fmtShortDate(new Date());
	}

	public static String getCurrentDateTime() {
		return fmtLongDate(new Date());
	}

	/** Install language from the setting system.language, e.g. en_US or zh_CN. */
	public static String getInstallLanguage() {
		return PropertiesUtil.getValue("system.language");
	}

	public static String getSysLongDataFmt() {
		return LONG_DATE_FMT;
	}

	public static String fmtLongDate(Date date) {
		return new SimpleDateFormat(LONG_DATE_FMT).format(date);
	}

	public static String fmtShortDate(Date date) {
		return new SimpleDateFormat(SHORT_DATE_FMT).format(date);
	}

	public static String getClientIp(HttpServletRequest request) {
		return request.getRemoteAddr();
	}

	/** Development mode from the setting system.devMode. */
	public static boolean isDevMode() {
		return Boolean.parseBoolean(PropertiesUtil.getValue("system.devMode"));
	}
}
