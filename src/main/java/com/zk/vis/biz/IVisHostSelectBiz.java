/*
 * Declares the host (visited employee) lookups of the registration form's picker.
 */
package com.zk.vis.biz;

import com.zk.pers.entity.PersPerson;

import java.util.List;

public interface IVisHostSelectBiz {
	public List<PersPerson> get(List<Integer> ids);

	/**
	 * Active employees whose name matches mask, one page from row pos on.
	 */
	public List<PersPerson> getEmployee(String mask, String pos);
}
