package com.norratec.aytParent.entity;

/**
 * One note of a homework.
 */
public class Notes {
}
