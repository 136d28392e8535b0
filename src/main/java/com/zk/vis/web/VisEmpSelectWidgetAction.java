/*
 * Serves person data for visitor-side pickers. It provides a paged person list limited to
 * personType 0 and status 0, and an XML feed for choosing a host. filterHost looks persons up by
 * an id list when hostId is given, otherwise by mask and pos. setPersonInfo writes each person as
 * an option element inside one complete root.
 */
package com.zk.vis.web;

import com.zk.common.util.PageUtil;
import com.zk.common.web.BaseAction;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.biz.IVisHostSelectBiz;
import com.zk.vis.util.VisStringUtil;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 访客前端控件选人列表处理
 */
@Controller
@Scope("prototype")
public class VisEmpSelectWidgetAction extends BaseAction {
	
	@Autowired	private IVisHostSelectBiz visHostSelectBiz;
	
    /**
     * 人员查询条件对象
     */
	private PersPerson employee = new PersPerson();

	private final Logger log = Logger.getLogger(VisEmpSelectWidgetAction.class);
	
	/**
	 * 访客模块需要根据人员的某些属性进行过滤，并能向前台提供服务
	 */
	public String getAll() {
		try {
			// The default order, newest id first, applies only when the client sent no order.
			if ("".equals(pager.getOrderBy())) {
				pager.setOrderBy("id");
				pager.setOrderType("desc");// 设置dynatreeJSP列表默认额排序方式
			}
			String filterIds = request.getParameter("filterPersonIds");
			String empIds = request.getParameter("findPersonIds");
			String hql = "";
			// filterPersonIds excludes persons, while findPersonIds further down restricts the
			// list to the given ids.
			if (filterIds != null) {
				// 只保留数字id，防止HQL注入
				hql += " and" + PageUtil.processInConnectHql("not in", "e.id", filterIds.replaceAll("[^0-9,-]", ""));
			}
			hql += " and e.personType = 0";
			hql += " and e.status = 0";
			pager.putConnectHql(hql);
			if (empIds != null && !"".equals(empIds)) {
				// 只保留数字id，防止HQL注入
				pager.putConnectHql(" and e.id in(" + empIds.replaceAll("[^0-9,-]", "") + ")");
			}
			authPageBiz.responsePagerData(request, response, pager, employee, null);
			
		} catch (Exception e) {
			// Errors are logged and answered as a server error.
			log.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
		return null;
	}
	
	public void filterHost() throws Exception{
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		StringBuffer result = new StringBuffer("");
		result.append("<complete>");
		
		String hostId = request.getParameter("hostId");
		// A hostId takes precedence and returns early, so mask and pos are ignored.
		if(StringUtils.isNotBlank(hostId)){
			List<Integer> idList = VisStringUtil.getIdList(hostId);
			List<PersPerson> persPersonList = visHostSelectBiz.get(idList);
		
			for (PersPerson persPerson : persPersonList) {
				setPersonInfo(result, persPerson);
			}
			result.append("</complete>");
			getPrintWriter().write(result.toString());
			return;
		}
		
		String mask = request.getParameter("mask");
		// A blank mask returns an empty list without querying.
		if(StringUtils.isBlank(mask)){
			getPrintWriter().write("<complete></complete>");
			return;
		}
		String pos = request.getParameter("pos");
		List<PersPerson> persPersonList = visHostSelectBiz.getEmployee(mask, pos);
		
		for (PersPerson persPerson : persPersonList) {
			setPersonInfo(result, persPerson);
		}
		result.append("</complete>");
		getPrintWriter().write(result.toString());
	}
	
	/**
	 * The photo goes inside CDATA and falls back to a default image path. Missing names become
	 * empty; the texts are escaped as XML. getDept() is read without a null check, so each person
	 * needs a department.
	 */
	public void setPersonInfo(StringBuffer result, PersPerson persPerson){
		result.append("<option value=\"" + persPerson.getId() + "\">");
		result.append("<text>");
		result.append("<photo>");
		result.append("<![CDATA[" + StringUtils.defaultIfEmpty(persPerson.getPhotoPath(), "pers/images/userImage.gif") + "]]>");
		result.append("</photo>");
		result.append("<pin>");
		result.append(StringEscapeUtils.escapeXml(persPerson.getPin()));
		result.append("</pin>");
		result.append("<name>");
		result.append(StringUtils.isNotEmpty(persPerson.getName()) ? StringEscapeUtils.escapeXml(persPerson.getName()) : "");
		result.append("</name>");
		result.append("<lastName>");
		result.append(StringUtils.isNotEmpty(persPerson.getLastName()) ? StringEscapeUtils.escapeXml(persPerson.getLastName()) : "");
		result.append("</lastName>");
		result.append("<deptName>");
		result.append(StringEscapeUtils.escapeXml(persPerson.getDept().getName()));
		result.append("</deptName>");
		result.append("<deptId>");
		result.append(persPerson.getDept().getId());
		result.append("</deptId>");
		result.append("</text>");
		result.append("</option>");
	}

	public PersPerson getEmployee() {
		return employee;
	}

	public void setEmployee(PersPerson employee) {
		this.employee = employee;
	}

}
