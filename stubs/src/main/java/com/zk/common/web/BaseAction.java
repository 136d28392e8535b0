/* Stand-in for the platform's BaseAction, the base of its Struts2 actions (the real one is not available). */
package com.zk.common.web;

import com.zk.auth.biz.AuthPageBiz;
import com.zk.common.util.PageUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.action.ServletRequestAware;
import org.apache.struts2.action.ServletResponseAware;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Struts hands every action its request and response (and a pager read from the request). Replies
 * are JSON envelopes {"ret":..,"msg":..[,"data":..]} or raw text; ret and msg start as success.
 */
public class BaseAction implements ServletRequestAware, ServletResponseAware {
	protected Logger logger = Logger.getLogger(getClass());

	protected HttpServletRequest request;

	protected HttpServletResponse response;

	protected Pager pager;

	protected String retStr = "ok";

	protected String msgStr = "${common_op_succeed}";

	@Autowired
	protected AuthPageBiz authPageBiz;

	@Override
	public void withServletRequest(HttpServletRequest request) {
		this.request = request;
		this.pager = new Pager(request);
	}

	@Override
	public void withServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	/** Writes {"ret":ret,"msg":msg} with the ${key}s in msg translated. */
	public void writerRetResult(String ret, String msg) {
		writerRetData(ret, msg, null);
	}

	/** Writes true or false. */
	public void writerRetResult(boolean result) {
		printWriter(result);
	}

	/** Writes {"ret":ret,"msg":msg,"data":data}; data is a JSONObject, a JSONArray or null (left out). */
	public void writerRetData(String ret, String msg, Object data) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", ret);
			json.put("msg", PageUtil.i18n(msg));
			json.put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		response.setContentType("application/json;charset=UTF-8");
		printWriter(json);
	}

	/** Writes String.valueOf(value) as it is. */
	public void printWriter(Object value) {
		getPrintWriter().print(String.valueOf(value));
	}

	/** The response writer, in UTF-8. */
	public PrintWriter getPrintWriter() {
		try {
			response.setCharacterEncoding("UTF-8");
			return response.getWriter();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
