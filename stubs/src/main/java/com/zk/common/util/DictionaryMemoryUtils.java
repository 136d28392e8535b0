/* Stand-in for the platform's DictionaryMemoryUtils (the real one is not available). */
package com.zk.common.util;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.LocaleUtils;

/**
 * Code-to-label dictionaries. The one dictionary the platform stand-in knows is "nationality":
 * ISO country codes with the country names in the install language.
 */
public class DictionaryMemoryUtils {
	private static final DictionaryMemoryUtils INSTANCE = new DictionaryMemoryUtils();

	public static DictionaryMemoryUtils getInstance() {
		return INSTANCE;
	}

	/** The dictionary's code-to-label map, or null for an unknown dictionary. */
	public Map<String, String> getMapByNickName(String nickName) {
		if (!"nationality".equals(nickName)) {
			return null;
		}
		Locale language = LocaleUtils.toLocale(EnvironmentUtil.getInstallLanguage());
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String code : Locale.getISOCountries()) {
			map.put(code, new Locale("", code).getDisplayCountry(language));
		}
		return map;
	}
}
