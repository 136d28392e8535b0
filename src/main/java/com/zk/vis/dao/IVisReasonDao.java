/*
 * Persistence contract for visit reasons.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisReason;

public interface IVisReasonDao extends IBaseDao<VisReason> {
}
