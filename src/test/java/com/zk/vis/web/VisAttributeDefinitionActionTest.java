/*
 * Custom visitor attributes through /visAttributeDefinitionAction: the grid and its name filter
 * (built-ins by their label), the form with the suggested cell and field, saving, the checks the
 * form asks for, and deletion of attributes and their values. The attribute table starts empty.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zk.vis.entity.VisAttribute;
import com.zk.vis.entity.VisAttributeExt;
import com.zk.vis.entity.VisAttributeValue;

import org.junit.Test;

public class VisAttributeDefinitionActionTest extends VisActionCallTestBase<VisAttributeDefinitionAction> {

    /**
     * Saves a text attribute at cell (x, y) with the field index. Whether the grid shows it is set
     * apart from the constructor.
     */
    private VisAttribute attr(String name, String sqlStr, int x, int y, int index, boolean shown) {
        VisAttribute attr = new VisAttribute(name, "text", null, sqlStr, x, y, (short) 0, null, index);
        attr.setShowTable(shown);
        session().save(attr);
        return attr;
    }

    @Test
    public void listFormAndSave() throws Exception {
        // The form sends no person type, yet the saved attribute gets 0.
        assertEquals(OK, call("/visAttributeDefinitionAction!edit.action", "visAttrDef.attrName", "Plate", "visAttrDef.controlType", "text",
                "visAttrDef.positionX", "1", "visAttrDef.positionY", "1", "visAttrDef.filedIndex", "1"));
        VisAttribute plate = (VisAttribute) session().createQuery("from VisAttribute where attrName = 'Plate'").uniqueResult();
        assertEquals(Short.valueOf((short) 0), plate.getPersonType());
        // With Plate at (1,1) field 1, the cells taken are now (1,1), (1,2) and (2,1), and the
        // fields taken are 1, 2 and 4.
        attr("Colour", null, 1, 2, 2, false);
        VisAttribute nation = attr("Origin", null, 2, 1, 4, false);
        // saving an attribute under a built-in name makes it a built-in
        assertEquals(OK, call("/visAttributeDefinitionAction!edit.action", "visAttrDef.id", nation.getId() + "", "visAttrDef.attrName", "nation",
                "visAttrDef.controlType", "text", "visAttrDef.positionX", "2", "visAttrDef.positionY", "1", "visAttrDef.filedIndex", "4"));
        // Flushing and clearing the session makes the get below read the row from the database
        // instead of returning the cached instance.
        session().flush();
        session().clear();
        assertEquals("init", session().get(VisAttribute.class, nation.getId()).getSqlStr());

        // The filter ignores case, so "PLA" finds Plate. "ethni" finds the built-in nation by its
        // label, not by its stored name.
        String grid = call("/visAttributeDefinitionAction!getAll.action", "visAttrDef.attrName", "PLA");
        assertTrue(grid, grid.startsWith("{\"total\":1,") && grid.contains("\"attrName\":\"Plate\""));
        assertTrue(call("/visAttributeDefinitionAction!getAll.action", "visAttrDef.attrName", "ethni").contains("\"attrName\":\"nation\""));
        // Unfiltered, the grid lists Plate, Colour and nation in field-index order 1, 2, 4.
        grid = call("/visAttributeDefinitionAction!getAll.action");
        assertTrue(grid, grid.indexOf("Plate") < grid.indexOf("Colour") && grid.indexOf("Colour") < grid.indexOf("nation"));

        // a new attribute goes to the free cell of row 2 with the first free field
        call("/visAttributeDefinitionAction!getById.action");
        // Cell (2,2) is the only free cell in rows 1 and 2. Field 3 is the lowest free index,
        // since 1, 2 and 4 are taken.
        assertEquals("/WEB-INF/jsp/editPage.jsp", response.getForwardedUrl());
        assertEquals(2, request.getAttribute("defaultX"));
        assertEquals(2, request.getAttribute("defaultY"));
        assertEquals(3, request.getAttribute("defFiledIndex"));
        // Given an id, the same form loads that attribute and is flagged as an edit.
        call("/visAttributeDefinitionAction!getById.action", "id", plate.getId() + "");
        assertEquals(plate.getId(), ((VisAttribute) request.getAttribute("tempVisAttrDef")).getId());
        assertEquals(true, request.getAttribute("editPage"));
    }

    @Test
    public void formChecks() throws Exception {
        // Both attributes are shown in the grid, and nation is a built-in through its "init"
        // sqlStr.
        VisAttribute plate = attr("Plate", null, 1, 1, 1, true);
        VisAttribute nation = attr("nation", "init", 1, 2, 2, true);
        session().flush();
        String exist = "/visAttributeDefinitionAction!isVisAttributeExist.action";
        // A name counts as free only when no other attribute holds it. With nation's id, Plate is
        // taken. With Plate's own id, it is free.
        assertEquals("false", call(exist, "showName", "Plate", "id", nation.getId() + ""));
        assertEquals("true", call(exist, "showName", "Plate", "id", plate.getId() + ""));
        // Ethnicity is refused although no attribute is stored under that name, because it is the
        // built-in nation's label.
        assertEquals("false", call(exist, "showName", "Ethnicity"));
        assertEquals("true", call("/visAttributeDefinitionAction!isInitAttrName.action", "attrName", "Plate"));
        // isInitAttrName answers "false" for the built-in name nation and "true" for an ordinary
        // one.
        assertEquals("false", call("/visAttributeDefinitionAction!isInitAttrName.action", "attrName", "nation"));
        // Cell (1,2) belongs to nation, so it is free only when nation itself is being edited.
        assertEquals("false", call("/visAttributeDefinitionAction!isRowColExist.action", "positionX", "1", "positionY", "2", "id", plate.getId() + ""));
        assertEquals("true", call("/visAttributeDefinitionAction!isRowColExist.action", "positionX", "1", "positionY", "2", "id", nation.getId() + ""));

        // Two shown attributes leave room. Three more make five, and the action answers "false".
        // With the id of one already shown, the edit adds none, so it answers "true".
        String fiveShown = "/visAttributeDefinitionAction!selectionExceedFiveTimes.action";
        assertEquals("true", call(fiveShown));
        for (int i = 3; i <= 5; i++) {
            attr("Extra" + i, null, i, 1, i, true);
        }
        session().flush();
        assertEquals("false", call(fiveShown));
        assertEquals("true", call(fiveShown, "id", plate.getId() + ""));
    }

    @Test
    public void checkAndDelete() throws Exception {
        VisAttribute plate = attr("Plate", null, 1, 1, 1, false);
        VisAttribute colour = attr("Colour", null, 1, 2, 2, false);
        // The stored value on Plate is what makes Plate count as in use.
        VisAttributeValue value = new VisAttributeValue();
        value.setAttribute(plate);
        value.setAttrValue("B-123");
        session().save(value);
        VisAttributeExt ext = new VisAttributeExt();
        ext.setAttrValue1("B-123");
        session().save(ext);
        session().flush();
        // One attribute in use is enough to refuse the whole id list. Colour alone, which has no
        // values, passes.
        assertEquals("{\"ret\":\"400\",\"msg\":\"The attribute is in use and cannot be deleted\"}",
                call("/visAttributeDefinitionAction!checkUsed.action", "ids", colour.getId() + "," + plate.getId()));
        assertEquals(OK, call("/visAttributeDefinitionAction!checkUsed.action", "ids", colour.getId() + ""));

        // Deleting Plate also removes its values. Column 1 of the ext row, matching Plate's field
        // index 1, is emptied to an empty string, not null.
        assertEquals(OK, call("/visAttributeDefinitionAction!del.action", "ids", plate.getId() + ""));
        session().flush();
        session().clear();
        assertNull(session().get(VisAttribute.class, plate.getId()));
        assertNull(session().get(VisAttributeValue.class, value.getId()));
        assertEquals("", session().get(VisAttributeExt.class, ext.getId()).getAttrValue1());
    }
}
