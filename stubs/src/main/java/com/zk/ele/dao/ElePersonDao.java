/* Stand-in for the platform's ElePersonDao (the real one is not available). */
package com.zk.ele.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.ele.entity.ElePerson;

import org.springframework.stereotype.Repository;

@Repository
public class ElePersonDao extends BaseDao<ElePerson> {
}
