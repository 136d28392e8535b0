/* Stand-in for the platform's BaseCertTypeDao (the real one is not available). */
package com.zk.base.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.base.entity.BaseCertType;

import org.springframework.stereotype.Repository;

@Repository
public class BaseCertTypeDao extends BaseDao<BaseCertType> {
}
