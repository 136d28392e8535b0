/*
 * Reservations: lookup by the visitor's certificate within a date range, and the reservation
 * list by filter keyword, free text or date range.
 */
package com.zk.vis.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.base.util.BaseTimeUtil;
import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisVisitor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class VisReservationDaoTest extends VisTestBase {

    @Autowired
    private IVisReservationDao visReservationDao;

    /**
     * token is the certificate number and also part of the last name and of one reason.
     * Certificate and free-text lookups can therefore only match these three rows.
     */
    private final String token = unique();

    private VisVisitor visitor;

    /**
     * Counts the reservations made so far in this instance. It spaces their create times.
     */
    private int created;

    // booked for today, visited in three days, void today
    private VisReservation booked, visited, wasted;

    @Before
    public void saveReservations() {
        visitor = new VisVisitor();
        visitor.setCertNumber(token);
        // Certificate type 2, so the lookup with type 1 below must find nothing.
        visitor.setCertType((short) 2);
        visitor.setLastName(token + "last");
        save(visitor);
        // As the byFilters asserts show, the keywords map to these codes: notVisited to "1",
        // hasVisited to "0" and waste to "2".
        booked = reservation("1", 0, "reason" + token);
        visited = reservation("0", 3, null);
        wasted = reservation("2", 0, null);
    }

    @Test
    public void byCertificateAndVisitDate() {
        Date begin = BaseTimeUtil.getTodayBeginTime();
        Date end = BaseTimeUtil.getTodayEndTime();
        // The range is today only. visited is dated three days out, so only booked and wasted
        // remain.
        assertEquals(set(booked, wasted), set(visReservationDao.getReservationByCertAndVisitDate(token, (short) 2, begin, end).toArray()));
        assertEquals(0, visReservationDao.getReservationByCertAndVisitDate(token, (short) 1, begin, end).size());
    }

    @Test
    public void byFilters() {
        assertEquals(set(visited), filtered("hasVisited", null, null));
        assertEquals(set(booked), filtered("notVisited", null, null));
        assertEquals(set(wasted), filtered("waste", null, null));
        // free text, ignoring case: the visitor's last name, or a visit reason
        assertEquals(set(booked, visited, wasted), filtered(token.toUpperCase() + "LAST", null, null));
        // Only booked has a reason; the other two have null.
        assertEquals(set(booked), filtered("REASON" + token, null, null));
        // no filter: the visit date range, when both ends are given
        assertEquals(set(booked, wasted), filtered("", BaseTimeUtil.getTodayBeginTime(), BaseTimeUtil.getTodayEndTime()));
        assertEquals(set(booked, visited, wasted), filtered(null, BaseTimeUtil.getTodayBeginTime(), null));
        // one page, newest first
        List<VisReservation> page = visReservationDao.getVisReservationByFilters(token, null, null, 2, 2);
        assertTrue(page.size() == 1 && page.contains(booked));
    }

    private VisReservation reservation(String isVisited, int inDays, String reason) {
        VisReservation reservation = new VisReservation();
        reservation.setVisitor(visitor);
        reservation.setIsVisited(isVisited);
        // Midnight today plus inDays whole days. 24L keeps the product in long.
        reservation.setVisitDate(new Date(BaseTimeUtil.getTodayBeginTime().getTime() + inDays * 24L * 3600 * 1000));
        reservation.setVisitReason(reason);
        // created one second apart, in the order of the calls
        reservation.setCreateTime(new Date(System.currentTimeMillis() + 1000L * created++));
        save(reservation);
        return reservation;
    }

    /**
     * Asks for up to 1000 results of the first page and keeps those whose visitor is this test's
     * instance, compared by identity, since other tests' rows can match keyword and date filters.
     */
    private Object filtered(String filters, Date start, Date end) {
        List<VisReservation> mine = new ArrayList<VisReservation>();
        for (VisReservation reservation : visReservationDao.getVisReservationByFilters(filters, start, end, 1, 1000)) {
            if (reservation.getVisitor() == visitor) {
                mine.add(reservation);
            }
        }
        return set(mine.toArray());
    }
}
