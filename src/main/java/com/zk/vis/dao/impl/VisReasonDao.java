/*
 * Visit reasons through the generic DAO.
 */
package com.zk.vis.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.vis.dao.IVisReasonDao;
import com.zk.vis.entity.VisReason;

import org.springframework.stereotype.Repository;

/**
 * Adds no queries; VisReasonBiz relies on the inherited findUniqueBy by name and on save.
 */
@Repository
public class VisReasonDao extends BaseDao<VisReason> implements IVisReasonDao {
}
