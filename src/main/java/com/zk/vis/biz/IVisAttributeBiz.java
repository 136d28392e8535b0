/*
 * Adds visitor attribute definition operations to the generic contract inherited from IBaseBiz:
 * deletion by id, and lookups by name, by type or by whether the attribute is shown in the table.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.entity.VisAttribute;

import java.util.List;

public interface IVisAttributeBiz extends IBaseBiz<VisAttribute>{
	//根据id删除附属字段
	public void delById(String[] ids);
	//根据附属字段名称查询id
	public List<Integer> getIdByAttrName(String attrName);
	//查询所有附属字段
	public List<VisAttribute> getAllAttributes();
	/**
	 * 根据附属字段类型查询所有的附属字段
	 * @param attrTye 附属字段类型
	 */
	public List<VisAttribute> getAttrsByAttrType(short attrTye);
	/**
	 * Unlike the neighbouring lookups, this one returns strings rather than entities or ids.
	 */
	public List<String> getVisAttrsByShowTableTrue();
	/**
	 * 根据是否在列表显示查询附属字段id
	 * @param showTable 是否需要在列表显示
	 */
	public List<Integer> getIdsByShowTable(boolean showTable);
}
