/*
 * A visitor machine place gets a login user named by its IP: a new one with the auto-login
 * password; an edit renames it but keeps its password and creation time.
 */
package com.zk.vis.biz;

import static org.junit.Assert.assertEquals;

import com.zk.auth.entity.AuthUser;
import com.zk.common.util.MD5;
import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisPlace;
import com.zk.vis.util.VisConstUtil;

import java.sql.Timestamp;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class VisPlaceBizTest extends VisTestBase {
	@Autowired
	private IVisPlaceBiz visPlaceBiz;

	@Test
	public void editingAPlaceKeepsItsUsersPasswordAndCreationTime() throws Exception {
		VisPlace place = new VisPlace();
		place.setName(unique());
		place.setPlaceIp(unique());
		place.setVisMachineType(VisConstUtil.VIS_MACHINE_STANDMACHINE);
		visPlaceBiz.createUser(place);
		AuthUser user = session().get(AuthUser.class, place.getAuthId());
		assertEquals(MD5.entype("123456"), user.getLoginPwd());

		user.setLoginPwd(MD5.entype("changed"));
		Timestamp created = new Timestamp(0);
		user.setCreateTime(created);
		place.setPlaceIp(unique());
		visPlaceBiz.createUser(place);
		session().flush();
		session().refresh(user);
		assertEquals(place.getPlaceIp(), user.getUsername());
		assertEquals(MD5.entype("changed"), user.getLoginPwd());
		assertEquals(created.getTime(), user.getCreateTime().getTime());
	}
}
