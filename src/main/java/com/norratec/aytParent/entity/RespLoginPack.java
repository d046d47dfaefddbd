/*
 * Login response holding the user's name, uuid and icon (as both a URL and a key), a nested
 * RespResultPack and a list of ChildrenInfo. Every field carries Gson's @Expose. Because the class
 * is Serializable, Java serialization needs the nested RespResultPack and each ChildrenInfo
 * element to be serializable too.
 */
package com.norratec.aytParent.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class RespLoginPack implements Serializable{

    @Expose
    private String userName;
    @Expose
    private String userUuid;
    /**
     * userIconURL and userIconKey are separate values; this class doesn't derive one from the
     * other.
     */
    @Expose
    private String userIconURL;
    @Expose
    private String userIconKey;

    /**
     * Null if the response never set it.
     */
    @Expose
    private RespResultPack result;
    @Expose
    private List<ChildrenInfo> childrenInfo;

    public RespResultPack getResult() {
        return result;
    }

    public void setResult(RespResultPack result) {
        this.result = result;
    }

    public String getUserIconURL() {
        return userIconURL;
    }

    public void setUserIconURL(String userIconURL) {
        this.userIconURL = userIconURL;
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

    public List<ChildrenInfo> getChildrenInfo() {
        return childrenInfo;
    }

    public void setChildrenInfo(List<ChildrenInfo> childrenInfo) {
        this.childrenInfo = childrenInfo;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
}
