/*
 * Web actions for the visitor module's employee list, where each VisPerson record is built from a
 * PersPerson in the personnel data and all storage goes through IVisPersonBiz. getAll can narrow
 * the listing to the current user's departments. savePerson adds employees by explicit ids, by
 * department or all at once, and the level actions parse comma-separated level ids into integers
 * for the biz to add or remove.
 */
package com.zk.vis.web;

import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.util.BaseStringUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.CrudAction;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.biz.IVisLevelBiz;
import com.zk.vis.biz.IVisPersonBiz;
import com.zk.vis.entity.VisPerson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
*@Description: 访客模块员工
*/
@Controller
@Scope("prototype")
@SuppressWarnings("serial")
public class VisPersonAction extends CrudAction<VisPerson, IVisPersonBiz> {
	/**
	 * Serves as the query entity that getAll hands to CrudAction.
	 */
	private VisPerson visPerson = new VisPerson();
	
	@Autowired
	private IVisLevelBiz visLevelBiz;

	@Override
	public String getAll() {
		String filterDept  = request.getParameter("filterDept");
		AuthUser user = AuthPermUtil.getCurrentUser();
		// The department filter applies only to a non-superuser who sends filterDept=true and
		// belongs to at least one department; everyone else gets the unfiltered list.
		if(!user.getIsSuperuser() && filterDept != null && "true".equals(filterDept)){
			if(user.getDeptSet().size()>0){
				// Falls back to "-1" when deptIds() returns null.
				String deptids = StringUtils.defaultString(user.deptIds(), "-1");
				pager.putConnectHql(" and"
						+ PageUtil.processInConnectHql("in", "e.person.dept.id", deptids));
			}
		}
		entity = visPerson;
		super.getAll();
		return null;
	}

	/**
	 * 设置访客权限适用员工
	 */
	public void savePerson() {
		String personIds = request.getParameter("personIds");
		List<PersPerson> personList = null;
		// Explicit personIds take precedence; departments are used only when no personIds are
		// sent, and the all-employees option only when deptIds is also blank.
		if (Validator.isNull(personIds)) {
			String deptIds = request.getParameter("deptIds");
			if (StringUtils.isNotBlank(deptIds)) {
				String[] deptIdArray = deptIds.split(",");
				for (String deptId : deptIdArray) {
					// Each department id is parsed separately, so one non-numeric entry throws and
					// leaves the earlier departments already saved.
					personList = biz.getPersonByDeptId(Integer.parseInt(deptId));
					for (PersPerson person : personList) {
						VisPerson visPerson = new VisPerson(person);
						biz.save(visPerson);
					}
				}
			} else {// 选择部门时参数是deptIds；选择全部员工时参数是allPersonIds
				// 获取所有员工信息
				String allPersonIds = request.getParameter("allPersonIds");
				// allPersonIds acts only as a switch here; the employee list comes from
				// biz.getAllPerson.
				if (Validator.isNotNull(allPersonIds)) {
					List<PersPerson> persons = biz.getAllPerson();
					for (PersPerson person : persons) {
						VisPerson visPerson = new VisPerson(person);
						biz.save(visPerson);
					}
				}
			}
		} 
		
		// Runs only when the department and all-employees branch above was skipped, since both
		// test the same personIds value.
		if (Validator.isNotNull(personIds)) {
			String[] personIdArray = personIds.split(",");
			for (String personId : personIdArray) {
				PersPerson person = biz.getPersonById(Integer.parseInt(personId));
				VisPerson visPerson = new VisPerson(person);
				biz.save(visPerson);
			}
		}
		writerRetResult(retStr, msgStr);
	}
	
	/**
	 * 跳转到访客权限适用员工的页面
	 * @return
	 */
	public String loadLevelPerson() {
		request.setAttribute("filterIds", "-1");
		return "personLevel";
	}
	
	/**
	 * 按员工查找权限
	 * @return
	 */
	public String loadLevelByPerson(){
		String id = request.getParameter("id");
		if(Validator.isNotNull(id)){
			request.setAttribute("personId", id);
			// The level ids are joined with commas, for example [2,5] to "2,5"; an empty list
			// gives "".
			List<Integer> levelds = biz.getLevelIdsByPersonId(Integer.parseInt(id));
			String filterLevelIds = "";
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
	 * 删除适用人员
	 * @return
	 */
	public String del() {
		// employeeIds must be present; a value such as "4,9" deletes both ids in one call.
		String[] ids = request.getParameter("employeeIds").split(",");
		biz.deleteByIds(ids);
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	/**
	 *员工适用级别添加 
	 */
	public String addLevel(){
		String personId = request.getParameter("personId");
		String addLevelIds = request.getParameter("addLevelIds");
		// personId is parsed only when level ids are sent, and "ok" is returned either way, so an
		// empty selection succeeds without doing anything.
		if (Validator.isNotNull(addLevelIds)) {
			List<String> idStringList = Arrays.asList(addLevelIds.split(","));
			List<Integer> idList = new ArrayList<Integer>();
			for (String id : idStringList) {
				idList.add(Integer.valueOf(id));
			}
			biz.addPersonLevel(Integer.parseInt(personId), idList);
		}
		retStr = "ok";
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	/**
	 * 删除员工级别
	 */
	public String delPersonLevel(){
		String personId = request.getParameter("personId");
		String levelIds = request.getParameter("levelIds");
		// Same parsing as addLevel; any non-numeric id throws before the biz is called.
		if (Validator.isNotNull(levelIds)) {
			List<String> idStringList = Arrays.asList(levelIds.split(","));
			List<Integer> idList = new ArrayList<Integer>();
			for (String id : idStringList) {
				idList.add(Integer.valueOf(id));
			}
			biz.deletePersonLevel(Integer.parseInt(personId), idList);
		}
		retStr = "ok";
		writerRetResult(retStr, msgStr);
		return null;
	}

	
	public VisPerson getVisPerson() {
		return visPerson;
	}

	public void setVisPerson(VisPerson visPerson) {
		this.visPerson = visPerson;
	}

}
