/* Stand-in for the access-control module's service of the mobile app (the real one is not available). */
package com.zk.acc.app.biz.impl;

import com.zk.acc.dao.AccLevelDao;
import com.zk.acc.entity.AccLevel;
import com.zk.base.util.JSONObjectUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.Criteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("accAppBiz")
public class AccAppBiz {
	@Autowired
	private AccLevelDao accLevelDao;

	/**
	 * Page pageNo of the access levels not among the given ids whose name contains levelName, by
	 * id: [{levelId, levelName}]. The stand-in's users carry no data permissions, so the token
	 * does not narrow the list.
	 */
	public JSONArray getAllAccLevels(List<Integer> excludedIds, String levelName, int pageNo, int pageSize, String token) {
		Criteria criteria = accLevelDao.createCriteria().addOrder(Order.asc("id"));
		if (excludedIds != null && !excludedIds.isEmpty()) {
			criteria.add(Restrictions.not(Restrictions.in("id", excludedIds)));
		}
		if (StringUtils.isNotBlank(levelName)) {
			criteria.add(Restrictions.like("name", levelName, MatchMode.ANYWHERE));
		}
		JSONArray levels = new JSONArray();
		for (Object row : criteria.setFirstResult((pageNo - 1) * pageSize).setMaxResults(pageSize).list()) {
			JSONObject json = new JSONObject();
			JSONObjectUtil.setToJson(json, "levelId", ((AccLevel) row).getId());
			JSONObjectUtil.setToJson(json, "levelName", ((AccLevel) row).getName());
			levels.put(json);
		}
		return levels;
	}
}
