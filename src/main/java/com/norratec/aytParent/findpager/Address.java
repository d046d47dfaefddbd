package com.norratec.aytParent.findpager;

/**
 * 附近的范围, 与类别同样是一棵树
 */
public class Address extends Category {
}
