/* Stand-in for the elevator module's EleLevelBiz (the real one is not available). */
package com.zk.ele.biz.impl;

import com.zk.base.util.JSONObjectUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.ele.dao.EleLevelDao;
import com.zk.ele.dao.ElePersonDao;
import com.zk.ele.entity.EleLevel;
import com.zk.ele.entity.ElePerson;
import com.zk.pers.dao.PersPersonDao;
import com.zk.pers.entity.PersPerson;

import java.io.Serializable;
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

/**
 * Elevator levels and the persons holding them. getAll and get are declared here because other
 * modules look them up on this class by reflection.
 */
@Service("eleLevelBiz")
public class EleLevelBiz extends BaseBiz<EleLevel, EleLevelDao> {
	@Autowired
	private ElePersonDao elePersonDao;

	@Autowired
	private PersPersonDao persPersonDao;

	@Override
	public List<EleLevel> getAll() {
		return super.getAll();
	}

	@Override
	public EleLevel get(Serializable id) {
		return super.get(id);
	}

	/** Gives the level to the persons (comma list of person ids); a person gets its elevator data on first use. */
	public void addPersonLevel(String levelId, String personIds) {
		EleLevel level = dao.get(Integer.valueOf(levelId));
		for (String personId : StringUtils.split(personIds, ',')) {
			Integer id = Integer.valueOf(personId.trim());
			ElePerson elePerson = elePersonDao.get(id);
			PersPerson person = persPersonDao.get(id);
			if (elePerson == null && person != null) {
				elePerson = new ElePerson();
				elePerson.setId(id);
				elePerson.setPerson(person);
				elePersonDao.save(elePerson);
			}
			if (elePerson != null && level != null) {
				elePerson.getEleLevelSet().add(level);
			}
		}
	}

	/** Takes the level from the persons (comma list of person ids) at once; EleLevelUtil's work. */
	public void immeDelPersonLevel(String levelId, String personIds) {
		Integer id = Integer.valueOf(levelId);
		for (String personId : StringUtils.split(personIds, ',')) {
			ElePerson elePerson = elePersonDao.get(Integer.valueOf(personId.trim()));
			if (elePerson != null) {
				elePerson.getEleLevelSet().removeIf(level -> level.getId().equals(id));
			}
		}
	}

	/**
	 * Page pageNo of the elevator levels not among the given ids whose name contains levelName, by
	 * id: [{levelId, levelName}]. The stand-in's users carry no data permissions, so the token
	 * does not narrow the list.
	 */
	public JSONArray getAllEleLevels(List<Integer> excludedIds, String levelName, int pageNo, int pageSize, String token) {
		Criteria criteria = dao.createCriteria().addOrder(Order.asc("id"));
		if (excludedIds != null && !excludedIds.isEmpty()) {
			criteria.add(Restrictions.not(Restrictions.in("id", excludedIds)));
		}
		if (StringUtils.isNotBlank(levelName)) {
			criteria.add(Restrictions.like("name", levelName, MatchMode.ANYWHERE));
		}
		JSONArray levels = new JSONArray();
		for (Object row : criteria.setFirstResult((pageNo - 1) * pageSize).setMaxResults(pageSize).list()) {
			JSONObject json = new JSONObject();
			JSONObjectUtil.setToJson(json, "levelId", ((EleLevel) row).getId());
			JSONObjectUtil.setToJson(json, "levelName", ((EleLevel) row).getName());
			levels.put(json);
		}
		return levels;
	}
}
