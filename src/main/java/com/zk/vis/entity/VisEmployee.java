/*
 * The visited employee as shown at registration, copied from PersPerson (not persisted). Every
 * field carries @Expose, because the receipt is serialised with the Expose-only Gson.
 */
package com.zk.vis.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 被访人信息
 *
 */
public class VisEmployee implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    @Expose
    private Integer id;

    /**
     * The pin is kept as text, exactly as given.
     */
    @Expose
    private String pin;

    /**
     * Name and last name are separate fields, so a full display name needs both.
     */
    @Expose
    private String name;

    @Expose
    private String lastName;

    /**
     * A spelling of the name kept beside it, as PersPerson keeps namePell for the host search.
     */
    @Expose
    private String nameSpell;

    /**
     * The department is held as two plain values, this id and deptName, rather than as a
     * department object.
     */
    @Expose
    private Integer deptId;

    @Expose
    private String deptName;

    @Expose
    private String gender;

    @Expose
    private String mobilePhone;

    /**
     * Kept as given; nothing in this class checks its format.
     */
    @Expose
    private String email;

    @Expose
    private String officePhone;

    /**
     * A path to the photo, not the image data.
     */
    @Expose
    private String photoPath;

    @Expose
    private String ssn;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNameSpell() {
        return nameSpell;
    }

    public void setNameSpell(String nameSpell) {
        this.nameSpell = nameSpell;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getSsn() {
        return ssn;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

}
