/* Stand-in for the platform's ParkBlackWhiteDao (the real one is not available). */
package com.zk.park.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.park.entity.ParkBlackWhite;

import org.springframework.stereotype.Repository;

@Repository
public class ParkBlackWhiteDao extends BaseDao<ParkBlackWhite> {
}
