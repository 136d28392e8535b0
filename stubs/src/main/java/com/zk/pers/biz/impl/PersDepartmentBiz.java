/* Stand-in for the platform's PersDepartmentBiz (the real one is not available). */
package com.zk.pers.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.dao.PersDepartmentDao;
import com.zk.pers.dao.PersPersonDao;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.innerinvoke.PersDepartmentInnerInvokeAbstract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class PersDepartmentBiz extends BaseBiz<PersDepartment, PersDepartmentDao> implements IPersDepartmentBiz {
	@Autowired
	private PersPersonDao persPersonDao;

	@Autowired
	private ApplicationContext context;

	/** The department of the person with that pin (none when there is no such person). */
	@Override
	public List<PersDepartment> getDeptByPersPin(String pin) {
		List<PersDepartment> depts = new ArrayList<PersDepartment>();
		PersPerson person = persPersonDao.findUniqueBy("pin", pin);
		if (person != null && person.getDept() != null) {
			depts.add(person.getDept());
		}
		return depts;
	}

	/** Every department hook deletes its part first (they share the department's id). */
	@Override
	public void deleteByIds(Serializable[] ids) {
		String[] idTexts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			idTexts[i] = String.valueOf(ids[i]);
		}
		for (PersDepartmentInnerInvokeAbstract hook : context.getBeansOfType(PersDepartmentInnerInvokeAbstract.class).values()) {
			hook.delByIds(idTexts);
		}
		super.deleteByIds(ids);
	}
}
