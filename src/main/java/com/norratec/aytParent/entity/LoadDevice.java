/*
 * Carries a user uuid, a device token and an int device code as one request body, set and read
 * unchanged.
 */
package com.norratec.aytParent.entity;

/**
 * Request body to register the device token.
 */
public class LoadDevice {

    private String uuid;
    private String deviceToken;
    /**
     * device is an int with no values defined here, and it defaults to 0 when not set.
     */
    private int device;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }
}
