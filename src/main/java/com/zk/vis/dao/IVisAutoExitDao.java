/*
 * Persistence contract for auto-exit reader points, adding the card swipes that sign visitors out.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisAutoExit;

import java.util.List;

/**
 * VisAutoExit业务持久层接口
 */
public interface IVisAutoExitDao extends IBaseDao<VisAutoExit> {

	/**
	 * Rows {pin, event time as "yyyy-MM-dd HH:mm:ss", reader name} of the swipes by persons of
	 * department deptName at an auto-exit reader since beginTime, oldest first.
	 */
	public List<Object[]> getAutoExitPinList(String deptName, String beginTime) throws Exception;
}
