/*
 * Deletes visitor biometric templates with HQL, either for one visitor or for every visitor
 * referenced by transactions created before a date. The date-based delete chooses its query text
 * by whether the configured driver class name contains "oracle".
 */
package com.zk.vis.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.common.util.PropertiesUtil;
import com.zk.vis.dao.IVisBioTemplateDao;
import com.zk.vis.entity.VisBioTemplate;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Repository;

/**
 * 访客生物模板信息
 * 
 */
@Repository
public class VisBioTemplateDao extends BaseDao<VisBioTemplate> implements IVisBioTemplateDao {

    @Override
    public void delBioTemplate(Integer visitorId) {
        // The id is formatted into the HQL text, and every template whose visitor has that id is
        // removed.
        super.excuteHql(String.format("delete from VisBioTemplate where visVisitor.id=%s", visitorId));
    }

    @Override
    public void delBioTemplateByDate(Date keptDate) {
        // On Oracle, createTime is turned into text with to_char and compared with keptDate in the
        // same year-first form; otherwise the column is compared with keptDate. Both are bound.
        if (PropertiesUtil.getValue("datasource.driverClassName").contains("oracle")) {
            super.excuteHql("delete from VisBioTemplate where visVisitor.id in (select t.visEmpId from VisTransaction t where to_char(t.createTime ,'yyyy-mm-dd HH24:mi:ss') < ?)",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(keptDate));
        } else {
            super.excuteHql("delete from VisBioTemplate where visVisitor.id in (select t.visEmpId from VisTransaction t where t.createTime < ?)",
                    keptDate);
        }
    }

}
