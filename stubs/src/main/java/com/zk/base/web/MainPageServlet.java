/* Stand-in for the platform's main page (the real one is not available). */
package com.zk.base.web;

import com.zk.base.innerinvoke.BaseExtendInnerInvokeAbstract;
import com.zk.common.guard.ModuleAuthGuard;
import com.zk.common.guard.license.bean.SystemModule;
import com.zk.common.util.ApplicationContextUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** An empty page that carries the licence guard's verdict and the snippet of every page extension of the modules. */
@WebServlet("/main")
@SuppressWarnings("serial")
public class MainPageServlet extends HttpServlet {
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.print("<!DOCTYPE html>\n<html><head><meta charset='UTF-8'><title>Platform</title></head><body>\n");
		for (Map.Entry<SystemModule, Integer> refused : ApplicationContextUtil.getContext().getBean(ModuleAuthGuard.class).getRefusedModules().entrySet()) {
			out.print("<p class='licenceRefused'>Not licensed: " + refused.getKey() + " (" + refused.getValue() + ")</p>\n");
		}
		for (BaseExtendInnerInvokeAbstract extend : ApplicationContextUtil.getContext().getBeansOfType(BaseExtendInnerInvokeAbstract.class).values()) {
			out.print(extend.getExtendHTML());
		}
		out.print("\n</body></html>\n");
	}
}
