/*
 * Keeps the visitor module's table of selected access-control ("acc") and elevator ("ele") levels
 * in step with those modules' own level tables. Rows are keyed by a module prefix plus the
 * module's level id, such as "acc5". getLevel and synchronousLevel look up the other modules'
 * level beans by name ("acc" or "ele" plus "LevelBiz") and call them through reflection.
 * updateLevel applies deletions and additions from the UI and rewrites the "vis.defaultLevel"
 * property. The remaining methods pass visitor counts, person ids and level ids through to the
 * DAO.
 */
package com.zk.vis.biz.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zk.auth.util.AuthOperateUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.util.InvokeUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.vis.biz.IVisDepartmentBiz;
import com.zk.vis.biz.IVisLevelBiz;
import com.zk.vis.biz.IVisPersonBiz;
import com.zk.vis.dao.IVisLevelDao;
import com.zk.vis.entity.VisLevel;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 访客级别业务组件类
 * 
 */
@Service
public class VisLevelBiz extends BaseBiz<VisLevel,IVisLevelDao> implements IVisLevelBiz {
	
	@Autowired
	private IVisPersonBiz visPersonBiz;
	
	@Autowired
	private IVisDepartmentBiz visDepartmentBiz;

	/**
	 * Fills audit fields before delegating: a new entity (null id) gets the current user and time
	 * as creator, while an existing one keeps the creator and creation time loaded from the stored
	 * row and gets the current user and time as changer.
	 */
	@Override
	public VisLevel merge(VisLevel t){
		if (t.getId() == null) {
			t.setCreateOperator(AuthPermUtil.getUsername());
			t.setCreateTime(new Date());
		} else {
			VisLevel oldt = get(t.getId());
			t.setCreateOperator(oldt.getCreateOperator());
			t.setCreateTime(oldt.getCreateTime());
			t.setChangeOperator(AuthPermUtil.getUsername());
			t.setChangeTime(new Date());
		}
		return super.merge(t);
	}
	
	/**
	 * Same audit-field rules as merge, applied before the base save.
	 */
	@Override
	public void save(VisLevel t) {
		if (t.getId() == null) {
			t.setCreateOperator(AuthPermUtil.getUsername());
			t.setCreateTime(new Date());
		} else {
			VisLevel oldt = get(t.getId());
			t.setCreateOperator(oldt.getCreateOperator());
			t.setCreateTime(oldt.getCreateTime());
			t.setChangeOperator(AuthPermUtil.getUsername());
			t.setChangeTime(new Date());
		}
		super.save(t);
	}
	
	/**
	 * Returns "selected" as [key, name] pairs for every configured row, and "unSelected" as pairs
	 * for module levels not yet configured. The module label is appended to their name, and the
	 * result must contain levelName. Commons Lang contains gives false for a null levelName and
	 * true for an empty one, so null yields no unselected entries and "" yields all.
	 */
	@Override
	public Map<String, List<List<String>>> getLevel(String levelName) throws Exception {
		
		Map<String, String> moduleMap=Maps.newHashMap();
		moduleMap.put("acc", PageUtil.i18n("${vis_module_acc}"));
		moduleMap.put("ele", PageUtil.i18n("${vis_module_ele}"));
		
		List<VisLevel> visLevelList =getAll();
		List<List<String>> selectedList = new ArrayList<List<String>>();
		//包含了门禁和梯控，每种模块对应一个list来存配置表里的被选level
		Map<String,List<String>> selectedLevelMap = new HashMap<String,List<String>>();
		// Only installed modules get a bucket, so only they are searched for unselected levels
		// below.
		if(AuthOperateUtil.isExistInSystemModule("acc")){
			selectedLevelMap.put("acc",new ArrayList<String>());
		}
		if(AuthOperateUtil.isExistInSystemModule("ele")){
			selectedLevelMap.put("ele",new ArrayList<String>());
		}
		
		for (VisLevel visLevel : visLevelList) {
			List<String> list = new ArrayList<String>();
			// The key joins module and id, e.g. module "acc" with moduleId 5 gives "acc5", the
			// format updateLevel later splits back apart.
			list.add(visLevel.getLevelModule()+visLevel.getModuleId());
			//取出配置表中各个模块的level,存到selectedLevelMap对应模块的list里
			selectedLevelMap.get(visLevel.getLevelModule()).add(visLevel.getModuleId().toString());
			list.add(visLevel.getLevelName());
			selectedList.add(list);
		}
		Map<String, List<List<String>>> retMap = new HashMap<String, List<List<String>>>();
		retMap.put("selected", selectedList);
		// 未被选择的级别
		List<List<String>> unSelectedList = new ArrayList<List<String>>();
		for (Map.Entry<String, List<String>> entry : selectedLevelMap.entrySet()) {
			
			// The bean is resolved by name, e.g. "ele" gives "eleLevelBiz". getDeclaredMethod
			// finds only methods declared on that exact class, so its class must declare getAll,
			// getId and getName itself.
			Object levelBiz = ApplicationContextUtil.getContext().getBean(entry.getKey()+"LevelBiz");
			Class c = levelBiz.getClass();
			Method method = c.getDeclaredMethod("getAll");
			//获得所有的门禁（梯控）level
			List<Object> levelList = (List<Object>)method.invoke(levelBiz);
			for(Object level : levelList){
				c = level.getClass();
				Integer levelId = (Integer)c.getDeclaredMethod("getId").invoke(level);
				//排除掉已选择的level
				if(entry.getValue().contains(levelId.toString())){
					continue;
				}
				String moduleLevelName = (String)c.getDeclaredMethod("getName").invoke(level);
				moduleLevelName = moduleLevelName+moduleMap.get(entry.getKey());
				List<String> list = new ArrayList<String>();
				if (StringUtils.contains(moduleLevelName, levelName)) {
					list.add(entry.getKey() + levelId);
					list.add(moduleLevelName);
					unSelectedList.add(list);
				}
			}
		}
		retMap.put("unSelected", unSelectedList);
		return retMap;
	}
	
	/**
	 * Reconciles each configured row against its module: rows whose module level no longer exists
	 * are deleted, others take the module level's current name and are merged. The returned list
	 * is the one read at the start, so it still contains the deleted rows.
	 */
	@Override
	public List<VisLevel> synchronousLevel() throws Exception {
		// 同步级别，若系统已删除级别，则在配置表中删除该级别，否则同步级别名称
		List<VisLevel> levelList =getAll();
		for(VisLevel visLevel:levelList){
			Object level = getAccOrEleLevel(visLevel);
			if(null==level){
				delete(visLevel);
				continue;
			}
			Class c = level.getClass();
			String levelName = (String)c.getDeclaredMethod("getName").invoke(level);
			visLevel.setLevelName(levelName);
			this.merge(visLevel);
		}
		return levelList;
	}
	
	/**
	 * Calls get(moduleId) on the bean named levelModule plus "LevelBiz"; synchronousLevel treats a
	 * null result as a deleted level.
	 */
	@Override
	public Object getAccOrEleLevel(VisLevel visLevel) throws Exception {
		return InvokeUtil.invokeObjMethod(visLevel.getLevelModule()+"LevelBiz", "get", 
				new Class[]{Serializable.class},new Object[]{visLevel.getModuleId()}, true);
	}

	/**
	 * Entries in both id lists use the key format from getLevel: the first three characters are
	 * the module and the rest is the numeric id. For example, "ele12" gives module "ele" and
	 * moduleId 12. addLevelNameList is parallel to addLevelList.
	 */
	@Override
	public void updateLevel(List<String> delLevelList, List<String> addLevelList, List<String> addLevelNameList) {
		Properties appConfig =PropertiesUtil.getProperties();
		//得到原本的默认级别，删除级别后需要重新设置默认级别
		String defaultLevel=appConfig.getProperty("vis.defaultLevel");
		List<String> defaultLevelList=Arrays.asList(defaultLevel.split(","));
		defaultLevelList=new ArrayList<String>(defaultLevelList);
		//先做删除操作，并从默认级别集合中去除已删除的级别
		for (String delLevelId : delLevelList) {
			if (StringUtils.isNotBlank(delLevelId)) {
				String module = StringUtils.left(delLevelId, 3);
				String id = StringUtils.removeStart(delLevelId, module);
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("levelModule", module);
				map.put("moduleId", Integer.valueOf(id));
				//删除对应id 和moudle的数据
				List<VisLevel> visLevelList =find(map);
				// The removed entry is the configured row's own id. Deletions run before the
				// property is written, so the stored default no longer lists deleted rows.
				defaultLevelList.remove(visLevelList.get(0).getId().toString());
				delete(visLevelList);
			}
		}
		defaultLevel=StringUtils.join(defaultLevelList, ",");
		//更新默认级别
		PropertiesUtil.setProperty("vis.defaultLevel", defaultLevel);
		for (String addLevelId : addLevelList) {
			if (StringUtils.isNotBlank(addLevelId)) {
				VisLevel visLevel = new VisLevel();
				String module = StringUtils.left(addLevelId, 3);
				String id = StringUtils.removeStart(addLevelId, module);
				// indexOf returns the first match, so a repeated id in addLevelList always takes
				// the name at its first position.
				String name = addLevelNameList.get(addLevelList.indexOf(addLevelId));
				visLevel.setLevelModule(module);
				visLevel.setModuleId(Integer.valueOf(id));
				visLevel.setLevelName(name);
				save(visLevel);
			}
		}
	}

	/**
	 * Builds tree nodes whose text is "name(moduleLabel)". They are sorted by module label, in
	 * reverse order when the install language is zh_CN, and by full text within one module.
	 */
	@Override
	public List<Map<String, Object>> getVisLevel() {
		
		Map<String, String> moduleMap=Maps.newHashMap();
		moduleMap.put("acc", PageUtil.i18n("${vis_module_acc}"));
		moduleMap.put("ele", PageUtil.i18n("${vis_module_ele}"));
		
		List<VisLevel> visLevelList=getAll();
		List<Map<String, Object>> levelList = new ArrayList<Map<String, Object>>();
		for (VisLevel visLevel : visLevelList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", visLevel.getId());
			map.put("text", visLevel.getLevelName()+"("+moduleMap.get(visLevel.getLevelModule())+")");
			map.put("open", 1);
			levelList.add(map);
		}
		Collections.sort(levelList, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				// 先按模块名(最后一个括号内)排序，中文环境下模块名倒序；同模块内按显示文本排序
				String o1Text = o1.get("text").toString();
				// The lookahead splits only at the last "(", so "Gate (A)(Access)" gives ["Gate
				// (A)", "Access)"]; element 1 is the module label with its closing bracket.
				String[] o1Texts = o1Text.split("\\((?=[^(]*$)");
				String o2Text = o2.get("text").toString();
				String[] o2Texts = o2Text.split("\\((?=[^(]*$)");
				if(o1Texts[1].equals(o2Texts[1])){
					return o1Text.compareTo(o2Text);
				}
				if (EnvironmentUtil.getInstallLanguage().equalsIgnoreCase("zh_CN")) {
					return o2Texts[1].compareTo(o1Texts[1]);
				} else {
					return o1Texts[1].compareTo(o2Texts[1]);
				}
			}
		});
		return levelList;
	}
	
	/**
	 * Only "ele" selects the elevator query; any other value, null included, uses the
	 * access-control query.
	 */
	@Override
	public String getLevelVisitorCount(String levelModule, short status, Object value, short personType){
		if ("ele".equals(levelModule)) {
			return dao.getEleLevelVisitorCount(status, value, personType);
		} else {
			return dao.getAccLevelVisitorCount(status, value, personType);
		}
	}
	
	@Override
	public List<Integer> getVisPersonIdByAccLevelId(Integer moduleId, Short personType) {
		return dao.getPersonIdByAccLevelId(moduleId,personType);
	}

	@Override
	public List<Integer> getVisPersonIdByEleLevelId(Integer moduleId, Short personType) {
		return dao.getPersonIdByEleLevelId(moduleId,personType);
	}
	
	@Override
	public List<VisLevel> getVisLevelsByLevelName(String moduleName, String levelName, int pageNo, int pageSize){
		return this.getAllLevelListCriteria(moduleName, levelName, pageNo, pageSize).list();
	}
	
	private Criteria getAllLevelListCriteria(String moduleName, String levelName, int pageNo, int pageSize){
		return dao.getAllLevelListCriteria(moduleName, levelName, pageNo, pageSize);
	}
	
	@Override
	public List<Integer> getLevelIdsByModuleName(String moduleName){
		return dao.getLevelIdsByModuleName(moduleName);
	}
	
	/**
	 * Merges the level ids linked to the person, department and place, in that order, skipping
	 * each argument that is null. Before each append the incoming ids are removed from the result,
	 * so an id present in several sources appears once, at the position of its last source.
	 * Non-numeric ids throw NumberFormatException from parseInt.
	 */
	@Override
	public List<Integer> getVisDefaultLevel(String deptId, String personId, String placeId) {
		List<Integer> visLevelIds = Lists.newArrayList();
		if(Validator.isNotNull(personId)) {
			List<Integer> visPersonList = visPersonBiz.getLevelIdsByPersonId(Integer.parseInt(personId));
			visLevelIds.removeAll(visPersonList);
			visLevelIds.addAll(visPersonList);
		}
		
		if(Validator.isNotNull(deptId)) {
			List<Integer> visDeptList = visDepartmentBiz.getLevelIdsByDeptId(Integer.parseInt(deptId));
			visLevelIds.removeAll(visDeptList);
			visLevelIds.addAll(visDeptList);
		}
		
		if(Validator.isNotNull(placeId)) {			
			List<Integer> visPlaceList = dao.getLevelIdsByPalceId(Integer.parseInt(placeId));
			visLevelIds.removeAll(visPlaceList);
			visLevelIds.addAll(visPlaceList);
		}
		return visLevelIds;
	}
	
}
