/*
 * Represents one stored value of one attribute for one visitor. attribute and visitor are object
 * references, and attrValue holds the value as text. The class has only the implicit no-argument
 * constructor, so every field stays null until its setter runs.
 */
package com.zk.vis.entity;

import java.io.Serializable;

/**
 * 访客属性值表
 *
 */
public class VisAttributeValue implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7617488502074653080L;

    private Integer id;

    /**
     * 属性id
     */
    private VisAttribute attribute;

    /**
     * 访客Id.
     */
    private VisVisitor visitor;

    /**
     * 属性值
     */
    private String attrValue;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public VisAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(VisAttribute attribute) {
        this.attribute = attribute;
    }

    public VisVisitor getVisitor() {
        return visitor;
    }

    public void setVisitor(VisVisitor visitor) {
        this.visitor = visitor;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

}
