package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * A student linked to a parent.
 */
public class Child implements Serializable {
}
