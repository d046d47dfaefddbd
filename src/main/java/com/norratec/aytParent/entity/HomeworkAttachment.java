package com.norratec.aytParent.entity;

import java.util.List;

/**
 * Attachment of a homework as the parent side keeps it. It extends HomeworkTeaAttachment so that
 * it can be sent as the parent's feedback.
 */
public class HomeworkAttachment extends HomeworkTeaAttachment {

    private List<HomeworkTeaAttachment> homeworks;

    public List<HomeworkTeaAttachment> getHomeworks() {
        return homeworks;
    }

    public void setHomeworks(List<HomeworkTeaAttachment> homeworks) {
        this.homeworks = homeworks;
    }
}
