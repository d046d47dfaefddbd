package com.norratec.aytParent.entity;

/**
 * One photo of an album: the same fields as {@link PhotoInfo}.
 */
public class PhotoInfoBean extends PhotoInfo {
}
