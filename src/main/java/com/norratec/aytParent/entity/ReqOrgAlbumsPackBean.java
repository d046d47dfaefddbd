/*
 * Request carrying only the caller (clientType, userUuid) and an orgId. Unlike
 * ReqAlbumPhotosPackBean, it has no album id or paging range.
 */
package com.norratec.aytParent.entity;

public class ReqOrgAlbumsPackBean {

    private int clientType;
    private String userUuid;
    private int orgId;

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

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }
}
