/*
 * Persistence contract for visitor levels. It returns counts and person ids per level for both the
 * acc and ele sides, level ids by module name or place, and a paged Hibernate Criteria over all
 * levels.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisLevel;

import java.util.List;

import org.hibernate.Criteria;

/**
 * VisLevel业务持久层接口
 */
public interface IVisLevelDao extends IBaseDao<VisLevel> {
	
    /**
     * The count comes back as a String, not a number, so callers must parse it.
     */
    public String getAccLevelVisitorCount(short status, Object value, short personType);
    
    public String getEleLevelVisitorCount(short status, Object value, short personType);
    
    public List<Integer> getPersonIdByAccLevelId(Integer moduleId, Short personType);
    
    public List<Integer> getPersonIdByEleLevelId(Integer moduleId, Short personType);
	
    public List<Integer> getLevelIdsByModuleName(String moduleName);
    
    public Criteria getAllLevelListCriteria(String moduleName, String levelName, int pageNo, int pageSize);
    
    public List<Integer> getLevelIdsByPalceId(Integer placeId);

}
