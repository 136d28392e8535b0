/*
 * The test JVM holds two root Spring contexts (the plain one of VisTestBase and the Struts tests, and
 * the web one under the MockMvc tests), and ApplicationContextUtil keeps whichever was created last
 * in a static field. Before each test this points it back at the root context of that test, so the
 * beans the code fetches through it share the test's session and transaction, as in the program.
 * Registered for every test class in META-INF/spring.factories.
 */
package com.zk.vis;

import com.zk.common.util.ApplicationContextUtil;

import org.springframework.context.ApplicationContext;
import org.springframework.test.context.TestContext;
import org.springframework.test.context.support.AbstractTestExecutionListener;

public class VisContextHolderListener extends AbstractTestExecutionListener {
    @Override
    public void beforeTestMethod(TestContext testContext) {
        ApplicationContext context = testContext.getApplicationContext();
        while (!context.containsLocalBean("applicationContextUtil")) {
            context = context.getParent();
        }
        context.getBean(ApplicationContextUtil.class).setApplicationContext(context);
    }
}
