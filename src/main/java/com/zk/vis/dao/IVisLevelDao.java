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
    public String getAccLevelVisitorCount(short type, Object levelId, short state);
    
    public String getEleLevelVisitorCount(short type, Object levelId, short state);
    
    public List<Integer> getPersonIdByAccLevelId(Integer levelId, Short state);
    
    public List<Integer> getPersonIdByEleLevelId(Integer levelId, Short state);
	
    public List<Integer> getLevelIdsByModuleName(String moduleName);
    
    public Criteria getAllLevelListCriteria(String type, String state, int firstResult, int rows);
    
    public List<Integer> getLevelIdsByPalceId(Integer placeId);

}
