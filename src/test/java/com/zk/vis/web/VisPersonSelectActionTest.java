/*
 * The picker of employees who are not hosts yet, through /visPersonSelectAction, and whether a
 * department has employees.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.entity.VisPerson;

import org.junit.Test;

public class VisPersonSelectActionTest extends VisActionCallTestBase<VisPersonSelectAction> {

    @Test
    public void pickEmployeesAndCountByDepartment() throws Exception {
        PersDepartment dept = dept("Lab");
        PersPerson a = person(dept, "880001", 0, 0);
        PersPerson host = person(dept, "880002", 0, 0);
        PersPerson c = person(dept, "880003", 0, 0);
        PersPerson visitor = person(dept, "880004", 1, 0);
        // Making this person a host takes them off the picker, since it lists only employees who
        // are not hosts yet.
        session().save(new VisPerson(host));
        session().flush();
        String all = a.getId() + "," + host.getId() + "," + c.getId() + "," + visitor.getId();
        String grid = call("/visPersonSelectAction!getAll.action", "findEmpIds", all);
        // Of the four ids only the two plain employees remain; the host and the visitor are left
        // out.
        assertTrue(grid, grid.startsWith("{\"total\":2,") && grid.contains("\"pin\":\"880001\"") && grid.contains("\"pin\":\"880003\""));
        // filterIds drops c, and the pin range from 880000 to 880002 keeps only a, since the host
        // at 880002 is already out.
        grid = call("/visPersonSelectAction!getAll.action", "findEmpIds", all, "filterIds", c.getId() + "", "beginPin", "880000", "endPin", "880002");
        assertTrue(grid, grid.startsWith("{\"total\":1,") && grid.contains("\"pin\":\"880001\""));

        // personIds is "1" when the department has employees and "0" when it has none.
        assertEquals("{\"personIds\":\"1\"}", call("/visPersonSelectAction!getPersonByDept.action", "deptId", dept.getId() + ""));
        PersDepartment empty = dept("Empty");
        assertEquals("{\"personIds\":\"0\"}", call("/visPersonSelectAction!getPersonByDept.action", "deptId", empty.getId() + ""));
        // a department list that is no id list is refused
        assertEquals("{'result': 0}", call("/visPersonSelectAction!getPersonByDept.action", "deptId", "1) or (1=1"));
    }
}
