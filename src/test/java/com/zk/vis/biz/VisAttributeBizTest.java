/*
 * Custom visitor attributes through the real beans: saving a visitor's values fills the value
 * rows and the extension column of each attribute (option texts for choice controls), and
 * deleting an attribute drops its values and blanks its column for every visitor.
 */
package com.zk.vis.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisAttribute;
import com.zk.vis.entity.VisAttributeExt;
import com.zk.vis.entity.VisAttributeValue;
import com.zk.vis.entity.VisVisitor;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Each test saves its own two attributes first, then checks the values through the session after a
 * flush and clear.
 */
public class VisAttributeBizTest extends VisTestBase {
	@Autowired
	private IVisAttributeBiz visAttributeBiz;
	@Autowired
	private IVisAttributeValueBiz visAttributeValueBiz;
	@Autowired
	private IVisRegistrationBiz visRegistrationBiz;

	/**
	 * As the assertions show, height's values end up in extension column attrValue1 and colours'
	 * values in attrValue2.
	 */
	private VisAttribute height;
	private VisAttribute colours;

	@Before
	public void saveAttributes() {
		// One is a text control and the other a multiple-choice control whose options are
		// separated by semicolons.
		height = new VisAttribute(unique(), "text", null, null, 1, 1, (short) 0, (short) 3, 1);
		colours = new VisAttribute(unique(), "multiple", "Red;Green;Blue", null, 1, 2, (short) 0, (short) 3, 2);
		save(height, colours);
	}

	@Test
	public void updateVisAttrValuesReplacesTheValues() {
		// Choice values are option indexes. "0,2" is kept as is in the value row and written to
		// the extension as the option texts "Red,Blue".
		VisVisitor visitor = visitor("Tall", "0,2");
		assertEquals("Tall", ext(visitor).getAttrValue1());
		assertEquals("Red,Blue", ext(visitor).getAttrValue2());
		assertEquals("0,2", value(visitor, colours));

		// a form without the colours clears them
		visRegistrationBiz.updateVisAttrValues(session().get(VisVisitor.class, visitor.getId()), values("Short", null));
		assertEquals("Short", value(visitor, height));
		assertNull(value(visitor, colours));
		assertNull(ext(visitor).getAttrValue2());
	}

	@Test
	public void delByIdBlanksTheColumnForEveryVisitor() {
		// first picks index 1, which is Green in the extension.
		VisVisitor first = visitor("Tall", "1");
		VisVisitor second = visitor("Short", "0");
		visAttributeBiz.delById(new String[] { height.getId().toString() });
		// Deleting an attribute blanks its column to an empty string, unlike clearing through the
		// form, which leaves null.
		assertEquals("", ext(first).getAttrValue1());
		assertEquals("", ext(second).getAttrValue1());
		assertEquals("Green", ext(first).getAttrValue2());
		assertNull(visAttributeBiz.get(height.getId()));
		assertEquals(0, visAttributeValueBiz.findBy("attribute.id", height.getId()).size());
	}

	/**
	 * The visitor is saved first so its id exists before values are attached to it.
	 */
	private VisVisitor visitor(String height, String colours) {
		VisVisitor visitor = new VisVisitor();
		visitor.setPin(unique());
		save(visitor);
		visRegistrationBiz.updateVisAttrValues(visitor, values(height, colours));
		return visitor;
	}

	private Map<String, String> values(String height, String colours) {
		Map<String, String> values = new HashMap<String, String>();
		// Form keys are "a" followed by the attribute id.
		values.put("a" + this.height.getId(), height);
		values.put("a" + this.colours.getId(), colours);
		return values;
	}

	private VisAttributeExt ext(VisVisitor visitor) {
		// flush writes pending changes and clear drops cached entities, so the visitor and its
		// extension are read back from the database.
		session().flush();
		session().clear();
		return session().get(VisVisitor.class, visitor.getId()).getAttributeExt();
	}

	private String value(VisVisitor visitor, VisAttribute attribute) {
		// A flush without a clear is enough here, because the query only needs the rows written so
		// far.
		session().flush();
		return visAttributeValueBiz.findUniqueByProperties(new String[] { "visitor.id", "attribute.id" },
				new Object[] { visitor.getId(), attribute.getId() }).getAttrValue();
	}
}
