/*
 * Links a person to a set of visitor levels and uses the person's id as its own id. Equality is by
 * object identity, because equals and hashCode are not overridden.
 */
package com.zk.vis.entity;

import com.zk.pers.entity.PersPerson;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 人员与等级关联表
 *
 */
public class VisPerson implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    private Integer id;

    /**
     * 人员
     */
    private PersPerson person;
    /**
     * 等级HashSet
     */
    private Set<VisLevel> visLevelSet;

    /**
     * Starts with an empty PersPerson and an empty level set, so both getters return non-null; id
     * stays null.
     */
    public VisPerson() {
        person = new PersPerson();
        visLevelSet = new HashSet<VisLevel>();
    }

    /**
     * Reads person.getId(), so a null person throws NullPointerException. setPerson does not
     * update id later.
     */
    public VisPerson(PersPerson person) {
        this.id = person.getId();
        this.person = person;
        visLevelSet = new HashSet<VisLevel>();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public PersPerson getPerson() {
        return person;
    }

    public void setPerson(PersPerson person) {
        this.person = person;
    }

    public Set<VisLevel> getVisLevelSet() {
        return visLevelSet;
    }

    public void setVisLevelSet(Set<VisLevel> visLevelSet) {
        this.visLevelSet = visLevelSet;
    }

}
