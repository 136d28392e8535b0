/* Stand-in for the access-control module's person hook (the real one is not available). */
package com.zk.acc.innerinvoke;

import com.zk.acc.biz.impl.AccLevelBiz;
import com.zk.acc.dao.AccPersonDao;
import com.zk.acc.entity.AccPerson;
import com.zk.common.util.DateUtils;
import com.zk.common.util.DateUtils.DateStyle;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.innerinvoke.PersPersonInnerInvokeAbstract;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps the access data of a person (same id as the person) in step with the personnel service.
 */
@Component
public class AccPersonInnerInvoke extends PersPersonInnerInvokeAbstract {
	@Autowired
	private AccPersonDao accPersonDao;

	@Autowired
	private AccLevelBiz accLevelBiz;

	/**
	 * Stores the validity window (accPerson#startTime/#endTime, when accPerson#isSetValidTime is
	 * given), disabled (whether accPerson#disabled is given), and the level changes
	 * (addAccLevelIds, delAccLevelIds: comma lists of level ids).
	 */
	@Override
	public void edit(PersPerson person, Map<String, Object> map) {
		AccPerson accPerson = accPersonDao.get(person.getId());
		if (accPerson == null) {
			accPerson = new AccPerson();
			accPerson.setId(person.getId());
			accPerson.setPerson(person);
			accPersonDao.save(accPerson);
		}
		if (map.containsKey("accPerson#isSetValidTime")) {
			accPerson.setStartTime(DateUtils.stringToDate((String) map.get("accPerson#startTime"), DateStyle.YYYY_MM_DD_HH_MM_SS));
			accPerson.setEndTime(DateUtils.stringToDate((String) map.get("accPerson#endTime"), DateStyle.YYYY_MM_DD_HH_MM_SS));
		}
		accPerson.setDisabled(map.containsKey("accPerson#disabled"));
		for (String levelId : StringUtils.split(StringUtils.defaultString((String) map.get("addAccLevelIds")), ',')) {
			accLevelBiz.addPersonLevel(levelId, person.getId().toString());
		}
		for (String levelId : StringUtils.split(StringUtils.defaultString((String) map.get("delAccLevelIds")), ',')) {
			accLevelBiz.immeDelPersonLevel(levelId, person.getId().toString());
		}
	}

	/** Deletes the access data of the persons in "ids" (comma list). */
	@Override
	public void delRealById(Map<String, Object> map) {
		for (String id : StringUtils.split((String) map.get("ids"), ',')) {
			AccPerson accPerson = accPersonDao.get(Integer.valueOf(id.trim()));
			if (accPerson != null) {
				accPersonDao.delete(accPerson);
			}
		}
	}
}
