/* Stand-in for the platform's ElePerson entity (the real one is not available). */
package com.zk.ele.entity;

import com.zk.pers.entity.PersPerson;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Elevator data of a person; its id is the PersPerson id. disabled, startTime and endTime
 * (validity window) and the elevator levels come from the person edit hook.
 */
public class ElePerson implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private PersPerson person;
    private Date startTime;
    private Date endTime;
    private Boolean disabled;
    private Set<EleLevel> eleLevelSet = new HashSet<EleLevel>();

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

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public Set<EleLevel> getEleLevelSet() {
        return eleLevelSet;
    }

    public void setEleLevelSet(Set<EleLevel> eleLevelSet) {
        this.eleLevelSet = eleLevelSet;
    }
}
