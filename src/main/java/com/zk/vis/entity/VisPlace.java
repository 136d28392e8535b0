/*
 * A visitor station, found by the IP of its client. Non-PC stations get a login user (authId).
 * baseArea is the platform area the place belongs to.
 */
package com.zk.vis.entity;

import com.zk.base.entity.BaseArea;

import java.io.Serializable;
import java.util.Date;

/**
 * 访客场所表
 *
 */
public class VisPlace implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key; VisPlaceDao.findIn and deletePlaceAndAuth select places by these ids.
     */
    private Integer id;

    private String name;

    /**
     * This is the lookup key for a station's client: VisPlaceDao.findBy returns every place with
     * this IP, and findUniqueBy expects at most one. Settings in VisPrintParam are matched on this
     * same IP text, not on the place id.
     */
    private String placeIp;

    /**
     * 设备类型, 1:PC
     */
    private Short visMachineType;

    /**
     * 0:不显示 1:显示
     */
    private Short showDetect;

    /**
     * IPC/USB/DualCa
     */
    private String photoCaptureType;

    /**
     * 登录用户id
     */
    private Integer authId;

    /**
     * 区域
     */
    private BaseArea baseArea;

    /**
     * Audit stamps: operator names as text and Date times for creation and for the last change.
     */
    private String createOperator;

    private Date createTime;

    private String changeOperator;

    private Date changeTime;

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

    public String getPlaceIp() {
        return placeIp;
    }

    public void setPlaceIp(String placeIp) {
        this.placeIp = placeIp;
    }

    /**
     * A Short, so compare it with a short value; equals(1) on it is false because 1 boxes to
     * Integer.
     */
    public Short getVisMachineType() {
        return visMachineType;
    }

    public void setVisMachineType(Short visMachineType) {
        this.visMachineType = visMachineType;
    }

    public Short getShowDetect() {
        return showDetect;
    }

    public void setShowDetect(Short showDetect) {
        this.showDetect = showDetect;
    }

    public String getPhotoCaptureType() {
        return photoCaptureType;
    }

    public void setPhotoCaptureType(String photoCaptureType) {
        this.photoCaptureType = photoCaptureType;
    }

    /**
     * Only an id number; loading the login user takes a separate lookup by this value.
     */
    public Integer getAuthId() {
        return authId;
    }

    public void setAuthId(Integer authId) {
        this.authId = authId;
    }

    /**
     * VisPlaceDao.getEnablePlace(userId) keeps a place only when this area's id is among the
     * user's areas, so a place with no area is never returned there, though getEnablePlace()
     * without a user still lists it.
     */
    public BaseArea getBaseArea() {
        return baseArea;
    }

    public void setBaseArea(BaseArea baseArea) {
        this.baseArea = baseArea;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public void setCreateOperator(String createOperator) {
        this.createOperator = createOperator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getChangeOperator() {
        return changeOperator;
    }

    public void setChangeOperator(String changeOperator) {
        this.changeOperator = changeOperator;
    }

    public Date getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Date changeTime) {
        this.changeTime = changeTime;
    }

}
