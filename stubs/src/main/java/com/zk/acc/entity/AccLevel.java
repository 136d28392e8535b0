/* Stand-in for the platform's AccLevel entity (the real one is not available). */
package com.zk.acc.entity;

import com.zk.base.entity.BaseArea;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Access level: a time segment in an area, for a set of doors (door ids).
 */
public class AccLevel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private BaseArea baseArea;
    private AccTimeSeg timeSeg;
    private Set<Integer> doorIds = new HashSet<Integer>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BaseArea getBaseArea() {
        return baseArea;
    }

    public void setBaseArea(BaseArea baseArea) {
        this.baseArea = baseArea;
    }

    public AccTimeSeg getTimeSeg() {
        return timeSeg;
    }

    public void setTimeSeg(AccTimeSeg timeSeg) {
        this.timeSeg = timeSeg;
    }

    public Set<Integer> getDoorIds() {
        return doorIds;
    }

    public void setDoorIds(Set<Integer> doorIds) {
        this.doorIds = doorIds;
    }
}
