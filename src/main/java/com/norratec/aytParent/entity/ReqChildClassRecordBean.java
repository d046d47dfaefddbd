package com.norratec.aytParent.entity;

/**
 * Request body for the class records of a child, paged: the same fields as {@link ReqCourseStatsPackBean}.
 */
public class ReqChildClassRecordBean extends ReqCourseStatsPackBean {
}
