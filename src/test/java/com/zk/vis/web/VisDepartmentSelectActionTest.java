/*
 * The picker of departments that are not host departments yet, through /visDepartmentSelectAction.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertTrue;

import com.zk.pers.entity.PersDepartment;
import com.zk.vis.entity.VisDepartment;

import org.junit.Test;

public class VisDepartmentSelectActionTest extends VisActionCallTestBase<VisDepartmentSelectAction> {

    @Test
    public void pickDepartments() throws Exception {
        PersDepartment added = dept("Added");
        PersDepartment free = dept("Free");
        session().save(new VisDepartment(added));
        session().flush();
        // anything but digits and commas is dropped from the ids
        String ids = added.getId() + ",x" + free.getId() + " ";
        String grid = call("/visDepartmentSelectAction!getAll.action", "findEmpIds", ids);
        assertTrue(grid, grid.startsWith("{\"total\":1,") && grid.contains("\"name\":\"Free\""));
        assertTrue(call("/visDepartmentSelectAction!getAll.action", "findEmpIds", ids, "filterIds", free.getId() + "").startsWith("{\"total\":0,"));
    }
}
