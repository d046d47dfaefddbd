/*
 * Carries the client type and the current version string for an update check, each stored and
 * returned unchanged.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Request body for the update check.
 */
public class ReqCheckUpdatePack implements Serializable {

    private int clientType;
    /**
     * Kept as a String, so no version comparison happens here.
     */
    private String version;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
