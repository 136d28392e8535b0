/*
 * Manages which personnel departments take part in the visitor module, and their access levels.
 * Chosen department ids are copied into VisDepartment records, either a given list or every
 * department. Access levels are added to or removed from one department by id list. Each change
 * replies through writerRetResult with retStr and msgStr.
 */
package com.zk.vis.web;

import com.zk.base.util.BaseStringUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.CrudAction;
import com.zk.pers.entity.PersDepartment;
import com.zk.vis.biz.IVisDepartmentBiz;
import com.zk.vis.entity.VisDepartment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class VisDepartmentAction extends CrudAction<VisDepartment, IVisDepartmentBiz> {
	
	private VisDepartment visDepartment = new VisDepartment();

	/**
	 * 加载所有部门
	 */
	@Override
	public String getAll() {
		// The bound visDepartment is the filter for the inherited listing.
		entity = visDepartment;
		super.getAll();
		return null;
	}

	/**
	 * 加载所有授权级别
	 * 
	 * @return <code>String</code>
	 */
	public String loadLevelDept() {
		request.setAttribute("filterIds", "-1");
		return "deptLevel";
	}

	/**
	 * 保存部门
	 */
	public void saveDept() {
		String deptIds = request.getParameter("deptIds");
		// Explicit ids take precedence. Only when none are given does any non-null allDeptIds
		// value copy every department.
		if (Validator.isNotNull(deptIds)) {
			String[] deptIdArray = deptIds.split(",");
			for (String deptId : deptIdArray) {
				// Each PersDepartment is wrapped in a new VisDepartment and saved, with no check
				// here for departments already added.
				PersDepartment department = biz.getDepartmentById(Integer.parseInt(deptId));
				VisDepartment visEmpDepartment = new VisDepartment(department);
				biz.save(visEmpDepartment);
			}
		} else {
			String allDeptIds = request.getParameter("allDeptIds");
			if (Validator.isNotNull(allDeptIds)) {
				List<PersDepartment> departments = biz.getAllDepartment();
				for (PersDepartment department : departments) {
					VisDepartment dept = new VisDepartment(department);
					biz.save(dept);
				}
			}
		}
		writerRetResult(retStr, msgStr);
	}
	
	/**
	 * 加载部门授权级别
	 */
	public String loadLevelByDept(){
		String id = request.getParameter("id");
		if(Validator.isNotNull(id)){
			request.setAttribute("personId", id);
			List<Integer> levelds = biz.getLevelIdsByDeptId(Integer.parseInt(id));
			String filterLevelIds = "";
			// Levels already assigned are joined with commas, or left empty when there are none.
			// Without an id the value is -1.
			if(levelds.size()>0){
				filterLevelIds = BaseStringUtil.getSqlParamFromList(levelds, ",");
			}
			request.setAttribute("filterLevelIds", filterLevelIds);
		}else{
			request.setAttribute("filterLevelIds", -1);
		}
		return "accAndEleLevel";
	}

	/**
	 * 删除部门
	 */
	public String del() {
		String[] ids = request.getParameter("deptIds").split(",");
		biz.deleteByIds(ids);
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	/**
	 * 保存部门对应的授权级别
	 */
	public String addLevel() {
		String deptId = request.getParameter("deptId");
		String addLevelIds = request.getParameter("addLevelIds");
		// All ids are parsed before the call, so a non-numeric entry throws before any level is
		// added. The reply is "ok" even when addLevelIds is blank.
		if (Validator.isNotNull(addLevelIds)) {
			List<String> idStringList = Arrays.asList(addLevelIds.split(","));
			List<Integer> idList = new ArrayList<Integer>();
			for (String id : idStringList) {
				idList.add(Integer.valueOf(id));
			}

			biz.addDeptLevel(Integer.parseInt(deptId), idList);

		}
		retStr = "ok";
		writerRetResult(retStr, msgStr);

		return null;
	}

	/**
	 * 删除部门对应的授权级别
	 */
	public String delDepartmentLevel() {
		String deptId = request.getParameter("deptId");
		String levelIds = request.getParameter("levelIds");
		if (Validator.isNotNull(levelIds)) {
			List<String> idStringList = Arrays.asList(levelIds.split(","));
			List<Integer> idList = new ArrayList<Integer>();
			for (String id : idStringList) {
				idList.add(Integer.valueOf(id));
			}

			// Same pattern as addLevel: ids are parsed first, and "ok" is returned even when
			// levelIds is blank.
			biz.deleteDeptLevel(Integer.parseInt(deptId), idList);
		}
		retStr = "ok";
		writerRetResult(retStr, msgStr);
		return null;
	}

	public VisDepartment getVisDepartment() {
		return visDepartment;
	}

	public void setVisDepartment(VisDepartment visDepartment) {
		this.visDepartment = visDepartment;
	}

}
