/*
 * Collects the details of a contest-fee payment: an order number, a channel, the amount, three
 * texts, an expiry value, the sub-item and the students it covers. It is a Serializable bean
 * without logic, so every value is passed on exactly as set.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Request body to pay a contest fee. amount is in fen.
 */
public class ReqContestChargePack implements Serializable {

    private int clientType;
    private String userUuid;
    /**
     * The field and its accessors keep the underscore, so bean-based mapping names the property
     * order_no. Renaming the accessors would change that key.
     */
    private Integer order_no;
    private String channel;
    /**
     * An Integer, so it is null until set. Given the unit noted above, 1500 here means 15.00 yuan.
     */
    private Integer amount;
    private String subject;
    private String body;
    private String description;
    /**
     * Also keeps its underscore name. As an Integer, it stays null when no expiry is given.
     */
    private Integer time_expire;
    private Integer subItemId;
    private String[] students;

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

    public Integer getOrder_no() {
        return order_no;
    }

    public void setOrder_no(Integer order_no) {
        this.order_no = order_no;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getTime_expire() {
        return time_expire;
    }

    public void setTime_expire(Integer time_expire) {
        this.time_expire = time_expire;
    }

    public Integer getSubItemId() {
        return subItemId;
    }

    public void setSubItemId(Integer subItemId) {
        this.subItemId = subItemId;
    }

    /**
     * Returns the stored array itself, and setStudents keeps the passed array rather than a copy,
     * so a caller that edits an element changes this object too.
     */
    public String[] getStudents() {
        return students;
    }

    public void setStudents(String[] students) {
        this.students = students;
    }
}
