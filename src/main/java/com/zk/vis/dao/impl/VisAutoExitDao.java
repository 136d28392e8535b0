/*
 * Reads the access-control card swipes that sign visitors out: swipes at a reader configured as
 * an auto-exit point (same device serial and reader name), by persons of the given department.
 */
package com.zk.vis.dao.impl;

import com.zk.base.util.BaseTimeUtil;
import com.zk.common.dao.generic.BaseDao;
import com.zk.vis.dao.IVisAutoExitDao;
import com.zk.vis.entity.VisAutoExit;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 自动签离DAO
 */
@Repository
public class VisAutoExitDao extends BaseDao<VisAutoExit> implements IVisAutoExitDao {

    @Override
    public List<Object[]> getAutoExitPinList(String deptName, String beginTime) throws Exception {
        List<Object[]> rows = super.find("select t.pin, t.eventTime, t.readerName from AccTransaction t, VisAutoExit a"
                + " where t.devSn=a.devSn and t.readerName=a.pointNo and t.deptName=? and t.eventTime>=? order by t.eventTime",
                deptName, BaseTimeUtil.stringToDate(beginTime));
        // The caller parses the time back from text, so it gets the plain second-precision form.
        for (Object[] row : rows) {
            row[1] = BaseTimeUtil.dateToString((Date) row[1]);
        }
        return rows;
    }
}
