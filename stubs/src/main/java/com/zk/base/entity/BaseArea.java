/* Stand-in for the platform's BaseArea entity (the real one is not available). */
package com.zk.base.entity;

import java.io.Serializable;

/**
 * Area that places, levels and users belong to.
 */
public class BaseArea implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
