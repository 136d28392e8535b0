/*
 * Queries visitor transaction records with Hibernate Criteria. Some methods run the query and
 * return lists or single values. The getCriteria methods and getLastTwoMonthTrans return
 * unexecuted Criteria, which the caller projects or runs. Time bounds come from BaseTimeUtil day
 * and month boundaries, or from new Date(), taken at the moment each method is called.
 */
package com.zk.vis.dao.impl;

import com.zk.base.util.BaseTimeUtil;
import com.zk.common.dao.generic.BaseDao;
import com.zk.common.util.DateUtils;
import com.zk.vis.dao.IVisTransactionDao;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.util.VisConstUtil;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

/**
 * 访客交易记录Dao
 * 
 */
@Repository
public class VisTransactionDao extends BaseDao<VisTransaction> implements IVisTransactionDao {

    @Override
    public List<VisTransaction> getTransByCertAndVisIn(String visEmpCertNumber, Short visEmpCertType) {
        // Matches every visitState 0 record for the given certificate number and type, across all
        // dates.
        return super.createCriteria().add(Restrictions.eq("visitState", VisConstUtil.VIS_IN))
                .add(Restrictions.eq("visEmpCertNumber", visEmpCertNumber))
                .add(Restrictions.eq("visEmpCertType", visEmpCertType)).list();
    }

    @Override
    public List<VisTransaction> getTransByCertAndDayVisIn(String certNumber, Short certType, Date todayBeginTime,
            Date todayEndTime) {
        // Uses the same certificate and state match, limited to records whose enterTime lies in
        // the inclusive range.
        return super.createCriteria().add(Restrictions.eq("visEmpCertNumber", certNumber))
                .add(Restrictions.eq("visEmpCertType", certType))
                .add(Restrictions.between("enterTime", todayBeginTime, todayEndTime))
                .add(Restrictions.eq("visitState", VisConstUtil.VIS_IN)).list();
    }

    @Override
    public List<VisTransaction> getToadyTransaction() {
        // Built with the inherited createCriteria overload taking enterTime and false; it keeps
        // records whose enterTime falls between today's begin and end times.
        return super.createCriteria("enterTime", false)
                .add(Restrictions.between("enterTime", BaseTimeUtil.getTodayBeginTime(), BaseTimeUtil.getTodayEndTime()))
                .list();
    }

    @Override
    public List<VisTransaction> getToadyTransactionVisIn() {
        // Same as getToadyTransaction, with a visitState 0 restriction passed into the overload.
        return super.createCriteria("enterTime", false, Restrictions.eq("visitState", VisConstUtil.VIS_IN))
                .add(Restrictions.between("enterTime", BaseTimeUtil.getTodayBeginTime(), BaseTimeUtil.getTodayEndTime()))
                .list();
    }

    @Override
    public Criteria getCriteriaExitCount() {
        // Returned without running, so the caller chooses the projection; it keeps visitState 1
        // records with an exitTime from the start of today onward.
        return super.createCriteria().add(Restrictions.eq("visitState", VisConstUtil.VIS_OUT))
                .add(Restrictions.ge("exitTime", BaseTimeUtil.getTodayBeginTime()));
    }

    @Override
    public Criteria getCriteriaNotExitCount() {
        // Any visitState 0 record, with no date bound.
        return super.createCriteria().add(Restrictions.eq("visitState", VisConstUtil.VIS_IN));
    }

    @Override
    public Criteria getCriteriaTodayCount() {
        // Sets only a lower bound: anything entered from the start of today, including later
        // times.
        return super.createCriteria().add(Restrictions.ge("enterTime", BaseTimeUtil.getTodayBeginTime()));
    }

    @Override
    public Criteria getCriteriaLicenseCount() {
        // Starts at the first day of the current month as computed by BaseTimeUtil, with no upper
        // bound.
        return super.createCriteria().add(Restrictions.ge("enterTime", BaseTimeUtil.getMonthFirstDayBeginTime()));
    }

    @Override
    public String initVisitSerialNumber() {
        // max over the String visitNumber compares text, so "0100" ranks above "0099" but "99"
        // above "100"; with no rows, uniqueResult gives null.
        return (String) super.createCriteria().setProjection(Projections.max("visitNumber")).uniqueResult();
    }

    @Override
    public List<VisTransaction> getTransByStateAndValidEndTime() {
        // Records still at visitState 0 whose validEndTime is already before the current moment.
        return super.createCriteria().add(Restrictions.eq("visitState", VisConstUtil.VIS_IN))
                .add(Restrictions.lt("validEndTime", new Date())).list();
    }

    @Override
    public List<VisTransaction> getTodayTrans() {
        // Today's entries, ordered by visEmpPin descending.
        return super.createCriteria().add(Restrictions.ge("enterTime", BaseTimeUtil.getTodayBeginTime()))
                .addOrder(Order.desc("visEmpPin")).list();
    }

    @Override
    public Criteria getLastTwoMonthTrans() {
        // A half-open window: from BaseTimeUtil.getLastTwoMonthFirstDayBeginTime inclusive up to
        // the current month's first day exclusive, so the current month is never included.
        return super.createCriteria().add(Restrictions.lt("enterTime", BaseTimeUtil.getMonthFirstDayBeginTime()))
                .add(Restrictions.ge("enterTime", BaseTimeUtil.getLastTwoMonthFirstDayBeginTime()));
    }

    @Override
    public List<VisTransaction> getTransInByValidEndTime() {
        // visitState 0 records whose validEndTime is still in the future, built with the
        // validStartTime overload.
        return super.createCriteria("validStartTime", false, Restrictions.eq("visitState", VisConstUtil.VIS_IN))
                .add(Restrictions.gt("validEndTime", new Date())).list();
    }

    @Override
    public String getTransactionMaxPin() {
        // The same textual max as initVisitSerialNumber, taken over visEmpPin; null when the table
        // is empty.
        return (String) super.createCriteria().setProjection(Projections.max("visEmpPin")).uniqueResult();
    }

    @Override
    public List<VisTransaction> findIn(Integer[] idsArr) {
        // Delegates to the inherited findIn on the id property.
        return super.findIn("id", idsArr);
    }

    @Override
    public List<VisTransaction> getLast5Trans(String certNumber, Short certType) {
        // setMaxResults caps the list at five records for the certificate number and type, built
        // with the enterTime overload.
        return super.createCriteria("enterTime", false, Restrictions.eq("visEmpCertNumber", certNumber))
                .add(Restrictions.eq("visEmpCertType", certType)).setMaxResults(5).list();
    }

    @Override
    public List<Integer> getNotExitVisitor() {
        // Grouping by visEmpId returns each visitor id once among visitState 0 records, with at
        // most 500 ids returned.
        return super.createCriteria().add(Restrictions.eq("visitState", VisConstUtil.VIS_IN)).setMaxResults(500)
                .setProjection(Projections.projectionList().add(Projections.groupProperty("visEmpId"))).list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Object[]> findTranactionByCreateTime(Date beginTime, Date endTime) {
        // Each Object[] row holds createTime, enterPlace and visitorCount in that order, for
        // records created within the inclusive range.
        Criteria criteria = super.createCriteria()
                .setProjection(Projections.projectionList().add(Projections.property("createTime"))
                        .add(Projections.property("enterPlace"))
                        .add(Projections.property("visitorCount")))
                .add(Restrictions.between("createTime", beginTime, endTime));
        return criteria.list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Object[]> findVisTopTenByTime(Date beginTime, Date endTime) {
        // Groups by visited employee pin, name and last name, with the count first in each
        // Object[]. Ordering on the vis_count alias puts the largest count first. Records without
        // visitedEmpId are skipped, and at most five rows are returned.
        Criteria criteria = super.createCriteria()
                .setProjection(Projections.projectionList().add(Projections.count("visitedEmpPin").as("vis_count"))
                        .add(Projections.groupProperty("visitedEmpPin"))
                        .add(Projections.groupProperty("visitedEmpName"))
                        .add(Projections.groupProperty("visitedEmpLastName")))
                .add(Restrictions.between("createTime", beginTime, endTime))
                .add(Restrictions.isNotNull("visitedEmpId")).addOrder(Order.desc("vis_count"))
                .setMaxResults(5);
        return criteria.list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Integer> getVisitorIdsByValidEndTimeBefore() {
        // Covers all of yesterday on validEndTime and returns visEmpId for each matching record,
        // without removing duplicates.
        Date beginTime = BaseTimeUtil.getDayBeginTime(DateUtils.getDateBefore(new Date(), 1));
        Date endTime = BaseTimeUtil.getDayEndTime(DateUtils.getDateBefore(new Date(), 1));
        return super.createCriteria()
                .setProjection(Projections.projectionList().add(Projections.property("visEmpId")))
                .add(Restrictions.between("validEndTime", beginTime, endTime)).list();
    }
}
