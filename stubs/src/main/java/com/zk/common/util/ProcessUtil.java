/* Stand-in for the platform's ProcessUtil progress bar (the real one is not available). */
package com.zk.common.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

import com.opensymphony.xwork2.ActionContext;

/**
 * Progress of a long batch run from a Struts action, kept in the HTTP session for the page to
 * poll: "processMessage" (translated text) and "processPercent" (0-100).
 */
public class ProcessUtil {
	private String message;

	public class ProcessBean {
		private final int percent;

		/** The first value (a step code, always 0 in the module) is not shown by the stand-in. */
		public ProcessBean(int step, int percent) {
			this.percent = percent;
		}
	}

	public void beginProcess(String message) {
		update(PageUtil.i18n(message), 0);
	}

	public void setProcess(ProcessBean process) {
		update(message, process.percent);
	}

	public void finishProcess(String message) {
		update(PageUtil.i18n(message), 100);
	}

	private void update(String message, int percent) {
		this.message = message;
		HttpServletRequest request = ActionContext.getContext() == null ? null : ServletActionContext.getRequest();
		if (request != null) {
			request.getSession().setAttribute("processMessage", message);
			request.getSession().setAttribute("processPercent", percent);
		}
	}
}
