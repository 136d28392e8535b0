/* Stand-in for the platform's AccPersonDao (the real one is not available). */
package com.zk.acc.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.acc.entity.AccPerson;

import org.springframework.stereotype.Repository;

@Repository
public class AccPersonDao extends BaseDao<AccPerson> {
}
