/*
 * Card-swipe auto exit: the swipes since a time, by persons of one department, at readers set up
 * as auto-exit points, oldest first with the time as text.
 */
package com.zk.vis.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zk.acc.entity.AccTransaction;
import com.zk.base.util.BaseTimeUtil;
import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisAutoExit;

import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Each expected row is pin, event time as text and reader name. Only the swipes from 801 and 802
 * may come back, and every other swipe differs from them in one field.
 */
public class VisAutoExitDaoTest extends VisTestBase {

    @Autowired
    private IVisAutoExitDao visAutoExitDao;

    /**
     * The department the query filters on comes from unique(), so swipes left by other tests
     * cannot join the two expected rows.
     */
    private final String dept = unique();

    private final String devSn = unique();

    @Test
    public void swipesAtAutoExitPoints() throws Exception {
        VisAutoExit point = new VisAutoExit();
        point.setDevSn(devSn);
        point.setPointNo("door1");
        save(point);
        swipe("801", dept, "2024-05-06 10:00:00", devSn, "door1");
        swipe("802", dept, "2024-05-06 09:00:00", devSn, "door1");
        // This swipe is one second before the since-time given to the query, so it is left out.
        swipe("803", dept, "2024-05-05 23:59:59", devSn, "door1");
        // Each of the next three swipes differs from the matching ones in one field only: the
        // department, the reader name or the device serial. Each exclusion is therefore tested on
        // its own.
        swipe("804", unique(), "2024-05-06 10:00:00", devSn, "door1");
        swipe("805", dept, "2024-05-06 10:00:00", devSn, "door2");
        swipe("806", dept, "2024-05-06 10:00:00", unique(), "door1");

        // The since-time goes in as text in the same form as the event times.
        List<Object[]> rows = visAutoExitDao.getAutoExitPinList(dept, "2024-05-06 00:00:00");
        assertEquals(2, rows.size());
        // 802 comes first although it was saved after 801, because rows are ordered by event time
        // and 09:00 is before 10:00.
        assertArrayEquals(new Object[] { "802", "2024-05-06 09:00:00", "door1" }, rows.get(0));
        assertArrayEquals(new Object[] { "801", "2024-05-06 10:00:00", "door1" }, rows.get(1));
    }

    private void swipe(String pin, String deptName, String time, String sn, String reader) throws Exception {
        AccTransaction swipe = new AccTransaction();
        swipe.setPin(pin);
        swipe.setDeptName(deptName);
        swipe.setEventTime(BaseTimeUtil.stringToDate(time));
        swipe.setDevSn(sn);
        swipe.setReaderName(reader);
        save(swipe);
    }
}
