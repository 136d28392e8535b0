/*
 * Describes a visitor registration as exchanged through the API: who is visited, the visitor's
 * identity and contact data, the visit's reason and party size, its validity window, the pass card
 * and the access level ids. The fields are plain properties annotated for Swagger. The static
 * factory createApiVisRegistr builds an instance from three entities. The visited person supplies
 * only the PIN, the visitor supplies the identity and contact fields, and the transaction supplies
 * the visit details. The factory never fills id, so it stays null on the result.
 */
package com.zk.vis.api.vo;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;

import java.util.Date;

@ApiModel
public class ApiVisRegistr {
    /**
     * hidden = true leaves the id out of the generated Swagger model description.
     */
    @ApiModelProperty(hidden = true)
    private Integer id;
    @ApiModelProperty(allowableValues = "1234567")
    private String persPersonPin;// 被拜访人员PIN
    @ApiModelProperty(allowableValues = "8")
    private Short certType;// 证件类型
    @ApiModelProperty(allowableValues = "123456")
    private String certNum;// 证件号码
    @ApiModelProperty(allowableValues = "max")
    private String visEmpName;// 访客名称
    @ApiModelProperty(allowableValues = "", value = "")
    private String visitEmpPhone;// 手机号码
    @ApiModelProperty(allowableValues = "", value = "")
    private String company;// 公司
    @ApiModelProperty(allowableValues = "拜访")
    private String visitReason;// 来访原因
    @ApiModelProperty(allowableValues = "1")
    private Integer visitorCount;// 同行人员数量
    /**
     * Although documented as YYYY-MM-DD, the field is a java.util.Date, so whatever time of day
     * the source Date holds is carried over unchanged.
     */
    @ApiModelProperty(value = "YYYY-MM-DD", allowableValues = "2018-08-31")
    private Date startTime;// 开始时间
    @ApiModelProperty(value = "YYYY-MM-DD", allowableValues = "2018-08-31")
    private Date endTime;// 结束时间
    @ApiModelProperty(allowableValues = "", value = "")
    private String cardNo;// 通行卡卡号
    @ApiModelProperty(allowableValues = "", value = "")
    private String visLevels;// 权限组ID集合 例如：“1,2”

    /** public set get method */

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPersPersonPin() {
        return persPersonPin;
    }

    public void setPersPersonPin(String persPersonPin) {
        this.persPersonPin = persPersonPin;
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

    public String getVisitEmpPhone() {
        return visitEmpPhone;
    }

    public void setVisitEmpPhone(String visitEmpPhone) {
        this.visitEmpPhone = visitEmpPhone;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getVisitReason() {
        return visitReason;
    }

    public void setVisitReason(String visitReason) {
        this.visitReason = visitReason;
    }

    public Integer getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(Integer visitorCount) {
        this.visitorCount = visitorCount;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getVisLevels() {
        return visLevels;
    }

    public void setVisLevels(String visLevels) {
        this.visLevels = visLevels;
    }


    /**
     * 装配ApiVisRegistr
     *
     * @param persPerson
     * @param visTransaction
     * @param visVisitor
     * @return
     */
    public static ApiVisRegistr createApiVisRegistr(PersPerson persPerson, VisTransaction visTransaction, VisVisitor visVisitor) {
        // Returns null only when persPerson is null. visTransaction and visVisitor are
        // dereferenced without checks, so a caller passing a non-null person must also pass both
        // of them non-null.
        if (null == persPerson) {
            return null;
        }
        ApiVisRegistr apiVisRegistr = new ApiVisRegistr();
        // Only the PIN comes from the person; visEmpName below is filled with the visitor's own
        // name, not the visited person's.
        apiVisRegistr.setPersPersonPin(persPerson.getPin());
        apiVisRegistr.setCertType(visVisitor.getCertType());
        apiVisRegistr.setCertNum(visVisitor.getCertNumber());
        apiVisRegistr.setVisEmpName(visVisitor.getName());
        apiVisRegistr.setVisitEmpPhone(visVisitor.getPhone());
        apiVisRegistr.setCompany(visVisitor.getCompany());
        // Visit details come from the transaction: the validity start and end become startTime and
        // endTime, and the transaction's level ids are copied as the visLevels string.
        apiVisRegistr.setVisitReason(visTransaction.getVisitReason());
        apiVisRegistr.setVisitorCount(visTransaction.getVisitorCount());
        apiVisRegistr.setStartTime(visTransaction.getValidStartTime());
        apiVisRegistr.setEndTime(visTransaction.getValidEndTime());
        apiVisRegistr.setCardNo(visTransaction.getCardNo());
        apiVisRegistr.setVisLevels(visTransaction.getLevelIds());
        return apiVisRegistr;
    }
}
