/* Stand-in for the platform's AccLevelDao (the real one is not available). */
package com.zk.acc.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.acc.entity.AccLevel;

import org.springframework.stereotype.Repository;

@Repository
public class AccLevelDao extends BaseDao<AccLevel> {
}
