/*
 * Visitors: the name search on the name spelling, five at a time from an offset, and the car
 * plates of a list of visitors.
 */
package com.zk.vis.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisVisitor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class VisVisitorDaoTest extends VisTestBase {

    @Autowired
    private IVisVisitorDao visVisitorDao;

    @Test
    public void nameSearchAndCarPlates() {
        String token = unique();
        VisVisitor[] visitors = new VisVisitor[7];
        for (int i = 0; i < visitors.length; i++) {
            visitors[i] = new VisVisitor();
            visitors[i].setNameSpell("zhang" + token + i);
            visitors[i].setCarPlate("A" + i);
            save(visitors[i]);
        }
        List<Integer> firstTwo = Arrays.asList(visitors[0].getId(), visitors[1].getId());

        // the mask is spelled out like the stored name ("张" gives "zhang") and matched ignoring case
        String mask = "张" + token.toUpperCase();
        assertEquals(5, visVisitorDao.get(mask, "0", null).size());
        assertEquals(2, visVisitorDao.get(mask, "5", null).size());
        assertEquals(new HashSet<VisVisitor>(Arrays.asList(visitors[0], visitors[1])), new HashSet<VisVisitor>(visVisitorDao.get(mask, "0", firstTwo)));
        assertEquals(0, visVisitorDao.get("李" + token, "0", null).size());

        assertEquals(set("A0", "A1"), new HashSet<String>(visVisitorDao.getCarPlateByIds(firstTwo)));
        assertNull(visVisitorDao.getCarPlateByIds(Arrays.<Integer>asList()));
    }
}
