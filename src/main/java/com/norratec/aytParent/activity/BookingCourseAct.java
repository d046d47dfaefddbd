/*
 * Shows a month calendar for booking one course for one child, with a list below of that day's
 * bookable courses. The child and course come from the intent extras, and the stored user id gates
 * the calendar request. initData works out the shown month from the static offsets. For today's
 * month, and for the next one when fewer than 15 days remain, it fills the dates window and
 * requests per-day statuses into dateList, the list handed to each calendar adapter. Clicking a
 * day in that window, or tapping the today icon, requests that day's courses into courList, which
 * the handler then shows. Arrow clicks and horizontal flings change the month by running initData
 * and then rebuilding the calendar adapter.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.adapter.BookCalendarAdapter;
import com.norratec.aytParent.entity.BookingDateCourse;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.entity.EnCourseInfoBean;
import com.norratec.aytParent.utils.DateUtil;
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
 * 班级课表显示日历页面
 */
@SuppressLint("SimpleDateFormat")
public class BookingCourseAct extends Activity implements GestureDetector.OnGestureListener {
	private Button backButton;
	private TextView titleText;
	private ImageView kebiao_last_month;
	private ImageView kebiao_next_month;
	private TextView kebiao_year;
	private ImageView titleRight_img;
	private MyGridView myGridView;
	private MyListView kebiao_listview;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance.
	 */
	public static BookingCourseAct instance = null; // 上下文对象

	/**
	 * Today's year, month and day, parsed in the constructor and parsed again from currentDate by
	 * TodayListener.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";

	// 手势
	private GestureDetector gestureDetector = null;

	/**
	 * Replaced on every month change; addTextToKebiaoYear and the range callback use whichever
	 * instance is current when they run.
	 */
	private BookCalendarAdapter calV = null;
	/**
	 * 中间布局的课程数据
	 */
	private List<BookingDateCourse> courList = null;
	private List<CourseInfo> dateList = null; // 获取课程信息集合

	KBListViewAdapter adapter = null;

	private int daysOfMonth; // 某月的天数

	private boolean isLeapyear; // 是否为闰年

	/**
	 * Static, so the offsets outlive this activity: a reopened page starts on the last viewed
	 * month until the today icon resets them.
	 */
	private static int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	private static int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)

	private SharedPreferences sp;
	private String userUuid = null;
	private ChildrenInfo child;
	private EnCourseInfoBean course;
	/**
	 * Parameters for the day-course request, built once in onCreate; later clicks only replace
	 * "date_courses".
	 */
	private Map<String, Object> dateMap;

	/**
	 * Holds the most recent task; initDataTask and initDateCoursesTask each replace it before
	 * execute is called.
	 */
	private NetAsynTask asynTask;
	private ProgressDialog dialog;
	
	private int selectedPosition = -1;

	@SuppressLint("SimpleDateFormat")
	public BookingCourseAct() {
		Date date = new Date();// 取时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date); // 当前日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_kebiao);
		instance = this;

		// The dialog must exist before findViews, because initData inside it may start the range
		// request, whose beforeTask shows this dialog.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.please_wait));
			dialog.setCanceledOnTouchOutside(false);
		}
		findViews();

		gestureDetector = new GestureDetector(this);
		
		if (dateList != null || dateList.size() > 0) {
			// findViews has already created dateList and filled dates through initData, so the
			// adapter gets the current window.
			calV = new BookCalendarAdapter(this, this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c, dateList, dates);
			addGridView();
			myGridView.setAdapter(calV);
			addTextToKebiaoYear(kebiao_year);
		}

		adapter = new KBListViewAdapter(this, courList);
		kebiao_listview.setAdapter(adapter);
		kebiao_listview.setVisibility(View.VISIBLE);

		dateMap = new HashMap<String, Object>();
		dateMap.put("clientType", "1");
		dateMap.put("userUuid", userUuid);
		dateMap.put("date_courses", currentDate);
		dateMap.put("uuid", child.getUuid());
		dateMap.put("orgId", course.getOrgId());
		dateMap.put("course_id", course.getId());

		// The day request starts right after any range request from findViews; asynTask now refers
		// to this newer task.
		initDateCoursesTask();
		asynTask.execute(dateMap);
	}
	
	/**
	 * Created with the default constructor while the activity is constructed, so it handles
	 * messages on that thread's looper; the day request sends message 0 on success, on an empty
	 * result and after a parse error, and each message refreshes the list and closes the dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new KBListViewAdapter(BookingCourseAct.this, courList);
				kebiao_listview.setAdapter(adapter);
			}

			if (dialog != null)
				dialog.dismiss();
		}
	};

	private void findViews() {
		// Both lists are created here, before initData runs and before either adapter receives
		// them.
		dateList = new ArrayList<CourseInfo>();
		courList = new ArrayList<BookingDateCourse>();

		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both extras are read later for every request parameter map and for the title.
		child = (ChildrenInfo) bundle.getSerializable("child");
		course = (EnCourseInfoBean) bundle.getSerializable("course");

		// Runs before the views are found, because it only builds and sends a request.
		initData(jumpMonth, jumpYear, year_c, month_c);

		myGridView = (MyGridView) findViewById(R.id.kebiao_gridview);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		kebiao_last_month = (ImageView) findViewById(R.id.kebiao_last_month);
		kebiao_next_month = (ImageView) findViewById(R.id.kebiao_next_month);
		titleRight_img = (ImageView) findViewById(R.id.titleImage);
		kebiao_year = (TextView) findViewById(R.id.kebiao_year);
		kebiao_listview = (MyListView) findViewById(R.id.kebiao_listview);

		titleRight_img.setVisibility(View.VISIBLE);
		titleText.setText(course.getName());
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				BookingCourseAct.this.finish();
			}
		});

		kebiao_last_month.setOnClickListener(new LastMonthListener());
		kebiao_next_month.setOnClickListener(new NextMontListener());
		titleRight_img.setOnClickListener(new TodayListener());
	}

	private int tempDays = 0;
	private List<String> dates = new ArrayList<String>();
	/**
	 * Computes the displayed month from the offsets, then, only when userUuid is not blank, sends
	 * a range request for the part of today's 15-day window that falls in that month. The dates
	 * list is refilled with the same days. For any other month no request is sent and dates keeps
	 * its previous entries. The parameters shadow the fields of the same names.
	 */
	private void initData(int jumpMonth, int jumpYear, int year_c, int month_c) {
		if (StringUtils.isNotBlank(userUuid)) {
			int stepYear = year_c + jumpYear;
			int stepMonth = month_c + jumpMonth;
			
			isLeapyear = sc.isLeapYear(year_c);// 检查闰年

			// Days are counted for today's month, not the displayed one, because the window below
			// is measured from day_c.
			daysOfMonth = sc.getDaysOfMonth(isLeapyear, month_c);// 某月天数

			// Examples: month_c 12 with jumpMonth 1 gives 13, so the next year and month 1;
			// month_c 11 with jumpMonth 1 gives 12, which hits the %12 case and stays in the same
			// year as month 12.
			if (stepMonth > 0) {
				// 往下个月滑动
				if (stepMonth % 12 == 0) {
					stepYear = year_c + stepMonth / 12 - 1;
					stepMonth = 12;
				} else {
					stepYear = year_c + stepMonth / 12;
					stepMonth = stepMonth % 12;
				}
			} else {
				// 往上一个月滑动
				stepYear = year_c - 1 + stepMonth / 12;
				// Java division and remainder round toward zero: month_c 1 with jumpMonth -2 gives
				// stepMonth -1, so year_c - 1 + 0 and -1 % 12 + 12 = 11, which is November of the
				// previous year.
				stepMonth = stepMonth % 12 + 12;
				if (stepMonth % 12 == 0) {

				}
			}

			// Parameters shared by every branch; each branch adds its own date_begin and date_end.
			Map<String, Object> courMap = new HashMap<String, Object>();
			courMap.put("clientType", "1");
			courMap.put("userUuid", userUuid);
			courMap.put("uuid", child.getUuid());
			courMap.put("isBook", true);
			courMap.put("orgId", course.getOrgId());
			courMap.put("course_id", course.getId());
			
			// Example: in a 30-day month on day 10, 20 days remain, which is at least 15, so dates
			// holds days 10 to 30 and the request spans day 10 to day 25 of this month.
			if(daysOfMonth - day_c >= 15) {
				//本月剩余天数足够15天
				if(stepYear == year_c && stepMonth == month_c) {
					if(dates.size() > 0)
						dates.clear();
					// The entries carry no zero padding, and the click handler matches its built
					// string against them exactly.
					for(int i = day_c; i <= daysOfMonth; i++) {
						dates.add(year_c + "-" + month_c + "-" + i);
					}
					
					String dateBegin = year_c + "-" + month_c + "-" + day_c;
					String dateEnd = year_c + "-" + month_c + "-" + (day_c + 15);
					
					courMap.put("date_begin", dateBegin);
					courMap.put("date_end", dateEnd);
					
					initDataTask();
					asynTask.execute(courMap);
				}
			} else {
				//需要从下个月补足的天数
				tempDays = 15 - (daysOfMonth - day_c);
				
				// Example: in a 31-day month on day 25, 6 days remain and tempDays is 9; today's
				// month lists days 25 to 31, and the following month lists days 1 to 9. December
				// is handled apart because its following month is January of the next year.
				if(month_c == 12) {
					if(stepYear == year_c && stepMonth == month_c) {
						if(dates.size() > 0)
							dates.clear();
						for(int i = day_c; i <= daysOfMonth; i++) {
							dates.add(year_c + "-" + month_c + "-" + i);
						}
						
						String dateBegin = year_c + "-" + month_c + "-" + day_c;
						String dateEnd = year_c + "-" + month_c + "-" + daysOfMonth;
						
						courMap.put("date_begin", dateBegin);
						courMap.put("date_end", dateEnd);
						
						initDataTask();
						asynTask.execute(courMap);
					} else if(stepYear > year_c && stepMonth == 1) {
						if(dates.size() > 0)
							dates.clear();
						// A later stepYear with month 1 is only reachable as the January after
						// December.
						for(int i = 1; i <= tempDays; i++) {
							dates.add(stepYear + "-" + stepMonth + "-" + i);
						}
						
						String dateBegin = stepYear + "-" + stepMonth + "-" + 1;
						String dateEnd = stepYear + "-" + stepMonth + "-" + tempDays;
						
						courMap.put("date_begin", dateBegin);
						courMap.put("date_end", dateEnd);
						
						initDataTask();
						asynTask.execute(courMap);
					}
				} else {
					if(stepYear == year_c && stepMonth == month_c) {
						if(dates.size() > 0)
							dates.clear();
						for(int i = day_c; i <= daysOfMonth; i++) {
							dates.add(year_c + "-" + month_c + "-" + i);
						}
						
						String dateBegin = year_c + "-" + month_c + "-" + day_c;
						String dateEnd = year_c + "-" + month_c + "-" + daysOfMonth;
						
						courMap.put("date_begin", dateBegin);
						courMap.put("date_end", dateEnd);
						
						initDataTask();
						asynTask.execute(courMap);
					} else if(stepYear == year_c && stepMonth == month_c + 1) {
						if(dates.size() > 0)
							dates.clear();
						for(int i = 1; i <= tempDays; i++) {
							dates.add(stepYear + "-" + stepMonth + "-" + i);
						}
						
						String dateBegin = stepYear + "-" + stepMonth + "-" + 1;
						String dateEnd = stepYear + "-" + stepMonth + "-" + tempDays;
						
						courMap.put("date_begin", dateBegin);
						courMap.put("date_end", dateEnd);
						
						initDataTask();
						asynTask.execute(courMap);
					}
				}
			}
		}

	}

	/**
	 * 根据初始化的数据获取课表数据列表
	 */
	private void initDataTask() {
		// Builds the range request; while it runs, the shared progress dialog is shown.
		asynTask = new NetAsynTask("date_courses", "https://booking-api.example:8902/AppSvr/DateRangeCourses/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {

				if (dialog != null)
					VdsAgent.showDialog(dialog);
			}

			@Override
			public void afterTask(String result) {

				// Cleared first, so old statuses are gone even when the response is blank or fails
				// to parse.
				if (dateList != null) {
					dateList.clear();
				}

				if (StringUtils.isBlank(result)) {
					Utils.toast(BookingCourseAct.this,
							getResources().getString(R.string.server_error1));
					if (dialog != null)
						dialog.dismiss();
				} else {
					try {
						// Expected shape: "code", and when it is 1, a "statuses" array of objects
						// with "date", an int "status" and an int array "statuz", each becoming
						// one CourseInfo.
						JSONObject jsonData = new JSONObject(result);
						int code = jsonData.getInt("code");

						if (code == 1) {
							JSONArray jsonArray = jsonData.getJSONArray("statuses");
							if (jsonArray != null || jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject staObject = jsonArray.getJSONObject(i);
									CourseInfo info = new CourseInfo();

									String date = staObject.getString("date");
									int status = staObject.getInt("status");
									JSONArray datas = staObject.getJSONArray("statuz");

									List<Integer> statuz = new ArrayList<Integer>();
									for (int j = 0; j < datas.length(); j++) {
										statuz.add(datas.getInt(j));
									}

									info.setDate(date);
									info.setStatus(status);
									info.setStatuz(statuz);

									dateList.add(info);
								}

								if (dialog != null)
									dialog.dismiss();

								// The calendar redraws from dateList, the list handed to each
								// BookCalendarAdapter.
								calV.notifyDataSetChanged();

							} else {
								Utils.toast(BookingCourseAct.this, code);
								if (dialog != null)
									dialog.dismiss();
							}
						}

					} catch (Exception e) {
						// A parse error is logged; the progress dialog is dismissed and the
						// calendar refreshed on this path.
						e.printStackTrace();
						if (dialog != null)
							dialog.dismiss();
						calV.notifyDataSetChanged();
					}
				}

			}

		});
	}

	private void addGridView() {
		// Grid touches go to the same detector, so a fling over the grid also changes the month.
		myGridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return gestureDetector.onTouchEvent(event);
			}
		});

		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 点击日历的每个GridView上的日期响应该方法
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// A click is handled only when its position lies in the band formed by calV's
				// start position and its end position, each offset by 7.
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();

				if (startPosition <= position + 7
						&& position <= endPosition - 7) {
					// The old day's courses disappear at once rather than staying visible while
					// the new request runs.
					if (courList != null) {
						courList.clear();
						adapter.notifyDataSetChanged();
					}					
					
					// Keeps the text before the first dot as the day, so "12.abc" gives "12".
					String scheduleDay = calV.getDateByClickItem(position)
							.split("\\.")[0];// 取出当前选中的日期
					
					//当前显示的年月
					String scheduleYear = calV.getShowYear();
					String scheduleMonth = calV.getShowMonth();
					String clickDate = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay;
					
					// Only days inside the current dates window send a request and move the
					// highlighted selection; other days are ignored.
					if(dates.contains(clickDate)) {
						dateMap.put("date_courses", clickDate);
						initDateCoursesTask();
						asynTask.execute(dateMap);
						
						calV.setSeclection(position);
						calV.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * 根据选中的某天请求课程数据列表
	 */
	private void initDateCoursesTask() {
		// Builds the request for one day's bookable courses and shows the shared dialog while it
		// runs.
		asynTask = new NetAsynTask("date_booking_course", "https://booking-api.example:8902/AppSvr/DayBookCourses/",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						if (dialog != null)
							VdsAgent.showDialog(dialog);
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							Utils.toast(BookingCourseAct.this, getResources()
									.getString(R.string.server_error1));
							if (dialog != null)
								dialog.dismiss();
						} else {
							try {
								// Expected shape: "code", and when it is 1, a "courses" array
								// whose objects hold all ten fields read below. A missing key
								// makes the JSONObject getter throw, which lands in the catch
								// block.
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");

								if (code == 1) {
									JSONArray dataArray = dataJson.getJSONArray("courses");

									// Cleared before parsing, so each response replaces the list
									// instead of adding to it.
									if (courList != null) {
										courList.clear();
									}

									if (dataArray != null && dataArray.length() > 0) {
										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject courJson = dataArray.getJSONObject(i);
											BookingDateCourse courInfo = new BookingDateCourse();

											String teacherName = courJson.getString("teacherName");
											String scheduleUuid = courJson.getString("scheduleUuid");
											long startTime = courJson.getLong("startTime");
											long endTime = courJson.getLong("endTime");
											String courseName = courJson.getString("courseName");
											int capacity = courJson.getInt("capacity");
											String bookRule = courJson.getString("bookRule");
											int bookNum = courJson.getInt("bookNum");
											String isBook = courJson.getString("isBook");
											String roomName = courJson.getString("roomName");

											courInfo.setTeacherName(teacherName);
											courInfo.setScheduleUuid(scheduleUuid);
											courInfo.setStartTime(startTime);
											courInfo.setEndTime(endTime);
											courInfo.setCourseName(courseName);
											courInfo.setCapacity(capacity);
											courInfo.setBookRule(bookRule);
											courInfo.setBookNum(bookNum);
											courInfo.setIsBook(isBook);
											courInfo.setRoomName(roomName);

											courList.add(courInfo);
										}

										handler.sendEmptyMessage(0);
									} else {
										handler.sendEmptyMessage(0);// 清空列表
										Utils.toast(BookingCourseAct.this,
												getResources().getString(R.string.not_courseInfo));
										if (dialog != null)
											dialog.dismiss();
									}
								} else {
									Utils.toast(BookingCourseAct.this, code);
									if (dialog != null)
										dialog.dismiss();
								}

							} catch (Exception e) {
								e.printStackTrace();
								// The handler still refreshes the list with any entries parsed
								// before the failure, and it closes the dialog.
								handler.sendEmptyMessage(0);
							}
						}
					}

				});
	}

	@Override
	protected void onDestroy() {
		// Comparing first keeps a newer instance's static reference from being cleared.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Reads calV, so it must be called after calV is assigned; it writes the year, 年, the month, 月
	 * and a tab in bold black.
	 */
	public void addTextToKebiaoYear(TextView view) {
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
		view.setTextColor(Color.BLACK);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed reach the detector too, so flings anywhere on the page
		// switch months.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false makes the detector return false on ACTION_DOWN, so the grid's touch
		// listener does not consume the press and item clicks still work.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int gvFlag = 0;

		// The threshold is 120 pixels of horizontal travel. Start x minus end x above 120 is a
		// leftward swipe and shows the next month; below -120 shows the previous month. Vertical
		// movement is ignored. Returning true marks the fling as consumed.
		if (e1.getX() - e2.getX() > 120) {
			// 向左滑动
			addGridView();
			// Order matters: the offset changes first, initData then refills dates and sends the
			// request, the new adapter is built from the updated offset and dates, and the label
			// reads the new adapter.
			jumpMonth++;
			initData(jumpMonth, jumpYear, year_c, month_c);

			calV = new BookCalendarAdapter(this, this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c, dateList, dates);
			myGridView.setAdapter(calV);

			gvFlag++;
			addTextToKebiaoYear(kebiao_year);

			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			// 向右滑动
			addGridView();
			jumpMonth--;
			initData(jumpMonth, jumpYear, year_c, month_c);

			calV = new BookCalendarAdapter(this, this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c, dateList, dates);

			myGridView.setAdapter(calV);
			gvFlag++;
			addTextToKebiaoYear(kebiao_year);

			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 后一个月月份点击监听
	 * 
	 */
	class NextMontListener implements View.OnClickListener {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			addGridView();
			// Same sequence as a leftward fling: offset, then request, then new adapter, then
			// label.
			jumpMonth++;
			initData(jumpMonth, jumpYear, year_c, month_c);

			calV = new BookCalendarAdapter(BookingCourseAct.this, BookingCourseAct.this.getResources(),
					jumpMonth, jumpYear, year_c, month_c, day_c, dateList, dates);

			myGridView.setAdapter(calV);
			addTextToKebiaoYear(kebiao_year);
		}
	}

	/**
	 * 前一个月月份点击事件监听
	 * 
	 */
	class LastMonthListener implements View.OnClickListener {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			addGridView();
			// Same sequence as a rightward fling, one month back.
			jumpMonth--;
			initData(jumpMonth, jumpYear, year_c, month_c);

			calV = new BookCalendarAdapter(BookingCourseAct.this, BookingCourseAct.this.getResources(),
					jumpMonth, jumpYear, year_c, month_c, day_c, dateList, dates);

			myGridView.setAdapter(calV);
			addTextToKebiaoYear(kebiao_year);
		}
	}

	/**
	 * 点击今天时间监听
	 * 
	 */
	class TodayListener implements View.OnClickListener {
		
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Both offsets are static, so this reset also holds for later instances of the page.
			jumpMonth = 0;
			jumpYear = 0;
			addGridView();

			year_c = Integer.parseInt(currentDate.split("-")[0]);
			month_c = Integer.parseInt(currentDate.split("-")[1]);
			day_c = Integer.parseInt(currentDate.split("-")[2]);
			
			initData(jumpMonth, jumpYear, year_c, month_c);
			calV = new BookCalendarAdapter(BookingCourseAct.this, BookingCourseAct.this.getResources(),
					jumpMonth, jumpYear, year_c, month_c, day_c, dateList,dates);

			myGridView.setAdapter(calV);
			addTextToKebiaoYear(kebiao_year);
			
			// Requests today's courses again, using the zero-padded currentDate instead of a
			// clicked date string.
			dateMap.put("date_courses", currentDate);
			initDateCoursesTask();
			asynTask.execute(dateMap);
		}
	}
	
	private SpecialCalendar sc = new SpecialCalendar();

	/**
	 * 课程ListView
	 * 
	 */
	class KBListViewAdapter extends BaseAdapter {

		/**
		 * The adapter keeps the list reference it was given, courList here, so
		 * notifyDataSetChanged shows whatever that list holds at that moment.
		 */
		private Context context;
		private List<BookingDateCourse> listVo;
		private LayoutInflater inflater;

		public KBListViewAdapter(Context context, List<BookingDateCourse> listVo){
			this.context = context;
			this.listVo = listVo;
			this.inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {

			return listVo.size();
		}

		@Override
		public Object getItem(int position) {
			return listVo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Each row is inflated and its children looked up once; the holder is kept in the tag
			// and reused when the row view is recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.booking_date_course_item, null);

				holder.kebiao_course = (TextView) convertView.findViewById(R.id.kebiao_course);
				holder.kebiao_beginandend_time = (TextView) convertView.findViewById(R.id.kebiao_beginandend_time);
				holder.kebiao_beginandend_date = (TextView) convertView.findViewById(R.id.kebiao_beginandend_date);
				holder.kebiao_img = (ImageView) convertView.findViewById(R.id.kebiao_img);
				holder.kebiao_teacher = (TextView) convertView.findViewById(R.id.kebiao_teacher);
				holder.kebiao_student = (TextView) convertView.findViewById(R.id.kebiao_student);
				holder.kebiao_state_text = (TextView) convertView.findViewById(R.id.kebiao_state_text);
				holder.kebiao_qingjia_bt = (Button) convertView.findViewById(R.id.kebiao_qingjia_bt);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			final BookingDateCourse courInfo = listVo.get(position);
			holder.kebiao_course.setText(courInfo.getCourseName());
			String begin = DateUtil.formatTimeToDateString(courInfo.getStartTime(), "HH:mm");
			String end = DateUtil.formatTimeToDateString(courInfo.getEndTime(), "HH:mm");
			holder.kebiao_beginandend_time.setText(begin + "-" + end);

			holder.kebiao_student.setText(courInfo.getTeacherName());
			String date = DateUtil.formatTimeToDateString(courInfo.getStartTime(), "MM/dd");
			holder.kebiao_beginandend_date.setText("" + date);

			// Priority: already booked first, then full when capacity equals bookNum, otherwise
			// the booking button. Every branch sets both visibilities because recycled rows keep
			// the previous row's state.
			if(courInfo.getIsBook().equals("true")) {
				holder.kebiao_state_text.setVisibility(View.VISIBLE);
				holder.kebiao_qingjia_bt.setVisibility(View.GONE);
				holder.kebiao_state_text.setText(R.string.booking_text3);
			} else if(courInfo.getCapacity() == courInfo.getBookNum()){
				holder.kebiao_state_text.setVisibility(View.VISIBLE);
				holder.kebiao_qingjia_bt.setVisibility(View.GONE);
				holder.kebiao_state_text.setText(R.string.booking_text2);
			} else {
				holder.kebiao_state_text.setVisibility(View.GONE);
				holder.kebiao_qingjia_bt.setVisibility(View.VISIBLE);
			}

			// The listener is replaced on every bind so that a recycled row opens the course now
			// at this position, captured as the final courInfo.
			holder.kebiao_qingjia_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					// Passes the child, this course entry and the organisation name on to the
					// booking confirmation page.
					Intent intent = new Intent(context, BookingConfAct.class);
					Bundle bundle = new Bundle();

					bundle.putSerializable("child", child);
					bundle.putSerializable("courseInfo", courInfo);
					bundle.putString("orgName", course.getOrgName());

					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			return convertView;
		}
		
		class ViewHolder {
			TextView kebiao_course;
			ImageView kebiao_img;
			TextView kebiao_student;
			TextView kebiao_beginandend_time;
			TextView kebiao_beginandend_date;
			TextView kebiao_teacher;
			TextView kebiao_state_text;
			Button kebiao_qingjia_bt;
		}
	}
}
