/* Stand-in for the platform's AuthUserBean (the real one is not available). */
package com.zk.auth.innerinvoke.bean;

import com.zk.auth.entity.AuthUser;

/**
 * A user change told to the modules: operation "add" or "edit" of the user (with its former name
 * and its password before hashing), or the deletion of the users named in usernames.
 */
public class AuthUserBean {
	private final AuthUser authUser;

	private String operation;

	private String oldUserName;

	private String noEncryPwd;

	private String usernames;

	public AuthUserBean(AuthUser authUser) {
		this.authUser = authUser;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setOldUserName(String oldUserName) {
		this.oldUserName = oldUserName;
	}

	public void setNoEncryPwd(String noEncryPwd) {
		this.noEncryPwd = noEncryPwd;
	}

	public void setUsernames(String usernames) {
		this.usernames = usernames;
	}

	@Override
	public String toString() {
		return operation + " user " + (authUser == null ? null : authUser.getUsername()) + " (was " + oldUserName + "), users "
				+ usernames + (noEncryPwd == null ? "" : ", with a new password");
	}
}
