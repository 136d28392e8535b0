/*
 * A visitor: identity, certificate, contact and photo paths, the blacklist flag (disabled) and audit
 * stamps. Scalars start null because probe objects (isExist, findByExample) must only match on what
 * the caller set. Only scalars carry @Expose: the associations would form cycles or hit lazy proxies
 * when the entity is serialised with the Expose-only Gson. attributes is not persisted; it carries
 * the attribute definitions to the edit page.
 */
package com.zk.vis.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 访客信息表
 *
 */
public class VisVisitor implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so a visitor that has not been given an id holds null here instead of 0, and Gson
     * writes the value as it stands.
     */
    @Expose
    private Integer id;

    /**
     * 访客编号
     */
    @Expose
    private String pin;

    /**
     * Kept apart from lastName and nameSpell; setting it changes neither of them, so the spelling
     * stays as it was until setNameSpell is called.
     */
    @Expose
    private String name;

    @Expose
    private String lastName;

    /**
     * 姓名拼音
     */
    @Expose
    private String nameSpell;

    /**
     * 证件类型
     */
    @Expose
    private Short certType;

    /**
     * 证件号码
     */
    @Expose
    private String certNumber;

    /**
     * 性别 M/F
     */
    @Expose
    private String gender;

    @Expose
    private String company;

    @Expose
    private String phone;

    /**
     * 车牌号
     */
    @Expose
    private String carPlate;

    /**
     * 头像路径
     */
    @Expose
    private String headPortrait;

    /**
     * 证件照路径
     */
    @Expose
    private String certPhoto;

    /**
     * 黑名单
     */
    @Expose
    private Boolean disabled;

    /**
     * Nothing in this class fills the audit stamps; whoever creates or changes a visitor must set
     * the operator and the time itself.
     */
    @Expose
    private String createOperator;

    @Expose
    private Date createTime;

    @Expose
    private String changeOperator;

    @Expose
    private Date changeTime;

    /**
     * 自定义属性值
     */
    private Set<VisAttributeValue> attributeValues;

    /**
     * 属性扩展值
     */
    private VisAttributeExt attributeExt;

    /**
     * 指纹模板
     */
    private Set<VisBioTemplate> visBioTemplateSet;

    /**
     * 属性定义(不持久化)
     */
    private List<VisAttribute> attributes;

    /**
     * Only the two association sets start out empty, so on a new instance their getters return an
     * empty set, not null, and callers can add to them at once; attributeExt and attributes stay
     * null until set.
     */
    public VisVisitor() {
        attributeValues = new HashSet<VisAttributeValue>();
        visBioTemplateSet = new HashSet<VisBioTemplate>();
    }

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

    /**
     * May return null when no certificate type was set; unboxing it to a plain short then throws
     * NullPointerException.
     */
    public Short getCertType() {
        return certType;
    }

    public void setCertType(Short certType) {
        this.certType = certType;
    }

    public String getCertNumber() {
        return certNumber;
    }

    public void setCertNumber(String certNumber) {
        this.certNumber = certNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getCertPhoto() {
        return certPhoto;
    }

    public void setCertPhoto(String certPhoto) {
        this.certPhoto = certPhoto;
    }

    /**
     * Three states: TRUE, FALSE, or null when never set; testing it as a plain boolean unboxes it
     * and throws NullPointerException on null.
     */
    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public void setCreateOperator(String createOperator) {
        this.createOperator = createOperator;
    }

    /**
     * Returns the held Date object itself, not a copy, so changing that object changes this
     * visitor's stamp.
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Keeps the caller's Date object; a later change to that object shows here too.
     */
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

    /**
     * The live set, not a copy: adding or removing values changes this visitor's own collection.
     */
    public Set<VisAttributeValue> getAttributeValues() {
        return attributeValues;
    }

    /**
     * Replaces the set outright; passing null undoes the empty set the constructor made, and
     * getAttributeValues then returns null.
     */
    public void setAttributeValues(Set<VisAttributeValue> attributeValues) {
        this.attributeValues = attributeValues;
    }

    public VisAttributeExt getAttributeExt() {
        return attributeExt;
    }

    public void setAttributeExt(VisAttributeExt attributeExt) {
        this.attributeExt = attributeExt;
    }

    /**
     * The live set, like getAttributeValues: changes made through it change the visitor's own
     * templates.
     */
    public Set<VisBioTemplate> getVisBioTemplateSet() {
        return visBioTemplateSet;
    }

    /**
     * Passing null here likewise undoes the constructor's empty set.
     */
    public void setVisBioTemplateSet(Set<VisBioTemplate> visBioTemplateSet) {
        this.visBioTemplateSet = visBioTemplateSet;
    }

    /**
     * Null unless setAttributes was called, since the constructor leaves this list unset.
     */
    public List<VisAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<VisAttribute> attributes) {
        this.attributes = attributes;
    }

}
