/*
 * Holds the id of the entry to ask leave for and a free-text remark.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Request body to ask leave for a course.
 */
public class ReqLeave implements Serializable {

    /**
     * A primitive int, so an unset id reads as 0.
     */
    private int id;
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
