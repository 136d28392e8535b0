/*
 * Visitor attributes: the attribute types each person type sees, ids by name, and the read of one
 * vis_attribute_ext column whose name the caller gives.
 */
package com.zk.vis.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zk.vis.VisTestBase;
import com.zk.vis.entity.VisAttribute;
import com.zk.vis.entity.VisAttributeExt;
import com.zk.vis.entity.VisVisitor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Attributes are saved under names that start with a unique prefix, so the checks can ignore rows
 * left by other tests.
 */
public class VisAttributeDaoTest extends VisTestBase {

    @Autowired
    private IVisAttributeDao visAttributeDao;

    @Autowired
    private IVisAttributeExtDao visAttributeExtDao;

    @Test
    public void attributesByTypeAndName() {
        String name = unique();
        Set<Integer> ids = new HashSet<Integer>();
        // Seven text attributes with types 0 to 6, all named with the shared prefix.
        for (short type = 0; type <= 6; type++) {
            VisAttribute attribute = new VisAttribute(name + type, "text", null, null, 1, type, (short) 0, type, type + 1);
            save(attribute);
            ids.add(attribute.getId());
        }
        // a drop-down attribute (with SQL) is not found by name
        save(new VisAttribute(name + "sql", "select", null, "select 1", 2, 0, (short) 0, (short) 0, 8));

        // Each person type gets back its own type plus some shared types, as the expected sets
        // show; the query for type 2 returns no attribute at all, not even the one saved with type
        // 2.
        assertEquals(set(0, 2, 4, 6), types((short) 0, name));
        assertEquals(set(1, 2, 5, 6), types((short) 1, name));
        assertEquals(set(3, 4, 5, 6), types((short) 3, name));
        assertEquals(0, visAttributeDao.getAttrsByAttrType((short) 2).size());
        // Matching ignores case and finds names that only start with the given text.
        assertEquals(ids, new HashSet<Integer>(visAttributeDao.getIdByAttrName(name.toUpperCase())));
    }

    @Test
    public void extColumnByName() {
        VisVisitor visitor = new VisVisitor();
        VisAttributeExt ext = new VisAttributeExt();
        ext.setVisitor(visitor);
        ext.setAttrValue3("blue");
        save(visitor, ext);
        // The column is named as text; a plain column name returns that column's values for the
        // visitor.
        assertEquals(Arrays.asList("blue"), visAttributeExtDao.getAttrsExitValue(visitor.getId(), "attr_value3"));
        try {
            // A name with extra text after the column is refused with an IllegalArgumentException
            // whose message repeats it.
            visAttributeExtDao.getAttrsExitValue(visitor.getId(), "attr_value3 from vis_visitor;--");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("attr_value3 from"));
        }
    }

    /**
     * Keeps only this test's attributes by the name prefix, since other rows may have the same
     * type.
     */
    private Set<Integer> types(short attrType, String name) {
        Set<Integer> types = new HashSet<Integer>();
        for (VisAttribute attribute : visAttributeDao.getAttrsByAttrType(attrType)) {
            if (attribute.getAttrName().startsWith(name)) {
                types.add((int) attribute.getAttrType());
            }
        }
        return types;
    }
}
