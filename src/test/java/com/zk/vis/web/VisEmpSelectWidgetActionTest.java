/*
 * The host picker through /visEmpSelectWidgetAction: its grid of active employees and the host
 * autocomplete in XML.
 */
package com.zk.vis.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;

import org.junit.Test;

/**
 * The dept, person, session and call helpers come from VisActionCallTestBase; here the persons
 * made with a 1 as third or fourth argument of person are the ones both the grid and the
 * autocomplete must leave out.
 */
public class VisEmpSelectWidgetActionTest extends VisActionCallTestBase<VisEmpSelectWidgetAction> {

    @Test
    public void hostGridAndAutocomplete() throws Exception {
        PersDepartment dept = dept("Lab");
        PersPerson anna = person(dept, "Annabel", 0, 0);
        PersPerson bert = person(dept, "Bertannaz", 0, 0);
        PersPerson left = person(dept, "Annaleft", 0, 1);
        PersPerson visitor = person(dept, "Annavis", 1, 0);
        session().flush();
        // All four ids go to the grid, so any that it drops show which kinds of person it leaves
        // out.
        String ids = anna.getId() + "," + bert.getId() + "," + left.getId() + "," + visitor.getId();
        String grid = call("/visEmpSelectWidgetAction!getAll.action", "findPersonIds", ids);
        // Of the four ids only Annabel and Bertannaz are counted (total 2), and the grid must list
        // Bertannaz before Annabel.
        assertTrue(grid, grid.startsWith("{\"total\":2,") && grid.indexOf("Bertannaz") < grid.indexOf("Annabel"));
        // filterPersonIds takes Bertannaz out of the same four ids, which leaves Annabel alone
        // (total 1).
        grid = call("/visEmpSelectWidgetAction!getAll.action", "findPersonIds", ids, "filterPersonIds", bert.getId() + "");
        assertTrue(grid, grid.startsWith("{\"total\":1,") && grid.contains("Annabel"));

        // The whole option expected for Annabel: a person without a photo of their own gets
        // pers/images/userImage.gif, and the empty lastName element is still written.
        String option = "<option value=\"" + anna.getId() + "\"><text><photo><![CDATA[pers/images/userImage.gif]]></photo><pin>" + anna.getPin()
                + "</pin><name>Annabel</name><lastName></lastName><deptName>Lab</deptName><deptId>" + dept.getId() + "</deptId></text></option>";
        // Asked by hostId, the autocomplete answers exactly one option wrapped in complete.
        assertEquals("<complete>" + option + "</complete>", call("/visEmpSelectWidgetAction!filterHost.action", "hostId", anna.getId() + ""));
        assertEquals("text/xml;charset=utf-8", response.getContentType().toLowerCase().replace(" ", ""));
        // The mask matches regardless of case and anywhere in the name: "ANNA" finds Annabel and
        // also Bertannaz, where "anna" is in the middle.
        String hosts = call("/visEmpSelectWidgetAction!filterHost.action", "mask", "ANNA", "pos", "0");
        // Annaleft and Annavis match the mask as well, so their absence shows that left persons
        // and visitors are filtered out and not merely unmatched.
        assertTrue(hosts, hosts.contains(option) && hosts.contains("<name>Bertannaz</name>") && !hosts.contains("Annaleft") && !hosts.contains("Annavis"));
        // A mask of only a space finds nobody, and the reply is an empty complete element.
        assertEquals("<complete></complete>", call("/visEmpSelectWidgetAction!filterHost.action", "mask", " "));

        // names and department names are escaped as XML
        PersPerson ampersand = person(dept("R&D <2>"), "Tom&Jerry", 0, 0);
        // A department named "R&D <2>" has to come back as R&amp;D &lt;2&gt;, so both the name and
        // the department name are escaped.
        assertTrue(call("/visEmpSelectWidgetAction!filterHost.action", "hostId", ampersand.getId() + "")
                .contains("<name>Tom&amp;Jerry</name><lastName></lastName><deptName>R&amp;D &lt;2&gt;</deptName>"));
    }
}
