/*
 * Base of the tests of the REST and app APIs: MockMvc on the program's own DispatcherServlet
 * configuration (the root context with WEB-INF/api-servlet.xml as its child) and real beans, on the
 * vis_test database, with the open-session-in-view filter of web.xml. Each test runs in a
 * transaction that is rolled back afterwards, unless it opts out.
 */
package com.zk.vis.api;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.codehaus.jettison.json.JSONObject;
import org.hibernate.SessionFactory;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.orm.hibernate5.support.OpenSessionInViewFilter;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.WebApplicationContext;

@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("classpath:applicationContext.xml"),
		@ContextConfiguration("file:src/main/webapp/WEB-INF/api-servlet.xml") })
@Transactional
public abstract class VisMvcTestBase {
	@Autowired
	private WebApplicationContext context;

	@Autowired
	protected SessionFactory sessionFactory;

	private MockMvc mvc;

	@Before
	public void setUpMvc() {
		OpenSessionInViewFilter openSessionInView = new OpenSessionInViewFilter();
		openSessionInView.setServletContext(context.getServletContext());
		mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(openSessionInView).build();
	}

	/** GET /api + path; the JSON reply of a 200 answer. */
	protected JSONObject get(String path) throws Exception {
		return call(MockMvcRequestBuilders.get(path));
	}

	/** POST /api + path with a JSON body (null for none); the JSON reply of a 200 answer. */
	protected JSONObject post(String path, String json) throws Exception {
		return call(json == null ? MockMvcRequestBuilders.post(path)
				: MockMvcRequestBuilders.post(path).contentType(MediaType.APPLICATION_JSON).content(json));
	}

	private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
		String body = mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
		return new JSONObject(body);
	}

	/** The session of the test's transaction; saves flush at once, so the controllers' queries see them. */
	protected void save(Object... entities) {
		for (Object entity : entities) {
			sessionFactory.getCurrentSession().save(entity);
		}
		sessionFactory.getCurrentSession().flush();
	}

	/** A token unique to this call, for names and certificate numbers the tests match on. */
	protected static String unique() {
		return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
	}
}
