/*
 * Holds the sign-up data: a name and its pinyin, a phone, a password, a security code and a
 * recommend code. The setters store values as given, with no checks.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Request body to register.
 */
public class ReqRegisterPack implements Serializable {

    /**
     * A primitive int, so it is 0 when not set.
     */
    private int clientType;
    private String userName;
    private String userPhone;
    private String password;
    private String userPinyin;
    private String securityCode;
    /**
     * Also a primitive int, so it is 0 when no code is given and can hold at most 2147483647.
     */
    private int recommendCode;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getUserPinyin() {
        return userPinyin;
    }

    public void setUserPinyin(String userPinyin) {
        this.userPinyin = userPinyin;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public int getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(int recommendCode) {
        this.recommendCode = recommendCode;
    }
}
