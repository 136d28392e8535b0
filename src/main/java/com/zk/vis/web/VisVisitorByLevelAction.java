/*
 * Serves the people assigned to a visitor level, which levelModule binds to an ele or acc module
 * and to a moduleId inside it. Those modules may not be installed. Their person entity, level
 * utility and bean are therefore reached only by reflection after AuthOperateUtil confirms the
 * module exists. getAll pages the visitors in the bound level, getPersonBylevel chooses the view
 * for it, and delVisitor strips the level from open visit transactions before removing the people
 * from the module level.
 */
package com.zk.vis.web;

import com.zk.auth.util.AuthOperateUtil;
import com.zk.common.aop.annotation.LogOperateObject;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.web.BaseAction;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.biz.IVisLevelBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.util.VisConstUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
@LogOperateObject("VisLevel")
public class VisVisitorByLevelAction extends BaseAction {

	@Autowired
	private IVisLevelBiz visLevelBiz;
	@Autowired
	private IVisTransactionBiz visTransactionBiz;
	@Autowired
	private IPersPersonBiz persPersonBiz;

	// 返回acc人员对象
	private Object newAccPerson() {
		try {
			if (!AuthOperateUtil.isExistInSystemModule("acc"))
				return null;
			Class accPersonClass = Class.forName("com.zk.acc.entity.AccPerson");
			return accPersonClass.newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	// 返回ele人员对象
	private Object newElePerson() {
		try {
			if (!AuthOperateUtil.isExistInSystemModule("ele"))
				return null;
			Class elePersonClass = Class.forName("com.zk.ele.entity.ElePerson");
			return elePersonClass.newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Both templates are built at construction through field initializers, before the autowired
	 * services are injected.
	 */
	private Object accPerson = newAccPerson();
	private Object elePerson = newElePerson();

	// 获得分页对象
	public void getAll() {
		String visLevelId = request.getParameter("searchHideId");
		VisLevel visLevel = visLevelBiz.get(Integer.valueOf(visLevelId));
		if (null != visLevel) {
			pager.putConnectHql(" and e.person.personType =1");
			if ("ele".equals(visLevel.getLevelModule())) {
				pager.putJoinTableHql(" join e.eleLevelSet eleLevelSet");
				pager.putConnectHql(" and eleLevelSet.id = " + visLevel.getModuleId());
				authPageBiz.responsePagerData(request, response, pager, elePerson, null);
			} else if ("acc".equals(visLevel.getLevelModule())) {
				pager.putJoinTableHql(" join e.accLevelSet accLevelSet");
				pager.putConnectHql(" and accLevelSet.id = " + visLevel.getModuleId());
				authPageBiz.responsePagerData(request, response, pager, accPerson, null);
			}
		}
	}

	// 根据访客组Id获得所拥有访客
	public String getPersonBylevel() throws Exception {
		// filterPersonIds is fixed at -1, and the module id and name are passed so the chosen view
		// can filter by them; the result name selects the ele, acc or default edit view.
		String visLevelId = request.getParameter("id");
		VisLevel visLevel = visLevelBiz.get(Integer.valueOf(visLevelId));
		request.setAttribute("id", visLevelId);
		request.setAttribute("filterPersonIds", "-1");
		request.setAttribute("filterOperationId", visLevel.getModuleId());
		request.setAttribute("filterOperationName", visLevel.getLevelModule());
		if ("ele".equals(visLevel.getLevelModule())) {
			return "eleLevel";
		} else if ("acc".equals(visLevel.getLevelModule())) {
			return "accLevel";
		}
		return "editPage";
	}

	// 删除门禁组中访客权限
	@LogRequest(requestParams = { "levelId", "personIds" })
	public void delVisitor() throws Exception {
		String levelId = request.getParameter("levelId");
		String personIds = request.getParameter("personIds");
		VisLevel visLevel = visLevelBiz.get(Integer.valueOf(levelId));
		if (StringUtils.isNotBlank(personIds)) {
			String arrayPersons[] = personIds.split(",");
			for (String person : arrayPersons) {
				PersPerson persPerson = persPersonBiz.get(Integer.valueOf(person));
				String visEmpPin = persPerson.getPin();
				VisTransaction visTransaction = visTransactionBiz.findUniqueByProperties(new String[]{"visEmpPin", "visitState"}, new Object[]{visEmpPin, VisConstUtil.VIS_IN});
				if (visTransaction != null && StringUtils.isNotBlank(visTransaction.getLevelIds())) {
					// 按逗号拆分后整项移除, 避免误删其他包含该数字的权限组Id
					List<String> levelIdList = new ArrayList<String>(Arrays.asList(visTransaction.getLevelIds().split(",")));
					levelIdList.removeAll(Collections.singleton(levelId));
					visTransaction.setLevelIds(StringUtils.join(levelIdList, ","));
				}
			}
			
			Class levelClass = null;  
			if (AuthOperateUtil.isExistInSystemModule("ele") && "ele".equals(visLevel.getLevelModule())) {
				levelClass = Class.forName("com.zk.ele.util.EleLevelUtil");
				Method m = levelClass.getDeclaredMethod("immeDelPersonLevel", String.class,String.class);  
				// For ele, the Class object is passed as the invocation target.
				m.invoke(levelClass, visLevel.getModuleId().toString(),personIds);  
			} else if (AuthOperateUtil.isExistInSystemModule("acc") && "acc".equals(visLevel.getLevelModule())) {
				levelClass = Class.forName("com.zk.acc.biz.impl.AccLevelBiz");
				Method m = levelClass.getDeclaredMethod("immeDelPersonLevel", String.class,String.class);  
				// For acc, the method runs on the accLevelBiz bean taken from the application
				// context.
				Object accLevelBiz = ApplicationContextUtil.getContext().getBean("accLevelBiz");
				m.invoke(accLevelBiz, visLevel.getModuleId().toString(),personIds);  
			} else {
				// When the module is not installed or is neither ele nor acc, the response is 500,
				// although the transactions above have already been edited.
				retStr = "500";
				msgStr = "${common_op_failed}";
			}
		}
		writerRetResult(retStr, msgStr);
	}

	public Object getAccPerson() {
		return accPerson;
	}

	public void setAccPerson(Object accPerson) {
		this.accPerson = accPerson;
	}

	public Object getElePerson() {
		return elePerson;
	}

	public void setElePerson(Object elePerson) {
		this.elePerson = elePerson;
	}
}
