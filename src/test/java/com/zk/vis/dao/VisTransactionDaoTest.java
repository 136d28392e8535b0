/*
 * Visit transactions: the count criteria of the dashboard and the licence, the lookups by
 * certificate, and today's lists. Every query is narrowed to one fresh certificate number.
 */
package com.zk.vis.dao;

import static org.junit.Assert.assertEquals;

import com.zk.base.util.BaseTimeUtil;
import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class VisTransactionDaoTest extends VisTestBase {

    /**
     * Milliseconds in a day, as a long.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Autowired
    private IVisTransactionDao visTransactionDao;

    /**
     * A fresh certificate number per test instance. Every row here carries it and every check
     * narrows to it.
     */
    private final String cert = unique();

    // inside since today, exited today, exited 40 days ago (in the two months before this one), inside since 40 days
    private VisTransaction inToday, outToday, outOld, inOld;

    @Before
    public void saveTransactions() {
        // Pins 1 to 4 enter 1 to 4 minutes after midnight, and the last two are moved 40 days
        // back. This fixes the order getLast5Trans must give.
        inToday = transaction("1", (short) 0, 0);
        outToday = transaction("2", (short) 1, 0);
        outOld = transaction("3", (short) 1, 40);
        inOld = transaction("4", (short) 0, 40);
    }

    @Test
    public void countCriteria() {
        // Of the four rows, the exit count takes only outToday and not outOld. Not exited are
        // inToday and inOld, and today's rows are inToday and outToday.
        assertEquals(1, count(visTransactionDao.getCriteriaExitCount()));
        assertEquals(2, count(visTransactionDao.getCriteriaNotExitCount()));
        assertEquals(2, count(visTransactionDao.getCriteriaTodayCount()));
        assertEquals(2, count(visTransactionDao.getCriteriaLicenseCount()));
        assertEquals(2, count(visTransactionDao.getLastTwoMonthTrans()));
    }

    @Test
    public void certificateLookups() {
        // Certificate type 1 is set on every row. The visit-in lookup gives the two rows not
        // exited, of any day, and with today's range only inToday.
        assertEquals(set(inToday, inOld), set(visTransactionDao.getTransByCertAndVisIn(cert, (short) 1).toArray()));
        assertEquals(Arrays.asList(inToday), visTransactionDao.getTransByCertAndDayVisIn(cert, (short) 1,
                BaseTimeUtil.getTodayBeginTime(), BaseTimeUtil.getTodayEndTime()));
        // Newest first: outToday at 00:02 today, inToday at 00:01 today, inOld at 00:04 forty days
        // ago, outOld at 00:03 forty days ago.
        assertEquals(Arrays.asList(outToday, inToday, inOld, outOld), visTransactionDao.getLast5Trans(cert, (short) 1));
    }

    @Test
    public void todayLists() {
        assertEquals(set(inToday, outToday), set(mine(visTransactionDao.getToadyTransaction()).toArray()));
        assertEquals(Arrays.asList(inToday), mine(visTransactionDao.getToadyTransactionVisIn()));
        // ordered by visitor pin, highest first
        assertEquals(Arrays.asList(outToday, inToday), mine(visTransactionDao.getTodayTrans()));
    }

    private VisTransaction transaction(String pin, short state, int daysAgo) {
        VisTransaction transaction = new VisTransaction();
        transaction.setVisEmpCertNumber(cert);
        transaction.setVisEmpCertType((short) 1);
        transaction.setVisEmpPin(cert + pin);
        transaction.setVisitState(state);
        // later pins entered a minute later
        transaction.setEnterTime(new Date(BaseTimeUtil.getTodayBeginTime().getTime() + 60000L * Integer.parseInt(pin) - daysAgo * DAY));
        // Only state 1 gets an exit time, equal to its enter time. Create time is the enter time
        // too.
        transaction.setExitTime(state == 1 ? transaction.getEnterTime() : null);
        transaction.setCreateTime(transaction.getEnterTime());
        save(transaction);
        return transaction;
    }

    /**
     * Adds the certificate restriction to the DAO's criteria in place and turns it into a row
     * count, so other tests' transactions are not counted.
     */
    private long count(Criteria criteria) {
        return (Long) criteria.add(Restrictions.eq("visEmpCertNumber", cert)).setProjection(Projections.rowCount()).uniqueResult();
    }

    /**
     * Keeps, in their order, only the rows with this test's certificate, for DAO lists that are
     * not narrowed by certificate.
     */
    private List<VisTransaction> mine(List<VisTransaction> transactions) {
        List<VisTransaction> mine = new ArrayList<VisTransaction>();
        for (VisTransaction transaction : transactions) {
            if (cert.equals(transaction.getVisEmpCertNumber())) {
                mine.add(transaction);
            }
        }
        return mine;
    }
}
