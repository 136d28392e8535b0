/*
 * Host departments through /visDepartmentAction: adding them (chosen or all), the grid, the pages,
 * their default visitor levels, and their removal.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zk.pers.entity.PersDepartment;
import com.zk.vis.entity.VisDepartment;
import com.zk.vis.entity.VisLevel;

import org.junit.Test;

public class VisDepartmentActionTest extends VisActionCallTestBase<VisDepartmentAction> {

    @Test
    public void departmentsAndTheirLevels() throws Exception {
        // The nanoTime suffix makes the name unique, so the name filter below finds exactly this
        // department.
        String name = "d" + System.nanoTime();
        PersDepartment dept = dept(name);
        VisLevel level = new VisLevel(1, "acc");
        session().save(level);
        // The level and department are written out before the actions query for them.
        session().flush();
        // no departments chosen: nothing added
        assertEquals(OK, call("/visDepartmentAction!saveDept.action"));
        assertNull(session().get(VisDepartment.class, dept.getId()));
        assertEquals(OK, call("/visDepartmentAction!saveDept.action", "deptIds", dept.getId() + ""));
        assertNotNull(session().get(VisDepartment.class, dept.getId()));
        // Office comes from the usual test data. The allDeptIds flag adds it without its id being
        // sent.
        PersDepartment office = (PersDepartment) session().createQuery("from PersDepartment where name = 'Office'").uniqueResult();
        assertEquals(OK, call("/visDepartmentAction!saveDept.action", "allDeptIds", "1"));
        assertNotNull(session().get(VisDepartment.class, office.getId()));

        // Filter parameters are named "filter:" plus the grid column, and the matching cell comes
        // back under that same column key.
        String grid = call("/visDepartmentAction!getAll.action", "filter:department.name", name);
        assertTrue(grid, grid.startsWith("{\"total\":1,") && grid.contains("\"department.name\":\"" + name + "\""));
        call("/visDepartmentAction!loadLevelDept.action");
        assertEquals("/WEB-INF/jsp/deptLevel.jsp", response.getForwardedUrl());
        assertEquals("-1", request.getAttribute("filterIds"));

        String levels = "/visDepartmentAction!loadLevelByDept.action";
        // After addLevel, the level page for the department lists that level's id in
        // filterLevelIds. After delDepartmentLevel, the list is an empty string rather than null.
        assertEquals(OK, call("/visDepartmentAction!addLevel.action", "deptId", dept.getId() + "", "addLevelIds", level.getId() + ""));
        call(levels, "id", dept.getId() + "");
        assertEquals("/WEB-INF/jsp/accAndEleLevel.jsp", response.getForwardedUrl());
        // The page passes the department id under the attribute name personId.
        assertEquals(dept.getId() + "", request.getAttribute("personId"));
        assertEquals(level.getId() + "", request.getAttribute("filterLevelIds"));
        assertEquals(OK, call("/visDepartmentAction!delDepartmentLevel.action", "deptId", dept.getId() + "", "levelIds", level.getId() + ""));
        call(levels, "id", dept.getId() + "");
        assertEquals("", request.getAttribute("filterLevelIds"));

        assertEquals(OK, call("/visDepartmentAction!del.action", "deptIds", dept.getId() + ""));
        // Flushing and clearing the session makes the get query the database, so it shows whether
        // the delete removed the host-department row.
        session().flush();
        session().clear();
        assertNull(session().get(VisDepartment.class, dept.getId()));
    }
}
