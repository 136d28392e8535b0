/*
 * Looks up visitor reservations with Hibernate Criteria: by certificate within a time range, by
 * visit date relative to the current date, by keyword or free-text filters with paging, and by
 * visitor id. Most methods join the visitor association to filter on or project visitor fields.
 * isVisited is compared as the strings "0", "1" and "2", and the filter keywords map onto those
 * values.
 */
package com.zk.vis.dao.impl;

import com.zk.base.util.BaseTimeUtil;
import com.zk.common.dao.generic.BaseDao;
import com.zk.common.dao.generic.support.Page;
import com.zk.common.util.DateUtils;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.Validator;
import com.zk.vis.dao.IVisReservationDao;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.util.VisConstUtil;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

/**
 * 访客预约DAO
 * 
 */
@Repository
public class VisReservationDao extends BaseDao<VisReservation> implements IVisReservationDao {

    @Override
    public List<VisReservation> getReservationByCertAndVisitDate(String certNumber, Short certType,
            Date todayBeginTime, Date todayEndTime) {
        // between is inclusive at both ends. The isNotNull check excludes reservations without a
        // visitor before createCriteria joins visitor and matches its certNumber and certType.
        return super.createCriteria().add(Restrictions.between("visitDate", todayBeginTime, todayEndTime))
                .add(Restrictions.isNotNull("visitor")).createCriteria("visitor", "visitor")
                .add(Restrictions.eq("certNumber", certNumber)).add(Restrictions.eq("certType", certType)).list();
    }

    @Override
    public List<VisReservation> getAllReservationByState() throws Exception {
        // The current-date string from EnvironmentUtil is parsed by BaseTimeUtil.strToDate, and a
        // parse failure reaches the caller through throws Exception. Reservations dated before
        // that day with isVisited "1" are returned.
        return super.createCriteria()
                .add(Restrictions.lt("visitDate", BaseTimeUtil.strToDate(EnvironmentUtil.getCurrentDate())))
                .add(Restrictions.eq("isVisited", VisConstUtil.RESERVATION_NO_VISITED)).list();
    }

    @Override
    public List<VisReservation> getTodayVisitor() throws Exception {
        // Requires visitDate to equal the parsed current date exactly, caps the list at ten rows,
        // and loads each visitor in the same query through a join fetch.
        return super.createCriteria()
                .add(Restrictions.eq("visitDate", BaseTimeUtil.strToDate(EnvironmentUtil.getCurrentDate()))).setMaxResults(10)
                .setFetchMode("visitor", FetchMode.JOIN).list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<VisReservation> getVisReservationByFilters(String filters, Date startTime, Date endTime, int pageNo,
                                                           int pageSize) {
        // createAlias makes an inner join to visitor, so reservations without a visitor never
        // appear; the alias also lets the text search reach visitor.name and visitor.lastName.
        Criteria criteria = super.createCriteria().createAlias("visitor", "visitor");
        // When Validator.isNotNull accepts filters, the date range is ignored. hasVisited maps to
        // "0", notVisited to "1" and waste to "2".
        if (Validator.isNotNull(filters)) {
            if ("hasVisited".equals(filters)) {
                criteria.add(Restrictions.eq("isVisited", VisConstUtil.RESERVATION_VISITED));
            } else if ("notVisited".equals(filters)) {
                criteria.add(Restrictions.eq("isVisited", VisConstUtil.RESERVATION_NO_VISITED));
            } else if ("waste".equals(filters)) {
                criteria.add(Restrictions.eq("isVisited", VisConstUtil.RESERVATION_FAIL));
            } else {
                // Any other text becomes a case-insensitive contains search over the visit reason,
                // the two visited-employee name fields and the visitor's name and last name; a
                // match on any one of the five is enough.
                criteria.add(Restrictions.or(
                        Restrictions.like("visitReason", filters, MatchMode.ANYWHERE).ignoreCase(),
                        Restrictions.or(
                                Restrictions.like("visitEmpName", filters, MatchMode.ANYWHERE).ignoreCase(),
                                Restrictions.or(
                                        Restrictions.like("visitEmpLastName", filters, MatchMode.ANYWHERE).ignoreCase(),
                                        Restrictions.or(
                                                Restrictions.like("visitor.name", filters, MatchMode.ANYWHERE).ignoreCase(),
                                                Restrictions.like("visitor.lastName", filters, MatchMode.ANYWHERE).ignoreCase())))));
            }
        } else if (Validator.isNotNull(startTime) && Validator.isNotNull(endTime)) {
            // Both dates must be present; if only one is given, no date restriction is added.
            criteria.add(Restrictions.between("visitDate", startTime, endTime));
        }

        // 分页
        int startIndex = Page.getStartOfPage(pageNo, pageSize);
        // Rows are sorted by createTime descending before the offset from Page.getStartOfPage and
        // the page size are applied, so the latest reservations come first.
        criteria.addOrder(Order.desc("createTime"));// 倒序
        criteria.setFirstResult(startIndex).setMaxResults(pageSize);
        return criteria.list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Integer> getVisIdsByVisitDateBefore() {
        // Both bounds come from the day before now, its begin and end times, so the range covers
        // all of yesterday.
        Date beginTime = BaseTimeUtil.getDayBeginTime(DateUtils.getDateBefore(new Date(), 1));
        Date endTime = BaseTimeUtil.getDayEndTime(DateUtils.getDateBefore(new Date(), 1));
        // Projecting visitor.id returns ids only; no distinct is applied, so a visitor with two
        // reservations yesterday appears twice.
        return super.createCriteria().add(Restrictions.between("visitDate", beginTime, endTime))
                .add(Restrictions.isNotNull("visitor")).createCriteria("visitor", "visitor")
                .setProjection(Projections.projectionList().add(Projections.property("visitor.id"))).list();
    }

    @Override
    public List<VisReservation> getReservationByVisIdAndState(Integer visId) {
        // Keeps reservations whose isVisited is "0" or "1" and leaves out "2"; visitor.id is
        // matched through the association without an alias.
        return super.createCriteria()
                .add(Restrictions.or(Restrictions.eq("isVisited", VisConstUtil.RESERVATION_VISITED), Restrictions.eq("isVisited", VisConstUtil.RESERVATION_NO_VISITED)))
                .add(Restrictions.eq("visitor.id", visId)).list();
    }
}
