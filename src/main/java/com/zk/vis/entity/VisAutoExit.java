/*
 * A reader at which a card swipe signs a visitor out: device serial, acc reader id and reader name.
 */
package com.zk.vis.entity;

import java.io.Serializable;

/**
 * 自动签离读头表
 *
 */
public class VisAutoExit implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private Integer id;

    private String devSn;

    /**
     * 读头id
     */
    private Integer pointId;

    /**
     * 读头名称
     */
    private String pointNo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDevSn() {
        return devSn;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public Integer getPointId() {
        return pointId;
    }

    public void setPointId(Integer pointId) {
        this.pointId = pointId;
    }

    public String getPointNo() {
        return pointNo;
    }

    public void setPointNo(String pointNo) {
        this.pointNo = pointNo;
    }

}
