/* Stand-in for the elevator module's person hook (the real one is not available). */
package com.zk.ele.innerinvoke;

import com.zk.common.util.DateUtils;
import com.zk.common.util.DateUtils.DateStyle;
import com.zk.ele.biz.impl.EleLevelBiz;
import com.zk.ele.dao.ElePersonDao;
import com.zk.ele.entity.ElePerson;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.innerinvoke.PersPersonInnerInvokeAbstract;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps the elevator data of a person (same id as the person) in step with the personnel service.
 */
@Component
public class ElePersonInnerInvoke extends PersPersonInnerInvokeAbstract {
	@Autowired
	private ElePersonDao elePersonDao;

	@Autowired
	private EleLevelBiz eleLevelBiz;

	/**
	 * Stores the validity window (elePerson#startTime/#endTime, when elePerson#isSetValidTime is
	 * given), disabled (whether elePerson#disabled is given), and the level changes
	 * (addEleLevelIds, delEleLevelIds: comma lists of level ids).
	 */
	@Override
	public void edit(PersPerson person, Map<String, Object> map) {
		ElePerson elePerson = elePersonDao.get(person.getId());
		if (elePerson == null) {
			elePerson = new ElePerson();
			elePerson.setId(person.getId());
			elePerson.setPerson(person);
			elePersonDao.save(elePerson);
		}
		if (map.containsKey("elePerson#isSetValidTime")) {
			elePerson.setStartTime(DateUtils.stringToDate((String) map.get("elePerson#startTime"), DateStyle.YYYY_MM_DD_HH_MM_SS));
			elePerson.setEndTime(DateUtils.stringToDate((String) map.get("elePerson#endTime"), DateStyle.YYYY_MM_DD_HH_MM_SS));
		}
		elePerson.setDisabled(map.containsKey("elePerson#disabled"));
		for (String levelId : StringUtils.split(StringUtils.defaultString((String) map.get("addEleLevelIds")), ',')) {
			eleLevelBiz.addPersonLevel(levelId, person.getId().toString());
		}
		for (String levelId : StringUtils.split(StringUtils.defaultString((String) map.get("delEleLevelIds")), ',')) {
			eleLevelBiz.immeDelPersonLevel(levelId, person.getId().toString());
		}
	}

	/** Deletes the elevator data of the persons in "ids" (comma list). */
	@Override
	public void delRealById(Map<String, Object> map) {
		for (String id : StringUtils.split((String) map.get("ids"), ',')) {
			ElePerson elePerson = elePersonDao.get(Integer.valueOf(id.trim()));
			if (elePerson != null) {
				elePersonDao.delete(elePerson);
			}
		}
	}
}
