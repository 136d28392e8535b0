/*
 * Persistence contract for reservations. It offers lookups by certificate and visit date range, by
 * state, for today, and by a filter string with paging, plus visitor ids by visit date.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisReservation;

import java.util.Date;
import java.util.List;

/**
 * VisReservation业务持久层接口
 */
public interface IVisReservationDao extends IBaseDao<VisReservation> {
    
    public List<VisReservation> getReservationByCertAndVisitDate(String certNumber, Short certType, Date startDate,
            Date endDate);

    public List<VisReservation> getAllReservationByState() throws Exception;

    public List<VisReservation> getTodayVisitor() throws Exception;
    
    public List<VisReservation> getVisReservationByFilters(final String filter, Date startDate, Date endDate,
            int pageNo, int pageSize);
    
    /**
     * Returns visitor ids, not entities; the visitor service's plate cleanup gathers ids through
     * the reservation service method of the same name.
     */
    public List<Integer> getVisIdsByVisitDateBefore();
    
    public List<VisReservation> getReservationByVisIdAndState(Integer visitorId);
}
