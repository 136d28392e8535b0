/*
 * The visitors holding a visitor level, through /visVisitorByLevelAction: their grid, the view
 * chosen by the level's module and their removal from the level.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.acc.entity.AccLevel;
import com.zk.acc.entity.AccPerson;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisTransaction;

import org.junit.Test;

/**
 * call, accLevel, visitor, session, OK, request and response come from VisActionCallTestBase.
 */
public class VisVisitorByLevelActionTest extends VisActionCallTestBase<VisVisitorByLevelAction> {

    @Test
    public void listShowAndRemoveVisitors() throws Exception {
        AccLevel lab = accLevel("Lab");
        // The visitor level points at access level lab under the module "acc".
        VisLevel level = new VisLevel(lab.getId(), "acc");
        session().save(level);
        String pin = "v" + System.nanoTime();
        PersPerson visitor = visitor(pin, lab);
        VisTransaction visit = new VisTransaction();
        visit.setVisEmpPin(pin);
        visit.setVisitState((short) 0);
        // The visit lists this level and 5. Removing the visitor must strip only this level's id.
        visit.setLevelIds(level.getId() + ",5");
        session().save(visit);
        session().flush();

        // searchHideId narrows the grid to the persons holding the level. The JSON's total must be
        // 1, with the visitor's pin.
        String grid = call("/visVisitorByLevelAction!getAll.action", "searchHideId", level.getId() + "");
        assertTrue(grid, grid.startsWith("{\"total\":1,") && grid.contains("\"person.pin\":\"" + pin + "\""));

        // getPersonBylevel forwards to the access-level page, passing the level's access level id
        // and module as filter attributes.
        call("/visVisitorByLevelAction!getPersonBylevel.action", "id", level.getId() + "");
        assertEquals("/WEB-INF/jsp/accLevel.jsp", response.getForwardedUrl());
        assertEquals(lab.getId(), request.getAttribute("filterOperationId"));
        assertEquals("acc", request.getAttribute("filterOperationName"));

        // delVisitor takes lab from the person's access levels and drops the level from the
        // visit's list, so "12,5" becomes "5".
        assertEquals(OK, call("/visVisitorByLevelAction!delVisitor.action", "levelId", level.getId() + "", "personIds", visitor.getId() + ""));
        assertTrue(session().get(AccPerson.class, visitor.getId()).getAccLevelSet().isEmpty());
        assertEquals("5", visit.getLevelIds());
        assertTrue(call("/visVisitorByLevelAction!getAll.action", "searchHideId", level.getId() + "").startsWith("{\"total\":0,"));

        // a level of a module the program does not have is refused
        VisLevel foreign = new VisLevel(lab.getId(), "att");
        session().save(foreign);
        // The whole reply is compared as a string, so its key order and wording must match
        // exactly.
        assertEquals("{\"ret\":\"500\",\"msg\":\"Operation failed\"}",
                call("/visVisitorByLevelAction!delVisitor.action", "levelId", foreign.getId() + "", "personIds", visitor.getId() + ""));
    }
}
