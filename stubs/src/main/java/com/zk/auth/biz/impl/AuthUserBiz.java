/* Stand-in for the platform's AuthUserBiz (the real one is not available). */
package com.zk.auth.biz.impl;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.dao.AuthUserDao;
import com.zk.auth.entity.AuthUser;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

@Service
public class AuthUserBiz extends BaseBiz<AuthUser, AuthUserDao> implements IAuthUserBiz {
}
