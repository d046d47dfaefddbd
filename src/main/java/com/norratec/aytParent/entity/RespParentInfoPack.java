/*
 * Holds a parent's profile: a result code, name, sex, an icon key and URL, phone, email, the ids
 * of linked organisations and the children's details. It is a Serializable bean whose setters
 * store each value unchanged.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The parent's profile with the linked organisations and children.
 */
public class RespParentInfoPack implements Serializable {

    /**
     * A primitive int, so an object built without setting it reports 0.
     */
    private int code;
    private String name;
    private int sex;
    private String iconKey;
    private String iconURL;
    private String phone;
    private String email;
    /**
     * A list of Integer ids. Both lists stay null until set, and their getters return the stored
     * lists rather than copies.
     */
    private List<Integer> orgList;
    /**
     * Because the class is Serializable, ChildrenInfo must be Serializable as well whenever this
     * list holds entries and the object is written to a stream.
     */
    private List<ChildrenInfo> childrenInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIconKey() {
        return iconKey;
    }

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<Integer> getOrgList() {
        return orgList;
    }

    public void setOrgList(List<Integer> orgList) {
        this.orgList = orgList;
    }

    public List<ChildrenInfo> getChildrenInfo() {
        return childrenInfo;
    }

    public void setChildrenInfo(List<ChildrenInfo> childrenInfo) {
        this.childrenInfo = childrenInfo;
    }
}
