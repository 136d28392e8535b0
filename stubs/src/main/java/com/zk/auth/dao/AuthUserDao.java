/* Stand-in for the platform's AuthUserDao (the real one is not available). */
package com.zk.auth.dao;

import com.zk.common.dao.generic.BaseDao;
import com.zk.auth.entity.AuthUser;

import org.springframework.stereotype.Repository;

@Repository
public class AuthUserDao extends BaseDao<AuthUser> {
}
