package com.norratec.aytParent.entity;

/**
 * One subject of a child's class records.
 */
public class SubjectCompBean {
}
