/*
 * A reservation of a visit for one day (visitDate, stored as a date). isVisited is "1" booked, "0"
 * visited, "2" void. visitEmp* describe the employee to visit. visitor carries no @Expose: the
 * visitor is serialised on its own.
 */
package com.zk.vis.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

/**
 * 访客预约表
 *
 */
public class VisReservation implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    @Expose
    private Integer id;

    /**
     * pubReservationb takes the visitor as its own argument and puts it under the event's visitor
     * key, next to this reservation.
     */
    private VisVisitor visitor;

    /**
     * A Date; the published JSON writes it in Gson's default date format, because the publishing
     * builder sets none.
     */
    @Expose
    private Date visitDate;

    /**
     * 0:已来访 1:未来访 2:作废
     */
    @Expose
    private String isVisited;

    /**
     * 证件号#证件类型
     */
    @Expose
    private String visitNumber;

    /**
     * The reason is text, not a VisReason reference; VisReasonBiz.saveNewReason keeps such texts
     * by name.
     */
    @Expose
    private String visitReason;

    /**
     * visitEmp* are plain values stored on the reservation, not a link to the employee, so reading
     * them needs no further lookup.
     */
    @Expose
    private Integer visitEmpId;

    @Expose
    private String visitEmpPin;

    @Expose
    private String visitEmpName;

    @Expose
    private String visitEmpLastName;

    /**
     * The department id and name of the employee to visit, also held as plain values.
     */
    @Expose
    private Integer visitEmpDeptId;

    @Expose
    private String visitEmpDeptName;

    /**
     * Audit stamps, exposed like the rest, so they appear in published events.
     */
    @Expose
    private String createOperator;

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

    public VisVisitor getVisitor() {
        return visitor;
    }

    public void setVisitor(VisVisitor visitor) {
        this.visitor = visitor;
    }

    /**
     * Returns the stored Date itself, so changing it in place changes the reservation.
     */
    public Date getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(Date visitDate) {
        this.visitDate = visitDate;
    }

    /**
     * isVisited is a String, so compare it with "0", "1" or "2", not with numbers.
     */
    public String getIsVisited() {
        return isVisited;
    }

    public void setIsVisited(String isVisited) {
        this.isVisited = isVisited;
    }

    /**
     * One string joins both parts: certificate number 123 with type 1 is "123#1", and splitting on
     * '#' gives the two parts back.
     */
    public String getVisitNumber() {
        return visitNumber;
    }

    public void setVisitNumber(String visitNumber) {
        this.visitNumber = visitNumber;
    }

    public String getVisitReason() {
        return visitReason;
    }

    public void setVisitReason(String visitReason) {
        this.visitReason = visitReason;
    }

    public Integer getVisitEmpId() {
        return visitEmpId;
    }

    public void setVisitEmpId(Integer visitEmpId) {
        this.visitEmpId = visitEmpId;
    }

    public String getVisitEmpPin() {
        return visitEmpPin;
    }

    public void setVisitEmpPin(String visitEmpPin) {
        this.visitEmpPin = visitEmpPin;
    }

    public String getVisitEmpName() {
        return visitEmpName;
    }

    public void setVisitEmpName(String visitEmpName) {
        this.visitEmpName = visitEmpName;
    }

    public String getVisitEmpLastName() {
        return visitEmpLastName;
    }

    public void setVisitEmpLastName(String visitEmpLastName) {
        this.visitEmpLastName = visitEmpLastName;
    }

    public Integer getVisitEmpDeptId() {
        return visitEmpDeptId;
    }

    public void setVisitEmpDeptId(Integer visitEmpDeptId) {
        this.visitEmpDeptId = visitEmpDeptId;
    }

    public String getVisitEmpDeptName() {
        return visitEmpDeptName;
    }

    public void setVisitEmpDeptName(String visitEmpDeptName) {
        this.visitEmpDeptName = visitEmpDeptName;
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
