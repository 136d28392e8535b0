/* Stand-in for the platform's PersAttributeExt entity (the real one is not available). */
package com.zk.pers.entity;

import java.io.Serializable;

/**
 * Custom attribute values of one person, in slots attrValue1..attrValue32. The slots have no
 * accessors: they are read and written by field name (BeanUtils.forceGetProperty(ext, "attrValue" +
 * filedIndex)), and the mapping uses field access.
 */
public class PersAttributeExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private PersPerson person;
    private String attrValue1;
    private String attrValue2;
    private String attrValue3;
    private String attrValue4;
    private String attrValue5;
    private String attrValue6;
    private String attrValue7;
    private String attrValue8;
    private String attrValue9;
    private String attrValue10;
    private String attrValue11;
    private String attrValue12;
    private String attrValue13;
    private String attrValue14;
    private String attrValue15;
    private String attrValue16;
    private String attrValue17;
    private String attrValue18;
    private String attrValue19;
    private String attrValue20;
    private String attrValue21;
    private String attrValue22;
    private String attrValue23;
    private String attrValue24;
    private String attrValue25;
    private String attrValue26;
    private String attrValue27;
    private String attrValue28;
    private String attrValue29;
    private String attrValue30;
    private String attrValue31;
    private String attrValue32;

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
}
