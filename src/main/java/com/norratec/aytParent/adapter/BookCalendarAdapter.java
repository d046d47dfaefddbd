/*
 * Builds a 42-cell month grid once in the constructor and afterwards only renders it; each
 * dayNumber entry encodes a day and whether it belongs to the previous, shown or next month.
 * getView styles in-month cells by looking up bookable dates in dates and a course status in
 * dateList through getStatus, then draws today and the selected cell over that. Callers read back
 * the shown year and month, the positions of the first and last day, and the clicked cell's text,
 * and move the highlight with setSeclection.
 */
package com.norratec.aytParent.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.utils.SpecialCalendar;

import java.util.List;

/**
 * 约课日历的月视图: 6行7列共42格, 前后空位补上月和下月的日期。
 * 显示的月份为当前日期(year_c, month_c)加上jumpYear年jumpMonth月;
 * dates中的日期("yyyy-M-d")可预约, dateList给出每天的课程状态。
 */
public class BookCalendarAdapter extends BaseAdapter {

	private Context context;
	private Resources res;
	private List<CourseInfo> dateList;
	private List<String> dates;
	private SpecialCalendar sc = new SpecialCalendar();

	private int showYear, showMonth;
	private int daysOfMonth;
	private int dayOfWeek;// 本月1号是星期几(0为星期日)
	private String[] dayNumber = new String[42];// 每格为"日.标记", 标记0上月、1本月、2下月
	private int currentFlag = -1;// 今天所在格
	private int selection = -1;// 选中的格

	public BookCalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c, List<CourseInfo> dateList, List<String> dates) {
		this.context = context;
		this.res = res;
		this.dateList = dateList;
		this.dates = dates;
		// 月份从1开始, 跨年时进位
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		showYear = months / 12;
		showMonth = months % 12 + 1;
		daysOfMonth = sc.getDaysOfMonth(sc.isLeapYear(showYear), showMonth);
		dayOfWeek = sc.getWeekdayOfMonth(showYear, showMonth);
		int lastMonth = showMonth == 1 ? 12 : showMonth - 1;
		// The month before January lies in the previous year, so the leap-year check uses showYear
		// - 1 there.
		int lastDays = sc.getDaysOfMonth(sc.isLeapYear(showMonth == 1 ? showYear - 1 : showYear), lastMonth);
		for (int i = 0; i < dayNumber.length; i++) {
			if (i < dayOfWeek) {
				// Leading cells count up to the last day of the previous month: with dayOfWeek 3
				// and lastDays 30, cells 0 to 2 read 28, 29 and 30.
				dayNumber[i] = (lastDays - dayOfWeek + 1 + i) + ".0";
			} else if (i < dayOfWeek + daysOfMonth) {
				int day = i - dayOfWeek + 1;
				dayNumber[i] = day + ".1";
				// Today is marked only when the shown month is the current one, and the selection
				// starts on today.
				if (showYear == year_c && showMonth == month_c && day == day_c) {
					currentFlag = i;
					selection = i;
				}
			} else {
				// Trailing cells start again at 1 for the next month.
				dayNumber[i] = (i - dayOfWeek - daysOfMonth + 1) + ".2";
			}
		}
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (40 * res.getDisplayMetrics().density)));
		}
		// Splits "day.flag" on the dot, which is escaped because split takes a regex.
		String[] item = dayNumber[position].split("\\.");
		int day = Integer.parseInt(item[0]);
		boolean inMonth = "1".equals(item[1]);
		tv.setText(item[0]);
		tv.setTypeface(Typeface.DEFAULT);
		tv.setBackgroundColor(Color.TRANSPARENT);
		if (!inMonth) {
			tv.setTextColor(Color.parseColor("#cccccc"));
			return tv;
		}
		// Bookable dates are matched as unpadded "year-month-day" text, so an entry with a
		// zero-padded month or day would not match.
		boolean bookable = dates != null && dates.contains(showYear + "-" + showMonth + "-" + day);
		tv.setTextColor(bookable ? Color.BLACK : Color.parseColor("#999999"));
		if (bookable) {
			tv.setTypeface(Typeface.DEFAULT_BOLD);
		}
		int status = getStatus(day);
		if (status == 1) {
			tv.setBackgroundColor(Color.parseColor("#d6ecfa"));// 有可约课程
		} else if (status > 1) {
			tv.setBackgroundColor(Color.parseColor("#fde2c8"));// 已约或已满
		}
		// Order matters: today's red text is set after the status colours, and the selected cell's
		// colours come last, so selection wins over both.
		if (position == currentFlag) {
			tv.setTextColor(Color.RED);
		}
		if (position == selection) {
			tv.setBackgroundColor(Color.parseColor("#1e9be8"));
			tv.setTextColor(Color.WHITE);
		}
		return tv;
	}

	// 当天的课程状态, 没有为0; 日期可为"yyyy-M-d"或"yyyy-MM-dd"
	private int getStatus(int day) {
		if (dateList == null) {
			return 0;
		}
		for (CourseInfo info : dateList) {
			try {
				// Splitting on '-' or a space also accepts a trailing time, and parseInt drops
				// leading zeros. Entries that fail to parse are skipped by the empty catch, and
				// the first matching entry wins.
				String[] d = info.getDate().trim().split("[- ]");
				if (Integer.parseInt(d[0]) == showYear && Integer.parseInt(d[1]) == showMonth
						&& Integer.parseInt(d[2]) == day) {
					return info.getStatus();
				}
			} catch (Exception e) {
			}
		}
		return 0;
	}

	// 本月第一天所在格 + 7
	public int getStartPositon() {
		// Example: if the first of the month falls on cell 3, the result is 10.
		return dayOfWeek + 7;
	}

	// 本月最后一天所在格 + 7
	public int getEndPosition() {
		return dayOfWeek + daysOfMonth + 7 - 1;
	}

	// 点击格子的日期, 形如"日.标记"
	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	// 设置选中的格子
	public void setSeclection(int position) {
		// Only stores the index; the caller has to refresh the views, for example with
		// notifyDataSetChanged, for the highlight to move.
		selection = position;
	}
}
