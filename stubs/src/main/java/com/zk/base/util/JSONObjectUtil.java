/* Stand-in for the platform's JSONObjectUtil (the real one is not available). */
package com.zk.base.util;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JSONObjectUtil {
	/** Puts the value (a null value removes the key). */
	public static void setToJson(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The value under the key, or null. */
	public static Object getFromJson(JSONObject json, String key) {
		return json.opt(key);
	}
}
