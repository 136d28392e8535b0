/*
 * Persistence contract for visitor persons and their level links, shaped like the department DAO:
 * read a person's level ids, add links, remove links.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisPerson;

import java.util.List;

/**
 * VisPerson业务持久层接口
 */
public interface IVisPersonDao extends IBaseDao<VisPerson> {

	public List<Integer> getLevelIdsByPersonId(Integer personId);
	
	public void addPersonLevel(Integer personId, List<Integer> levelIds);
	
	public void deletePersonLevel(Integer personId, List<Integer> levelIds);
	
}
