/*
 * Maintains the links between visitor persons and levels: it reads the level ids joined to a
 * person, and it adds or removes vis_person_level rows one level at a time.
 */
package com.zk.vis.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.vis.dao.IVisPersonDao;
import com.zk.vis.entity.VisPerson;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 人员Dao
 * 
 */
@Repository
public class VisPersonDao extends BaseDao<VisPerson> implements IVisPersonDao {

    @Override
    public List<Integer> getLevelIdsByPersonId(Integer personId) {
        // Follows the visPersonSet join from level to person and returns the ids of all levels
        // linked to that person.
        return super.find("select l.id from VisLevel l join l.visPersonSet p where p.id=?", personId);
    }

    @Override
    public void addPersonLevel(Integer personId, List<Integer> levelIds) {
        for (Integer levelId : levelIds) {
            // The insert names no columns, so the level id comes before the person id in table
            // column order; one statement runs per list entry.
            String sql = "insert into vis_person_level values (" + levelId + ", " + personId + ")";
            super.excuteSQL(sql);
        }
    }

    @Override
    public void deletePersonLevel(Integer personId, List<Integer> levelIds) {
        for (Integer levelId : levelIds) {
            // Deletes one person-level pair per entry; a pair that is not present deletes nothing.
            String sql = "delete from vis_person_level where visperson_id=" + personId + " and vislevel_id=" + levelId;
            super.excuteSQL(sql);
        }
    }
}
