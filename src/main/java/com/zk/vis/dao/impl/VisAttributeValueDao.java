/*
 * Removes every attribute value that belongs to one visitor.
 */
package com.zk.vis.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.vis.dao.IVisAttributeValueDao;
import com.zk.vis.entity.VisAttributeValue;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 属性值DAO
 * 
 */
@Repository
public class VisAttributeValueDao extends BaseDao<VisAttributeValue> implements IVisAttributeValueDao {

    @Override
    public void deleteAttributeValueByVisitorId(int id) {
        // Rows are found through the visitor association's id and deleted one at a time; an id
        // with no rows deletes nothing.
        List<VisAttributeValue> attrValues = super.findBy("visitor.id", id);
        for (VisAttributeValue visAttributeValue : attrValues) {
            super.delete(visAttributeValue);
        }
        // Flushing sends the pending deletes to the database before the method returns, instead of
        // leaving them for a later session flush.
        super.flush();
    }

}
