/*
 * Holds the four text fields of an update-check answer, each set and returned unchanged; nothing
 * here compares version with the running app, so that decision and any use of url are left to
 * callers.
 */
package com.norratec.aytParent.entity;

/**
 * Update check answer.
 */
public class CheckUpdate {

    private String message;
    private String version;
    private String url;
    private String changeLog;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }
}
