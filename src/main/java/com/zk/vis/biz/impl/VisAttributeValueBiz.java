/*
 * Persists VisAttributeValue entities through the generic BaseBiz operations, adding only a delete
 * by visitor id that goes straight to the DAO.
 */
package com.zk.vis.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.vis.biz.IVisAttributeValueBiz;
import com.zk.vis.dao.IVisAttributeValueDao;
import com.zk.vis.entity.VisAttributeValue;

import org.springframework.stereotype.Service;

@Service
public class VisAttributeValueBiz extends BaseBiz<VisAttributeValue, IVisAttributeValueDao> implements IVisAttributeValueBiz {

    @Override
    public void deleteAttributeValueByVisitorId(int id) {
       dao.deleteAttributeValueByVisitorId(id);
    }
}
