/*
 * Bundles the values used to verify or change a user's password or phone: the current password and
 * phone, their replacements and a security code. The class only stores strings and checks none of
 * them. Any rule on length, format or which fields belong together is left to the code that fills
 * or reads it.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Request body to check or change the password or the phone.
 */
public class ReqCheckPasswordPack implements Serializable {

    /**
     * A primitive int, so it is 0 unless set, while every String field below starts as null.
     */
    private int clientType;
    private String userUuid;
    private String password;
    private String userPhone;
    /**
     * A request that fills only some of these strings leaves the others null, since no setter
     * supplies a default.
     */
    private String newPassword;
    private String newPhone;
    /**
     * The class is Serializable but declares no serialVersionUID. Its stream id is therefore
     * computed from the class shape, so adding, removing or renaming a field changes it.
     */
    private String securityCode;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getNewPhone() {
        return newPhone;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
