/*
 * Persistence contract for visitor attributes, adding lookups by attribute name, by attribute type
 * and by the showTable flag to the generic base DAO.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisAttribute;

import java.util.List;

/**
 * VisAttribute业务持久层接口
 */
public interface IVisAttributeDao extends IBaseDao<VisAttribute>{
	
	public List<Integer> getIdByAttrName(String attributeName);
	
	public List<VisAttribute> getAttrsByAttrType(short attributeType);

    public List<VisAttribute> getVisAttrsByShowTableTrue();
    
    public List<Integer> getIdsByShowTable(boolean showTable);

}
