/*
 * Base of the tests that run Struts actions through the real struts.xml and Spring context
 * (struts2-junit-plugin), on the vis_test database. Each test runs in a transaction that is rolled
 * back afterwards; it also keeps one Hibernate session over the action, as the open-session-in-view
 * filter does in the program. Files the actions write under the web root go to a temporary folder.
 */
package com.zk.vis.web;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.apache.struts2.junit.StrutsSpringJUnit4TestCase;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
@Transactional
public abstract class VisActionTestBase<T> extends StrutsSpringJUnit4TestCase<T> {

    /** The web root of the tests. */
    protected static final String WEB_ROOT = webRoot();

    private static String webRoot() {
        try {
            return Files.createTempDirectory("vis-webroot").toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The plugin marks these with xwork's own @Before/@After, which JUnit does not run. */
    @Before
    @Override
    public void setUp() throws Exception {
        super.setUp();
    }

    @After
    @Override
    public void tearDown() throws Exception {
        super.tearDown();
    }

    @Override
    protected void initServletMockObjects() {
        // a file: URL: a plain path would be taken relative to the working directory
        servletContext = new MockServletContext("file:" + WEB_ROOT, new FileSystemResourceLoader());
        response = new MockHttpServletResponse();
        request = new MockHttpServletRequest(servletContext);
        pageContext = new MockPageContext(servletContext, request, response);
    }
}
