/* Stand-in for the platform's PageUtil (the real one is not available). */
package com.zk.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.StringUtils;

public class PageUtil {
	/** The module's bundle, then the platform's. */
	private static final String[] BUNDLES = { "com.zk.vis.local.vis", "com.zk.common.local.common" };

	private static final Pattern KEY = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * Replaces every ${key} with its text in the install language; other text stays as it is, so
	 * translated text comes back unchanged. A key found in no bundle gives the bare key.
	 */
	public static String i18n(String text) {
		if (text == null) {
			return null;
		}
		Locale locale = LocaleUtils.toLocale(EnvironmentUtil.getInstallLanguage());
		Matcher matcher = KEY.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, Matcher.quoteReplacement(message(matcher.group(1), locale)));
		}
		return matcher.appendTail(result).toString();
	}

	private static String message(String key, Locale locale) {
		for (String name : BUNDLES) {
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(name, locale,
						ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
				if (bundle.containsKey(key)) {
					return bundle.getString(key);
				}
			} catch (MissingResourceException e) {
				// no such bundle for this language
			}
		}
		return key;
	}

	/**
	 * HQL condition, starting with a space, that field is (op "in") or is not (op "not in") one of
	 * the comma-separated ids; tokens that are not integers are dropped and lists are cut into
	 * parts of 1000. No ids: "in" matches nothing, "not in" everything.
	 */
	public static String processInConnectHql(String op, String field, String ids) {
		List<String> values = new ArrayList<String>();
		for (String id : StringUtils.split(StringUtils.defaultString(ids), ',')) {
			if (id.trim().matches("-?\\d+")) {
				values.add(id.trim());
			}
		}
		boolean in = "in".equalsIgnoreCase(op.trim());
		if (values.isEmpty()) {
			return in ? " 1=0" : " 1=1";
		}
		List<String> parts = new ArrayList<String>();
		for (int i = 0; i < values.size(); i += 1000) {
			parts.add(field + (in ? " in (" : " not in (")
					+ StringUtils.join(values.subList(i, Math.min(i + 1000, values.size())), ',') + ")");
		}
		return " (" + StringUtils.join(parts, in ? " or " : " and ") + ")";
	}
}
