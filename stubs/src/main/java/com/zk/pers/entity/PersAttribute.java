/* Stand-in for the platform's PersAttribute entity (the real one is not available). */
package com.zk.pers.entity;

import java.io.Serializable;

/**
 * Definition of a custom person attribute; its value is kept in the PersAttributeExt slot
 * "attrValue" + filedIndex.
 */
public class PersAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String attrName;
    private Integer filedIndex;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public Integer getFiledIndex() {
        return filedIndex;
    }

    public void setFiledIndex(Integer filedIndex) {
        this.filedIndex = filedIndex;
    }
}
