/*
 * Persistence contract for attribute values, adding deletion of every value tied to one visitor
 * id.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisAttributeValue;

/**
 * AttrValue业务持久层接口
 */
public interface IVisAttributeValueDao extends IBaseDao<VisAttributeValue> {

    public void deleteAttributeValueByVisitorId(int idVal);


}
