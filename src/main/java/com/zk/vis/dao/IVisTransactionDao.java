/*
 * Persistence contract for visit transactions. It offers lookups by certificate, by day, by state
 * and valid end time, the last five for a certificate, serial and pin maxima, visitor ids, and
 * Object[] rows for reports. Several methods return a Hibernate Criteria instead of results, so
 * the caller runs the query.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisTransaction;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;

/**
 * VisTransaction业务持久层接口
 */
public interface IVisTransactionDao extends IBaseDao<VisTransaction> {

    public List<VisTransaction> getTransByCertAndVisIn(String certNumber, Short certType);

    public List<VisTransaction> getTransByCertAndDayVisIn(String certNumber, Short certType, Date startTime, Date endTime);

    public List<VisTransaction> getToadyTransaction();

    public List<VisTransaction> getToadyTransactionVisIn();

    public Criteria getCriteriaExitCount();

    public Criteria getCriteriaNotExitCount();

    public Criteria getCriteriaTodayCount();

    public Criteria getCriteriaLicenseCount();

    /**
     * Returns a serial string, not a number; callers handle any parsing.
     */
    public String initVisitSerialNumber();

    public List<VisTransaction> getTransByStateAndValidEndTime();

    public List<VisTransaction> getTodayTrans();

    public Criteria getLastTwoMonthTrans();

    public List<VisTransaction> getTransInByValidEndTime();

    /**
     * Takes an array of transaction ids rather than a List, unlike the other id-based lookups.
     */
    public List<VisTransaction> findIn(Integer[] idsArr);

    public String getTransactionMaxPin();

    public List<VisTransaction> getLast5Trans(String certNumber, Short certType);
    
    public List<Integer> getNotExitVisitor();

    /**
     * Rows come back as Object[], and their column layout is fixed by the implementing query.
     */
    public List<Object[]> findTranactionByCreateTime(Date startTime, Date endTime);

    public List<Object[]> findVisTopTenByTime(Date startTime, Date endTime);
    
    /**
     * The visitor service's plate cleanup combines these ids with the reservation-derived ids.
     */
    public List<Integer> getVisitorIdsByValidEndTimeBefore();
}
