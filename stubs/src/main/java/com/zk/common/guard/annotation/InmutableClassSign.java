/* Stand-in for the platform's InmutableClassSign licence-guard annotation (the real one is not available). */
package com.zk.common.guard.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InmutableClassSign {
	String module();
}
