/*
 * Describes one signed-up contest sub-item with its fee, subItemPurch, the teacher name and an
 * order number, all stored as given.
 */
package com.norratec.aytParent.entity;

/**
 * A contest item a child signed up for. Fees are in fen.
 */
public class CtSignedInfo {

    private String itemName;
    private String subItemName;
    /**
     * subItemFee and subItemPurch are plain ints with no relation enforced between them; the class
     * computes nothing from either.
     */
    private int subItemFee;
    private int subItemPurch;
    private String teacherName;
    /**
     * order_no is an int, so an absent value reads back as 0; the underscore name is kept in the
     * accessors as getOrder_no and setOrder_no.
     */
    private int order_no;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getSubItemName() {
        return subItemName;
    }

    public void setSubItemName(String subItemName) {
        this.subItemName = subItemName;
    }

    public int getSubItemFee() {
        return subItemFee;
    }

    public void setSubItemFee(int subItemFee) {
        this.subItemFee = subItemFee;
    }

    public int getSubItemPurch() {
        return subItemPurch;
    }

    public void setSubItemPurch(int subItemPurch) {
        this.subItemPurch = subItemPurch;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }
}
