/*
 * Shows a month calendar of the user's lessons and the list of one day's lessons. showMonth builds
 * a new BookCalendarAdapter for the month jumpMonth away from today and requests that month's
 * per-day statuses into dateList, which the adapter was given. loadDay requests one day's lessons
 * into courList, which KebiaoListViewAdapter shows. The arrow buttons, a horizontal fling and taps
 * on day cells change jumpMonth or the chosen day, and the today button resets both. Both requests
 * send the userUuid from the "userInfo" preferences, which is "" when absent.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.adapter.BookCalendarAdapter;
import com.norratec.aytParent.adapter.KebiaoListViewAdapter;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.SpecialCalendar;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.widget.MyGridView;
import com.norratec.aytParent.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课表：按月显示孩子们的上课日期，点某一天列出当天的课程（未开始的课可请假）
 */
@SuppressLint("SimpleDateFormat")
public class KeBiaoActivity extends BaseActivity implements GestureDetector.OnGestureListener {
	private Button backButton;
	private TextView titleText;
	private ImageView kebiao_last_month;
	private ImageView kebiao_next_month;
	private ImageView titleRight_img;
	private TextView kebiao_year;
	private MyGridView myGridView;
	private MyListView kebiao_listview;

	private String currentDate;
	/**
	 * Today's year, month and day, parsed once from currentDate; the calendar adapter counts
	 * jumpMonth from them.
	 */
	private int year_c, month_c, day_c;
	private int jumpMonth = 0; // 相对当前月的偏移

	private GestureDetector gestureDetector;
	/**
	 * Replaced on every showMonth; the month request compares its reply against it to drop stale
	 * replies.
	 */
	private BookCalendarAdapter calV;
	private SpecialCalendar sc = new SpecialCalendar();
	private List<CourseInfo> dateList = new ArrayList<CourseInfo>(); // 每天的上课状态
	private List<String> dates = new ArrayList<String>(); // 课表没有可预约日期
	private List<CourseInfo> courList = new ArrayList<CourseInfo>(); // 选中那天的课程
	private KebiaoListViewAdapter adapter;

	private String userUuid;
	private NetAsynTask asynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_kebiao);
		userUuid = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userUuid", "");
		// The yyyy-MM-dd form lets split("-") give year, month and day; for example, month "03"
		// parses to 3.
		currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		gestureDetector = new GestureDetector(this, this);
		findViews();
		showMonth();
		// The list starts with today's lessons.
		loadDay(currentDate);
	}

	private void findViews() {
		myGridView = (MyGridView) findViewById(R.id.kebiao_gridview);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		kebiao_last_month = (ImageView) findViewById(R.id.kebiao_last_month);
		kebiao_next_month = (ImageView) findViewById(R.id.kebiao_next_month);
		titleRight_img = (ImageView) findViewById(R.id.titleImage);
		kebiao_year = (TextView) findViewById(R.id.kebiao_year);
		kebiao_listview = (MyListView) findViewById(R.id.kebiao_listview);

		titleText.setText(R.string.kebiao_title);
		backButton.setVisibility(View.VISIBLE);
		titleRight_img.setVisibility(View.VISIBLE);
		adapter = new KebiaoListViewAdapter(this, courList);
		kebiao_listview.setAdapter(adapter);
		kebiao_listview.setVisibility(View.VISIBLE);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				switch (v.getId()) {
				case R.id.backButton:
					finishActivity();
					break;
				case R.id.kebiao_last_month:
					jumpMonth--;
					showMonth();
					break;
				case R.id.kebiao_next_month:
					jumpMonth++;
					showMonth();
					break;
				case R.id.titleImage: // 回到今天
					// Returns to today's month and reloads today's lessons, whereas the arrows and
					// flings change only the month.
					jumpMonth = 0;
					showMonth();
					loadDay(currentDate);
					break;
				}
			}
		};
		backButton.setOnClickListener(listener);
		kebiao_last_month.setOnClickListener(listener);
		kebiao_next_month.setOnClickListener(listener);
		titleRight_img.setOnClickListener(listener);

		myGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's result decides consumption: onDown returns false, so the grid
				// still gets the touch for its item clicks, while a fling's final event is
				// consumed and does not also count as a tap.
				return gestureDetector.onTouchEvent(event);
			}
		});
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// 与预约日历相同：只响应本月的日期格
				if (calV.getStartPositon() <= position + 7 && position <= calV.getEndPosition() - 7) {
					// The cell text before the first '.' is the day number; the request date is
					// then zero-padded, so month "3" and day 5 give "<year>-03-05".
					int day = Integer.parseInt(calV.getDateByClickItem(position).split("\\.")[0]);
					// Highlights the tapped cell.
					calV.setSeclection(position);
					calV.notifyDataSetChanged();
					loadDay(String.format("%s-%02d-%02d", calV.getShowYear(),
							Integer.parseInt(calV.getShowMonth()), day));
				}
			}
		});
	}

	/**
	 * 显示 jumpMonth 对应的月份，并请求这个月每天的上课状态
	 */
	private void showMonth() {
		// Cleared before the new adapter is built over it, so the previous month's statuses do not
		// show while the reply is pending.
		dateList.clear();
		calV = new BookCalendarAdapter(this, getResources(), jumpMonth, 0, year_c, month_c, day_c, dateList, dates);
		myGridView.setAdapter(calV);
		String year = calV.getShowYear();
		String month = calV.getShowMonth();
		kebiao_year.setText(year + "年" + month + "月");

		int y = Integer.parseInt(year);
		int m = Integer.parseInt(month);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientType", "1");
		map.put("userUuid", userUuid);
		// Month and day are not zero-padded here, unlike in loadDay; month 2 of a leap year spans
		// "-2-1" to "-2-29" after the year.
		map.put("date_begin", y + "-" + m + "-1");
		map.put("date_end", y + "-" + m + "-" + sc.getDaysOfMonth(sc.isLeapYear(y), m));
		// Captured so the reply can tell whether the user has since moved to another month.
		final BookCalendarAdapter shown = calV;
		asynTask = new NetAsynTask("date_range_courses", "https://app.example:8902/AppSvr/DateRangeCourses/",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
						// 期间已翻到别的月份时丢弃
						if (shown != calV || StringUtils.isBlank(result))
							return;
						try {
							JSONObject jsonData = new JSONObject(result);
							int code = jsonData.getInt("code");
							// Any code other than 1 is shown as a toast and leaves the month with
							// no statuses.
							if (code != 1) {
								Utils.toast(KeBiaoActivity.this, code);
								return;
							}
							JSONArray jsonArray = jsonData.getJSONArray("statuses");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject staObject = jsonArray.getJSONObject(i);
								CourseInfo info = new CourseInfo();
								// Each entry gives one day's date, an overall status and the list
								// of per-lesson statuses.
								info.setDate(staObject.getString("date"));
								info.setStatus(staObject.getInt("status"));
								JSONArray datas = staObject.getJSONArray("statuz");
								List<Integer> statuz = new ArrayList<Integer>();
								for (int j = 0; j < datas.length(); j++) {
									statuz.add(datas.getInt(j));
								}
								info.setStatuz(statuz);
								dateList.add(info);
							}
							// The adapter reads the dateList it shares, so notifying it redraws
							// the statuses.
							calV.notifyDataSetChanged();
						} catch (Exception e) {
							// A malformed reply keeps the statuses that were added before the
							// error.
							e.printStackTrace();
						}
					}
				});
		asynTask.execute(map);
	}

	/**
	 * 请求某一天（yyyy-MM-dd）的课程列表
	 */
	private void loadDay(String date) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientType", "1");
		map.put("userUuid", userUuid);
		map.put("date_courses", date);
		asynTask = new NetAsynTask("date_courses_ident", "https://app.example:8902/AppSvr/DayCourses/",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						// The list is emptied on every reply, so an error or empty reply shows no
						// lessons instead of the previous day's.
						dismissDialog();
						courList.clear();
						if (StringUtils.isBlank(result)) {
							Utils.toast(KeBiaoActivity.this, getString(R.string.server_error1));
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								if (code == 1) {
									JSONArray dataArray = dataJson.getJSONArray("courses");
									for (int i = 0; i < dataArray.length(); i++) {
										JSONObject courJson = dataArray.getJSONObject(i);
										CourseInfo courInfo = new CourseInfo();
										// id 是请假请求用的课程 id
										courInfo.setId(courJson.getInt("courseId"));
										courInfo.setCourse_id(courJson.getInt("scheduleId"));
										courInfo.setStudent(courJson.getString("studentName"));
										courInfo.setTeacher(courJson.getString("teacherName"));
										// Times are stored as the long values the server sends.
										courInfo.setTimeBegin(courJson.getLong("timeBegin"));
										courInfo.setTimeEnd(courJson.getLong("timeEnd"));
										courInfo.setOrganization(courJson.getString("orgName"));
										courInfo.setCourse(courJson.getString("courseName"));
										courInfo.setStatus(courJson.getInt("status"));
										courList.add(courInfo);
									}
									// A successful reply with no lessons shows a toast, and the
									// list stays empty.
									if (courList.isEmpty())
										Utils.toast(KeBiaoActivity.this, getString(R.string.not_courseInfo));
								} else {
									Utils.toast(KeBiaoActivity.this, code);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Runs on every path, including errors, so the emptied or refilled list is
						// shown.
						adapter.notifyDataSetChanged();
					}
				});
		asynTask.execute(map);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumes reach the same detector, so a fling elsewhere on the
		// screen also changes the month.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 左滑下个月，右滑上个月
		if (e1 == null)
			return false;
		// A fling counts only past 120 pixels of horizontal travel; for example, x from 400 to 250
		// is 150 leftward, which moves to the next month.
		if (e1.getX() - e2.getX() > 120) {
			jumpMonth++;
		} else if (e1.getX() - e2.getX() < -120) {
			jumpMonth--;
		} else {
			return false;
		}
		showMonth();
		// true marks the fling as consumed.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// false leaves the down event to the grid and other views.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
}
