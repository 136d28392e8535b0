/* Stand-in for the platform's AccPerson entity (the real one is not available). */
package com.zk.acc.entity;

import com.zk.pers.entity.PersPerson;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Access data of a person; its id is the PersPerson id. disabled, startTime and endTime
 * (validity window) and the access levels come from the person edit hook.
 */
public class AccPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private PersPerson person;
    private Date startTime;
    private Date endTime;
    private Boolean disabled;
    private Set<AccLevel> accLevelSet = new HashSet<AccLevel>();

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

    public Set<AccLevel> getAccLevelSet() {
        return accLevelSet;
    }

    public void setAccLevelSet(Set<AccLevel> accLevelSet) {
        this.accLevelSet = accLevelSet;
    }
}
