/*
 * Supplies the person selector. getAll lists personnel records that are not yet visitor employees,
 * narrowed by pin range, excluded ids, explicit ids and personType 0; each condition is added as
 * an HQL fragment through pager.putConnectHql before CrudAction's getAll runs the query.
 * getPersonByDept answers only whether the given departments contain anyone, as JSON personIds "1"
 * or "0".
 */
package com.zk.vis.web;

import com.zk.base.util.BaseStringUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;
import com.zk.common.web.CrudAction;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;

import java.util.List;

import org.apache.commons.collections4.ListUtils;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/** 
 * 员工选择器
 */
@Controller
@Scope("prototype")
public class VisPersonSelectAction extends CrudAction<PersPerson, IPersPersonBiz> {

	private PersPerson persPerson = new PersPerson();

	/**
	 * 重写父类方法，查询不在过滤列表中且尚未添加为访客员工的人员
	 */
	@Override
	public String getAll() {
		try {
			String filterIds = request.getParameter("filterIds");
			String beginPin = request.getParameter("beginPin");
			String endPin = request.getParameter("endPin");
			// The pin range and the not-in exclusion are applied only when filterIds is sent.
			if(filterIds != null){
				String hql = "";
				// 只接受数字工号，防止拼接HQL注入
				if(beginPin != null && beginPin.matches("-?\\d+")){
					// For example, beginPin "100" adds " and cast(e.pin as int) >= 100"; a
					// non-numeric value is skipped silently.
					hql = " and cast(e.pin as int) >= " + beginPin;
				}
				if(endPin != null && endPin.matches("-?\\d+")){
					hql = hql + " and cast(e.pin as int) <= " + endPin;
				}
				hql = hql + " and" + PageUtil.processInConnectHql("not in", "e.id", filterIds);
				pager.putConnectHql(hql);
			}
			// Excludes every person whose id already appears as a VisPerson id.
			pager.putConnectHql(" and not exists(select vp.id from VisPerson vp where e.id=vp.id)");
			
			// 按指定员工过滤，只接受逗号分隔的数字编号
			String personIds = request.getParameter("findEmpIds");
			// A list such as "3, 7,12" passes and is used as the in-list; "3;7" does not match, so
			// no id filter is added.
			if(null != personIds && !"".equals(personIds) && personIds.matches("\\s*\\d+(\\s*,\\s*\\d+)*\\s*")) {
				pager
						.putConnectHql(" and e.id in("+personIds+")");
			}
			pager.putConnectHql(" and e.personType =0");
			entity = persPerson;
			super.getAll();
		} catch (Exception e) {
			logger.error("", e);
		}
		return null;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String getPersonByDept(){
		try{
			String deptId = request.getParameter("deptId");
			// A missing deptId becomes "".
			deptId = (!"".equals(deptId) && deptId != null) ? deptId: "";
			// 部门编号只接受逗号分隔的数字
			if (!"".equals(deptId) && !deptId.matches("\\s*-?\\d+(\\s*,\\s*-?\\d+)*\\s*")) {
				throw new IllegalArgumentException("deptId");
			}
			List<String> deptIdList = BaseStringUtil.strToList(deptId);
			String sql = SQLUtil.getHQL("pers.personSelectWidgetAction.getPersonId");
			int tempCount = 0;
			// 超过1000个部门时分批查询
			if (deptIdList.size() > 1000) {
				List<List<String>> valuePartition = ListUtils.partition(deptIdList, 1000);
				for (List<String> tempDeptIds : valuePartition) {
					String tempSql = String.format(sql, "PersPerson", "", BaseStringUtil.getSqlParamFromList(tempDeptIds, ","), "", (short) 0, "", (short) 0);
					// The first row of the result is read as the person count for that chunk.
					tempCount = Integer.parseInt(biz.find(tempSql).get(0).toString());
					// 任一批有数据即可
					if (tempCount > 0) {
						break;
					}
				}
			} else {
				String tempSql = String.format(sql, "PersPerson", "", deptId, "", (short) 0, "", (short) 0);
				tempCount = Integer.parseInt(biz.find(tempSql).get(0).toString());
			}
			// 根据人数判断是否有数据
			String isHasData = "0";
			JSONObject retJson = new JSONObject();
			if (tempCount > 0) {
				 isHasData = "1";
			}
			retJson.put("personIds", isHasData);
			printWriter(retJson);
		}catch(Exception e){
			logger.error("", e);
			// Any failure, including a rejected deptId, answers with result 0 instead of the
			// personIds flag.
			printWriter("{\'result\': 0}");
		}
		return null;
		}

	public PersPerson getPersPerson() {
		return persPerson;
	}

	public void setPersPerson(PersPerson persPerson) {
		this.persPerson = persPerson;
	}
	
	
}
