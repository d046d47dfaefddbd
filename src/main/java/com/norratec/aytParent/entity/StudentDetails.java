package com.norratec.aytParent.entity;

/**
 * Details of a student.
 */
public class StudentDetails {
}
