/*
 * Level links of host employees and departments: the link inserts name no columns, so they only
 * store the right pairs when the level id is the first column of the join tables. Adding an
 * employee or department again keeps its links; removing it removes them.
 */
package com.zk.vis.dao;

import static org.junit.Assert.assertEquals;

import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisDepartment;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisPerson;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class VisLevelLinkDaoTest extends VisTestBase {

    @Autowired
    private IVisPersonDao visPersonDao;

    @Autowired
    private IVisDepartmentDao visDepartmentDao;

    /**
     * Ids of the two levels saved before each test. Each test links both, unlinks the first and
     * checks that the second survives.
     */
    private List<Integer> levelIds;

    @Before
    public void saveLevels() {
        VisLevel first = new VisLevel(1, "acc");
        VisLevel second = new VisLevel(2, "acc");
        save(first, second);
        // The ids are read after save, which assigns them.
        levelIds = Arrays.asList(first.getId(), second.getId());
    }

    @Test
    public void personLevels() {
        PersPerson person = new PersPerson();
        person.setPin(unique());
        person.setStatus((short) 0);
        save(person);
        // The test then uses the person's id as the host employee's id, in the SQL, in get and in
        // the level lookups.
        save(new VisPerson(person));
        Integer id = person.getId();

        visPersonDao.addPersonLevel(id, levelIds);
        // The rows are read back by raw SQL, not through getLevelIdsByPersonId, so a pair stored
        // with its columns swapped shows up here.
        List<Integer> stored = visPersonDao.findBySQL("select vislevel_id from vis_person_level where visperson_id=?", id);
        // Both sides are compared as sets because neither query orders its rows.
        assertEquals(new HashSet<Integer>(levelIds), new HashSet<Integer>(stored));
        assertEquals(new HashSet<Integer>(levelIds), new HashSet<Integer>(visPersonDao.getLevelIdsByPersonId(id)));

        // subList(0, 1) holds only the first level. subList(1, 2) holds the second level, which is
        // expected as a one-element list.
        visPersonDao.deletePersonLevel(id, levelIds.subList(0, 1));
        assertEquals(levelIds.subList(1, 2), visPersonDao.getLevelIdsByPersonId(id));

        // adding the employee again (in a later session) keeps its links; removing it removes them
        session().clear();
        // This is a new VisPerson object with the same id. The flush writes it, and the next check
        // shows that the stored link rows survived it.
        visPersonDao.save(new VisPerson(person));
        session().flush();
        assertEquals(levelIds.subList(1, 2), visPersonDao.getLevelIdsByPersonId(id));
        // get loads the entity again after the clear, so delete works on a session instance. The
        // flush sends the delete before the raw count reads the table.
        visPersonDao.delete(visPersonDao.get(id));
        session().flush();
        assertEquals(0, visPersonDao.findBySQL("select vislevel_id from vis_person_level where visperson_id=?", id).size());
    }

    @Test
    public void departmentLevels() {
        PersDepartment department = new PersDepartment();
        department.setCode(unique());
        department.setName(unique());
        save(department);
        save(new VisDepartment(department));
        Integer id = department.getId();

        // Same steps as personLevels, here for departments, with vis_department_level keyed by
        // visdept_id.
        visDepartmentDao.addDeptLevel(id, levelIds);
        List<Integer> stored = visDepartmentDao.findBySQL("select vislevel_id from vis_department_level where visdept_id=?", id);
        assertEquals(new HashSet<Integer>(levelIds), new HashSet<Integer>(stored));
        assertEquals(new HashSet<Integer>(levelIds), new HashSet<Integer>(visDepartmentDao.getLevelIdsByDeptId(id)));

        visDepartmentDao.deleteDeptLevel(id, levelIds.subList(0, 1));
        assertEquals(levelIds.subList(1, 2), visDepartmentDao.getLevelIdsByDeptId(id));

        session().clear();
        visDepartmentDao.save(new VisDepartment(department));
        session().flush();
        assertEquals(levelIds.subList(1, 2), visDepartmentDao.getLevelIdsByDeptId(id));
        visDepartmentDao.delete(visDepartmentDao.get(id));
        session().flush();
        assertEquals(0, visDepartmentDao.findBySQL("select vislevel_id from vis_department_level where visdept_id=?", id).size());
    }
}
