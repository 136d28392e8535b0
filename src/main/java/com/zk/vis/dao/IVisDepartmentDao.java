/*
 * Persistence contract for visitor departments and their level links. It reads a department's
 * level ids and adds or removes a given list of links.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisDepartment;

import java.util.List;

/**
 * VisDepartment业务持久层接口
 */
public interface IVisDepartmentDao extends IBaseDao<VisDepartment> {

	public List<Integer> getLevelIdsByDeptId(Integer deptId);
	
	public void addDeptLevel(Integer deptId, List<Integer> levelIds);
	
	public void deleteDeptLevel(Integer deptId, List<Integer> levelIds);
	
}
