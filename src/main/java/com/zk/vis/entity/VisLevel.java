/*
 * Describes one visitor level for a module: its names, the creating and changing operators with
 * their times, and three sets that link the level to places, persons and departments. VisPerson
 * and VisDepartment each hold a set of VisLevel, so those links can appear on both sides. VisLevel
 * does not override equals or hashCode, so a set compares levels by object identity, and two
 * VisLevel objects with the same id count as different elements.
 */
package com.zk.vis.entity;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 访客等级表
 *
 */
public class VisLevel implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    private Integer id;

    /**
     * 模块 ID
     */
    private Integer moduleId;

    /**
     * 模块名称
     */
    private String levelModule;

    /**
     * 等级名称
     */
    private String levelName;

    /**
     * 操作员
     */
    private String createOperator;

    /**
     * 创建日期
     */
    private Date createTime;

    /**
     * 修改操作员
     */
    private String changeOperator;

    /**
     * 修改时间
     */
    private Date changeTime;

    /**
     * 等级与区域关系表
     */
    private Set<VisPlace> visPlaceSet;

    /**
     * 等级与人员关系表
     */
    private Set<VisPerson> visPersonSet;

    /**
     * 等级与部门关系表
     */
    private Set<VisDepartment> visDepartmentSet;

    /**
     * Guava's Sets.newHashSet() returns an empty mutable HashSet, the same as the other two sets,
     * so all three collections start non-null. id, names, operators and times stay null.
     */
    public VisLevel() {
        visPlaceSet = Sets.newHashSet();
        visPersonSet = new HashSet<VisPerson>();
        visDepartmentSet = new HashSet<VisDepartment>();
    }

    /**
     * Besides creating the three empty sets, sets only moduleId and levelModule; levelName and id
     * stay null until their setters run.
     */
    public VisLevel(Integer moduleId, String levelModule) {
        visPlaceSet = Sets.newHashSet();
        visPersonSet = new HashSet<VisPerson>();
        visDepartmentSet = new HashSet<VisDepartment>();
        this.moduleId = moduleId;
        this.levelModule = levelModule;
    }

    public String getChangeOperator() {
        return changeOperator;
    }

    public void setChangeOperator(String changeOperator) {
        this.changeOperator = changeOperator;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getModuleId() {
        return moduleId;
    }

    public void setModuleId(Integer moduleId) {
        this.moduleId = moduleId;
    }

    public String getLevelModule() {
        return levelModule;
    }

    public void setLevelModule(String levelModule) {
        this.levelModule = levelModule;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public void setCreateOperator(String createOperator) {
        this.createOperator = createOperator;
    }

    /**
     * Returns the live set, not a copy, so adding to the result changes this level's places
     * directly.
     */
    public Set<VisPlace> getVisPlaceSet() {
        return visPlaceSet;
    }

    public void setVisPlaceSet(Set<VisPlace> visPlaceSet) {
        this.visPlaceSet = visPlaceSet;
    }

    /**
     * Returns the stored Date object itself, so mutating the result changes createTime here as
     * well.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Date changeTime) {
        this.changeTime = changeTime;
    }

    public Set<VisPerson> getVisPersonSet() {
        return visPersonSet;
    }

    public void setVisPersonSet(Set<VisPerson> visPersonSet) {
        this.visPersonSet = visPersonSet;
    }

    public Set<VisDepartment> getVisDepartmentSet() {
        return visDepartmentSet;
    }

    /**
     * Replaces the whole set and drops the old one from this object. A null argument is stored as
     * null, and later getter callers must allow for that.
     */
    public void setVisDepartmentSet(Set<VisDepartment> visDepartmentSet) {
        this.visDepartmentSet = visDepartmentSet;
    }

}
