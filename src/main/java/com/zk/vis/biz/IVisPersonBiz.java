/*
 * Works like the department contract, but for single persons. It reads PersPerson entities, lists
 * a person's level ids, and adds or removes level ids for that person.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.entity.VisPerson;

import java.util.List;

public interface IVisPersonBiz  extends IBaseBiz<VisPerson>{
    public List<PersPerson> getPersonByDeptId(Integer deptId);
    public PersPerson getPersonById(Integer personId);
    public List<PersPerson> getAllPerson();
    public List<Integer> getLevelIdsByPersonId(Integer personId);

    void addPersonLevel(Integer personId, List<Integer> levelIds);

    void deletePersonLevel(Integer personId, List<Integer> levelIds);

}
