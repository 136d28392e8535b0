/* Stand-in for the platform's PropertiesUtil (the real one is not available). */
package com.zk.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Scanner;

import org.codehaus.jettison.json.JSONObject;

/**
 * The program's settings: classpath application.properties, then the values saved by
 * setProperty in the file named by the setting config.file, then JVM system properties of the
 * same names. One live Properties object is shared by every caller.
 */
public class PropertiesUtil {
	private static Properties properties;

	/** Values set at run time, persisted to the config file. */
	private static final Properties saved = new Properties();

	public static synchronized Properties getProperties() {
		if (properties == null) {
			Properties loaded = new Properties();
			try (InputStream in = PropertiesUtil.class.getResourceAsStream("/application.properties")) {
				loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				File file = configFile(loaded);
				if (file.isFile()) {
					try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
						saved.load(reader);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read the settings", e);
			}
			loaded.putAll(saved);
			for (String key : loaded.stringPropertyNames()) {
				loaded.setProperty(key, System.getProperty(key, loaded.getProperty(key)));
			}
			properties = loaded;
		}
		return properties;
	}

	public static String getValue(String key) {
		return getProperties().getProperty(key);
	}

	/** Sets a value (null is kept as "") in the live settings and saves it to the config file. */
	public static synchronized void setProperty(String key, String value) {
		String text = value == null ? "" : value;
		getProperties().setProperty(key, text);
		saved.setProperty(key, text);
		File file = configFile(properties);
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			saved.store(writer, "Settings changed at run time; read over application.properties");
		} catch (IOException e) {
			throw new IllegalStateException("Cannot save the settings to " + file, e);
		}
	}

	private static File configFile(Properties settings) {
		return new File(System.getProperty("config.file", settings.getProperty("config.file")));
	}

	/**
	 * Posts the JSON body to a path of this program (setting system.baseUrl) and returns the JSON
	 * reply, or null when there is no usable answer.
	 */
	public static JSONObject sendWebRequest(String path, JSONObject body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(new URL(getValue("system.baseUrl")), path).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			}
		} catch (Exception e) {
			return null;
		}
	}
}
