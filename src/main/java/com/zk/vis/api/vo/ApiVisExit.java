/*
 * Carries a visitor's certificate type and number plus the visited person's name as a plain
 * Swagger-annotated bean with no logic beyond its accessors.
 */
package com.zk.vis.api.vo;

import com.wordnik.swagger.annotations.ApiModel;

@ApiModel
public class ApiVisExit {
    private Integer id;
    /**
     * Held as a Short code, the same type ApiVisRegistr uses for certType.
     */
    private Short certType;// 证件类型
    private String certNum;// 证件号码
    private String visEmpName;// 被拜访人员名称

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Short getCertType() {
        return certType;
    }

    public void setCertType(Short certType) {
        this.certType = certType;
    }

    public String getCertNum() {
        return certNum;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    public String getVisEmpName() {
        return visEmpName;
    }

    public void setVisEmpName(String visEmpName) {
        this.visEmpName = visEmpName;
    }
}
