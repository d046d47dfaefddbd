/*
 * Static helpers that convert between epoch values, Date objects and strings through a fixed set
 * of shared SimpleDateFormat fields. The class also has null/blank checks and Chinese
 * relative-time labels. The parsing methods catch their failures and return null, 0 or an empty
 * string instead of throwing. friendly_time and friendly_time1 build on isDifferentDay and
 * formatTimeToDateString, and getYear builds on now.
 */
package com.norratec.aytParent.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
	
	/**
	 * 根据出生日期y-M-d年龄
	 * 
	 * @param brithday
	 * @return
	 */
	public static Integer getYear(String brithday) {
		// now() is today in yyyy-MM-dd; reparsing it with df sets the time to midnight, so only
		// date fields are compared.
		String nowTime = now();
		// Null or empty input returns 0, and so does an unparseable string after its stack trace
		// is printed.
		if (!"".equals(brithday) && brithday != null) {
			try {
				Date d1 = df.parse(brithday);
				Date d2 = df.parse(nowTime);
				// Counts whole calendar years, less one if this year's birthday has not come yet.
				Calendar c1 = Calendar.getInstance();
				c1.setTime(d1);
				Calendar c2 = Calendar.getInstance();
				c2.setTime(d2);
				int years = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);// 求年
				// Example: born on month 8, day 20, and today is month 5, day 1, fourteen calendar
				// years later. The year difference is 14, and since the birthday month is still
				// ahead, it drops to 13.
				if (c2.get(Calendar.MONTH) < c1.get(Calendar.MONTH)
						|| (c2.get(Calendar.MONTH) == c1.get(Calendar.MONTH)
								&& c2.get(Calendar.DAY_OF_MONTH) < c1.get(Calendar.DAY_OF_MONTH))) {
					years--;
				}
				return years;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
		
	}
	
	/**
	 * 判断字符串是否为空,空格为null
	 * 
	 * @param string
	 * @return true:空，false:非空
	 */
	public static boolean isNullOrBlank(String string) {
		if (string == null) {
			return true;
		} else {
			// Whitespace-only strings count as blank, because trim removes them before the
			// compare.
			return string.trim().equals("");
		}
	}
	
	public static boolean isNullOrBlank(Short value) {
		// -1 is treated as an empty value, the same sentinel that isNotNullOrEmpty(Integer) uses.
		if (value == null || value == -1) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * 时间类型转换. String -> util Date
	 */
	public static Date parseDate(String date) {
		try {
			// df3 is HH:mm:ss, so the result holds only a time of day on the epoch's first day in
			// the default zone.
			return df3.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
	
	/**
	 * 格式化时间,参数为毫秒
	 */
	public static String formatDateLongSec(SimpleDateFormat sdf, long Sec) {
		// The value is used directly as milliseconds.
		Date date = new Date(Sec);
		return sdf.format(date);
	}
	
	/**
	 * 格式化时间,参数为秒
	 */
	public static String formatDateLong(SimpleDateFormat sdf, long Sec) {
		// Seconds are scaled by 1000 in long arithmetic, e.g. 1500000000 becomes 1500000000000 ms.
		Date date = new Date(Sec * 1000);
		return sdf.format(date);
	}
	
	/**
	 * 时间类型转换. String -> sql Date
	 */
	public static java.sql.Date parseSqlDate(String date) {
		try {
			// Parses yyyy-MM-dd and keeps that midnight instant in the java.sql.Date.
			Date dd = df.parse(date);
			return new java.sql.Date(dd.getTime());
		} catch (ParseException e) {
			return null;
		}
	}
	
	/**
	 * 时间类型转换. String -> util Date
	 */
	public static Date parseUtilDate(String date) {
		try {
			// Same df3 time-of-day parse as parseDate; the new Date holds the same instant as a
			// separate object.
			Date dd = df3.parse(date);
			return new Date(dd.getTime());
		} catch (ParseException e) {
			return null;
		}
	}
	
	public static void main(String[] args) {
		Date d = new Date();
		// Formats the current time as HH:mm and discards the result.
		DateUtil.formatDate(d);
	}
	
	/**
	 * Shared formatters, each built with the default locale and time zone. df2 and df10 use the
	 * same pattern.
	 */
	public static SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat dfCN = new SimpleDateFormat("yyyy年MM月dd日");
	private static SimpleDateFormat df3 = new SimpleDateFormat("HH:mm:ss");
	public static SimpleDateFormat df4 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static SimpleDateFormat df5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	public static SimpleDateFormat df6 = new SimpleDateFormat("yyyy/MM/dd");
	private static SimpleDateFormat df7 = new SimpleDateFormat("yyyy-M-d");
	private static SimpleDateFormat df8 = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat df9 = new SimpleDateFormat("MM-dd HH:mm");
	public static SimpleDateFormat df_qj = new SimpleDateFormat("MM月dd号 HH点mm分");
	public static SimpleDateFormat df10 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * EEE yields the locale's short weekday name, so the text varies with the device language.
	 */
	public static SimpleDateFormat df11 = new SimpleDateFormat("EEE yyyy-MM-dd HH:mm");
	
	public static int formatDate(String date) {
		try {
			Date date2 = df10.parse(date);
			long inttmp = date2.getTime();
			// Milliseconds become seconds and are then cast to int, e.g. 1500000000000 ms gives
			// 1500000000. Instants beyond the int range wrap around.
			return (int) (inttmp / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static String formatDate(Date date) {
		String ret = "";
		try {
			// Any exception from format is swallowed and the empty string is returned.
			ret = df8.format(date);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public static String formatDateCN(Date date) {
		String ret = "";
		try {
			ret = dfCN.format(date);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public static String formatDateCN(String date) {
		String ret = "";
		try {
			// Input must be yyyy-MM-dd; the output uses dfCN's year/month/day characters.
			Date tmp = df.parse(date);
			ret = dfCN.format(tmp);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public static String formatDateKeGiao(String date) {
		String ret = "";
		try {
			Date tmp = df.parse(date);
			// Reformats yyyy-MM-dd without zero padding, e.g. month 03 and day 07 come out as 3
			// and 7.
			ret = df7.format(tmp);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public static String formatTime(Date date) {
		String ret = "";
		try {
			ret = df2.format(date);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public static Date StringformatDate(String date) {
		Date ret = null;
		try {
			// Expects yyyy-MM-dd HH:mm:ss; any failure leaves null.
			ret = df2.parse(date);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public static String stringFormat(String date) {
		String dates = null;
		try {
			Date tmp = df.parse(date);
			// Swaps dashes for slashes by reparsing; unparseable input gives null rather than an
			// empty string.
			dates = df6.format(tmp);
		} catch (Exception e) {
		}
		return dates;
	}
	
	public static String getWeekNameCN(Date date) {
		String ret = "星期";
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w - 1 indexes the seven
			// characters, starting with Sunday's. For example, Wednesday is 4 and picks index 3.
			int w = cal.get(Calendar.DAY_OF_WEEK);
			String ws = "日一二三四五六";
			ret += ws.charAt(w - 1);
		} catch (Exception e) {
			// A null date fails in setTime and lands here, so the result is "" without the prefix.
			ret = "";
		}
		return ret;
	}
	
	public static String getWeekNameCN_1(Date date) {
		String ret = "周";
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int w = cal.get(Calendar.DAY_OF_WEEK);
			String ws = "日一二三四五六";
			// Same lookup as getWeekNameCN with a different prefix.
			ret += ws.charAt(w - 1);
		} catch (Exception e) {
			ret = "";
		}
		return ret;
	}
	
	/**
	 * 不为空
	 */
	public static boolean isNotNullOrEmpty(String str) {
		if (str == null) {
			return false;
		} else {
			return !str.trim().equals("");
		}
	}
	
	public static boolean isNotNullOrEmpty(Integer i) {
		if (i == null) {
			return false;
		} else {
			// -1 counts as empty, matching isNullOrBlank(Short).
			return i != -1;
		}
	}
	
	/**
	 * Overload resolution sends String and Integer arguments to the overloads above, so only other
	 * static types reach this plain null test.
	 */
	public static boolean isNotNullOrEmpty(Object obj) {
		boolean type = false;
		if (obj != null) {
			type = true;
		}
		return type;
	}
	
	/**
	 * 获取系统当前时间
	 */
	public static String now() {
		// Today's date only, in yyyy-MM-dd, from the shared df.
		return df.format(new Date());
	}
	
	/**
	 * 判断时间是否过期
	 * 
	 * @param current
	 *            当前时间
	 * @param target
	 *            目标时间
	 * @return true 过期的
	 */
	public static boolean computeTime(Date current, Date target) {
		// The test is strictly after, so equal instants are not expired.
		return current.after(target);
	}
	
	/**
	 * 获取指定格式的时间
	 */
	public static String formatTimeToDateString(long time, SimpleDateFormat dateFormat) {
		// The Calendar round trip gives the same instant as the input; the pattern comes from the
		// caller.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		Date date = calendar.getTime();
		return dateFormat.format(date);
	}
	
	/**
	 * 时间戳转为当前时间
	 */
	public static String formatTimeToDateString(long time) {
		// Milliseconds to HH:mm.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		Date date = calendar.getTime();
		return df8.format(date);
	}
	
	public static String formatTimeToDateStringCurr(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		Date date = calendar.getTime();
		// Milliseconds to yyyy-MM-dd HH:mm.
		return df4.format(date);
	}
	
	/**
	 * 格式化时间,参数为秒
	 */
	public static String formatTimeToDateString(long millSec, String formate) {
		// This overload takes seconds and builds a new formatter on each call, so any pattern
		// works. An invalid pattern throws IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(formate);
		Date date = new Date(millSec * 1000);
		return sdf.format(date);
	}
	
	/**
	 * 判读两个 Calendar 是否为同一天
	 * 
	 * @param calendar1
	 * @param calendar2
	 * @return true:不是同一天， false:同一天
	 */
	public static boolean isDifferentDay(Calendar calendar1, Calendar calendar2) {
		// Compares year and day-of-year in each calendar's own zone and returns true when they
		// differ. For example, 23:59 and 00:01 the next morning count as different days.
		return calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)
				|| calendar1.get(Calendar.DAY_OF_YEAR) != calendar2.get(Calendar.DAY_OF_YEAR);
	}
	
	/**
	 * 判读两个时间戳是否为同一天
	 * 
	 * @param millis0
	 * @param millis1
	 * @return true:不是同一天
	 */
	public static boolean isDifferentDay(long millis0, long millis1) {
		// Both calendars use the default zone, so the day boundary is local midnight.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(millis0);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(millis1);
		return DateUtil.isDifferentDay(cal1, cal2);
	}
	
	/**
	 * 友好时间
	 * 
	 * @param ms
	 * @return 多少分钟前/多少小时前/昨天/前天/多少天前/日期
	 */
	public static String friendly_time(long ms) {
		String ftime = "";
		Calendar cal = Calendar.getInstance();
		// 判断是否是同一天
		if (DateUtil.isDifferentDay(System.currentTimeMillis(), ms)) {
			// Whole hours elapsed, truncated toward zero.
			int hour = (int) ((cal.getTimeInMillis() - ms) / (60 * 60 * 1000));
			if (hour == 0) {
				ftime = Math.max((cal.getTimeInMillis() - ms) / (60 * 1000), 1) + "分钟前";
			} else {
				ftime = hour + "小时前";
			}
		}
		
		// Day numbers come from local midnights in the calendar's time zone.
		long lt = (ms + cal.getTimeZone().getOffset(ms)) / 86400000;
		// There are 86400000 ms per day. For example, at UTC+8 an instant at 20:00 UTC gains
		// 28800000 ms and lands on the next day number, matching the local date.
		long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;
		int days = (int) (ct - lt);
		// Same day: minutes when under an hour, with a floor of 1 so a time just now reads 1分钟前.
		// Otherwise the result is whole hours, e.g. 150 minutes gives 2.
		if (days == 0) {
			int hour = (int) ((cal.getTimeInMillis() - ms) / (60 * 60 * 1000));
			if (hour == 0) {
				ftime = Math.max((cal.getTimeInMillis() - ms) / (60 * 1000), 1) + "分钟前";
			} else {
				ftime = hour + "小时前";
			}
		} else if (days == 1) {
			ftime = "昨天";
		} else if (days == 2) {
			ftime = "前天";
		} else if (days > 2 && days <= 10) {
			ftime = days + "天前";
		} else if (days > 10) {
			// More than ten days back falls back to the yyyy-MM-dd date of ms.
			ftime = formatTimeToDateString(ms, df);
		}
		return ftime;
	}
	
	/**
	 * 友好时间
	 * 
	 * @param ms
	 * @return 多少分钟前/多少小时前/昨天/前天/多少天前/日期
	 */
	public static String friendly_time1(long ms) {
		// Same steps and result as friendly_time.
		String ftime = "";
		Calendar cal = Calendar.getInstance();
		// 判断是否是同一天
		if (DateUtil.isDifferentDay(System.currentTimeMillis(), ms)) {
			int hour = (int) ((cal.getTimeInMillis() - ms) / (60 * 60 * 1000));
			if (hour == 0) {
				ftime = Math.max((cal.getTimeInMillis() - ms) / (60 * 1000), 1) + "分钟前";
			} else {
				ftime = hour + "小时前";
			}
		}
		
		long lt = (ms + cal.getTimeZone().getOffset(ms)) / 86400000;
		long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;
		int days = (int) (ct - lt);
		if (days == 0) {
			int hour = (int) ((cal.getTimeInMillis() - ms) / (60 * 60 * 1000));
			if (hour == 0) {
				ftime = Math.max((cal.getTimeInMillis() - ms) / (60 * 1000), 1) + "分钟前";
			} else {
				ftime = hour + "小时前";
			}
		} else if (days == 1) {
			ftime = "昨天";
		} else if (days == 2) {
			ftime = "前天";
		} else if (days > 2 && days <= 10) {
			ftime = days + "天前";
		} else if (days > 10) {
			ftime = formatTimeToDateString(ms, df);
		}
		return ftime;
	}
	
}
