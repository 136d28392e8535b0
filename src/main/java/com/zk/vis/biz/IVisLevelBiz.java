/*
 * Declares visitor level management: bulk updates, lookups and synchronisation of access and
 * elevator levels, plus counting or listing the persons bound to a level.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.entity.VisLevel;

import java.util.List;
import java.util.Map;

public interface IVisLevelBiz extends IBaseBiz<VisLevel> {

	public void updateLevel(List<String> delLevelList, List<String> addLevelList, List<String> addLevelNameList);

	/**
	 * The result maps String keys to nested lists of strings and depends on the level name passed
	 * in.
	 */
	public Map<String, List<List<String>>> getLevel(String levelName) throws Exception;

	public List<Map<String, Object>> getVisLevel();

	public List<VisLevel> synchronousLevel() throws Exception;

	public Object getAccOrEleLevel(VisLevel visLevel) throws Exception;

	public String getLevelVisitorCount(String levelModule, short status, Object value, short personType);
	
	public List<Integer> getVisPersonIdByAccLevelId(Integer moduleId, Short personType);//查询已绑定门禁权限的人员id
	
	public List<Integer> getVisPersonIdByEleLevelId(Integer moduleId, Short personType);//查询已绑定电梯权限的人员id

	public List<VisLevel> getVisLevelsByLevelName(String moduleName, String levelName, int pageNo,
			final int pageSize);
	public List<Integer> getLevelIdsByModuleName(String moduleName);
	/**
	 * 获取默认权限层级数据
	 */
	List<Integer> getVisDefaultLevel(String deptId, String personId, String placeId);
}
