/*
 * Queries visitor levels and the AccPerson and ElePerson records tied to a level id. The count and
 * id lookups format HQL strings and run them through the inherited find helpers.
 * getAllLevelListCriteria instead returns a filtered, ordered and paged Criteria, which the caller
 * runs.
 */
package com.zk.vis.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.common.dao.generic.support.Page;
import com.zk.vis.dao.IVisLevelDao;
import com.zk.vis.entity.VisLevel;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

/**
 * 访客级别DAO
 * 
 */
@Repository
public class VisLevelDao extends BaseDao<VisLevel> implements IVisLevelDao {
    @Override
    public String getAccLevelVisitorCount(short status, Object value, short personType) {
        // count(*) yields a single row, so get(0) reads the count and toString turns it into the
        // String result; status, value and personType are formatted straight into the query text.
        String hql = "select count(*) from AccPerson e join e.accLevelSet l where e.person.status = %s and l.id = %s and e.person.personType = %s";
        return super.find(String.format(hql, status, value, personType)).get(0).toString();
    }

    @Override
    public String getEleLevelVisitorCount(short status, Object value, short personType) {
        // Same count as the AccPerson version, but joined through ElePerson and its eleLevelSet.
        String hql = "select count(*) from ElePerson e join e.eleLevelSet l where e.person.status=%s and l.id=%s and e.person.personType =%s";
        return super.find(String.format(hql, status, value, personType)).get(0).toString();
    }

    @Override
    public List<Integer> getPersonIdByAccLevelId(Integer moduleId, Short personType) {
        // DISTINCT drops the duplicates the join can produce; moduleId is compared with the
        // level's id.
        String hql = "select DISTINCT e.id from AccPerson e join e.accLevelSet l where l.id=%s and e.person.personType=%s";
        return super.find(String.format(hql, moduleId, personType));
    }

    @Override
    public List<Integer> getPersonIdByEleLevelId(Integer moduleId, Short personType) {
        String hql = "select DISTINCT e.id from ElePerson e join e.eleLevelSet l where l.id=%s and e.person.personType=%s";
        return super.find(String.format(hql, moduleId, personType));
    }

    @Override
    public List<Integer> getLevelIdsByModuleName(String moduleName) {
        // Returns each distinct moduleId among levels whose levelModule equals the bound name.
        String hql = "select DISTINCT e.moduleId from VisLevel e where e.levelModule= ? ";
        return super.find(hql, moduleName);
    }

    @Override
    public Criteria getAllLevelListCriteria(String moduleName, String levelName, int pageNo, int pageSize) {
        Criteria criteria = super.createCriteria();
        // Each non-blank argument adds its filter: a level name gives a case-insensitive contains
        // match, and a module gives an exact match. If both are blank, the criteria stay unfiltered.
        if (StringUtils.isNotBlank(levelName)) {
            criteria.add(Restrictions.like("levelName", levelName, MatchMode.ANYWHERE).ignoreCase());
        }
        if (StringUtils.isNotBlank(moduleName)) {
            criteria.add(Restrictions.eq("levelModule", moduleName));
        }
        // Page.getStartOfPage turns the page number and size into the first row offset; ordering
        // by id descending puts the highest ids first, with the same order on every page.
        int startIndex = Page.getStartOfPage(pageNo, pageSize);
        criteria.addOrder(Order.desc("id"));// 倒序
        criteria.setFirstResult(startIndex).setMaxResults(pageSize);
        return criteria;
    }

    @Override
    public List<Integer> getLevelIdsByPalceId(Integer placeId) {
        // Follows the visPlaceSet join, so one place id returns every level linked to that place.
        return super.find("select l.id from VisLevel l join l.visPlaceSet p where p.id=?", placeId);
    }
}
