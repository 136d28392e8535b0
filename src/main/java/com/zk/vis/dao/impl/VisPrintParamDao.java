/*
 * Place settings through the generic DAO.
 */
package com.zk.vis.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.vis.dao.IVisPrintParamDao;
import com.zk.vis.entity.VisPrintParam;

import org.springframework.stereotype.Repository;

/**
 * Adds no queries of its own; VisPrintParamBiz calls the inherited findBy with both property
 * names.
 */
@Repository
public class VisPrintParamDao extends BaseDao<VisPrintParam> implements IVisPrintParamDao {
}
