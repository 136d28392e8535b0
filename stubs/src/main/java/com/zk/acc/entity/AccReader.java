/* Stand-in for the platform's AccReader entity (the real one is not available). */
package com.zk.acc.entity;

import java.io.Serializable;

/**
 * Card reader of an access device (device serial number devSn).
 */
public class AccReader implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String devSn;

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

    public String getDevSn() {
        return devSn;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }
}
