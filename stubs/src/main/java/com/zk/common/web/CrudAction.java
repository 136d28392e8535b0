/* Stand-in for the platform's CrudAction, the base of its entity actions (the real one is not available). */
package com.zk.common.web;

import com.zk.common.biz.generic.IBaseBiz;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;

/**
 * An action on entity T through its biz B (the bean of that type). entity starts as a new, empty T:
 * it is the example that getAll filters by.
 */
public class CrudAction<T, B extends IBaseBiz<T>> extends BaseAction {
	@Autowired
	protected B biz;

	protected T entity;

	protected boolean isExist;

	@SuppressWarnings("unchecked")
	public CrudAction() {
		entity = (T) org.springframework.beans.BeanUtils.instantiateClass(GenericTypeResolver.resolveTypeArguments(getClass(), CrudAction.class)[0]);
	}

	/** Writes the grid page of the entities like entity (see AuthPageBiz.responsePagerData). */
	public String getAll() {
		authPageBiz.responsePagerData(request, response, pager, entity, null);
		return null;
	}

	/** Loads the entity of parameter id, when given, as request attribute "entity" for the edit page. */
	public String getById() {
		String id = request.getParameter("id");
		if (StringUtils.isNotBlank(id)) {
			entity = biz.get(Integer.valueOf(id.trim()));
			request.setAttribute("entity", entity);
		}
		return "editPage";
	}
}
