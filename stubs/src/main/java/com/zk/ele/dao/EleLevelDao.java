/* Stand-in for the platform's EleLevelDao (the real one is not available). */
package com.zk.ele.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.ele.entity.EleLevel;

import org.springframework.stereotype.Repository;

@Repository
public class EleLevelDao extends BaseDao<EleLevel> {
}
