/* Stand-in for the platform's AuthUser entity (the real one is not available). */
package com.zk.auth.entity;

import com.zk.base.entity.BaseArea;
import com.zk.pers.entity.PersDepartment;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Login user. An empty areaSet means no area restriction; deptSet holds the departments whose
 * persons the user may see.
 */
public class AuthUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String username;
    private String loginPwd;
    private String name;
    private String lastName;
    private Boolean isActive;
    private Boolean isSuperuser;
    private Boolean isBuildIn;
    private Date createTime;
    private Set<PersDepartment> deptSet = new HashSet<PersDepartment>();
    private Set<BaseArea> areaSet = new HashSet<BaseArea>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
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

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsSuperuser() {
        return isSuperuser;
    }

    public void setIsSuperuser(Boolean isSuperuser) {
        this.isSuperuser = isSuperuser;
    }

    public Boolean getIsBuildIn() {
        return isBuildIn;
    }

    public void setIsBuildIn(Boolean isBuildIn) {
        this.isBuildIn = isBuildIn;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Set<PersDepartment> getDeptSet() {
        return deptSet;
    }

    public void setDeptSet(Set<PersDepartment> deptSet) {
        this.deptSet = deptSet;
    }

    public Set<BaseArea> getAreaSet() {
        return areaSet;
    }

    public void setAreaSet(Set<BaseArea> areaSet) {
        this.areaSet = areaSet;
    }

    /**
     * The ids of deptSet joined by ",", or null when the set is empty.
     */
    public String deptIds() {
        StringBuilder ids = new StringBuilder();
        for (PersDepartment dept : deptSet) {
            ids.append(ids.length() > 0 ? "," : "").append(dept.getId());
        }
        return ids.length() > 0 ? ids.toString() : null;
    }
}
