/* Stand-in for the platform's SQLUtil named-query catalogue (the real one is not available). */
package com.zk.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Query texts by name, from com/zk/common/sql/hql.properties and sql.properties.
 */
public class SQLUtil {
	private static final Properties HQL = load("hql.properties");

	private static final Properties SQL = load("sql.properties");

	public static String getHQL(String key) {
		return HQL.getProperty(key);
	}

	public static String getSQL(String key) {
		return SQL.getProperty(key);
	}

	private static Properties load(String name) {
		Properties queries = new Properties();
		try (InputStream in = SQLUtil.class.getResourceAsStream("/com/zk/common/sql/" + name)) {
			queries.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return queries;
	}
}
