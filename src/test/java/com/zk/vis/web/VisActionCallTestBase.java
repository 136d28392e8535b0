/*
 * Base of the action tests that make several calls in one test: each call is a request of its
 * own, starting from an empty ActionContext as the Struts filter gives every request (otherwise
 * Struts carries the previous call's value stack, or reuses its proxy, into the next one). With
 * the usual test data: departments, persons, access levels and visitors' persons holding them.
 */
package com.zk.vis.web;

import com.opensymphony.xwork2.ActionContext;
import com.zk.acc.entity.AccLevel;
import com.zk.acc.entity.AccPerson;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;

import java.util.Arrays;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public abstract class VisActionCallTestBase<T> extends VisActionTestBase<T> {

    protected static final String OK = "{\"ret\":\"ok\",\"msg\":\"Operation succeeded\"}";

    @Autowired
    private SessionFactory sessionFactory;

    /** The session of the test's transaction, which the actions share. */
    protected Session session() {
        return sessionFactory.getCurrentSession();
    }

    /** Runs the action URI with the parameters (name, value, …) and returns the reply. */
    protected String call(String uri, String... params) throws Exception {
        ActionContext.of().bind();
        request = new MockHttpServletRequest(servletContext);
        response = new MockHttpServletResponse();
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        return executeAction(uri);
    }

    protected AccLevel accLevel(String name) {
        AccLevel level = new AccLevel();
        level.setName(name);
        session().save(level);
        return level;
    }

    protected PersDepartment dept(String name) {
        PersDepartment dept = new PersDepartment();
        dept.setName(name);
        dept.setStatus((short) 0);
        session().save(dept);
        return dept;
    }

    /** A person named as its pin, of the type (0 employee, 1 visitor) and status (0 active). */
    protected PersPerson person(PersDepartment dept, String pin, int type, int status) {
        PersPerson person = new PersPerson();
        person.setPin(pin);
        person.setName(pin);
        person.setPersonType((short) type);
        person.setStatus((short) status);
        person.setDept(dept);
        session().save(person);
        return person;
    }

    /** A visitor's person with the pin, holding the access levels. */
    protected PersPerson visitor(String pin, AccLevel... levels) {
        PersPerson person = person(null, pin, 1, 0);
        if (levels.length > 0) {
            AccPerson accPerson = new AccPerson();
            accPerson.setId(person.getId());
            accPerson.setPerson(person);
            accPerson.getAccLevelSet().addAll(Arrays.asList(levels));
            session().save(accPerson);
        }
        return person;
    }
}
