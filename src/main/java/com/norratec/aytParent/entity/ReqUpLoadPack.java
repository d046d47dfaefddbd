/*
 * Describes an upload request: the caller, a fileKey naming the file, an int sizeLimit and a
 * deviceToken, each marked with Gson's @Expose.
 */
package com.norratec.aytParent.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ReqUpLoadPack implements Serializable {

    @Expose
    private int clientType;
    @Expose
    private String userUuid;
    @Expose
    private String fileKey;
    @Expose
    private int sizeLimit;
    @Expose
    private String deviceToken;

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

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public int getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
