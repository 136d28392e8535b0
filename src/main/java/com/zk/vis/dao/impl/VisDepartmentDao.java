/*
 * Maintains the links between departments and visitor levels: it reads the level ids joined to a
 * department, and it adds or removes rows of the vis_department_level join table one level at a
 * time.
 */
package com.zk.vis.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.vis.dao.IVisDepartmentDao;
import com.zk.vis.entity.VisDepartment;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 部门DAO
 */
@Repository
public class VisDepartmentDao extends BaseDao<VisDepartment> implements IVisDepartmentDao {

    @Override
    public List<Integer> getLevelIdsByDeptId(Integer deptId) {
        // Follows the visDepartmentSet join from level to department, so one department id returns
        // every level linked to it.
        return super.find("select l.id from VisLevel l join l.visDepartmentSet d where d.id=?", deptId);
    }

    @Override
    public void addDeptLevel(Integer deptId, List<Integer> levelIds) {
        for (Integer levelId : levelIds) {
            // The insert names no columns, so values follow the table's column order with the
            // level id before the department id; each list entry runs its own statement, and an
            // empty list runs none.
            String sql = "insert into vis_department_level values (" + levelId + ", " + deptId + ")";
            super.excuteSQL(sql);
        }
    }

    @Override
    public void deleteDeptLevel(Integer deptId, List<Integer> levelIds) {
        for (Integer levelId : levelIds) {
            // Removes one department-level pair per entry; a pair that is not present affects no
            // rows.
            String sql = "delete from vis_department_level where visdept_id=" + deptId + " and vislevel_id=" + levelId;
            super.excuteSQL(sql);
        }
    }
}
