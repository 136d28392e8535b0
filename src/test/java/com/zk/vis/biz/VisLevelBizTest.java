/*
 * Visitor levels through the real beans and the acc/ele stand-ins: the transfer-dialog edit
 * (updateLevel) with the default-level setting, the sync with the modules, the level picker
 * lists, and the default levels joined from host, department and place links.
 */
package com.zk.vis.biz;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zk.acc.entity.AccLevel;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.ele.entity.EleLevel;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisDepartment;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisPerson;
import com.zk.vis.entity.VisPlace;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Module levels are saved before each test, and their names start with a fresh token.
 */
public class VisLevelBizTest extends VisTestBase {
	@Autowired
	private IVisLevelBiz visLevelBiz;
	@Autowired
	private IVisPersonBiz visPersonBiz;
	@Autowired
	private IVisDepartmentBiz visDepartmentBiz;
	@Autowired
	private IPersPersonBiz persPersonBiz;

	/**
	 * The fresh token in every level name lets getLevel(token) match only this test's module
	 * levels.
	 */
	private final String token = unique();
	private AccLevel lobby;
	private EleLevel floor;

	@Before
	public void saveModuleLevels() {
		// lobby is an access level and floor is an elevator level; the visitor levels made by the
		// tests link to their ids.
		lobby = new AccLevel();
		lobby.setName(token + " Lobby");
		floor = new EleLevel();
		floor.setName(token + " Floor");
		save(lobby, floor);
	}

	@Test
	public void updateLevelSwapsLevelsAndTheDefaults() {
		// A visitor level linked to the lobby, and the default-level setting is made to list it
		// after 0.
		VisLevel linked = level(lobby.getId(), "acc");
		String defaults = PropertiesUtil.getValue("vis.defaultLevel");
		PropertiesUtil.setProperty("vis.defaultLevel", "0," + linked.getId());
		// The old setting is put back in the finally block whatever the outcome.
		try {
			// Afterwards the lobby link is gone and an ele level named "Floor 3" exists. The
			// removed level's id also leaves the default setting, so "0,<id>" becomes "0".
			visLevelBiz.updateLevel(asList("acc" + lobby.getId()), asList("", "ele" + floor.getId()), asList("", "Floor 3"));
			assertEquals("0", PropertiesUtil.getValue("vis.defaultLevel"));
		} finally {
			PropertiesUtil.setProperty("vis.defaultLevel", defaults);
		}
		// flush and clear make the checks below read the database, not the session.
		session().flush();
		session().clear();
		assertNull(visLevelBiz.get(linked.getId()));
		VisLevel added = visLevelBiz.findUniqueByProperties(new String[] { "levelModule", "moduleId" }, new Object[] { "ele", floor.getId() });
		assertEquals("Floor 3", added.getLevelName());
	}

	@Test
	public void synchronousLevelFollowsTheModules() throws Exception {
		// renamed links the lobby under the old name. gone points at ele id -1, which has no
		// module level.
		VisLevel renamed = level(lobby.getId(), "acc");
		VisLevel gone = level(-1, "ele");
		// The sync gives linked levels their module's current name and removes levels whose module
		// level is missing.
		visLevelBiz.synchronousLevel();
		session().flush();
		session().clear();
		assertEquals(lobby.getName(), visLevelBiz.get(renamed.getId()).getLevelName());
		assertNull(visLevelBiz.get(gone.getId()));
	}

	@Test
	public void getLevelListsTheLinkedAndTheFreeModuleLevels() throws Exception {
		AccLevel hall = new AccLevel();
		hall.setName(token + " Hall");
		save(hall);
		level(lobby.getId(), "acc");

		// Selected entries pair the prefixed module id with the visitor level's name. Unselected
		// entries pair it with the module level name plus the module label.
		Map<String, List<List<String>>> levels = visLevelBiz.getLevel(token);
		assertTrue(levels.get("selected").contains(asList("acc" + lobby.getId(), "old name")));
		List<List<String>> unSelected = levels.get("unSelected");
		assertTrue(unSelected.contains(asList("acc" + hall.getId(), hall.getName() + PageUtil.i18n("${vis_module_acc}"))));
		assertTrue(unSelected.contains(asList("ele" + floor.getId(), floor.getName() + PageUtil.i18n("${vis_module_ele}"))));
		// only the free levels that match are listed, the linked one is not
		for (List<String> level : unSelected) {
			// Each free entry must contain the token and must not be the linked lobby.
			assertTrue(level.toString(), level.get(1).contains(token) && !level.get(0).equals("acc" + lobby.getId()));
		}
	}

	@Test
	public void defaultLevelsJoinHostDepartmentAndPlaceLinks() {
		// The host with pin 1, whose department is used below.
		PersPerson host = persPersonBiz.getPersonByPin("1");
		VisPlace place = new VisPlace();
		place.setName(token);
		// The host, its department and the place each get a vis link row, so levels can be
		// attached to them.
		save(place, new VisPerson(host), new VisDepartment(host.getDept()));
		// Module ids 1 to 3 only need to differ. a and b go to the host, b and c to the
		// department, and c to the place.
		Integer a = level(1, "acc").getId();
		Integer b = level(2, "acc").getId();
		VisLevel c = level(3, "acc");
		c.getVisPlaceSet().add(place);
		// flush writes the place link to the database before the default-level queries run.
		session().flush();
		visPersonBiz.addPersonLevel(host.getId(), asList(a, b));
		visDepartmentBiz.addDeptLevel(host.getDept().getId(), asList(b, c.getId()));

		List<Integer> ids = visLevelBiz.getVisDefaultLevel(host.getDept().getId().toString(), host.getId().toString(), place.getId().toString());
		// b is linked through both the host and the department but counts once, giving 3 ids.
		assertEquals(3, ids.size());
		assertEquals(set(a, b, c.getId()), new HashSet<Integer>(ids));
		visPersonBiz.deletePersonLevel(host.getId(), asList(a));
		// With no department or place, only the host's remaining level b is returned.
		assertEquals(asList(b), visLevelBiz.getVisDefaultLevel(null, host.getId().toString(), null));
	}

	private VisLevel level(Integer moduleId, String module) {
		VisLevel level = new VisLevel(moduleId, module);
		level.setLevelName("old name");
		save(level);
		return level;
	}
}
