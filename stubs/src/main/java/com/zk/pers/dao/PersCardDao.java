/* Stand-in for the platform's PersCardDao (the real one is not available). */
package com.zk.pers.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.pers.entity.PersCard;

import org.springframework.stereotype.Repository;

@Repository
public class PersCardDao extends BaseDao<PersCard> {
}
