/* Stand-in for the elevator module's ElePersonBiz (the real one is not available). */
package com.zk.ele.biz.impl;

import com.zk.base.util.JSONObjectUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.ele.dao.ElePersonDao;
import com.zk.ele.entity.ElePerson;
import com.zk.pers.entity.PersPerson;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.Criteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@Service("elePersonBiz")
public class ElePersonBiz extends BaseBiz<ElePerson, ElePersonDao> {
	/**
	 * One page (from row startRow) of the persons holding the level, by pin, whose pin or name
	 * contains the filter: [{personId, pin, name, lastName}].
	 */
	public JSONArray getPersonByLevelId(String levelId, String filter, int startRow, int pageSize) {
		Criteria criteria = dao.createCriteria().createAlias("eleLevelSet", "l").createAlias("person", "p")
				.add(Restrictions.eq("l.id", Integer.valueOf(levelId)));
		if (StringUtils.isNotBlank(filter)) {
			criteria.add(Restrictions.or(Restrictions.like("p.pin", filter, MatchMode.ANYWHERE),
					Restrictions.like("p.name", filter, MatchMode.ANYWHERE)));
		}
		JSONArray persons = new JSONArray();
		for (Object row : criteria.addOrder(Order.asc("p.pin")).setFirstResult(startRow).setMaxResults(pageSize).list()) {
			PersPerson person = ((ElePerson) row).getPerson();
			JSONObject json = new JSONObject();
			JSONObjectUtil.setToJson(json, "personId", person.getId());
			JSONObjectUtil.setToJson(json, "pin", person.getPin());
			JSONObjectUtil.setToJson(json, "name", person.getName());
			JSONObjectUtil.setToJson(json, "lastName", person.getLastName());
			persons.put(json);
		}
		return persons;
	}
}
