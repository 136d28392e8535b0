/* Stand-in for the platform's PersAttributeDao (the real one is not available). */
package com.zk.pers.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.pers.entity.PersAttribute;

import org.springframework.stereotype.Repository;

@Repository
public class PersAttributeDao extends BaseDao<PersAttribute> {
}
