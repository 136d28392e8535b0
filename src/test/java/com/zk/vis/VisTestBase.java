/*
 * Base of the tests that run on the real Spring context and the vis_test database. Each test runs
 * in a transaction that is rolled back afterwards, so the tests can run again on the same data.
 */
package com.zk.vis;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
@Transactional
public abstract class VisTestBase {

    @Autowired
    protected SessionFactory sessionFactory;

    /** The session of the test's transaction. */
    protected Session session() {
        return sessionFactory.getCurrentSession();
    }

    /** Saves the entities in order and flushes, so native SQL sees them. */
    protected void save(Object... entities) {
        for (Object entity : entities) {
            session().save(entity);
        }
        session().flush();
    }

    /** A lower-case token unique to this call, for values the queries under test match on. */
    protected static String unique() {
        return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    @SafeVarargs
    protected static <T> Set<T> set(T... values) {
        Set<T> set = new HashSet<T>();
        for (T value : values) {
            set.add(value);
        }
        return set;
    }
}
