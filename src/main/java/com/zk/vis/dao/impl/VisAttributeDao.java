/*
 * Reads attribute definitions for the visitor module: a native SQL lookup of ids by a name
 * fragment, and Hibernate Criteria queries that pick attributes by a short type code or by the
 * showTable flag. Each method builds and runs its own query through the inherited BaseDao helpers,
 * so the methods share no state and can be called in any order.
 */
package com.zk.vis.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.vis.dao.IVisAttributeDao;
import com.zk.vis.entity.VisAttribute;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

/**
 * 属性管理DAO
 */
@Repository
public class VisAttributeDao extends BaseDao<VisAttribute> implements IVisAttributeDao {
    @Override
    public List<Integer> getIdByAttrName(String attrName) {
        // Uses table and column names, not entity properties; lower on both sides makes the match
        // case-insensitive, and rows whose sql_str is set are left out.
        String hql = "select e.id from vis_attribute e where lower(e.attr_name) like lower(?) and e.sql_str is null";
        // Wrapping the fragment in % matches it anywhere in the name, so "col" finds "Color".
        return super.findBySQL(hql, "%" + attrName + "%");
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<VisAttribute> getAttrsByAttrType(short attrType) {
        List<VisAttribute> visAttribute = new ArrayList<VisAttribute>();
        // Each branch matches the requested code plus three others through nested or: 0 adds 2, 4
        // and 6; 1 adds 2, 5 and 6; 3 adds 4, 5 and 6. Any other code skips every branch and
        // returns the empty list created above.
        if (attrType == 0) {
            visAttribute = super.createCriteria().add(Restrictions.or(Restrictions.eq("attrType", attrType),
                    Restrictions.or(Restrictions.eq("attrType", (short) 2), Restrictions.or(
                            Restrictions.eq("attrType", (short) 4), Restrictions.eq("attrType", (short) 6))))).list();
        } else if (attrType == 1) {
            visAttribute = super.createCriteria().add(Restrictions.or(Restrictions.eq("attrType", attrType),
                    Restrictions.or(Restrictions.eq("attrType", (short) 2), Restrictions.or(
                            Restrictions.eq("attrType", (short) 5), Restrictions.eq("attrType", (short) 6))))).list();
        } else if (attrType == 3) {
            visAttribute = super.createCriteria().add(Restrictions.or(Restrictions.eq("attrType", attrType),
                    Restrictions.or(Restrictions.eq("attrType", (short) 4), Restrictions.or(
                            Restrictions.eq("attrType", (short) 5), Restrictions.eq("attrType", (short) 6))))).list();
        }
        return visAttribute;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<VisAttribute> getVisAttrsByShowTableTrue() {
        return super.createCriteria().add(Restrictions.eq("showTable", true)).list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Integer> getIdsByShowTable(boolean showTable) {
        // The projection keeps only the id property, so the list holds ids rather than entities.
        return super.createCriteria().setProjection(Projections.projectionList().add(Projections.property("id")))
                .add(Restrictions.eq("showTable", showTable)).list();
    }
}
