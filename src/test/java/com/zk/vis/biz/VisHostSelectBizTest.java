/*
 * The host picker of the registration form: active employees found by the pinyin of a typed name,
 * three at a time, and by id.
 */
package com.zk.vis.biz;

import static org.junit.Assert.assertEquals;

import com.zk.common.util.PinyinUtil;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.VisTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class VisHostSelectBizTest extends VisTestBase {
	@Autowired
	private IVisHostSelectBiz visHostSelectBiz;

	private final String name = "\u5f20" + unique();

	@Test
	public void employeesByNameAndId() {
		PersDepartment dept = new PersDepartment();
		dept.setCode(unique());
		dept.setName("Sales");
		save(dept);
		List<PersPerson> hosts = new ArrayList<PersPerson>();
		for (int i = 0; i < 4; i++) {
			hosts.add(person(dept, (short) 0, (short) 0));
		}
		// a visitor's mirrored person and an employee who has left are no hosts
		person(dept, (short) 1, (short) 0);
		person(dept, (short) 0, (short) 1);

		assertEquals(hosts.subList(0, 3), visHostSelectBiz.getEmployee(name, ""));
		assertEquals(hosts.subList(3, 4), visHostSelectBiz.getEmployee(name, "3"));
		assertEquals(hosts.subList(0, 3), visHostSelectBiz.getEmployee(name.toUpperCase(), "0"));
		assertEquals(Arrays.asList(hosts.get(1)), visHostSelectBiz.get(Arrays.asList(hosts.get(1).getId())));
	}

	private PersPerson person(PersDepartment dept, short personType, short status) {
		PersPerson person = new PersPerson();
		person.setPin(unique());
		person.setName(name);
		person.setNamePell(PinyinUtil.converterToSpell(name));
		person.setPersonType(personType);
		person.setStatus(status);
		person.setDept(dept);
		save(person);
		return person;
	}
}
