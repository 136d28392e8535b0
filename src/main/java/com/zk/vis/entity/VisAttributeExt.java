/*
 * Stores up to thirty-two free-form string values for one visitor in fixed slots attrValue1 to
 * attrValue32, together with a reference to that visitor. Nothing in the class ties a slot number
 * to a particular attribute; the code that fills and reads the slots decides which slot holds
 * which value. The constructors fill slots by position, and the accessors read or replace single
 * slots with no validation. No constructor sets id or visitor, so both must be assigned through
 * their setters.
 */
package com.zk.vis.entity;

import java.io.Serializable;

/**
 * 访客属性表,用于存放访客的属性的选项值
 *
 */
public class VisAttributeExt implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7617488502074653080L;

    /**
     * Stays null through every constructor; only setId assigns it.
     */
    private Integer id;

    /**
     * 访客Id
     */
    private VisVisitor visitor;

    /**
     * 访客属性值1
     */
    private String attrValue1;

    /**
     * 访客属性值2
     */
    private String attrValue2;

    /**
     * 访客属性值3
     */
    private String attrValue3;

    /**
     * 访客属性值4
     */
    private String attrValue4;

    /**
     * 访客属性值5
     */
    private String attrValue5;

    /**
     * 访客属性值6
     */
    private String attrValue6;

    /**
     * 访客属性值7
     */
    private String attrValue7;

    /**
     * 访客属性值8
     */
    private String attrValue8;

    /**
     * 访客属性值9
     */
    private String attrValue9;

    /**
     * 访客属性值10
     */
    private String attrValue10;

    /**
     * 访客属性值11
     */
    private String attrValue11;

    /**
     * 访客属性值12
     */
    private String attrValue12;

    /**
     * 访客属性值13
     */
    private String attrValue13;

    /**
     * 访客属性值14
     */
    private String attrValue14;

    /**
     * 访客属性值15
     */
    private String attrValue15;

    /**
     * 访客属性值16
     */
    private String attrValue16;

    /**
     * 访客属性值17
     */
    private String attrValue17;

    /**
     * 访客属性值18
     */
    private String attrValue18;

    /**
     * 访客属性值19
     */
    private String attrValue19;

    /**
     * 访客属性值20
     */
    private String attrValue20;

    /**
     * 访客属性值21
     */
    private String attrValue21;

    /**
     * 访客属性值22
     */
    private String attrValue22;

    /**
     * 访客属性值23
     */
    private String attrValue23;

    /**
     * 访客属性值24
     */
    private String attrValue24;

    /**
     * 访客属性值25
     */
    private String attrValue25;

    /**
     * 访客属性值26
     */
    private String attrValue26;

    /**
     * 访客属性值27
     */
    private String attrValue27;

    /**
     * 访客属性值28
     */
    private String attrValue28;

    /**
     * 访客属性值29
     */
    private String attrValue29;

    /**
     * 访客属性值30
     */
    private String attrValue30;

    /**
     * 访客属性值31
     */
    private String attrValue31;

    /**
     * 访客属性值32
     */
    private String attrValue32;

    /**
     * Leaves id, visitor and all thirty-two slots null.
     */
    public VisAttributeExt() {

    }

    /**
     * Sets only slot 1; slots 2 to 32, id and visitor stay null.
     */
    public VisAttributeExt(String attrValue1) {
        this.attrValue1 = attrValue1;
    }

    /**
     * Arguments map by position to slots 1 to 32, so swapping two arguments stores the values in
     * the wrong slots without any error. Nulls are stored as given. visitor is not set here, so
     * setVisitor must follow if the link is needed.
     */
    public VisAttributeExt(String attrValue1, String attrValue2,
                           String attrValue3, String attrValue4, String attrValue5, String attrValue6,
                           String attrValue7, String attrValue8, String attrValue9, String attrValue10, String attrValue11,
                           String attrValue12, String attrValue13, String attrValue14, String attrValue15, String attrValue16,
                           String attrValue17, String attrValue18, String attrValue19, String attrValue20, String attrValue21,
                           String attrValue22, String attrValue23, String attrValue24, String attrValue25, String attrValue26,
                           String attrValue27, String attrValue28, String attrValue29, String attrValue30, String attrValue31,
                           String attrValue32) {
        // Each assignment stores the caller's reference. Strings are immutable, so the stored
        // values cannot change through the caller afterwards.
        this.attrValue1 = attrValue1;
        this.attrValue2 = attrValue2;
        this.attrValue3 = attrValue3;
        this.attrValue4 = attrValue4;
        this.attrValue5 = attrValue5;
        this.attrValue6 = attrValue6;
        this.attrValue7 = attrValue7;
        this.attrValue8 = attrValue8;
        this.attrValue9 = attrValue9;
        this.attrValue10 = attrValue10;
        this.attrValue11 = attrValue11;
        this.attrValue12 = attrValue12;
        this.attrValue13 = attrValue13;
        this.attrValue14 = attrValue14;
        this.attrValue15 = attrValue15;
        this.attrValue16 = attrValue16;
        this.attrValue17 = attrValue17;
        this.attrValue18 = attrValue18;
        this.attrValue19 = attrValue19;
        this.attrValue20 = attrValue20;
        this.attrValue21 = attrValue21;
        this.attrValue22 = attrValue22;
        this.attrValue23 = attrValue23;
        this.attrValue24 = attrValue24;
        this.attrValue25 = attrValue25;
        this.attrValue26 = attrValue26;
        this.attrValue27 = attrValue27;
        this.attrValue28 = attrValue28;
        this.attrValue29 = attrValue29;
        this.attrValue30 = attrValue30;
        this.attrValue31 = attrValue31;
        this.attrValue32 = attrValue32;
    }

    /**
     * Returns null until setId has run, since no constructor assigns id.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned visitor are seen
     * through this object too.
     */
    public VisVisitor getVisitor() {
        return visitor;
    }

    /**
     * Accepts null, which leaves the slots tied to no visitor.
     */
    public void setVisitor(VisVisitor visitor) {
        this.visitor = visitor;
    }

    /**
     * Each slot getter returns null when its slot was never set, whichever constructor was used.
     */
    public String getAttrValue1() {
        return attrValue1;
    }

    /**
     * Each slot setter overwrites its slot unconditionally, even with null or an empty string. No
     * length or format check is made.
     */
    public void setAttrValue1(String attrValue1) {
        this.attrValue1 = attrValue1;
    }

    public String getAttrValue2() {
        return attrValue2;
    }

    public void setAttrValue2(String attrValue2) {
        this.attrValue2 = attrValue2;
    }

    public String getAttrValue3() {
        return attrValue3;
    }

    public void setAttrValue3(String attrValue3) {
        this.attrValue3 = attrValue3;
    }

    public String getAttrValue4() {
        return attrValue4;
    }

    public void setAttrValue4(String attrValue4) {
        this.attrValue4 = attrValue4;
    }

    public String getAttrValue5() {
        return attrValue5;
    }

    public void setAttrValue5(String attrValue5) {
        this.attrValue5 = attrValue5;
    }

    public String getAttrValue6() {
        return attrValue6;
    }

    public void setAttrValue6(String attrValue6) {
        this.attrValue6 = attrValue6;
    }

    public String getAttrValue7() {
        return attrValue7;
    }

    public void setAttrValue7(String attrValue7) {
        this.attrValue7 = attrValue7;
    }

    public String getAttrValue8() {
        return attrValue8;
    }

    public void setAttrValue8(String attrValue8) {
        this.attrValue8 = attrValue8;
    }

    public String getAttrValue9() {
        return attrValue9;
    }

    public void setAttrValue9(String attrValue9) {
        this.attrValue9 = attrValue9;
    }

    /**
     * Slots share no storage: writing one slot never changes another, so slot 10 and slot 1 are
     * independent even when they hold equal text.
     */
    public String getAttrValue10() {
        return attrValue10;
    }

    public void setAttrValue10(String attrValue10) {
        this.attrValue10 = attrValue10;
    }

    public String getAttrValue11() {
        return attrValue11;
    }

    public void setAttrValue11(String attrValue11) {
        this.attrValue11 = attrValue11;
    }

    public String getAttrValue12() {
        return attrValue12;
    }

    public void setAttrValue12(String attrValue12) {
        this.attrValue12 = attrValue12;
    }

    public String getAttrValue13() {
        return attrValue13;
    }

    public void setAttrValue13(String attrValue13) {
        this.attrValue13 = attrValue13;
    }

    public String getAttrValue14() {
        return attrValue14;
    }

    public void setAttrValue14(String attrValue14) {
        this.attrValue14 = attrValue14;
    }

    public String getAttrValue15() {
        return attrValue15;
    }

    public void setAttrValue15(String attrValue15) {
        this.attrValue15 = attrValue15;
    }

    /**
     * The getter and setter pairs from here to slot 32 follow the same pattern: a plain read and a
     * plain overwrite of one field.
     */
    public String getAttrValue16() {
        return attrValue16;
    }

    public void setAttrValue16(String attrValue16) {
        this.attrValue16 = attrValue16;
    }

    public String getAttrValue17() {
        return attrValue17;
    }

    public void setAttrValue17(String attrValue17) {
        this.attrValue17 = attrValue17;
    }

    public String getAttrValue18() {
        return attrValue18;
    }

    public void setAttrValue18(String attrValue18) {
        this.attrValue18 = attrValue18;
    }

    public String getAttrValue19() {
        return attrValue19;
    }

    public void setAttrValue19(String attrValue19) {
        this.attrValue19 = attrValue19;
    }

    public String getAttrValue20() {
        return attrValue20;
    }

    public void setAttrValue20(String attrValue20) {
        this.attrValue20 = attrValue20;
    }

    public String getAttrValue21() {
        return attrValue21;
    }

    public void setAttrValue21(String attrValue21) {
        this.attrValue21 = attrValue21;
    }

    public String getAttrValue22() {
        return attrValue22;
    }

    public void setAttrValue22(String attrValue22) {
        this.attrValue22 = attrValue22;
    }

    public String getAttrValue23() {
        return attrValue23;
    }

    public void setAttrValue23(String attrValue23) {
        this.attrValue23 = attrValue23;
    }

    public String getAttrValue24() {
        return attrValue24;
    }

    public void setAttrValue24(String attrValue24) {
        this.attrValue24 = attrValue24;
    }

    public String getAttrValue25() {
        return attrValue25;
    }

    public void setAttrValue25(String attrValue25) {
        this.attrValue25 = attrValue25;
    }

    public String getAttrValue26() {
        return attrValue26;
    }

    public void setAttrValue26(String attrValue26) {
        this.attrValue26 = attrValue26;
    }

    public String getAttrValue27() {
        return attrValue27;
    }

    public void setAttrValue27(String attrValue27) {
        this.attrValue27 = attrValue27;
    }

    public String getAttrValue28() {
        return attrValue28;
    }

    public void setAttrValue28(String attrValue28) {
        this.attrValue28 = attrValue28;
    }

    public String getAttrValue29() {
        return attrValue29;
    }

    public void setAttrValue29(String attrValue29) {
        this.attrValue29 = attrValue29;
    }

    public String getAttrValue30() {
        return attrValue30;
    }

    public void setAttrValue30(String attrValue30) {
        this.attrValue30 = attrValue30;
    }

    public String getAttrValue31() {
        return attrValue31;
    }

    public void setAttrValue31(String attrValue31) {
        this.attrValue31 = attrValue31;
    }

    /**
     * Slot 32 is the last one, so a thirty-third value has no place in this class.
     */
    public String getAttrValue32() {
        return attrValue32;
    }

    /**
     * Like every other slot setter, this accepts any string or null and keeps it exactly as
     * passed.
     */
    public void setAttrValue32(String attrValue32) {
        this.attrValue32 = attrValue32;
    }

}
