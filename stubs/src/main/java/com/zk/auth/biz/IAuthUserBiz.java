/* Stand-in for the platform's IAuthUserBiz (the real one is not available). */
package com.zk.auth.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.auth.entity.AuthUser;

public interface IAuthUserBiz extends IBaseBiz<AuthUser> {
}
