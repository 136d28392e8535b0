/*
 * A setting of one place (by IP): key and value, e.g. visCertCaptureType = "0".."3".
 */
package com.zk.vis.entity;

import java.io.Serializable;

/**
 * 访客场所参数表
 *
 */
public class VisPrintParam implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private Integer id;

    /**
     * Matched as plain text against the ip argument of getPrintParam, so the stored form must
     * equal the form callers pass.
     */
    private String placeIp;

    /**
     * Together with placeIp, this forms the pair a lookup uses.
     */
    private String paramKey;

    /**
     * Stored as text even for numeric settings such as visCertCaptureType.
     */
    private String paramValue;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPlaceIp() {
        return placeIp;
    }

    public void setPlaceIp(String placeIp) {
        this.placeIp = placeIp;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

}
