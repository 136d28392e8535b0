/* Stand-in for the platform's ExportUtil (the real one is not available). */
package com.zk.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class ExportUtil {
	private static final String PATH = "[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)*";

	/**
	 * Appends the grid's query string ("name=Li&disabled=false&sortName=pin&sortOrder=desc") to
	 * an HQL query on alias e: each property path with a value gives "and e.path like '%value%'",
	 * or "=" for the exactParams; sortName/sortOrder give the order by. Blank values and names
	 * that are not property paths are skipped.
	 */
	public static String packageHQL(String queryConditions, List<String> exactParams, String hql) {
		StringBuilder query = new StringBuilder(hql);
		String sortName = null;
		String sortOrder = "asc";
		for (String pair : queryConditions.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String name = decode(pair.substring(0, eq));
			String value = decode(pair.substring(eq + 1)).trim();
			if ("sortName".equals(name)) {
				sortName = value;
			} else if ("sortOrder".equals(name)) {
				sortOrder = "desc".equalsIgnoreCase(value) ? "desc" : "asc";
			} else if (!value.isEmpty() && name.matches(PATH)) {
				String text = value.replace("'", "''");
				if (!exactParams.contains(name)) {
					query.append(" and e.").append(name).append(" like '%").append(text).append("%'");
				} else if (value.matches("true|false|-?\\d+")) {
					query.append(" and e.").append(name).append(" = ").append(value);
				} else {
					query.append(" and e.").append(name).append(" = '").append(text).append("'");
				}
			}
		}
		if (sortName != null && sortName.matches(PATH)) {
			query.append(" order by e.").append(sortName).append(' ').append(sortOrder);
		}
		return query.toString();
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
