/* Stand-in for the platform's AuthOperateUtil (the real one is not available). */
package com.zk.auth.util;

import com.zk.common.util.PropertiesUtil;

import java.util.Arrays;

public class AuthOperateUtil {
	/** True when the module code is one of the installed modules (setting system.modules, a comma list). */
	public static boolean isExistInSystemModule(String code) {
		return Arrays.asList(PropertiesUtil.getValue("system.modules").split("\\s*,\\s*")).contains(code);
	}
}
