/*
 * Flattens one signed-up contest: its id, title, banner and time window, the order number, the
 * chosen item and sub-item, and fee totals. Every field is set and read unchanged, and nothing is
 * derived from the others.
 */
package com.norratec.aytParent.entity;

/**
 * A contest the child signed up for. Fees are in fen.
 */
public class MyContestInfo {

    private int id;
    private String title;
    private String bannerURL;
    /**
     * startTime and endTime are long and default to 0 when absent; the class does no unit
     * conversion.
     */
    private long startTime;
    private long endTime;
    /**
     * order_no is an int defaulting to 0, and its underscore is kept in getOrder_no and
     * setOrder_no.
     */
    private int order_no;
    private String itemName;
    /**
     * Only the sub-item has an id here; the item is known by itemName alone.
     */
    private int subItemId;
    private String subItemName;
    /**
     * totalFee and totalPurch are int fen, and 100 fen make one yuan, so 12800 shows as 128.00;
     * any difference between the two must be computed by the caller.
     */
    private int totalFee;
    private int totalPurch;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public void setBannerURL(String bannerURL) {
        this.bannerURL = bannerURL;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getSubItemId() {
        return subItemId;
    }

    public void setSubItemId(int subItemId) {
        this.subItemId = subItemId;
    }

    public String getSubItemName() {
        return subItemName;
    }

    public void setSubItemName(String subItemName) {
        this.subItemName = subItemName;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public int getTotalPurch() {
        return totalPurch;
    }

    public void setTotalPurch(int totalPurch) {
        this.totalPurch = totalPurch;
    }
}
