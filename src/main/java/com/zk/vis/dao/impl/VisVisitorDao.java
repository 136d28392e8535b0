/*
 * Queries visitor records through Hibernate criteria built by the BaseDao base class. It finds the
 * highest stored pin, runs a name search that returns at most five rows, looks up a visitor by
 * certificate type and number, and collects car plates for a set of ids. The methods share no
 * state, and each builds and runs its own query.
 */
package com.zk.vis.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.common.util.PinyinUtil;
import com.zk.common.util.Validator;
import com.zk.vis.dao.IVisVisitorDao;
import com.zk.vis.entity.VisVisitor;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

/**
 * 访客信息 DAO
 *
 */
@Repository
public class VisVisitorDao extends BaseDao<VisVisitor> implements IVisVisitorDao {

    //初始化pin
    @Override
    public String initPinSerialNumber() {
        // An empty criterion array adds no filter, so the max projection runs over every visitor
        // row. With no rows the result is null, and the cast passes that null through to the
        // caller.
        Criterion[] criterions = new Criterion[]{};
        return (String) this.createCriteria(criterions).setProjection(Projections.max("pin")).uniqueResult();
    }

    /**
     * Converts mask with PinyinUtil.converterToSpell and matches the result case-insensitively
     * anywhere inside nameSpell. A non-empty ids list narrows the match to those ids; a null or
     * empty list adds no id filter.
     */
    @Override
    public List<VisVisitor> get(String mask, String pos, List<Integer> ids) {
        String maskSpell = PinyinUtil.converterToSpell(mask);
        Criterion[] criterions = new Criterion[]{};
        Criteria criteria = createCriteria(criterions).add(Restrictions.ilike("nameSpell", maskSpell, MatchMode.ANYWHERE));
        if (CollectionUtils.isNotEmpty(ids)) {
            criteria.add(Restrictions.in("id", ids));
        }
        // pos is the number of matches to skip, so pos "10" returns the rows after the first ten,
        // at most five of them. pos must be a decimal integer string, because Integer.valueOf
        // throws NumberFormatException for anything else, including null.
        criteria.setFirstResult(Integer.valueOf(pos));
        criteria.setMaxResults(5);
        return criteria.list();
    }

    /**
     * Looks up one visitor by the pair certType and certNumber, which is the same query
     * getVisitorByCertTypeAndCertNumber runs.
     */
    @Override
    public VisVisitor getVisitorGender(Short certType, String certNumber) throws Exception {
        String[] paramName = new String[]{"certType", "certNumber"};
        Object[] paramValue = new Object[]{certType, certNumber};
        return this.findUniqueByProperties(paramName, paramValue);
    }

    @Override
    public List<String> getCarPlateByIds(List<Integer> ids) {
        List<String> strings = null;
        // When Validator.isNotNull rejects ids, no query runs and the method returns null, not an
        // empty list. Callers must check for null.
        if (Validator.isNotNull(ids)) {
            strings = this.createCriteria()
                    .setProjection(Projections.projectionList().add(Projections.property("carPlate")))
                    .add(Restrictions.in("id", ids)).list();

        }
        // With a single-property projection, each list element is the carPlate value itself rather
        // than a VisVisitor.
        return strings;
    }

    @Override
    public VisVisitor getVisitorByCertTypeAndCertNumber(Short certType, String certNumber) throws Exception {
        String[] paramName = new String[]{"certType", "certNumber"};
        Object[] paramValue = new Object[]{certType, certNumber};
        return this.findUniqueByProperties(paramName, paramValue);
    }
}
