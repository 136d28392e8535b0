/*
 * Declares the visitor place operations: lookups by client IP, the login user of a registration
 * machine, the registration defaults of a client, and deleting places with their users.
 */
package com.zk.vis.biz;

import com.zk.auth.entity.AuthUser;
import com.zk.auth.innerinvoke.bean.AuthUserBean;
import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.entity.VisPlace;

import java.util.List;

import org.codehaus.jettison.json.JSONObject;

public interface IVisPlaceBiz extends IBaseBiz<VisPlace> {
	public boolean isIPaddressDupicate(String ip) throws Exception;

	public void createUser(VisPlace visPlace) throws Exception;

	public JSONObject getVisDefaultData(String ip) throws Exception;

	public void deletePlaceAndAuth(Integer[] ids);

	public void deletePlaceAndAuth(Integer[] ids, AuthUserBean userOuter);

	public List<VisPlace> getEnablePlace(AuthUser authUser);

	public int getEnablePlaceCount();
}
