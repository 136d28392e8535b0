/*
 * Data retention: the fingerprint templates of visitors with a visit created before the kept date
 * are deleted; other templates stay.
 */
package com.zk.vis.dao;

import static org.junit.Assert.assertEquals;

import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisBioTemplate;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;

import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class VisBioTemplateDaoTest extends VisTestBase {

    /**
     * Milliseconds in a day. The long literal makes products such as 100 * DAY long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Autowired
    private IVisBioTemplateDao visBioTemplateDao;

    @Test
    public void deleteByDate() {
        long now = System.currentTimeMillis();
        VisBioTemplate old = template(new Date(now - 100 * DAY));
        VisBioTemplate recent = template(new Date(now - DAY));
        VisBioTemplate noVisit = template(null);

        // The cut-off is 60 days ago. The 100-day-old visit falls before it and the 1-day-old
        // visit after it. The template without a visit has no creation time to fall before it.
        visBioTemplateDao.delBioTemplateByDate(new Date(now - 60 * DAY));
        // Only the three ids made here are fetched, so templates saved by other tests cannot
        // change the set.
        assertEquals(set(recent.getId(), noVisit.getId()), new HashSet<Integer>(visBioTemplateDao.<Integer>find(
                "select t.id from VisBioTemplate t where t.id in (?, ?, ?)", old.getId(), recent.getId(), noVisit.getId())));
    }

    /**
     * Saves a visitor with one template. When a date is given, it also saves a visit created at
     * that date and linked to the visitor through setVisEmpId.
     */
    private VisBioTemplate template(Date visitCreated) {
        VisVisitor visitor = new VisVisitor();
        save(visitor);
        if (visitCreated != null) {
            VisTransaction transaction = new VisTransaction();
            transaction.setVisEmpId(visitor.getId());
            transaction.setCreateTime(visitCreated);
            save(transaction);
        }
        VisBioTemplate template = new VisBioTemplate();
        template.setVisVisitor(visitor);
        template.setTemplateNo((short) 1);
        template.setTemplate("fp");
        save(template);
        return template;
    }
}
