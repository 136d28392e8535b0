/*
 * One biometric (fingerprint) template of a visitor.
 */
package com.zk.vis.entity;

import java.io.Serializable;

/**
 * 访客生物模板表
 *
 */
public class VisBioTemplate implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private Integer id;

    /**
     * The owning visitor is held as an object reference, not as an id, so each template belongs to
     * one visitor.
     */
    private VisVisitor visVisitor;

    /**
     * The template data, held as text rather than bytes.
     */
    private String template;

    /**
     * 手指编号
     */
    private Short templateNo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public VisVisitor getVisVisitor() {
        return visVisitor;
    }

    public void setVisVisitor(VisVisitor visVisitor) {
        this.visVisitor = visVisitor;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * A Short, so comparing it with an int literal needs a cast or shortValue().
     */
    public Short getTemplateNo() {
        return templateNo;
    }

    public void setTemplateNo(Short templateNo) {
        this.templateNo = templateNo;
    }

}
