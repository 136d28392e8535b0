/* Stand-in for the platform's licence guard (the real one is not available). */
package com.zk.common.guard;

import com.zk.common.guard.auth.IModuleAuthDefault;
import com.zk.common.guard.license.ModuleLicense;
import com.zk.common.guard.license.bean.SystemModule;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModuleAuthGuard {
	@Autowired
	private List<IModuleAuthDefault> moduleAuths;

	/**
	 * The enabled modules the licence refuses, with their controlled counts (the visitor module: its
	 * visit places). A module is licensed while its count stays below what the licence allows it.
	 */
	public Map<SystemModule, Integer> getRefusedModules() {
		Map<SystemModule, Integer> refused = new LinkedHashMap<SystemModule, Integer>();
		for (IModuleAuthDefault moduleAuth : moduleAuths) {
			int count = moduleAuth.controlCount();
			if (moduleAuth.enable() && count >= ModuleLicense.getAllowance(moduleAuth.module())) {
				refused.put(moduleAuth.module(), count);
			}
		}
		return refused;
	}
}
