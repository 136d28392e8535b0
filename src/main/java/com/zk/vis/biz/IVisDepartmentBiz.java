/*
 * Links departments to visitor levels. It reads departments as PersDepartment, while the inherited
 * contract works on VisDepartment, and it adds or removes level ids for one department.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersDepartment;
import com.zk.vis.entity.VisDepartment;

import java.util.List;

public interface IVisDepartmentBiz extends IBaseBiz<VisDepartment> {
    public PersDepartment getDepartmentById(Integer departmentId);
    public List<PersDepartment> getAllDepartment();
    public List<Integer> getLevelIdsByDeptId(Integer deptId);

    void addDeptLevel(Integer deptId, List<Integer> levelIds);

    void deleteDeptLevel(Integer deptId, List<Integer> levelIds);
}
