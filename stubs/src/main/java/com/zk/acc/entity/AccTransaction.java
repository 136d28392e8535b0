/* Stand-in for the platform's AccTransaction entity (the real one is not available). */
package com.zk.acc.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Access event: a card swipe of the person with this pin (of department deptName) at
 * the reader readerName of device devSn.
 */
public class AccTransaction implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String pin;
    private String deptName;
    private Date eventTime;
    private String devSn;
    private String readerName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public String getDevSn() {
        return devSn;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public String getReaderName() {
        return readerName;
    }

    public void setReaderName(String readerName) {
        this.readerName = readerName;
    }
}
