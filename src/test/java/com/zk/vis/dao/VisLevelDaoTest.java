/*
 * Levels: module level ids by module name, and the paged level criteria with its name and module
 * filters.
 */
package com.zk.vis.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisLevel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class VisLevelDaoTest extends VisTestBase {

    @Autowired
    private IVisLevelDao visLevelDao;

    @Test
    public void moduleIdsByModuleName() {
        String module = unique();
        save(new VisLevel(7, module), new VisLevel(7, module), new VisLevel(9, module), new VisLevel(8, unique()));
        assertEquals(set(7, 9), new HashSet<Integer>(visLevelDao.getLevelIdsByModuleName(module)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pagedCriteriaFilters() {
        String name = unique();
        VisLevel a = level("acc", name + "a");
        VisLevel b = level("acc", name + "b");
        VisLevel c = level("ele", name + "c");

        // a name alone matches any part of it, ignoring case; the newest level comes first
        assertEquals(Arrays.asList(c, b), visLevelDao.getAllLevelListCriteria("", name.toUpperCase(), 1, 2).list());
        assertEquals(Arrays.asList(a), visLevelDao.getAllLevelListCriteria(null, name, 2, 2).list());
        // a module alone matches exactly
        List<VisLevel> acc = visLevelDao.getAllLevelListCriteria("acc", " ", 1, 1000).list();
        assertTrue(acc.contains(a) && acc.contains(b));
        assertFalse(acc.contains(c));
        // both given: both filters
        assertEquals(Arrays.asList(b, a), visLevelDao.getAllLevelListCriteria("acc", name, 1, 1000).list());
    }

    private VisLevel level(String module, String levelName) {
        VisLevel level = new VisLevel(1, module);
        level.setLevelName(levelName);
        save(level);
        return level;
    }
}
