/* Stand-in for the platform's BeanUtils (the real one is not available). */
package com.zk.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.commons.lang3.StringUtils;

public class BeanUtils {
	/**
	 * Value of a property: through its public getter (so Hibernate proxies are read through),
	 * else from the field itself, private or inherited.
	 */
	public static Object forceGetProperty(Object object, String propertyName) {
		try {
			try {
				Method getter = object.getClass().getMethod("get" + StringUtils.capitalize(propertyName));
				return getter.invoke(object);
			} catch (NoSuchMethodException e) {
				for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
					try {
						Field field = c.getDeclaredField(propertyName);
						field.setAccessible(true);
						return field.get(object);
					} catch (NoSuchFieldException ignored) {
					}
				}
				throw new IllegalArgumentException("No property " + propertyName + " on " + object.getClass().getName());
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
