/*
 * Holds one child's profile fields for a query, an add or an edit, next to the user and client
 * identifiers. It is a plain Serializable bean: each setter stores its argument and each getter
 * returns it. There are no checks, so out-of-range values reach the receiver unchanged.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Request body for a child's details, or to add or edit one. sex is 1 for 男, 2 for 女.
 */
public class ReqChildInfoPack implements Serializable {

    private int clientType;
    private String userUuid;
    /**
     * A separate identifier from userUuid. Both are kept as the strings given.
     */
    private String uuid;
    private String name;
    private String pinyin;
    private String iconKey;
    /**
     * Held as a String, so its date format is not checked here.
     */
    private String birthday;
    /**
     * A primitive int, so an unset sex reads as 0, which is neither of the two codes named above.
     * Any other number is stored as well.
     */
    private int sex;
    private String school;
    /**
     * With no serialVersionUID declared, the serial id is derived from the fields, so changing
     * them changes it.
     */
    private String description;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getIconKey() {
        return iconKey;
    }

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
