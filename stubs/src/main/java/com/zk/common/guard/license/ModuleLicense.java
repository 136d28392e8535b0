/* Stand-in for the platform's licence source (the real one is not available). It holds no licence, so it grants nothing. */
package com.zk.common.guard.license;

import com.zk.common.guard.license.bean.SystemModule;

public class ModuleLicense {
	/**
	 * What the licence allows the module (visitors a month, controlled items such as visit places): none.
	 */
	public static long getAllowance(SystemModule module) {
		return 0;
	}
}
