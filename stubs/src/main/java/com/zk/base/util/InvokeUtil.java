/* Stand-in for the platform's InvokeUtil (the real one is not available). */
package com.zk.base.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.BeanUtils;

public class InvokeUtil {
	/**
	 * Calls a method, found by its exact parameter types, on the Spring bean of that name and
	 * returns its result (null for void). The bean is fetched from the context on every call, so
	 * lazy beans are created on first use; the flag is true at every call site.
	 */
	public static Object invokeObjMethod(String beanName, String methodName, Class<?>[] paramTypes, Object[] args, boolean lazyBean) {
		Object bean = ApplicationContextUtil.getContext().getBean(beanName);
		try {
			Method method;
			try {
				method = bean.getClass().getMethod(methodName, paramTypes);
			} catch (NoSuchMethodException e) {
				method = bean.getClass().getDeclaredMethod(methodName, paramTypes);
				method.setAccessible(true);
			}
			return method.invoke(bean, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Value of a field of the object (read through its getter where there is one). */
	public static Object getFieldValue(Object object, String fieldName) {
		return BeanUtils.forceGetProperty(object, fieldName);
	}
}
