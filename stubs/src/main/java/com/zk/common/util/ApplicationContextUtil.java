/* Stand-in for the platform's ApplicationContextUtil (the real one is not available). */
package com.zk.common.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.web.context.WebApplicationContext;

/**
 * Holds the Spring context for static callers.
 */
@Component("applicationContextUtil")
public class ApplicationContextUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	public static ApplicationContext getContext() {
		return context;
	}

	/** True when the context runs inside the servlet container. */
	public static boolean isWebEnv() {
		return context instanceof WebApplicationContext;
	}

	/** Localized text of a bare message key. */
	public static String getValue(String key) {
		return PageUtil.i18n("${" + key + "}");
	}
}
