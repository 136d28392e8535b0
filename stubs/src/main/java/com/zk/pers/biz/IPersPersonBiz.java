/* Stand-in for the platform's IPersPersonBiz (the real one is not available). */
package com.zk.pers.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersPerson;

import java.util.Map;

public interface IPersPersonBiz extends IBaseBiz<PersPerson> {
	PersPerson getPersonByPin(String pin);

	void editPerson(PersPerson person, Map<String, Object> paramMap, Map<String, String> attrMap);

	void delRealById(String ids);
}
