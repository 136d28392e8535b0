/*
 * A visit reason of the pick list; the built-in one has code "visitReason".
 */
package com.zk.vis.entity;

import java.io.Serializable;

/**
 * 来访事由表
 *
 */
public class VisReason implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private Integer id;

    private String code;

    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
