/* Stand-in for the platform's PersAttributeExtDao (the real one is not available). */
package com.zk.pers.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.pers.entity.PersAttributeExt;

import org.springframework.stereotype.Repository;

@Repository
public class PersAttributeExtDao extends BaseDao<PersAttributeExt> {
}
