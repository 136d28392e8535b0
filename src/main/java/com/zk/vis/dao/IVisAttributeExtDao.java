/*
 * Persistence contract for attribute extension values, adding one query keyed by visitor id and
 * column name that returns strings.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisAttributeExt;

import java.util.List;

/**
 * 扩展值业务持久层接口
 */
public interface IVisAttributeExtDao extends IBaseDao<VisAttributeExt> {

	public List<String> getAttrsExitValue(Integer visitorId,String attrValueNo);

}
