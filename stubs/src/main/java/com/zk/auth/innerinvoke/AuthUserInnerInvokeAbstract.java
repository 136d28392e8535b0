/* Stand-in for the platform's AuthUserInnerInvokeAbstract (the real one is not available). */
package com.zk.auth.innerinvoke;

import com.zk.auth.innerinvoke.bean.AuthUserBean;

/**
 * Receives the user changes a module makes and passes them on to the platform.
 */
public abstract class AuthUserInnerInvokeAbstract {
	public abstract void edit(AuthUserBean userBean);

	public abstract void del(AuthUserBean userBean);
}
