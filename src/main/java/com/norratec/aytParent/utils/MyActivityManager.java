package com.norratec.aytParent.utils;

/**
 * activity管理
 */
public class MyActivityManager {
}
