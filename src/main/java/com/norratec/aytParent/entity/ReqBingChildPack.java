/*
 * Serializable request body that sends a client type, the user's uuid and an int child id for
 * binding.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Request body to bind a child.
 */
public class ReqBingChildPack implements Serializable {

    private int clientType;
    private String userUuid;
    /**
     * An int id, so it matches Children entries that carry id; an entry known only by uuid would
     * send 0.
     */
    private int id;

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
