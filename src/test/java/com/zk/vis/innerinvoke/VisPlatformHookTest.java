/*
 * The module's hooks as the platform stand-ins reach them: deleting departments and persons in the
 * personnel service, the main page with the page extensions, and the licence guard (whose licence
 * source allows nothing, so it refuses the module).
 */
package com.zk.vis.innerinvoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zk.base.web.MainPageServlet;
import com.zk.common.guard.license.bean.SystemModule;
import com.zk.common.util.PropertiesUtil;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisDepartment;
import com.zk.vis.entity.VisPerson;
import com.zk.vis.entity.VisPlace;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class VisPlatformHookTest extends VisTestBase {
    @Autowired
    private IPersDepartmentBiz persDepartmentBiz;
    @Autowired
    private IPersPersonBiz persPersonBiz;

    @Test
    public void deletingDepartmentsDeletesTheirVisitorDepartments() {
        PersDepartment dept = new PersDepartment();
        dept.setCode(unique());
        dept.setName("Hosts");
        save(dept);
        save(new VisDepartment(dept));
        // Deletes through the personnel service. The flush and clear make the later gets read the
        // database rather than the session.
        persDepartmentBiz.deleteByIds(new Integer[] { dept.getId() });
        session().flush();
        session().clear();
        // The module's department row must be gone along with the personnel department.
        assertNull(session().get(VisDepartment.class, dept.getId()));
        assertNull(session().get(PersDepartment.class, dept.getId()));
    }

    @Test
    public void deletingPersonsDeletesTheirHostEmployees() {
        PersPerson person = new PersPerson();
        person.setPin(unique());
        person.setPersonType((short) 0);
        person.setStatus((short) 0);
        save(person);
        save(new VisPerson(person));
        // delRealById takes the person id as text.
        persPersonBiz.delRealById(person.getId().toString());
        session().flush();
        session().clear();
        assertNull(session().get(VisPerson.class, person.getId()));
        assertNull(session().get(PersPerson.class, person.getId()));
    }

    @Test
    public void mainPageShowsTheFloatBoxWhenSwitchedOn() throws Exception {
        // The setting lives in the shared PropertiesUtil properties, which later tests read, so it
        // is kept for the finally block.
        String openFloatBox = PropertiesUtil.getValue("vis.openFloatBox");
        try {
            // Written straight into the properties object, so the page reads it on the next render
            // without any save.
            PropertiesUtil.getProperties().setProperty("vis.openFloatBox", "1");
            assertTrue(mainPage().contains("<div id='floatBoxContainer'></div>"));
            PropertiesUtil.getProperties().setProperty("vis.openFloatBox", "0");
            // Only the container id is searched for, so any form of the markup would fail this
            // check when the setting is 0.
            assertFalse(mainPage().contains("floatBoxContainer"));
        } finally {
            // Puts back the old value even when an assertion failed.
            PropertiesUtil.getProperties().setProperty("vis.openFloatBox", openFloatBox);
        }
    }

    @Test
    public void licenceGuardRefusesTheModuleOnTheMainPage() throws Exception {
        VisPlace place = new VisPlace();
        place.setName(unique());
        save(place);
        // All places are counted, not only the new one, because the message carries the module's
        // total. Saving one makes that total at least 1.
        long places = (Long) session().createQuery("select count(*) from VisPlace").uniqueResult();
        assertTrue(mainPage().contains("Not licensed: " + SystemModule.VIS + " (" + places + ")"));
    }

    /**
     * Renders the main page with a new servlet and a GET request to /main, and returns the
     * response body as text.
     */
    private static String mainPage() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        new MainPageServlet().service(new MockHttpServletRequest("GET", "/main"), response);
        return response.getContentAsString();
    }
}
