/*
 * Carries the login or recovery values: a phone, a password, a security code, and the app version,
 * device model and OS strings. Each is stored and returned unchanged.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Request body for login and password recovery.
 */
public class ReqLoginPack implements Serializable {

    /**
     * Defaults to 0 when not set, since it is a primitive int. Every other field is a String that
     * starts as null.
     */
    private int clientType;
    private String userPhone;
    private String password;
    private String securityCode;
    private String version;
    private String model;
    /**
     * With no serialVersionUID declared, the serial id comes from the class shape, so adding or
     * renaming a field changes it.
     */
    private String os;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
