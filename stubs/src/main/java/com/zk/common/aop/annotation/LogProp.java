/* Stand-in for the platform's LogProp operation-log annotation (the real one is not available). */
package com.zk.common.aop.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LogProp {
}
