/* Stand-in for the access-control module's AccLevelBiz (the real one is not available). */
package com.zk.acc.biz.impl;

import com.zk.acc.dao.AccLevelDao;
import com.zk.acc.dao.AccPersonDao;
import com.zk.acc.entity.AccLevel;
import com.zk.acc.entity.AccPerson;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.dao.PersPersonDao;
import com.zk.pers.entity.PersPerson;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Access levels and the persons holding them. getAll and get are declared here because other
 * modules look them up on this class by reflection.
 */
@Service("accLevelBiz")
public class AccLevelBiz extends BaseBiz<AccLevel, AccLevelDao> {
	@Autowired
	private AccPersonDao accPersonDao;

	@Autowired
	private PersPersonDao persPersonDao;

	@Override
	public List<AccLevel> getAll() {
		return super.getAll();
	}

	@Override
	public AccLevel get(Serializable id) {
		return super.get(id);
	}

	/** Gives the level to the persons (comma list of person ids); a person gets its access data on first use. */
	public void addPersonLevel(String levelId, String personIds) {
		AccLevel level = dao.get(Integer.valueOf(levelId));
		for (String personId : StringUtils.split(personIds, ',')) {
			Integer id = Integer.valueOf(personId.trim());
			AccPerson accPerson = accPersonDao.get(id);
			PersPerson person = persPersonDao.get(id);
			if (accPerson == null && person != null) {
				accPerson = new AccPerson();
				accPerson.setId(id);
				accPerson.setPerson(person);
				accPersonDao.save(accPerson);
			}
			if (accPerson != null && level != null) {
				accPerson.getAccLevelSet().add(level);
			}
		}
	}

	/** Takes the level from the persons (comma list of person ids) at once. */
	public void immeDelPersonLevel(String levelId, String personIds) {
		Integer id = Integer.valueOf(levelId);
		for (String personId : StringUtils.split(personIds, ',')) {
			AccPerson accPerson = accPersonDao.get(Integer.valueOf(personId.trim()));
			if (accPerson != null) {
				accPerson.getAccLevelSet().removeIf(level -> level.getId().equals(id));
			}
		}
	}
}
