/* Stand-in for the platform's data-clean schedule (the real one is not available). */
package com.zk.base.schedule;

import com.opensymphony.xwork2.ActionContext;
import com.zk.base.util.InvokeUtil;
import com.zk.common.util.PropertiesUtil;

import javax.servlet.ServletContext;

import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ServletContextAware;

/**
 * At the time of the setting base.dataCleanTime (cron) the modules purge the data older than the
 * setting base.dataKeptMonth (months). The cleaner runs with the web application at hand, as pages
 * do (the visitor module finds its photo folders through it).
 */
@Component
@EnableScheduling
public class BaseDataCleanSchedule implements ServletContextAware {
	private ServletContext servletContext;

	@Override
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	@Scheduled(cron = "#{T(com.zk.common.util.PropertiesUtil).getValue('base.dataCleanTime')}")
	public void execute() {
		ActionContext.of().withServletContext(servletContext).bind();
		try {
			InvokeUtil.invokeObjMethod("visScheduleDataClean", "executeVisTableClean", new Class<?>[] { String.class },
					new Object[] { PropertiesUtil.getValue("base.dataKeptMonth") }, true);
		} finally {
			ActionContext.clear();
		}
	}
}
