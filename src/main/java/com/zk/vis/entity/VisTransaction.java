/*
 * One visit: the visitor (plain visEmp* copies, no association), the visited employee (visitedEmp*),
 * entry and exit data with photo paths, validity window and audit stamps. visitState is 0 inside,
 * 1 exited, 2 error. Scalars start null (probe objects) and all carry @Expose for the receipt JSON.
 */
package com.zk.vis.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

/**
 * 访客交易记录表
 *
 */
public class VisTransaction implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    @Expose
    private Integer id;

    /**
     * 来访编号
     */
    @Expose
    private String visitNumber;

    /**
     * 0:未签离 1:已签离 2:异常
     */
    @Expose
    private Short visitState;

    /**
     * 访客id
     */
    @Expose
    private Integer visEmpId;

    /**
     * The visitor's pin is held on the record itself, so queries on visits can filter by it
     * without loading a VisVisitor.
     */
    @Expose
    private String visEmpPin;

    @Expose
    private String visEmpName;

    /**
     * Name and last name are kept apart, as on VisEmployee, so a full name needs both.
     */
    @Expose
    private String visEmpLastName;

    /**
     * The company, held as free text.
     */
    @Expose
    private String visCompany;

    /**
     * Certificate number and type sit in two fields here, while VisReservation.visitNumber joins
     * the same two parts into one string, so matching a reservation means splitting or rebuilding
     * that string.
     */
    @Expose
    private String visEmpCertNumber;

    /**
     * A Short code; equals(1) on it is false because 1 boxes to Integer, so compare with
     * shortValue() or with a short.
     */
    @Expose
    private Short visEmpCertType;

    /**
     * 被访人
     */
    @Expose
    private Integer visitedEmpId;

    /**
     * visitedEmp* hold the host's data as plain values, matching the fields VisEmployee carries
     * for the receipt.
     */
    @Expose
    private String visitedEmpPin;

    @Expose
    private String visitedEmpName;

    @Expose
    private String visitedEmpLastName;

    /**
     * 被访人部门名称
     */
    @Expose
    private String visitedEmpDept;

    /**
     * The department id, held beside the department name in visitedEmpDept.
     */
    @Expose
    private Integer visitedEmpDeptId;

    /**
     * The host's office phone, held as text.
     */
    @Expose
    private String visitedEmpOfficePhone;

    /**
     * The reason as text, not a VisReason reference.
     */
    @Expose
    private String visitReason;

    /**
     * 来访人数
     */
    @Expose
    private Integer visitorCount;

    /**
     * The entry side of the visit; enterPlace, enterPhoto, carriedGoodsIn and enterGoodsPhoto
     * belong with it.
     */
    @Expose
    private Date enterTime;

    /**
     * The exit side, paired with exitPlace, exitPhoto, carriedGoodsOut and exitGoodsPhoto.
     */
    @Expose
    private Date exitTime;

    /**
     * The start of the validity window that validEndTime closes.
     */
    @Expose
    private Date validStartTime;

    @Expose
    private Date validEndTime;

    /**
     * 场所名称
     */
    @Expose
    private String enterPlace;

    /**
     * A place name as text, like enterPlace; it is a name, not a VisPlace id.
     */
    @Expose
    private String exitPlace;

    /**
     * The area name as text, not a BaseArea reference.
     */
    @Expose
    private String areaName;

    /**
     * The card number is kept as text, so leading zeros and long numbers stay exactly as given.
     */
    @Expose
    private String cardNo;

    /**
     * 访客级别id,逗号分隔
     */
    @Expose
    private String levelIds;

    @Expose
    private String personPwd;

    /**
     * Goods declared on entry; carriedGoodsOut holds those on exit, and both are free text.
     */
    @Expose
    private String carriedGoodsIn;

    @Expose
    private String carriedGoodsOut;

    @Expose
    private String visRemark;

    /**
     * 照片路径
     */
    @Expose
    private String enterPhoto;

    /**
     * Photo fields hold paths, like enterPhoto above, not image data.
     */
    @Expose
    private String exitPhoto;

    /**
     * Goods photos for entry and exit, kept apart from the person photos.
     */
    @Expose
    private String enterGoodsPhoto;

    @Expose
    private String exitGoodsPhoto;

    /**
     * Paths for the certificate, signature and business card images.
     */
    @Expose
    private String certPhoto;

    @Expose
    private String signaturePhoto;

    @Expose
    private String businessCardPhoto;

    /**
     * Audit stamps: operator names and the times of creation and last change, exposed like the
     * rest.
     */
    @Expose
    private String createOperator;

    /**
     * In the published JSON this Date uses Gson's default date format, because VisPubBiz's builder
     * sets none.
     */
    @Expose
    private Date createTime;

    @Expose
    private String changeOperator;

    @Expose
    private Date changeTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getVisitNumber() {
        return visitNumber;
    }

    public void setVisitNumber(String visitNumber) {
        this.visitNumber = visitNumber;
    }

    /**
     * Unboxing a null result into short throws NullPointerException, as on a probe object that
     * never set the state.
     */
    public Short getVisitState() {
        return visitState;
    }

    public void setVisitState(Short visitState) {
        this.visitState = visitState;
    }

    /**
     * Only the visitor's id; loading the VisVisitor takes a separate lookup.
     */
    public Integer getVisEmpId() {
        return visEmpId;
    }

    public void setVisEmpId(Integer visEmpId) {
        this.visEmpId = visEmpId;
    }

    public String getVisEmpPin() {
        return visEmpPin;
    }

    public void setVisEmpPin(String visEmpPin) {
        this.visEmpPin = visEmpPin;
    }

    public String getVisEmpName() {
        return visEmpName;
    }

    public void setVisEmpName(String visEmpName) {
        this.visEmpName = visEmpName;
    }

    public String getVisEmpLastName() {
        return visEmpLastName;
    }

    public void setVisEmpLastName(String visEmpLastName) {
        this.visEmpLastName = visEmpLastName;
    }

    public String getVisCompany() {
        return visCompany;
    }

    public void setVisCompany(String visCompany) {
        this.visCompany = visCompany;
    }

    public String getVisEmpCertNumber() {
        return visEmpCertNumber;
    }

    public void setVisEmpCertNumber(String visEmpCertNumber) {
        this.visEmpCertNumber = visEmpCertNumber;
    }

    public Short getVisEmpCertType() {
        return visEmpCertType;
    }

    public void setVisEmpCertType(Short visEmpCertType) {
        this.visEmpCertType = visEmpCertType;
    }

    /**
     * An Integer id; compare it with a PersPerson id using equals, not ==, because == only holds
     * reliably within the small range of cached Integer values.
     */
    public Integer getVisitedEmpId() {
        return visitedEmpId;
    }

    public void setVisitedEmpId(Integer visitedEmpId) {
        this.visitedEmpId = visitedEmpId;
    }

    public String getVisitedEmpPin() {
        return visitedEmpPin;
    }

    public void setVisitedEmpPin(String visitedEmpPin) {
        this.visitedEmpPin = visitedEmpPin;
    }

    public String getVisitedEmpName() {
        return visitedEmpName;
    }

    public void setVisitedEmpName(String visitedEmpName) {
        this.visitedEmpName = visitedEmpName;
    }

    public String getVisitedEmpLastName() {
        return visitedEmpLastName;
    }

    public void setVisitedEmpLastName(String visitedEmpLastName) {
        this.visitedEmpLastName = visitedEmpLastName;
    }

    public String getVisitedEmpDept() {
        return visitedEmpDept;
    }

    public void setVisitedEmpDept(String visitedEmpDept) {
        this.visitedEmpDept = visitedEmpDept;
    }

    public Integer getVisitedEmpDeptId() {
        return visitedEmpDeptId;
    }

    public void setVisitedEmpDeptId(Integer visitedEmpDeptId) {
        this.visitedEmpDeptId = visitedEmpDeptId;
    }

    public String getVisitedEmpOfficePhone() {
        return visitedEmpOfficePhone;
    }

    public void setVisitedEmpOfficePhone(String visitedEmpOfficePhone) {
        this.visitedEmpOfficePhone = visitedEmpOfficePhone;
    }

    public String getVisitReason() {
        return visitReason;
    }

    public void setVisitReason(String visitReason) {
        this.visitReason = visitReason;
    }

    /**
     * The number of people in the visit; unboxing it into int throws NullPointerException when it
     * was never set.
     */
    public Integer getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(Integer visitorCount) {
        this.visitorCount = visitorCount;
    }

    /**
     * Returns the stored Date itself, so changing it in place changes this record.
     */
    public Date getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(Date enterTime) {
        this.enterTime = enterTime;
    }

    public Date getExitTime() {
        return exitTime;
    }

    public void setExitTime(Date exitTime) {
        this.exitTime = exitTime;
    }

    public Date getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(Date validStartTime) {
        this.validStartTime = validStartTime;
    }

    public Date getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(Date validEndTime) {
        this.validEndTime = validEndTime;
    }

    public String getEnterPlace() {
        return enterPlace;
    }

    public void setEnterPlace(String enterPlace) {
        this.enterPlace = enterPlace;
    }

    public String getExitPlace() {
        return exitPlace;
    }

    public void setExitPlace(String exitPlace) {
        this.exitPlace = exitPlace;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Level ids in one comma-separated string; for levels 3 and 7 it reads "3,7", and splitting on
     * commas gives the two ids back.
     */
    public String getLevelIds() {
        return levelIds;
    }

    public void setLevelIds(String levelIds) {
        this.levelIds = levelIds;
    }

    public String getPersonPwd() {
        return personPwd;
    }

    public void setPersonPwd(String personPwd) {
        this.personPwd = personPwd;
    }

    public String getCarriedGoodsIn() {
        return carriedGoodsIn;
    }

    public void setCarriedGoodsIn(String carriedGoodsIn) {
        this.carriedGoodsIn = carriedGoodsIn;
    }

    public String getCarriedGoodsOut() {
        return carriedGoodsOut;
    }

    public void setCarriedGoodsOut(String carriedGoodsOut) {
        this.carriedGoodsOut = carriedGoodsOut;
    }

    public String getVisRemark() {
        return visRemark;
    }

    public void setVisRemark(String visRemark) {
        this.visRemark = visRemark;
    }

    public String getEnterPhoto() {
        return enterPhoto;
    }

    public void setEnterPhoto(String enterPhoto) {
        this.enterPhoto = enterPhoto;
    }

    public String getExitPhoto() {
        return exitPhoto;
    }

    public void setExitPhoto(String exitPhoto) {
        this.exitPhoto = exitPhoto;
    }

    public String getEnterGoodsPhoto() {
        return enterGoodsPhoto;
    }

    public void setEnterGoodsPhoto(String enterGoodsPhoto) {
        this.enterGoodsPhoto = enterGoodsPhoto;
    }

    public String getExitGoodsPhoto() {
        return exitGoodsPhoto;
    }

    public void setExitGoodsPhoto(String exitGoodsPhoto) {
        this.exitGoodsPhoto = exitGoodsPhoto;
    }

    public String getCertPhoto() {
        return certPhoto;
    }

    public void setCertPhoto(String certPhoto) {
        this.certPhoto = certPhoto;
    }

    public String getSignaturePhoto() {
        return signaturePhoto;
    }

    public void setSignaturePhoto(String signaturePhoto) {
        this.signaturePhoto = signaturePhoto;
    }

    public String getBusinessCardPhoto() {
        return businessCardPhoto;
    }

    public void setBusinessCardPhoto(String businessCardPhoto) {
        this.businessCardPhoto = businessCardPhoto;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public void setCreateOperator(String createOperator) {
        this.createOperator = createOperator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getChangeOperator() {
        return changeOperator;
    }

    public void setChangeOperator(String changeOperator) {
        this.changeOperator = changeOperator;
    }

    public Date getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Date changeTime) {
        this.changeTime = changeTime;
    }

}
