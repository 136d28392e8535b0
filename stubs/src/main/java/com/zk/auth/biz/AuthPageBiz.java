/* Stand-in for the platform's auth page biz, which answers grid requests (the real one is not available). */
package com.zk.auth.biz;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zk.common.dao.generic.support.Page;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.web.Pager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.query.Query;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Pages the entities of an example's class for a grid and writes them as JSON:
 * {"total":rowCount,"page":pageNo,"rows":[{"id":1,"name":"..","person.pin":"..",..}]}, each row
 * keyed by property path (dates as yyyy-MM-dd HH:mm:ss; null values left out).
 */
@Service("authPageBiz")
@SuppressWarnings("deprecation")
public class AuthPageBiz {
	private static final ObjectMapper JSON = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL)
			.setDateFormat(new SimpleDateFormat(EnvironmentUtil.getSysLongDataFmt())).setTimeZone(TimeZone.getDefault());

	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * Query on alias e: the example's non-null mapped values (text as like '%v%', dates as a lower
	 * bound, other values equal, to-one associations followed), the pager's joins, condition fields,
	 * the grid's filter:<path> parameters (like '%v%'; a leading segment that is no property names
	 * the entity itself, a collection segment is joined under its own name) and the pager's
	 * condition HQL, in the pager's order. The last argument is not used.
	 */
	public void responsePagerData(HttpServletRequest request, HttpServletResponse response, Pager pager, Object example, Object other) {
		ClassMetadata md = sessionFactory.getClassMetadata(example.getClass());
		StringBuilder where = new StringBuilder(" where 1=1");
		List<Object> values = new ArrayList<Object>();
		exampleConditions(example, "e", where, values);
		for (Map.Entry<String, Object> field : pager.getConditionFields().entrySet()) {
			String name = field.getKey();
			Object value = field.getValue();
			if (Arrays.asList(md.getPropertyNames()).contains(name) && Date.class.isAssignableFrom(md.getPropertyType(name).getReturnedClass())) {
				where.append(" and e.").append(name).append(" <= :p").append(values.size());
				values.add(value instanceof String ? Timestamp.valueOf((String) value) : value);
			} else {
				where.append(" and ").append(name.contains(".") ? name : "e." + name).append(" = :p").append(values.size());
				values.add(value);
			}
		}
		String joins = filterConditions(request, md, pager.getJoinTableHql(), where, values);
		where.append(pager.getConnectHql());
		String from = " from " + md.getEntityName() + " e" + joins + where;
		String order = pager.getOrderBy().isEmpty() ? "" : " order by " + pager.getOrderBy() + " " + pager.getOrderType();
		Query<?> count = sessionFactory.getCurrentSession().createQuery("select count(distinct e)" + from);
		Query<?> select = sessionFactory.getCurrentSession()
				.createQuery("select " + (joins.isEmpty() ? "e" : "distinct e") + from + order);
		for (int i = 0; i < values.size(); i++) {
			count.setParameter("p" + i, values.get(i));
			select.setParameter("p" + i, values.get(i));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object entity : select.setFirstResult(Page.getStartOfPage(pager.getPageNo(), pager.getPageSize()))
				.setMaxResults(pager.getPageSize()).list()) {
			rows.add(rowOf(entity));
		}
		Map<String, Object> page = new LinkedHashMap<String, Object>();
		page.put("total", ((Number) count.uniqueResult()).longValue());
		page.put("page", pager.getPageNo());
		page.put("rows", rows);
		response.setContentType("application/json;charset=UTF-8");
		try {
			JSON.writeValue(response.getWriter(), page);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Adds the grid's filter:<path> parameters to where; returns the joins with those they need. */
	private String filterConditions(HttpServletRequest request, ClassMetadata md, String joins, StringBuilder where, List<Object> values) {
		for (String param : Collections.list(request.getParameterNames())) {
			String value = request.getParameter(param);
			if (!param.matches("filter:\\w+(\\.\\w+)*") || StringUtils.isBlank(value)) {
				continue;
			}
			List<String> path = new ArrayList<String>(Arrays.asList(param.substring("filter:".length()).split("\\.")));
			List<String> properties = Arrays.asList(md.getPropertyNames());
			if (!properties.contains(path.get(0)) && !path.get(0).equals(md.getIdentifierPropertyName())) {
				path.remove(0);
			}
			String alias = "e";
			if (path.size() > 1 && properties.contains(path.get(0)) && md.getPropertyType(path.get(0)).isCollectionType()) {
				alias = path.remove(0);
				if (!(joins + " ").contains(" " + alias + " ")) {
					joins += " join e." + alias + " " + alias;
				}
			}
			if (!path.isEmpty()) {
				where.append(" and str(").append(alias).append('.').append(StringUtils.join(path, '.')).append(") like :p").append(values.size());
				values.add("%" + value.trim() + "%");
			}
		}
		return joins;
	}

	private void exampleConditions(Object example, String path, StringBuilder where, List<Object> values) {
		ClassMetadata md = sessionFactory.getClassMetadata(Hibernate.getClass(example));
		addCondition(path + "." + md.getIdentifierPropertyName(), md.getIdentifierType(),
				sessionFactory.getPersistenceUnitUtil().getIdentifier(example), where, values);
		for (int i = 0; i < md.getPropertyNames().length; i++) {
			addCondition(path + "." + md.getPropertyNames()[i], md.getPropertyTypes()[i],
					md.getPropertyValue(example, md.getPropertyNames()[i]), where, values);
		}
	}

	private void addCondition(String path, Type type, Object value, StringBuilder where, List<Object> values) {
		if (value == null || "".equals(value) || type.isCollectionType() || type.isComponentType()) {
			return;
		}
		if (type.isEntityType()) {
			exampleConditions(value, path, where, values);
			return;
		}
		where.append(" and ").append(path).append(value instanceof String ? " like :p" : value instanceof Date ? " >= :p" : " = :p")
				.append(values.size());
		values.add(value instanceof String ? "%" + value + "%" : value);
	}

	/**
	 * The entity's id and mapped values by property path, following to-one associations up to
	 * three steps (e.g. "person.dept.name"); collections are left out.
	 */
	public Map<String, Object> rowOf(Object entity) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		putValues(row, "", Hibernate.unproxy(entity), 1);
		return row;
	}

	private void putValues(Map<String, Object> row, String prefix, Object entity, int depth) {
		ClassMetadata md = sessionFactory.getClassMetadata(entity.getClass());
		row.put(prefix + md.getIdentifierPropertyName(), sessionFactory.getPersistenceUnitUtil().getIdentifier(entity));
		for (int i = 0; i < md.getPropertyNames().length; i++) {
			Type type = md.getPropertyTypes()[i];
			Object value = md.getPropertyValue(entity, md.getPropertyNames()[i]);
			if (!type.isEntityType() && !type.isCollectionType()) {
				row.put(prefix + md.getPropertyNames()[i], value);
			} else if (type.isEntityType() && value != null && depth < 3) {
				putValues(row, prefix + md.getPropertyNames()[i] + ".", Hibernate.unproxy(value), depth + 1);
			}
		}
	}
}
