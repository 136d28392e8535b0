/* Stand-in for the platform's IPersDepartmentBiz (the real one is not available). */
package com.zk.pers.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.List;

public interface IPersDepartmentBiz extends IBaseBiz<PersDepartment> {
	List<PersDepartment> getDeptByPersPin(String pin);
}
