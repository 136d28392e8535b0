/*
 * Manages visitor levels that are linked to levels of an "acc" or "ele" module, each stored
 * VisLevel holding the module name, the module's level id and a name. The load methods send the
 * already linked module ids to the page as filterLevelIds. The save methods create rows from
 * parallel comma lists. del first detaches persons from the module level through reflection and
 * then removes the rows. Replies go out through writerRetResult with the retStr and msgStr fields
 * inherited from CrudAction, and the request, pager and entity fields are per instance under the
 * prototype scope.
 */
package com.zk.vis.web;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.zk.auth.util.AuthOperateUtil;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.web.CrudAction;
import com.zk.vis.biz.IVisLevelBiz;
import com.zk.vis.entity.VisLevel;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.dom4j.Element;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class VisLevelAction extends CrudAction<VisLevel, IVisLevelBiz> {

	private final Logger log = Logger.getLogger(VisLevelAction.class);

	public String loadAccLevel() throws Exception {
		// Gathers the module ids of levels already linked to acc and joins them, so moduleIds 3
		// and 7 give "3,7"; with no linked level the page gets "-1" instead of an empty string.
		List<VisLevel> visLevels = biz.findBy("levelModule", "acc");
		if (visLevels.isEmpty()) {
			request.setAttribute("filterLevelIds", "-1");
			return "accLevel";
		}

		List<String> accLevelIds = Lists.newArrayList();

		for (VisLevel visLevel : visLevels) {
			accLevelIds.add(visLevel.getModuleId().toString());
		}
		request.setAttribute("filterLevelIds", StringUtils.join(accLevelIds, ","));
		return "accLevel";
	}

	public String loadEleLevel() {
		// Same steps as loadAccLevel, for levels linked to the ele module.
		List<VisLevel> visLevels = biz.findBy("levelModule", "ele");
		if (visLevels.isEmpty()) {
			request.setAttribute("filterLevelIds", "-1");
			return "eleLevel";
		}

		List<String> eleLevelIds = Lists.newArrayList();

		for (VisLevel visLevel : visLevels) {
			eleLevelIds.add(visLevel.getModuleId().toString());
		}

		request.setAttribute("filterLevelIds", StringUtils.join(eleLevelIds, ","));
		return "eleLevel";
	}

	@Override
	public String getAll() {
		// filterIds becomes a "not in" condition on e.id and findEmpIds an "in" condition, both
		// appended to the pager's HQL before super.getAll runs the query; "4, 9" passes the
		// pattern, while anything else is replaced by -1.
		String filterPersonIds = this.request.getParameter("filterIds");
		if (filterPersonIds != null) {
			// the ids are joined into the HQL, so only numeric lists are accepted
			if (!filterPersonIds.matches("\\s*\\d+\\s*(,\\s*\\d+\\s*)*")) {
				filterPersonIds = "-1";
			}
			this.pager.putConnectHql(" and" + PageUtil.processInConnectHql("not in", "e.id", filterPersonIds));
		}
		String personIds = this.request.getParameter("findEmpIds");
		// Unlike filterIds, an empty findEmpIds adds no condition at all.
		if (personIds != null && !("".equals(personIds))) {
			// the ids are joined into the HQL, so only numeric lists are accepted
			if (!personIds.matches("\\s*\\d+\\s*(,\\s*\\d+\\s*)*")) {
				personIds = "-1";
			}
			this.pager.putConnectHql(" and e.id in(" + personIds + ")");
		}
		return super.getAll();
	}

	@LogProp
	public void synchronousLevel() throws Exception {
		// The list returned by synchronousLevel is not used here; loadInfo reads it.
		this.biz.synchronousLevel();
		writerRetResult(retStr, msgStr);
	}

	@LogProp
	@LogRequest(requestParams = { "levelIds", "levelNames" })
	public void saveAccLevel() {
		String moduleName = "acc";
		saveLevel(moduleName);
	}

	@LogProp
	@LogRequest(requestParams = { "leftIds", "" })
	public String del() {
		// leftIds must be present, since split on null throws before the try block; each level's
		// persons are detached before deleteByIds because delPersonByLevel loads the VisLevel row
		// by id. Any failure is rethrown as RuntimeException, so no reply is written.
		String[] ids = request.getParameter("leftIds").split(",");
		try {
			for (String levelId : ids) {
				delPersonByLevel(levelId);
			}
			biz.deleteByIds(ids);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		writerRetResult(retStr, msgStr);
		return null;
	}

	private void saveLevel(String moduleName) {
		String levelIds = this.request.getParameter("levelIds");
		String levelNames = this.request.getParameter("levelNames");
		// levelIds and levelNames are parallel comma lists paired by index, so levelNames needs at
		// least as many entries; a blank levelIds saves nothing yet still replies "ok".
		Properties appConfig = PropertiesUtil.getProperties();
		try {
			if (StringUtils.isNotBlank(levelIds)) {
				// 配置自动退场清除临时人员的时间
				if (moduleName.equals("acc")) {
					// With vis.enableAutoExit set to "1", the acc level ids go to
					// setCleanTempUserTime on the accDeviceBiz bean, found by bean name and
					// reflection. The number is the second space-separated token of
					// vis.autoExitValidEndTime with "0/" removed, e.g. "x 0/15 y" gives 15.
					if ("1".equals(appConfig.getProperty("vis.enableAutoExit"))) {
						String autoExitValidEndTime = appConfig.getProperty("vis.autoExitValidEndTime");
						Object levelBiz = ApplicationContextUtil.getContext().getBean("accDeviceBiz");
						Method method = levelBiz.getClass().getDeclaredMethod("setCleanTempUserTime", String.class,
								Integer.class);
						method.invoke(levelBiz, levelIds,
								Integer.parseInt(autoExitValidEndTime.split(" ")[1].replace("0/", "")));
					}
				}
				String[] levelIdArray = levelIds.split(",");
				String[] levelNameArray = levelNames.split(",");
				for (int i = 0; i < levelIdArray.length; i++) {
					VisLevel visLevel = new VisLevel();
					visLevel.setLevelModule(moduleName);
					visLevel.setLevelName(levelNameArray[i]);
					// A non-numeric id makes Integer.valueOf throw, and rows saved before it stay
					// saved as far as this method shows.
					visLevel.setModuleId(Integer.valueOf(levelIdArray[i]));
					this.biz.save(visLevel);
				}
			}
		} catch (Exception e) {
			// Only the message of the failure is kept in the ZKBusinessException; the cause is
			// dropped.
			throw new ZKBusinessException(e.getMessage());
		}
		this.retStr = "ok";
		writerRetResult(retStr, msgStr);
	}

	@LogProp
	@LogRequest(requestParams = { "levelIds", "levelNames" })
	public void saveEleLevel() {
		String moduleName = "ele";
		saveLevel(moduleName);
	}

	public String loadInfo() throws Exception {
		// Joins module name and module id for every returned level, each followed by a comma, so
		// acc 3 and ele 5 give "acc3,ele5,".
		List<VisLevel> levelList = this.biz.synchronousLevel();
		String selectedIds = "";
		for (VisLevel visLevel : levelList) {
			selectedIds = selectedIds + visLevel.getLevelModule() + visLevel.getModuleId() + ",";
		}
		request.setAttribute("selectedIds", selectedIds);
		return "editPage";
	}

	public void getEmpLevel() throws Exception {
		String levelName = request.getParameter("levelName");
		// The level map is written as raw Gson JSON rather than through writerRetResult.
		Map<String, List<List<String>>> levelMap = biz.getLevel(levelName);
		Gson gson = new Gson();
		String levelMapString = gson.toJson(levelMap);
		printWriter(levelMapString);
	}

	@LogProp
	@LogDBItem(entityClass = "{entityClass}", entityFields = { "levelModule", "levelName" }, idsNameInReq = "ids")
	public String edit() {
		// All three parameters must be present, since each is split directly; the ids to drop, the
		// ids to add and the names of the added ids go to updateLevel as fixed-size lists.
		String addLevelIds = request.getParameter("addLevelIds");
		String delLevelIds = request.getParameter("delLevelIds");
		String addLevelNames = request.getParameter("addLevelNames");
		List<String> delLevelList = Arrays.asList(delLevelIds.split(","));
		List<String> addLevelList = Arrays.asList(addLevelIds.split(","));
		List<String> addLevelNameList = Arrays.asList(addLevelNames.split(","));
		this.biz.updateLevel(delLevelList, addLevelList, addLevelNameList);
		retStr = "ok";
		entity = new VisLevel();
		writerRetResult(retStr, msgStr);
		return null;
	}

	public void getVisLevel() throws Exception {
		List<Map<String, Object>> levelList = this.biz.getVisLevel();
		createLevelTree(levelList);
	}

	public void createLevelTree(List<Map<String, Object>> levelList) {
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		// Wraps the levels as children of a root node with id 0, giving {"id":0,"item":[...]}.
		map.put("id", 0);
		map.put("item", levelList);
		String levelString = gson.toJson(map);
		printWriter(levelString);
	}

	public void delPersonByLevel(String levelId) throws Exception {
		// Picks the module by the level's levelModule, acting only when that module exists in the
		// system. The level's module id and its comma-joined person ids go to immeDelPersonLevel,
		// on the ele utility class or on the accLevelBiz bean. Levels of other modules are left
		// untouched.
		VisLevel visLevel = this.biz.get(Integer.valueOf(levelId));
		if (StringUtils.isNotBlank(levelId)) {
			Class levelClass = null;
			if (AuthOperateUtil.isExistInSystemModule("ele") && "ele".equals(visLevel.getLevelModule())) {
				levelClass = Class.forName("com.zk.ele.util.EleLevelUtil");
				List personIds = this.biz.getVisPersonIdByEleLevelId(visLevel.getModuleId(), (short) 1);
				Method method = levelClass.getDeclaredMethod("immeDelPersonLevel", new Class[] { String.class,
						String.class });
				// 将人员和权限中脱钩
				method.invoke(levelClass, new Object[] { visLevel.getModuleId().toString(),
						StringUtils.join(personIds.toArray(), ",") });
			} else if (AuthOperateUtil.isExistInSystemModule("acc") && "acc".equals(visLevel.getLevelModule())) {

				levelClass = Class.forName("com.zk.acc.biz.impl.AccLevelBiz");

				List personIds = this.biz.getVisPersonIdByAccLevelId(visLevel.getModuleId(), (short) 1);

				Method method = levelClass.getDeclaredMethod("immeDelPersonLevel", new Class[] { String.class,
						String.class });

				Object accLevelBiz = ApplicationContextUtil.getContext().getBean("accLevelBiz");
				method.invoke(accLevelBiz, new Object[] { visLevel.getModuleId().toString(),
						StringUtils.join(personIds.toArray(), ",") });
			}
		}
	}

	/**
	 * 获取默认的级别
	 * 
	 * @throws JSONException
	 */
	public void getVisDefaultLevel() throws JSONException {
		String deptId = this.request.getParameter("deptId");
		String personId = this.request.getParameter("personId");
		String placeId = this.request.getParameter("placeId");
		JSONObject jsonObject = new JSONObject();
		// The three ids are passed on as received and may be null; the returned ids [2, 6] become
		// "2,6" under the key levelIds.
		List<Integer> visLevelIds = this.biz.getVisDefaultLevel(deptId, personId, placeId);
		String levelIds = StringUtils.join(visLevelIds, ",");
		jsonObject.put("levelIds", levelIds);
		writerRetData(retStr, msgStr, jsonObject);
	}

	/**
	 * 判断有无模块
	 */
	public boolean isExistEle(Element e) {
		return AuthOperateUtil.isExistInSystemModule("ele");
	}
}
