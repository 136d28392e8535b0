/* Stand-in for the platform's PinyinUtil (the real one is not available). */
package com.zk.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtil {
	/**
	 * Lower-case pinyin without tones of each Chinese character (first reading of a polyphone,
	 * ü as v), e.g. "张三" gives "zhangsan"; other characters pass through.
	 */
	public static String converterToSpell(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder spell = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] readings = c > 127 ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
			spell.append(readings != null && readings.length > 0 ? readings[0].replaceAll("\\d", "").replace("u:", "v") : String.valueOf(c));
		}
		return spell.toString();
	}
}
