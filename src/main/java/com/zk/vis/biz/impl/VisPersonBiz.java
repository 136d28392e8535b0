/*
 * Supplies visitor-side access to personnel data and to the person-to-level links. Person lookups
 * go through the personnel module's business bean: by department, by id, and by personType 0.
 * Level assignments are read, added and removed through this bean's DAO.
 */
package com.zk.vis.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.biz.IVisPersonBiz;
import com.zk.vis.dao.IVisPersonDao;
import com.zk.vis.entity.VisPerson;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 访客人员业务组件类
 * 
 */
@Service
public class VisPersonBiz extends  BaseBiz<VisPerson,IVisPersonDao> implements IVisPersonBiz{
	@Autowired
	private IPersPersonBiz persPersonBiz;
	
	@Override
	public List<PersPerson> getPersonByDeptId(Integer id) {
		return persPersonBiz.findBy("dept.id", id);
		
	}
	
	@Override
	public PersPerson getPersonById(Integer id) {
		return persPersonBiz.get(id);
	}
	
	@Override
	public List<PersPerson> getAllPerson(){
		return persPersonBiz.findBy("personType", (short) 0);
	}
	
	@Override
	public List<Integer> getLevelIdsByPersonId(Integer PersonId) {
		return dao.getLevelIdsByPersonId(PersonId);
	}

	@Override
	public void addPersonLevel(Integer PersonId, List<Integer> levelIds) {
		dao.addPersonLevel(PersonId,levelIds);
	}
	
	@Override
	public void deletePersonLevel(Integer personId, List<Integer> levelIds) {
		dao.deletePersonLevel(personId, levelIds);
	}
}
