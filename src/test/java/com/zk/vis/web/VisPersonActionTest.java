/*
 * Host employees through /visPersonAction: adding them (by person, department or all), the grid,
 * the pages, their default visitor levels, and their removal.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisPerson;

import org.junit.Test;

public class VisPersonActionTest extends VisActionCallTestBase<VisPersonAction> {

    @Test
    public void hostsAndTheirLevels() throws Exception {
        PersDepartment dept = dept("Lab");
        // A pin prefix unique to this run lets the grid filter below match only a and b.
        String pin = "e" + System.nanoTime();
        PersPerson a = person(dept, pin + "a", 0, 0);
        PersPerson b = person(dept, pin + "b", 0, 0);
        // Module ids 1 and 2 refer to no acc level made here; the tests use these rows only as
        // level ids.
        VisLevel one = new VisLevel(1, "acc");
        VisLevel two = new VisLevel(2, "acc");
        session().save(one);
        session().save(two);
        session().flush();
        // nothing chosen: nothing added
        assertEquals(OK, call("/visPersonAction!savePerson.action"));
        assertNull(session().get(VisPerson.class, a.getId()));
        // personIds adds only the person named.
        assertEquals(OK, call("/visPersonAction!savePerson.action", "personIds", a.getId() + ""));
        assertNotNull(session().get(VisPerson.class, a.getId()));
        assertNull(session().get(VisPerson.class, b.getId()));
        // deptIds adds every employee of the department, so b is now a host too.
        assertEquals(OK, call("/visPersonAction!savePerson.action", "deptIds", dept.getId() + ""));
        assertNotNull(session().get(VisPerson.class, b.getId()));
        // allPersonIds adds the employees of all departments, which includes the seeded person
        // with pin 1.
        assertEquals(OK, call("/visPersonAction!savePerson.action", "allPersonIds", "1"));
        PersPerson host = (PersPerson) session().createQuery("from PersPerson where pin = '1'").uniqueResult();
        assertNotNull(session().get(VisPerson.class, host.getId()));

        // The pin filter matches by prefix, so pin + "a" and pin + "b" give total 2.
        String grid = call("/visPersonAction!getAll.action", "filter:person.pin", pin, "filterDept", "true");
        assertTrue(grid, grid.startsWith("{\"total\":2,") && grid.contains("\"person.pin\":\"" + pin + "a\""));
        call("/visPersonAction!loadLevelPerson.action");
        assertEquals("/WEB-INF/jsp/personLevel.jsp", response.getForwardedUrl());
        // The level page starts with "-1" as its id filter.
        assertEquals("-1", request.getAttribute("filterIds"));

        String levels = "/visPersonAction!loadLevelByPerson.action";
        // addLevelIds is one comma list of VisLevel ids.
        assertEquals(OK, call("/visPersonAction!addLevel.action", "personId", a.getId() + "", "addLevelIds", one.getId() + "," + two.getId()));
        call(levels, "id", a.getId() + "");
        assertEquals("/WEB-INF/jsp/accAndEleLevel.jsp", response.getForwardedUrl());
        assertEquals(a.getId() + "", request.getAttribute("personId"));
        // Either order is accepted, since the order of the two linked levels is not fixed; the ids
        // are digits, so the pattern only matches the two orders.
        assertTrue(((String) request.getAttribute("filterLevelIds")).matches(one.getId() + "," + two.getId() + "|" + two.getId() + "," + one.getId()));
        assertEquals(OK, call("/visPersonAction!delPersonLevel.action", "personId", a.getId() + "", "levelIds", one.getId() + ""));
        call(levels, "id", a.getId() + "");
        assertEquals(two.getId() + "", request.getAttribute("filterLevelIds"));
        // Without an id the attribute is the Integer -1, not a string.
        call(levels);
        assertEquals(-1, request.getAttribute("filterLevelIds"));

        assertEquals(OK, call("/visPersonAction!del.action", "employeeIds", a.getId() + "," + b.getId()));
        // Flush and clear make the gets read the database and not this session's cache.
        session().flush();
        session().clear();
        assertNull(session().get(VisPerson.class, a.getId()));
        assertNull(session().get(VisPerson.class, b.getId()));
    }
}
