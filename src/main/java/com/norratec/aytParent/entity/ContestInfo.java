/*
 * Holds one contest's id, organisation name, title, intro text, banner URL and time window, each
 * stored and returned unchanged.
 */
package com.norratec.aytParent.entity;

/**
 * A contest. content holds the intro text; times are epoch values.
 */
public class ContestInfo {

    private int id;
    private String orgName;
    private String title;
    private String content;
    private String bannerURL;
    /**
     * Both times are long and default to 0 when absent; whether a contest is running, for example
     * startTime <= now < endTime, is not computed here, and any such check must use the same epoch
     * unit as these values.
     */
    private long startTime;
    private long endTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
}
