/*
 * A visitor level as the REST level list shows it: id, name and the module (acc or ele) it
 * belongs to.
 */
package com.zk.vis.bean;

import com.zk.vis.entity.VisLevel;

public class VisLevelApiBean {
	private Integer id;

	private String name;

	private String levelModule;

	public static VisLevelApiBean createApiEleLevel(VisLevel visLevel) {
		VisLevelApiBean bean = new VisLevelApiBean();
		bean.id = visLevel.getId();
		bean.name = visLevel.getLevelName();
		bean.levelModule = visLevel.getLevelModule();
		return bean;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLevelModule() {
		return levelModule;
	}
}
