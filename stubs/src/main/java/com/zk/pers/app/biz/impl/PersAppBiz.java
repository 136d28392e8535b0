/* Stand-in for the platform's PersAppBiz, the personnel service of the mobile app (the real one is not available). */
package com.zk.pers.app.biz.impl;

import com.zk.auth.entity.AuthUser;
import com.zk.base.util.JSONObjectUtil;
import com.zk.pers.app.biz.IPersAppBiz;
import com.zk.pers.dao.PersDepartmentDao;
import com.zk.pers.entity.PersDepartment;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersAppBiz implements IPersAppBiz {
	@Autowired
	private PersDepartmentDao persDepartmentDao;

	/**
	 * The departments the user may see, as [{deptId, deptName}]: its own departments, or every
	 * normal (status 0) department for a superuser or a user without departments. The stand-in's
	 * departments are flat.
	 */
	@Override
	public JSONArray getDeptTree(AuthUser user) {
		List<PersDepartment> depts = user.getIsSuperuser() || user.getDeptSet().isEmpty()
				? persDepartmentDao.findBy("status", (short) 0) : new ArrayList<PersDepartment>(user.getDeptSet());
		JSONArray tree = new JSONArray();
		for (PersDepartment dept : depts) {
			JSONObject node = new JSONObject();
			JSONObjectUtil.setToJson(node, "deptId", dept.getId());
			JSONObjectUtil.setToJson(node, "deptName", dept.getName());
			tree.put(node);
		}
		return tree;
	}
}
