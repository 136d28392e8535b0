/* Stand-in for the platform's licence source (the real one is not available). It holds no licence, so it grants nothing. */
package com.zk.common.guard.license;

import com.zk.common.guard.license.bean.SystemModule;

public class ModuleLicense {
	/**
	 * The number of visitors a month the licence allows the module: none.
	 */
	public static long getAllowance(SystemModule module) {
		return 0;
	}
}
