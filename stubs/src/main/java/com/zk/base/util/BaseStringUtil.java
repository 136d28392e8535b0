/* Stand-in for the platform's BaseStringUtil (the real one is not available). */
package com.zk.base.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BaseStringUtil {
	/** The values joined by the separator, e.g. "1,2,3". */
	public static String getSqlParamFromList(List<?> values, String separator) {
		return StringUtils.join(values, separator);
	}

	/** The comma-separated values as a list; blank text gives an empty list. */
	public static List<String> strToList(String text) {
		return StringUtils.isBlank(text) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split(",")));
	}
}
