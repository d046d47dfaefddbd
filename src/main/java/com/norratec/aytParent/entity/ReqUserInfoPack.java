/*
 * Carries user profile fields for a request: the caller, two icon keys, two name fields, a pinyin
 * form of the name and a fileKey. Every field carries Gson's @Expose, so all of them take part in
 * JSON even under expose-only filtering.
 */
package com.norratec.aytParent.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ReqUserInfoPack implements Serializable {

    @Expose
    private int clientType;
    @Expose
    private String userUuid;
    /**
     * iconKey and userIconKey, like name and userName, are distinct fields with separate setters;
     * setting one never fills the other, so a caller must set whichever field the receiver reads.
     */
    @Expose
    private String iconKey;
    @Expose
    private String name;
    @Expose
    private String userName;
    @Expose
    private String userIconKey;
    @Expose
    private String userPinyin;

    @Expose
    private String fileKey;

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

    public String getUserIconKey() {
        return userIconKey;
    }

    public void setUserIconKey(String userIconKey) {
        this.userIconKey = userIconKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPinyin() {
        return userPinyin;
    }

    public void setUserPinyin(String userPinyin) {
        this.userPinyin = userPinyin;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getIconKey() {
        return iconKey;
    }

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
    }
}
