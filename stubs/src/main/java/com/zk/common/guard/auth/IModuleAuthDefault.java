/* Stand-in for the platform's IModuleAuthDefault licence-guard contract (the real one is not available). */
package com.zk.common.guard.auth;

import com.zk.common.guard.license.bean.SystemModule;

public interface IModuleAuthDefault {
	boolean enable();

	SystemModule module();

	int controlCount();
}
