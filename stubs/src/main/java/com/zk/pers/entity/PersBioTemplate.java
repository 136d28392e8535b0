/* Stand-in for the platform's PersBioTemplate entity (the real one is not available). */
package com.zk.pers.entity;

import java.io.Serializable;

/**
 * Biometric template of a person. Fingerprints have bioType AuthConstUtil.FP_BIO_TYPE and the
 * finger number as templateNo.
 */
public class PersBioTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private PersPerson person;
    private Short bioType;
    private Short templateNo;
    private String template;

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

    public Short getBioType() {
        return bioType;
    }

    public void setBioType(Short bioType) {
        this.bioType = bioType;
    }

    public Short getTemplateNo() {
        return templateNo;
    }

    public void setTemplateNo(Short templateNo) {
        this.templateNo = templateNo;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
