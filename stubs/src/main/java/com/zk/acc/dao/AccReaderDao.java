/* Stand-in for the platform's AccReaderDao (the real one is not available). */
package com.zk.acc.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.acc.entity.AccReader;

import org.springframework.stereotype.Repository;

@Repository
public class AccReaderDao extends BaseDao<AccReader> {
}
