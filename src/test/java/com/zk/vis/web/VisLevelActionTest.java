/*
 * Visitor levels through /visLevelAction: linking acc and ele levels, the grid and pickers, the
 * level tree, synchronisation and the transfer dialog, default levels and deletion.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zk.acc.entity.AccLevel;
import com.zk.acc.entity.AccPerson;
import com.zk.common.util.PropertiesUtil;
import com.zk.ele.entity.EleLevel;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.entity.VisDepartment;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisPerson;

import org.junit.Test;

/**
 * Each test links levels through the action and then reads the VisLevel rows back through the
 * session it shares with the action.
 */
public class VisLevelActionTest extends VisActionCallTestBase<VisLevelAction> {

    /**
     * Saves and flushes the new level, so the action's queries see it within the same test
     * transaction.
     */
    private VisLevel visLevel(Integer moduleId, String module, String name) {
        VisLevel level = new VisLevel(moduleId, module);
        level.setLevelName(name);
        session().save(level);
        session().flush();
        return level;
    }

    /**
     * Finds the VisLevel linked to one acc or ele level; uniqueResult gives null when none exists,
     * which the assertNull checks below rely on.
     */
    private VisLevel linked(String module, Integer moduleId) {
        return (VisLevel) session().createQuery("from VisLevel where levelModule = :m and moduleId = :id")
                .setParameter("m", module).setParameter("id", moduleId).uniqueResult();
    }

    @Test
    public void linkListAndPick() throws Exception {
        AccLevel lab = accLevel("Lab");
        // The ele level is built here directly, since the base class's helper shown in use makes
        // only acc levels.
        EleLevel lift = new EleLevel();
        lift.setName("Lift");
        session().save(lift);
        // levelIds and levelNames are given as matching lists, one id and one name per level to
        // link.
        assertEquals(OK, call("/visLevelAction!saveAccLevel.action", "levelIds", lab.getId() + "", "levelNames", "Lab"));
        assertEquals(OK, call("/visLevelAction!saveEleLevel.action", "levelIds", lift.getId() + "", "levelNames", "Lift"));
        VisLevel acc = linked("acc", lab.getId());
        VisLevel ele = linked("ele", lift.getId());
        assertEquals("Lab", acc.getLevelName());

        // findEmpIds here carries VisLevel ids; the acc link and the ele link together give a
        // total of 2.
        String grid = call("/visLevelAction!getAll.action", "findEmpIds", acc.getId() + "," + ele.getId());
        assertTrue(grid, grid.startsWith("{\"total\":2,") && grid.contains("\"levelModule\":\"acc\",\"levelName\":\"Lab\""));
        // a filter that is no id list excludes -1, i.e. nothing
        assertTrue(call("/visLevelAction!getAll.action", "filterIds", "1) or (1=1", "findEmpIds", acc.getId() + "").startsWith("{\"total\":1,"));
        // Filtering out the only id that was asked for leaves nothing (total 0).
        assertTrue(call("/visLevelAction!getAll.action", "filterIds", acc.getId() + "", "findEmpIds", acc.getId() + "").startsWith("{\"total\":0,"));

        call("/visLevelAction!loadAccLevel.action");
        assertEquals("/WEB-INF/jsp/accLevel.jsp", response.getForwardedUrl());
        // Wrapping the list in commas makes only a whole id match; a lab id of 5 would then not be
        // found inside "15".
        assertTrue(("," + request.getAttribute("filterLevelIds") + ",").contains("," + lab.getId() + ","));
        call("/visLevelAction!loadEleLevel.action");
        assertEquals("/WEB-INF/jsp/eleLevel.jsp", response.getForwardedUrl());
        assertTrue(("," + request.getAttribute("filterLevelIds") + ",").contains("," + lift.getId() + ","));

        String tree = call("/visLevelAction!getVisLevel.action");
        // In the tree a linked level's text is its name plus the module label in parentheses, and
        // the root carries id 0.
        assertTrue(tree, tree.contains("{\"id\":" + acc.getId() + ",\"text\":\"Lab(Access Control)\",\"open\":1}") && tree.endsWith("],\"id\":0}"));
    }

    @Test
    public void synchronizeAndTransferDialog() throws Exception {
        AccLevel lab = accLevel("Lab");
        VisLevel acc = visLevel(lab.getId(), "acc", "Old name");
        // Module id -5 belongs to no acc level, so the synchronisation has to remove this row.
        VisLevel gone = visLevel(-5, "acc", "Gone");
        assertEquals(OK, call("/visLevelAction!synchronousLevel.action"));
        // The new name is read from the object held here, so the action changes the entity in the
        // session this test shares.
        assertEquals("Lab", acc.getLevelName());
        assertNull(session().get(VisLevel.class, gone.getId()));

        call("/visLevelAction!loadInfo.action");
        assertEquals("/WEB-INF/jsp/editPage.jsp", response.getForwardedUrl());
        // Levels that are already linked are preselected as the module prefix plus the id, each
        // followed by a comma.
        assertTrue(((String) request.getAttribute("selectedIds")).contains("acc" + lab.getId() + ","));
        AccLevel hall = accLevel("Hall");
        // An empty levelName asks for every level that can be chosen.
        String levels = call("/visLevelAction!getEmpLevel.action", "levelName", "");
        // Each entry is a pair of module prefix plus id and a label: the linked Lab keeps its
        // plain name, while the unlinked Hall gets the module label joined without a space or
        // parentheses.
        assertTrue(levels, levels.contains("[\"acc" + lab.getId() + "\",\"Lab\"]") && levels.contains("[\"acc" + hall.getId() + "\",\"HallAccess Control\"]"));

        // The default-level setting is global, so the test keeps it here and writes it back in
        // finally, whatever the asserts do.
        String defaults = PropertiesUtil.getValue("vis.defaultLevel");
        try {
            PropertiesUtil.setProperty("vis.defaultLevel", acc.getId() + ",999");
            // The ids in addLevelIds and delLevelIds carry the module prefix, as getEmpLevel gives
            // them.
            assertEquals(OK, call("/visLevelAction!edit.action", "addLevelIds", "acc" + hall.getId(), "delLevelIds", "acc" + lab.getId(),
                    "addLevelNames", "Hall"));
            // Removing the Lab link also drops its id from the defaults: "<acc id>,999" becomes
            // "999".
            assertEquals("999", PropertiesUtil.getValue("vis.defaultLevel"));
        } finally {
            PropertiesUtil.setProperty("vis.defaultLevel", defaults);
        }
        assertNull(linked("acc", lab.getId()));
        assertEquals("Hall", linked("acc", hall.getId()).getLevelName());
    }

    @Test
    public void defaultLevelsAndDelete() throws Exception {
        AccLevel lab = accLevel("Lab");
        // One level is linked to the host person and the other to the host's department, so that
        // getVisDefaultLevel must merge both.
        VisLevel byPerson = visLevel(lab.getId(), "acc", "Lab");
        VisLevel byDept = visLevel(accLevel("Hall").getId(), "acc", "Hall");
        // The seeded employee with pin 1 acts as the host.
        PersPerson host = (PersPerson) session().createQuery("from PersPerson where pin = '1'").uniqueResult();
        session().save(new VisPerson(host));
        session().save(new VisDepartment(host.getDept()));
        session().flush();
        // The join rows are written by native SQL as level id followed by person id, and then
        // department id in the next line.
        session().createNativeQuery("insert into vis_person_level values (" + byPerson.getId() + ", " + host.getId() + ")").executeUpdate();
        session().createNativeQuery("insert into vis_department_level values (" + byDept.getId() + ", " + host.getDept().getId() + ")").executeUpdate();
        // levelIds lists the person's level before the department's, joined by a comma.
        assertEquals("{\"ret\":\"ok\",\"msg\":\"Operation succeeded\",\"data\":{\"levelIds\":\"" + byPerson.getId() + "," + byDept.getId() + "\"}}",
                call("/visLevelAction!getVisDefaultLevel.action", "personId", host.getId() + "", "deptId", host.getDept().getId() + ""));

        // deleting a level first takes it from the visitors' persons holding it
        PersPerson visitor = visitor("v" + System.nanoTime(), lab);
        // The new visitor has to be in the database before the clear that follows, or the delete
        // would not find it linked to the level.
        session().flush();
        session().clear(); // as in a request of its own: the level comes from the database, with its links
        // leftIds names the VisLevel ids to delete.
        assertEquals(OK, call("/visLevelAction!del.action", "leftIds", byPerson.getId() + ""));
        // The visitor's AccPerson no longer holds any acc level once its visitor level is gone.
        assertTrue(session().get(AccPerson.class, visitor.getId()).getAccLevelSet().isEmpty());
        // The deleted VisLevel row itself is gone too, so looking it up by module and acc id gives
        // null.
        assertNull(linked("acc", lab.getId()));
    }
}
