package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * One message thread of a homework.
 */
public class HomeworkMessageInfo implements Serializable {
}
