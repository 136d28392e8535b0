/* Stand-in for the platform's PersDepartmentInnerInvokeAbstract (the real one is not available). */
package com.zk.pers.innerinvoke;

import com.zk.pers.entity.PersDepartment;

/**
 * Hook of another module into department changes: the personnel service calls every bean of this
 * type.
 */
public abstract class PersDepartmentInnerInvokeAbstract {
	/** Before the departments with these ids are deleted. */
	public abstract void delByIds(String[] ids);

	public abstract void saveAndEditDept(PersDepartment dept);
}
