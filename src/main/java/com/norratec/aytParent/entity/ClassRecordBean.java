package com.norratec.aytParent.entity;

/**
 * One class record of a child.
 */
public class ClassRecordBean {
}
