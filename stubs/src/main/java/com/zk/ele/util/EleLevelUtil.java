/* Stand-in for the elevator module's EleLevelUtil (the real one is not available). */
package com.zk.ele.util;

import com.zk.common.util.ApplicationContextUtil;
import com.zk.ele.biz.impl.EleLevelBiz;

public class EleLevelUtil {
	/** Takes the elevator level from the persons (comma list of person ids) at once. */
	public static void immeDelPersonLevel(String levelId, String personIds) {
		ApplicationContextUtil.getContext().getBean(EleLevelBiz.class).immeDelPersonLevel(levelId, personIds);
	}
}
