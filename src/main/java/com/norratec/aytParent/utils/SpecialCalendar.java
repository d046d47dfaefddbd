/*
 * Gregorian calendar arithmetic for laying out month views.
 */
package com.norratec.aytParent.utils;

import java.util.Calendar;

/**
 * 日历计算
 */
public class SpecialCalendar {

	// 是否闰年
	public boolean isLeapYear(int year) {
		// 1900 is not a leap year; 2000 is.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	// 某月的天数, month从1开始
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			// Any month outside 2, 4, 6, 9 and 11, including invalid ones, gets 31.
			return 31;
		}
	}

	// 某月第一天是星期几(0为星期日)
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Calendar months start at 0 and DAY_OF_WEEK starts at 1 for Sunday, hence the two shifts.
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
