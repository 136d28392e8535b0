/* Stand-in for the platform's IPersAppBiz, the personnel service of the mobile app (the real one is not available). */
package com.zk.pers.app.biz;

import com.zk.auth.entity.AuthUser;

import org.codehaus.jettison.json.JSONArray;

public interface IPersAppBiz {
	JSONArray getDeptTree(AuthUser user);
}
