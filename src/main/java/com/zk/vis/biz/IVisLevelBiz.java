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

	public void updateLevel(List<String> levelIds, List<String> levelNames, List<String> levelTypes);

	/**
	 * The result maps String keys to nested lists of strings and depends on the reader type passed
	 * in.
	 */
	public Map<String, List<List<String>>> getLevel(String readerType) throws Exception;

	public List<Map<String, Object>> getVisLevel();

	public List<VisLevel> synchronousLevel() throws Exception;

	public Object getAccOrEleLevel(VisLevel profile) throws Exception;

	public String getLevelVisitorCount(String levelType, short levelId, Object format, short attachLevelId);
	
	public List<Integer> getVisPersonIdByAccLevelId(Integer levelId, Short levelType);//查询已绑定门禁权限的人员id
	
	public List<Integer> getVisPersonIdByEleLevelId(Integer levelId, Short levelType);//查询已绑定电梯权限的人员id

	/**
	 * isAccOrEle is an int here but a String in getVisDefaultLevel, so the same choice is passed
	 * in two different forms.
	 */
	public List<VisLevel> getVisLevelsByLevelName(String deviceType, String levelName, int levelId,
			final int isAccOrEle);
	public List<Integer> getLevelIdsByModuleName(String moduleName);
	/**
	 * 获取默认权限层级数据
	 * @param isAccOrEle 是否为门禁 or 电梯
	 */
	List<Integer> getVisDefaultLevel(String moduleName, String isAccOrEle, String visRegType);
}
