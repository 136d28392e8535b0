/*
 * Persistence contract for attribute extension values, adding one query keyed by attribute id and
 * value that returns strings.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisAttributeExt;

import java.util.List;

/**
 * 扩展值业务持久层接口
 */
public interface IVisAttributeExtDao extends IBaseDao<VisAttributeExt> {

	public List<String> getAttrsExitValue(Integer attrId,String value);

}
