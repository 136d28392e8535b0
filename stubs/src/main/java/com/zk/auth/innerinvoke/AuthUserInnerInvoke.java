/* Stand-in for the platform's receiver of user changes (the real one is not available). */
package com.zk.auth.innerinvoke;

import com.zk.auth.innerinvoke.bean.AuthUserBean;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * The users themselves are already stored by the caller; the stand-in platform has no other
 * party (devices, login service) to tell, so the changes are logged.
 */
@Component
public class AuthUserInnerInvoke extends AuthUserInnerInvokeAbstract {
	private static final Logger logger = Logger.getLogger(AuthUserInnerInvoke.class);

	@Override
	public void edit(AuthUserBean userBean) {
		logger.info("User changed: " + userBean);
	}

	@Override
	public void del(AuthUserBean userBean) {
		logger.info("Users deleted: " + userBean);
	}
}
