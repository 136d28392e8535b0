/*
 * Finds the hosts a visitor may visit: active employees (personType 0, status 0) with a
 * department, by id or by name. A name matches when the pinyin spelling of the mask is found in
 * the person's name spelling or the mask in the name, ignoring case.
 */
package com.zk.vis.biz.impl;

import com.zk.common.util.PinyinUtil;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.biz.IVisHostSelectBiz;
import com.zk.vis.util.VisConstUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VisHostSelectBiz implements IVisHostSelectBiz {
	@Autowired
	private IPersPersonBiz persPersonBiz;

	@Override
	public List<PersPerson> get(List<Integer> ids) {
		return persPersonBiz.findIn("id", ids);
	}

	/**
	 * One page of VIS_EMP_SELECT_PAGESIZE matches in id order, skipping the first pos; a blank pos
	 * starts at the first match.
	 */
	@Override
	public List<PersPerson> getEmployee(String mask, String pos) {
		int start = StringUtils.isBlank(pos) ? 0 : Integer.parseInt(pos.trim());
		List<PersPerson> persons = persPersonBiz.find("from PersPerson e where e.personType = 0 and e.status = 0 and e.dept is not null"
				+ " and (lower(e.namePell) like ? or lower(e.name) like ?) order by e.id",
				"%" + PinyinUtil.converterToSpell(mask).toLowerCase() + "%", "%" + mask.toLowerCase() + "%");
		int from = Math.min(start, persons.size());
		return persons.subList(from, Math.min(from + VisConstUtil.VIS_EMP_SELECT_PAGESIZE, persons.size()));
	}
}
