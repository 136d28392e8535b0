/*
 * Holds one configurable field of the visitor attribute panel: its control type, name, raw
 * attrValue string, screen position, person type and table visibility. getOptionMap splits
 * attrValue on semicolons into an insertion-ordered map keyed by option index and caches the
 * result in optionMap. The map is built once, so a later change to attrValue does not rebuild it
 * unless the map is first replaced with an empty one.
 */
package com.zk.vis.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 访客属性表,用于存放访客的属性面板的结构
 *
 */
public class VisAttribute implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3217512789518292837L;

    private Integer id;

    /**
     * 属性类型
     */
    private String controlType;

    /**
     * 属性名称
     */
    private String attrName;

    /**
     * 属性值
     * 1、属性为输入框时,为输入框默认值.
     * 2、属性为多选框和列表框时,列表框选项中间使用分号";"隔开
     * 3、属性为下拉列表时,为下拉列表的SQL语句
     * 4、属性为文本框时,值为"null"
     */
    private String attrValue;

    /**
     * 属性值为下拉列表时,存储SQL语句
     */
    private String sqlStr;
    private Integer positionX;
    private Integer positionY;
    /**
     * 属性可用人员类型
     */
    private Short personType;
    private Short attrType;
    private Integer filedIndex;

    /**
     * 表格是否显示该列
     */
    private Boolean showTable;

    /**
     * 属性值为多选框,列表框或下拉列表时,存放属性值
     */
    private Map<String, String> optionMap = new LinkedHashMap<String, String>();

    /**
     * Leaves every field null except optionMap, which starts as an empty LinkedHashMap. So
     * showTable is null here, not false.
     */
    public VisAttribute() {
    }

    /**
     * The parameter list puts attrName before controlType, the reverse of the field order. The int
     * positions and index are boxed, id stays null, and showTable starts false.
     */
    public VisAttribute(String attrName, String controlType, String attrValue, String sqlStr,
                        int positionX, int positionY, Short personType, Short attrType, int filedIndex) {
        this.controlType = controlType;
        this.attrName = attrName;
        this.attrValue = attrValue;
        this.sqlStr = sqlStr;
        this.positionX = positionX;
        this.positionY = positionY;
        this.personType = personType;
        this.attrType = attrType;
        this.filedIndex = filedIndex;
        this.showTable = false;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getControlType() {
        return this.controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getAttrName() {
        return this.attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrValue() {
        return this.attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public String getSqlStr() {
        return this.sqlStr;
    }

    public void setSqlStr(String sqlStr) {
        this.sqlStr = sqlStr;
    }

    public Integer getPositionX() {
        return this.positionX;
    }

    public void setPositionX(Integer positionX) {
        this.positionX = positionX;
    }

    public Integer getPositionY() {
        return this.positionY;
    }

    public void setPositionY(Integer positionY) {
        this.positionY = positionY;
    }

    public Short getPersonType() {
        return this.personType;
    }

    public void setPersonType(Short personType) {
        this.personType = personType;
    }

    public Short getAttrType() {
        return this.attrType;
    }

    public void setAttrType(Short attrType) {
        this.attrType = attrType;
    }

    /**
     * 判断属性值是否为空,不为空则存放
     */
    public Map<String, String> getOptionMap() {
        // Parses only when attrValue is set and the map is still empty, so a non-empty map given
        // through setOptionMap takes priority. For example, "A;B;C" gives
        // {"0"="A","1"="B","2"="C"}. split drops trailing empty strings, so "A;B;" gives only two
        // entries.
        if (this.attrValue != null && optionMap.size() == 0) {
            // An empty attrValue still yields one option, {"0"=""}, because splitting an empty
            // string returns a single empty element.
            String[] options = this.attrValue.split(";");
            for (int i = 0; i < options.length; i++) {
                optionMap.put(String.valueOf(i), options[i]);
            }
        }
        return optionMap;
    }

    /**
     * Passing an empty map lets the next getOptionMap call parse attrValue again. Passing null
     * makes getOptionMap throw NullPointerException on size().
     */
    public void setOptionMap(Map<String, String> optionMap) {
        this.optionMap = optionMap;
    }

    public Integer getFiledIndex() {
        return this.filedIndex;
    }

    public void setFiledIndex(Integer filedIndex) {
        this.filedIndex = filedIndex;
    }

    /**
     * Returns null for objects built with the no-argument constructor until setShowTable runs.
     */
    public Boolean getShowTable() {
        return this.showTable;
    }

    public void setShowTable(Boolean showTable) {
        this.showTable = showTable;
    }
}
