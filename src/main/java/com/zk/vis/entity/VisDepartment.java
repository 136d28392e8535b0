/*
 * Links a department to a set of visitor levels and uses the department's id as its own id. The
 * class does not override equals or hashCode, so sets compare these objects by identity.
 */
package com.zk.vis.entity;

import com.zk.pers.entity.PersDepartment;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 部门与等级关联表
 *
 */
public class VisDepartment implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    private Integer id;

    /**
     * 部门
     */
    private PersDepartment department;
    /**
     * 等级HashSet
     */
    private Set<VisLevel> visLevelSet;

    /**
     * Starts with an empty PersDepartment and an empty level set, so both getters return non-null
     * before any setter runs. id stays null.
     */
    public VisDepartment() {
        this.department = new PersDepartment();
        this.visLevelSet = new HashSet<VisLevel>();
    }

    /**
     * Copies department.getId() into id, so a null department throws NullPointerException. Later
     * setDepartment calls do not update id.
     */
    public VisDepartment(PersDepartment department) {
        this.id = department.getId();
        this.department = department;
        visLevelSet = new HashSet<VisLevel>();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public PersDepartment getDepartment() {
        return department;
    }

    public void setDepartment(PersDepartment department) {
        this.department = department;
    }

    public Set<VisLevel> getVisLevelSet() {
        return visLevelSet;
    }

    public void setVisLevelSet(Set<VisLevel> visLevelSet) {
        this.visLevelSet = visLevelSet;
    }

}
