package com.norratec.aytParent.entity;

import java.io.Serializable;

/**
 * Result part of the login answer.
 */
public class RespResultPack implements Serializable {
}
