/*
 * The answer of every REST call, written as JSON: a code (0 or a positive value for success, a
 * negative VisConstUtil.API_* code for a refusal), a translated message and optional data. A bean
 * made with no arguments has code 0 and no message.
 */
package com.zk.vis.bean;

import com.zk.common.util.PageUtil;

public class ResultMessageBean {
	private int code;

	private String message;

	private Object data;

	public ResultMessageBean() {
	}

	public ResultMessageBean(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * Code 0 with the platform's success text.
	 */
	public static ResultMessageBean success() {
		return new ResultMessageBean(0, PageUtil.i18n("${common_op_succeed}"));
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
