/*
 * Reads departments through the personnel department service and manages department-to-level links
 * through this module's DAO.
 */
package com.zk.vis.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersDepartment;
import com.zk.vis.biz.IVisDepartmentBiz;
import com.zk.vis.dao.IVisDepartmentDao;
import com.zk.vis.entity.VisDepartment;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VisDepartmentBiz extends BaseBiz<VisDepartment, IVisDepartmentDao> implements IVisDepartmentBiz {

	@Autowired
	private IPersDepartmentBiz persDepartmentBiz;

	@Override
	public PersDepartment getDepartmentById(Integer id) {
		return persDepartmentBiz.get(id);
	}

	@Override
	public List<PersDepartment> getAllDepartment() {
		// Returns only departments whose status is 0.
		return persDepartmentBiz.findBy("status", (short) 0);
	}

	@Override
	public List<Integer> getLevelIdsByDeptId(Integer deptId) {
        return dao.getLevelIdsByDeptId(deptId);
	}

	@Override
	public void addDeptLevel(Integer deptId, List<Integer> levelIds) {
		// Both link methods pass the whole id list to the DAO in one call, so any per-id handling
		// happens there.
		dao.addDeptLevel(deptId, levelIds);
	}

	@Override
	public void deleteDeptLevel(Integer deptId, List<Integer> levelIds) {
		dao.deleteDeptLevel(deptId, levelIds);
	}

}
