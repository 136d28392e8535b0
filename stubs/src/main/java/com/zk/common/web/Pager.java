/* Stand-in for the platform's grid pager (the real one is not available). */
package com.zk.common.web;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * One grid request: page number and size, order and the extra HQL the action adds to the query on
 * alias e. The request parameters are pageNo, pageSize, sortName (comma list of property paths)
 * and sortOrder, as in the grid query string that ExportUtil reads.
 */
public class Pager {
	private int pageNo = 1;
	private int pageSize = 20;
	private String orderBy = "";
	private String orderType = "asc";
	private final StringBuilder connectHql = new StringBuilder();
	private final StringBuilder joinTableHql = new StringBuilder();
	private final Map<String, Object> conditionFields = new LinkedHashMap<String, Object>();

	public Pager(HttpServletRequest request) {
		pageNo = Math.max(1, NumberUtils.toInt(request.getParameter("pageNo"), pageNo));
		pageSize = Math.max(1, NumberUtils.toInt(request.getParameter("pageSize"), pageSize));
		setOrderBy(request.getParameter("sortName"));
		setOrderType(request.getParameter("sortOrder"));
	}

	/** Appends a condition fragment that starts with " and". */
	public void putConnectHql(String hql) {
		connectHql.append(hql);
	}

	/** Appends a join after "from X e", e.g. " join e.accLevelSet accLevelSet". */
	public void putJoinTableHql(String hql) {
		joinTableHql.append(hql);
	}

	/**
	 * A condition on a path: the upper bound of a date property whose lower bound is the bound
	 * entity's value, otherwise an equality (on e., or on a joined alias when the path has a dot).
	 */
	public void putConditionField(String path, Object value) {
		conditionFields.put(path, value);
	}

	/** The order as "e.a,e.b", or "" when none was asked for. */
	public String getOrderBy() {
		return orderBy;
	}

	/** Takes a comma list of property paths without alias; anything else is left out. */
	public void setOrderBy(String names) {
		List<String> items = new ArrayList<String>();
		for (String name : StringUtils.split(StringUtils.defaultString(names), ',')) {
			if (name.trim().matches("[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)*")) {
				items.add("e." + name.trim());
			}
		}
		orderBy = StringUtils.join(items, ",");
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = "desc".equalsIgnoreCase(StringUtils.trim(orderType)) ? "desc" : "asc";
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getConnectHql() {
		return connectHql.toString();
	}

	public String getJoinTableHql() {
		return joinTableHql.toString();
	}

	public Map<String, Object> getConditionFields() {
		return conditionFields;
	}
}
