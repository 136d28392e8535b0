/* Stand-in for the platform's BaseCertType entity (the real one is not available). */
package com.zk.base.entity;

import java.io.Serializable;

/**
 * Certificate (ID document) type. certCode is unique; certName is a plain name or an i18n ${key}.
 */
public class BaseCertType implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer certCode;
    private String certName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCertCode() {
        return certCode;
    }

    public void setCertCode(Integer certCode) {
        this.certCode = certCode;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }
}
