/*
 * Persistence contract for the settings kept per place IP.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisPrintParam;

public interface IVisPrintParamDao extends IBaseDao<VisPrintParam> {
}
