/*
 * Adds two bulk operations on extended attribute values to the generic contract: clearing one
 * field index for all rows, and deleting by visitor.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.entity.VisAttributeExt;
import com.zk.vis.entity.VisVisitor;

public interface IVisAttributeExtBiz extends IBaseBiz<VisAttributeExt> {
    //根据字段索引清空字段的值
    public void deleteAttrValueByFiledIndex(int filedIndex);

    //根据访客id删除附属字段
    public void deleteAttByVisitorId(int visitorId);

    public String getAttrsExitValue(VisVisitor visitor, String attrValueNo);
}
