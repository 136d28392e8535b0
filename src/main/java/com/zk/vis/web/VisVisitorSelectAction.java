/*
 * Serves a person-picker list for visitor levels and assigns the picked persons to a level. getAll
 * turns request parameters into extra HQL conditions on the pager, using alias e for the person,
 * then lets the inherited getAll run the paged query. addVisitor adds the level id to each
 * person's open visit transaction. It then picks the ele or acc level service by the level's
 * module and calls its addPersonLevel by reflection for each person, reporting progress through
 * ProcessUtil.
 */
package com.zk.vis.web;

import com.zk.auth.util.AuthOperateUtil;
import com.zk.common.aop.annotation.LogOperateObject;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.ProcessUtil;
import com.zk.common.util.SQLUtil;
import com.zk.common.web.CrudAction;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.util.PersPersonUtil;
import com.zk.vis.biz.IVisLevelBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.util.VisConstUtil;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
@LogOperateObject("VisLevel")
public class VisVisitorSelectAction extends CrudAction<PersPerson,IPersPersonBiz > {

	/** 只允许数字或逗号分隔的数字列表拼入查询语句 . */
	private static final String ID_LIST_REGEX = "\\s*-?\\d+\\s*(,\\s*-?\\d+\\s*)*";
	@Autowired
	private IVisLevelBiz visLevelBiz;
	@Autowired
	private IVisTransactionBiz visTransactionBiz;
	@Autowired
	private IPersPersonBiz persPersonBiz;
	/** 日志对象 . */
	private final Logger log = Logger.getLogger(VisVisitorSelectAction.class);
	/**
	 * Always returns null; any exception is logged and answered as a server error.
	 */
	@Override
	public String getAll() {
		try {
			String filterPersonIds = request.getParameter("filterPersonIds");
			String beginPin = request.getParameter("beginPin");
			String endPin = request.getParameter("endPin");
			boolean noValidCard = false;
			if (filterPersonIds != null){
				noValidCard = filterPersonIds.contains("noValidCard");
				// The noValidCard token is replaced by -1 so the list can still match
				// ID_LIST_REGEX; for example, "3,noValidCard" becomes "3,-1". The token also turns
				// on the card join further down.
				filterPersonIds = filterPersonIds.replaceAll("noValidCard", "-1");
				String hql = "";
				// Pin bounds are added only when each is a single integer, because they are
				// concatenated into the HQL. Pins are cast to int, so "100" counts as greater than
				// "99".
				if (beginPin != null && beginPin.matches("\\s*-?\\d+\\s*"))
					hql= " and cast(e.pin as int) >= "+beginPin;
				if (endPin != null && endPin.matches("\\s*-?\\d+\\s*"))
					hql+=" and cast(e.pin as int) <= "+endPin;
				if (StringUtils.isBlank(filterPersonIds) || filterPersonIds.matches(ID_LIST_REGEX))
					hql += " and" + PageUtil.processInConnectHql("not in", "e.id", filterPersonIds);
				// The pin bounds and the exclusion are collected in hql and passed in one call.
				pager.putConnectHql(hql);
			}
			
			// Excludes persons who already hold the given ele or acc level. filterOperationId must
			// be one integer because it is concatenated.
			if(StringUtils.isNotBlank(request.getParameter("filterOperationName"))&& StringUtils.isNotBlank(request.getParameter("filterOperationId"))
					&& request.getParameter("filterOperationId").matches("\\s*-?\\d+\\s*")){
				if("ele".equals(request.getParameter("filterOperationName"))){
				pager.putConnectHql(" and not exists(select ep.id from ElePerson ep inner join ep.eleLevelSet as el where e.id=ep.id and el.id="+
				request.getParameter("filterOperationId")+")");
				}else if("acc".equals(request.getParameter("filterOperationName"))){
					pager.putConnectHql(" and not exists(select ap.id from AccPerson ap inner join ap.accLevelSet as al where e.id=ap.id and al.id="+
							request.getParameter("filterOperationId")+")");
				}
			}
			String personIds = request.getParameter("findPersonIds");
			if(personIds!=null&&!"".equals(personIds)&&personIds.matches(ID_LIST_REGEX)){
			  pager.putConnectHql(" and e.id in("+personIds+")");
			}
			String filterHideId = request.getParameter("filterHideId");
			// Limits results to the person ids returned by the named SQL, formatted with
			// filterHideId. The list is seeded with -1 so the IN list is never empty; for example,
			// rows 5 and 7 give "in(-1,5,7)".
			if(filterHideId!=null&&!"".equals(filterHideId)&&filterHideId.matches(ID_LIST_REGEX)){
				String sql = String.format(SQLUtil.getSQL("acc.personAction.getLevelPersonByDoorId"), filterHideId);
				List<?> list = biz.findBySQL(sql);
				StringBuffer personId = new StringBuffer();
				personId.append("-1");
				for(int i=0;i<list.size();i++){
					personId.append(","+list.get(i));
				}
				pager.putConnectHql(" and e.id in("+personId.toString()+")");
			}
			// With noValidCard, a left join keeps persons with no card (cardState null) or with a
			// card whose state is not 1. Otherwise a card-number filter matches only cards in
			// state 1.
			if (request.getParameter("filter:person.persCardSet.cardNo")!= null && !"".equals(request.getParameter("filter:person.persCardSet.cardNo").trim()) || noValidCard){
	    			//有效发卡
	    			if(noValidCard){
	    				pager.putJoinTableHql(" left join e.persCardSet persCardSet");
	    				pager.putConnectHql(" and (persCardSet.cardState is null or persCardSet.cardState <> 1)");
	    			}else{
	    				pager.putConditionField("persCardSet.cardState", (short)1);
	    			}
	    	}
			// Every query is limited to personType 1.
			pager.putConnectHql(" and e.personType =1");
			super.getAll();
		}catch (Exception ex) {
			log.error("", ex);
			throw new RuntimeException(ex);
		}
		return null;
	}
	/**
	 * levelId and each person id must parse as integers, or Integer.valueOf throws.
	 */
	@LogRequest(requestParams = {"levelId","personIds"})
	public void addVisitor()throws Exception{
		String levelId = request.getParameter("levelId");
		VisLevel visLevel=visLevelBiz.get(Integer.valueOf(levelId));
	       String personIds=request.getParameter("personIds");
		if (StringUtils.isNotBlank(personIds)) {
			String[] arrayPersons = personIds.split(",");
			for(String person:arrayPersons){
				PersPerson persPerson=persPersonBiz.get(Integer.valueOf(person));
				String visEmpPin = persPerson.getPin();
				// Finds the person's transaction with visitState 0 by pin. The level id is
				// appended to its comma list, so "2" becomes "2,5", or it is set outright when the
				// list is blank.
				VisTransaction visTransaction=visTransactionBiz.findUniqueByProperties(new String []{"visEmpPin","visitState"}, new Object[]{visEmpPin,VisConstUtil.VIS_IN});
				if(visTransaction!=null&&StringUtils.isNotBlank(visTransaction.getLevelIds())){
					visTransaction.setLevelIds(visTransaction.getLevelIds()+","+levelId);
				}else if(visTransaction!=null&&StringUtils.isBlank(visTransaction.getLevelIds())){
					visTransaction.setLevelIds(levelId);
				}
			}
			Class levelUtil = null;
			Object levelBiz = null;
			// Both the level's module and whether that module is installed decide which class and
			// Spring bean are used.
			if(AuthOperateUtil.isExistInSystemModule("ele")&&"ele".equals(visLevel.getLevelModule())){
				levelUtil =Class.forName("com.zk.ele.biz.impl.EleLevelBiz");
				levelBiz=ApplicationContextUtil.getContext().getBean("eleLevelBiz");
			}else if(AuthOperateUtil.isExistInSystemModule("acc")&&"acc".equals(visLevel.getLevelModule())){
				levelUtil =Class.forName("com.zk.acc.biz.impl.AccLevelBiz");
				levelBiz=ApplicationContextUtil.getContext().getBean("accLevelBiz");
			}else{
				writerRetResult("500", "${common_op_failed}");
				return;
			}
			// addPersonLevel(String, String) is looked up on the implementation class and invoked
			// on the bean.
			Method method = levelUtil.getDeclaredMethod("addPersonLevel", new Class[]{String.class, String.class});
			
			if (personIds != null      // 批量处理分派人员
		    		&& !"".equals(personIds)) {
		    	try {
		    		ProcessUtil processUtil = new ProcessUtil();
		    		processUtil.beginProcess("${common_op_startProcessing}<br/>");
					List<String> personArrayIds = PersPersonUtil.cutToArray(personIds);
					int total = personArrayIds.size(); // 数组总长度
					
					for (int i = 0; i < personArrayIds.size(); i ++) {
						logger.info("exec to " + i +",Batch processing staff persion ids=:"+personArrayIds.get(i));
						
						// The level's module id is the first argument and one entry from
						// cutToArray is the second.
						method.invoke(levelBiz, new Object[]{visLevel.getModuleId().toString(), personArrayIds.get(i)});
						
						// After each call the entry is cleared, a GC is requested and the thread
						// pauses one second. The progress bar is then set to (i+1)/total percent,
						// so 2 of 4 gives 50.
						personArrayIds.set(i, null); // gc回收
						System.gc();
						Thread.sleep(1000);
						//批量处理时进度条显示
						processUtil.setProcess(processUtil.new ProcessBean(0, (int)((i+1)*1.0/total*100)));
						
					}
					
					processUtil.finishProcess("${common_progress_finish}");
				} catch (Exception e) {
					// Batch errors are logged and answered as a server error.
					logger.error("addPerson with level error", e);
					throw e;
				}
				
			}
		}
		
		// ok is written whether or not personIds was blank, once every person got the level.
		retStr="ok";
		writerRetResult(retStr,msgStr);
	}
	
}
