/*
 * Reads one caller-named column of vis_attribute_ext for a single visitor.
 */
package com.zk.vis.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.vis.dao.IVisAttributeExtDao;
import com.zk.vis.entity.VisAttributeExt;

import java.util.List;
import java.util.regex.Pattern;

import org.springframework.stereotype.Repository;

/**
 * 属性扩展表DAO
 * 
 */
@Repository
public class VisAttributeExtDao extends BaseDao<VisAttributeExt> implements IVisAttributeExtDao {
    /**
     * Accepts a letter or underscore followed by letters, digits or underscores, so "attr_value1"
     * passes while "a b" or "1x" do not.
     */
    private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    @Override
    public List<String> getAttrsExitValue(Integer vistorId, String attrValueNo) {
        // The name is spliced into the SQL text, so it is checked first; null or any non-matching
        // name throws before a query runs.
        if (attrValueNo == null || !COLUMN_NAME.matcher(attrValueNo).matches()) {
            throw new IllegalArgumentException("Invalid column name: " + attrValueNo);
        }
        String hql = "select " + attrValueNo + " from vis_attribute_ext where visitor_id=?";
        return super.findBySQL(hql, vistorId);
    }
}
