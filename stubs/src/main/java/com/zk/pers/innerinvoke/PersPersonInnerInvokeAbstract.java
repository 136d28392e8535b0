/* Stand-in for the platform's PersPersonInnerInvokeAbstract (the real one is not available). */
package com.zk.pers.innerinvoke;

import com.zk.pers.entity.PersPerson;

import java.util.Map;

/**
 * Hook of another module into the person lifecycle: the personnel service calls every bean of
 * this type. A hook a module does not override has nothing to do for that module.
 */
public abstract class PersPersonInnerInvokeAbstract {
	/** After the person is stored (it has its id); the map is the editor's parameters. */
	public void edit(PersPerson person, Map<String, Object> map) {
	}

	public void delFakeById(Map<String, Object> map) {
	}

	/** Before the persons are deleted; "ids" holds their ids joined by commas. */
	public void delRealById(Map<String, Object> map) {
	}

	public void updateToRecoverNormal(Map<String, Object> map) {
	}

	public void doDimissionById(Map<String, Object> map) {
	}

	public void saveImportPerson(Map<String, Object> map) {
	}

	public void operaPersonInfo(String method, Map<String, Object> params) {
	}
}
