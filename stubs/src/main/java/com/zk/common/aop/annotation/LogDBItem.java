/* Stand-in for the platform's LogDBItem operation-log annotation (the real one is not available). */
package com.zk.common.aop.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LogDBItem {
	String entityClass();

	String[] entityFields();

	String idsNameInReq() default "";
}
