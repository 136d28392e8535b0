/* Stand-in for the platform's SystemModule licence enum (the real one is not available). */
package com.zk.common.guard.license.bean;

public enum SystemModule {
	VIS
}
