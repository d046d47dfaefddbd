/*
 * Pairs a contest item with one of its sub-items and that sub-item's fee, all set and read
 * unchanged.
 */
package com.norratec.aytParent.entity;

/**
 * One item of a contest. The fee is in fen.
 */
public class CtItemInfo {

    private int itemId;
    private String itemName;
    private int subItemId;
    private String subItemName;
    /**
     * An int count of fen; to show yuan, divide by 100, so 2550 becomes 25.50. Keeping sums in
     * whole fen avoids rounding.
     */
    private int subItemFee;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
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

    public int getSubItemFee() {
        return subItemFee;
    }

    public void setSubItemFee(int subItemFee) {
        this.subItemFee = subItemFee;
    }
}
