/*
 * Lists personnel departments not yet added to the visitor module, for a selection dialog.
 * Excluded ids, the not-yet-added rule and an optional id restriction are all added to the pager
 * query before the inherited listing runs.
 */
package com.zk.vis.web;

import com.zk.common.util.PageUtil;
import com.zk.common.web.CrudAction;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersDepartment;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class VisDepartmentSelectAction extends
		CrudAction<PersDepartment, IPersDepartmentBiz> {	
	
	private PersDepartment persDepartment = new PersDepartment();
	
	@Override
	public String getAll() {	
		String filterIds = request.getParameter("filterIds");
		if (filterIds != null) {
			String hql = "";
			// 只保留数字id，防止HQL注入
			hql +=" and" + PageUtil.processInConnectHql("not in", "e.id", filterIds.replaceAll("[^0-9,-]", ""));			
			pager.putConnectHql(hql);
		}
		// Departments already added are recognised by a VisDepartment with the same id as the
		// department.
		pager.putConnectHql(" and not exists(select vd.id from VisDepartment vd where e.id=vd.id)");
		String deptIds = request.getParameter("findEmpIds");
		if (deptIds != null && !"".equals(deptIds)) {
			// 只保留数字id，防止HQL注入
			pager.putConnectHql(" and e.id in(" + deptIds.replaceAll("[^0-9,-]", "") + ")");
		}
		entity = persDepartment;
		super.getAll();
		return null;
	}

	public PersDepartment getPersDepartment() {
		return persDepartment;
	}

	public void setPersDepartment(PersDepartment persDepartment) {
		this.persDepartment = persDepartment;
	}

}
