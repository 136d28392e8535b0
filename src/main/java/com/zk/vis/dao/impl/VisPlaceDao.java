/*
 * Finds visitor places by client IP or ids, and the places a user may use: all of them, or for a
 * user limited to areas, those whose area is one of the user's areas.
 */
package com.zk.vis.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.vis.dao.IVisPlaceDao;
import com.zk.vis.entity.VisPlace;

import java.util.List;

import org.hibernate.criterion.Projections;
import org.springframework.stereotype.Repository;

/**
 * 访客场所DAO
 */
@Repository
public class VisPlaceDao extends BaseDao<VisPlace> implements IVisPlaceDao {

    @Override
    public List<VisPlace> findBy(String placeIp) {
        return super.findBy("placeIp", placeIp);
    }

    @Override
    public VisPlace findUniqueBy(String placeIp) {
        return super.findUniqueBy("placeIp", placeIp);
    }

    @Override
    public List<VisPlace> findIn(Integer[] ids) {
        return super.findIn("id", ids);
    }

    @Override
    public List<VisPlace> getEnablePlace(Integer userId) {
        return super.find("select p from VisPlace p where p.baseArea.id in (select a.id from AuthUser u join u.areaSet a where u.id=?)", userId);
    }

    @Override
    public List<VisPlace> getEnablePlace() {
        return super.getAll();
    }

    @Override
    public int getEnablePlaceCount() {
        return ((Long) super.createCriteria().setProjection(Projections.rowCount()).uniqueResult()).intValue();
    }
}
