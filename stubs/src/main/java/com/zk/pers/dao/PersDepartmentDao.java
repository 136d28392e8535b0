/* Stand-in for the platform's PersDepartmentDao (the real one is not available). */
package com.zk.pers.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.pers.entity.PersDepartment;

import org.springframework.stereotype.Repository;

@Repository
public class PersDepartmentDao extends BaseDao<PersDepartment> {
}
