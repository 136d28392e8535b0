/* Stand-in for the platform's Validator (the real one is not available). */
package com.zk.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class Validator {
	/** True for null, a blank string and an empty collection, map or array. */
	public static boolean isNull(Object value) {
		if (value instanceof String) {
			return ((String) value).trim().isEmpty();
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map) {
			return ((Map<?, ?>) value).isEmpty();
		}
		if (value != null && value.getClass().isArray()) {
			return Array.getLength(value) == 0;
		}
		return value == null;
	}

	public static boolean isNotNull(Object value) {
		return !isNull(value);
	}
}
