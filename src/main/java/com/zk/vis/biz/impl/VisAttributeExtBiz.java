/*
 * Clears, deletes and reads per-visitor extended attribute values, which sit in numbered attrValue
 * columns of VisAttributeExt, by running HQL through the DAO.
 */
package com.zk.vis.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.vis.biz.IVisAttributeExtBiz;
import com.zk.vis.dao.IVisAttributeExtDao;
import com.zk.vis.entity.VisAttributeExt;
import com.zk.vis.entity.VisVisitor;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class VisAttributeExtBiz extends BaseBiz<VisAttributeExt, IVisAttributeExtDao>
        implements IVisAttributeExtBiz {

    @Override
    public void deleteAttrValueByFiledIndex(int filedIndex) {
        // Blanks one column for every row, not just one visitor's. For example, index 3 sets
        // attrValue3 to '' on all rows.
        dao.excuteHql(String.format("update VisAttributeExt attrExt set attrExt.attrValue%d=''", filedIndex));
    }

    @Override
    public void deleteAttByVisitorId(int visitorId) {
        // Removes every extended-attribute row that belongs to the given visitor.
        dao.excuteHql(String.format("delete from VisAttributeExt where visitor_id=%d", visitorId));
    }

    @Override
    public String getAttrsExitValue(VisVisitor visitor, String attrValueNo) {
        // Returns a single space, never null, when the DAO finds no row or the first value is
        // blank.
        String attrValue = " ";
        List<String> attrList = dao.getAttrsExitValue(visitor.getId(), attrValueNo);
        if (attrList.size() > 0 && StringUtils.isNotBlank(attrList.get(0))) {
            attrValue = attrList.get(0).toString();
        }
        return attrValue;
    }

}
