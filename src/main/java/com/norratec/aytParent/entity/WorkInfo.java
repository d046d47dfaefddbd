/*
 * Records four int ratings and a teacherMessage string. Every field carries Gson's @Expose, so all
 * five are included under expose-only filtering. The class holds only primitives and a String, so
 * it needs nothing extra for Java serialization.
 */
package com.norratec.aytParent.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WorkInfo implements Serializable {

    /**
     * The ratings have no range enforced here and read 0 when never set.
     */
    @Expose
    private int homeworkComplete;
    @Expose
    private int concentrateSituation;
    @Expose
    private int interactiveCommunication;
    @Expose
    private int knowledgeMastery;
    @Expose
    private String teacherMessage;


    public int getHomeworkComplete() {
        return homeworkComplete;
    }

    public void setHomeworkComplete(int homeworkComplete) {
        this.homeworkComplete = homeworkComplete;
    }

    public int getConcentrateSituation() {
        return concentrateSituation;
    }

    public void setConcentrateSituation(int concentrateSituation) {
        this.concentrateSituation = concentrateSituation;
    }

    public int getInteractiveCommunication() {
        return interactiveCommunication;
    }

    public void setInteractiveCommunication(int interactiveCommunication) {
        this.interactiveCommunication = interactiveCommunication;
    }

    public int getKnowledgeMastery() {
        return knowledgeMastery;
    }

    public void setKnowledgeMastery(int knowledgeMastery) {
        this.knowledgeMastery = knowledgeMastery;
    }

    public String getTeacherMessage() {
        return teacherMessage;
    }

    public void setTeacherMessage(String teacherMessage) {
        this.teacherMessage = teacherMessage;
    }
}
