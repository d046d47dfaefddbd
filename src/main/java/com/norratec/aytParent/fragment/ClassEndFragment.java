/*
 * Shows a child's finished classes as a paged pull-to-refresh list, filtered by subject radio
 * buttons. After the activity is created, initData asks the subjects service. When that returns a
 * non-empty list, the first page of courses is requested and one radio button per subject is
 * built. Pull-down, pull-up and subject changes all edit the shared params map, create a fresh
 * course task with initClassEndTask and execute it with a copy of that map. Only the reply to the
 * newest course request is applied: it appends to mClassDatas, which the inner adapter renders,
 * and toggles between the data and empty layouts.
 */
package com.norratec.aytParent.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.aytParent.R;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.entity.SubjectInfoBean;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzApplication;
import com.norratec.aytParent.utils.YzConstant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已上课
 *
 */
@SuppressLint("ValidFragment")
@Instrumented
public class ClassEndFragment extends Fragment {
	/**
	 * Page size: it is sent as index_count and is the step by which pull-up advances the offset,
	 * so begin 20 leads to a request for 40.
	 */
	private static final int COUNT = 20;
	/**
	 * Offset of the last loaded page. Pull-down and a subject change reset it to 0; pull-up
	 * requests begin + COUNT and stores that offset once the page arrives.
	 */
	private int begin = 0;
	private PullToRefreshListView mLvRecord;
	private RadioGroup mRbContainer;
	private RecordListViewAdapter recordAdapter;
	private List<CourseInfo> mClassDatas;
	private Context mContext;
	private String uuid;
	private ChildrenInfo child;
	private Map<String, Object> params; // 已上课列表的请求参数
	/**
	 * Incremented by every initClassEndTask call; each course callback remembers its own value and
	 * is ignored once a newer request has been created.
	 */
	private int requestSeq;
	/**
	 * Holds only the most recently created task; the matching init method must run right before
	 * each execute, because each call replaces this field.
	 */
	private NetAsynTask asynTask;
	private List<SubjectInfoBean> subjects; // 课程科目
	private String userUuid;

    private LinearLayout data_layout; //有数据的布局
    private RelativeLayout empty_data_layout; //无数据的布局

	private SharedPreferences sp;
	/**
	 * 课程状态
	 *  1-未考勤
	 *  2-缺勤
	 *  4-已签到
	 *  16-已请假
	 */

    public ClassEndFragment() {
    }

	/**
	 * mContext is set through this constructor; onCreateView sets it to the activity when the
	 * empty constructor was used.
	 */
	public ClassEndFragment(Context context) {
		mContext = context;
	}

	/**
	 * Expects arguments holding a serializable "child" and a string "uuid"; without arguments
	 * getArguments returns null and the lookups below fail.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        child = (ChildrenInfo) bundle.getSerializable("child");
        uuid = bundle.getString("uuid");
        if (mContext == null) mContext = getActivity();

		View view = View.inflate(getActivity(), R.layout.fragment_class, null);
		mLvRecord = (PullToRefreshListView) view
				.findViewById(R.id.record_lv_containaer);
		mRbContainer = (RadioGroup) view.findViewById(R.id.record_rg_container);
        empty_data_layout = (RelativeLayout) view.findViewById(R.id.empty_data_layout);
        data_layout = (LinearLayout) view.findViewById(R.id.data_layout);
        return view;
	}

	/**
	 * initData uses getActivity and the views found in onCreateView, so it runs here, after both
	 * are available.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		mClassDatas = new ArrayList<CourseInfo>();
		params = new HashMap<String, Object>();
		// The user id for the subjects and course requests is read from the private "userInfo"
		// preferences.
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		// The subjects request, and through its callback the first course page, starts only when
		// respParentInfoPack is set; otherwise the list stays empty until the user pulls.
		if(YzConstant.respParentInfoPack != null){
			Map<String, Object> subjectsMap = new HashMap<String, Object>();
			subjectsMap.put("clientType", "1");
			subjectsMap.put("userUuid", userUuid);
			subjectsMap.put("uuid", uuid);
			// initMySubjectsTask assigns asynTask, so it has to precede the execute call on the
			// next line.
			initMySubjectsTask();
			asynTask.execute(subjectsMap);
		}

		// BOTH enables pull-down, which reloads from offset 0, and pull-up, which loads the next
		// page.
		mLvRecord.setMode(PullToRefreshBase.Mode.BOTH);
		recordAdapter = new RecordListViewAdapter();
		mLvRecord.setAdapter(recordAdapter);

		mLvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						YzApplication.getApplication(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// The list is emptied before the request, so the reply repopulates it from scratch
				// instead of appending to old rows.
				mClassDatas.clear();
				recordAdapter.notifyDataSetChanged();
				params.put("index_begin", 0);
				initClassEndTask();
				asynTask.execute(new HashMap<String, Object>(params));
				// Resetting begin after execute does not affect this request, because
				// initClassEndTask already captured offset 0 from params.
				begin = 0;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						YzApplication.getApplication(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);

				// The offset moves only when the page arrives, so a failed page is asked for
				// again by the next pull-up.
				params.remove("index_begin");
				params.put("index_begin", begin + COUNT);
				initClassEndTask();
				asynTask.execute(new HashMap<String, Object>(params));
			}
		});
	}

	/**
	 * Each button's id is set to its index in subjects, so the listener's checkedId can be used
	 * directly as a list index.
	 */
	private void initRG() {
		for (int i = 0; i < subjects.size(); i++) {
			RadioButton rdbtn = (RadioButton) View.inflate(mContext,
					R.layout.recocrd_radiobutton, null);
			rdbtn.setId(i);
			rdbtn.setText(subjects.get(i).getName());
			mRbContainer.addView(rdbtn);
		}
		// The first button is checked before the listener is attached, so no request fires here;
		// the first page is requested by the subjects callback instead.
		mRbContainer.check(0);
		mRbContainer
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					@Instrumented
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						VdsAgent.onCheckedChanged(this, group, checkedId);
						// The request below sends the chosen bean's subject id and restarts from
						// offset 0.
						SubjectInfoBean bean = subjects.get(checkedId);
						// Removing the list from itself empties it, so the new subject's rows are
						// not mixed with the old ones.
						mClassDatas.removeAll(mClassDatas);
						recordAdapter.notifyDataSetChanged();
						begin = 0;
						params.remove("index_begin");
						params.put("index_begin", begin);
						params.put("subjectId", bean.getId());
						initClassEndTask();
						asynTask.execute(new HashMap<String, Object>(params));
					}
				});
	}

	/**
	 * Maps a two-character hour to a slot number, starting at 1 for "08" and going up to 15 for
	 * "22". The literal is the receiver of endsWith, so with the two-character hour that
	 * formatTime passes, a branch matches only when the hour equals its literal. For example, "14"
	 * gives 7, while hours 00 to 07 and 23 match nothing and return 0.
	 */
	public int getJsTime(String subSub) {
		int number = 0;

		if ("08".endsWith(subSub)) {
			number = 1;
		} else if ("09".endsWith(subSub)) {
			number = 2;
		} else if ("10".endsWith(subSub)) {
			number = 3;
		} else if ("11".endsWith(subSub)) {
			number = 4;
		} else if ("12".endsWith(subSub)) {
			number = 5;
		} else if ("13".endsWith(subSub)) {
			number = 6;
		} else if ("14".endsWith(subSub)) {
			number = 7;
		} else if ("15".endsWith(subSub)) {
			number = 8;
		} else if ("16".endsWith(subSub)) {
			number = 9;
		} else if ("17".endsWith(subSub)) {
			number = 10;
		} else if ("18".endsWith(subSub)) {
			number = 11;
		} else if ("19".endsWith(subSub)) {
			number = 12;
		} else if ("20".endsWith(subSub)) {
			number = 13;
		} else if ("21".endsWith(subSub)) {
			number = 14;
		} else if ("22".endsWith(subSub)) {
			number = 15;
		}
		return number;
	}

	/**
	 * Reads mClassDatas directly, so every change to that list must be followed by
	 * notifyDataSetChanged for the ListView to redraw.
	 */
	class RecordListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mClassDatas != null ? mClassDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mClassDatas != null ? mClassDatas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is stored as the row view's tag, so a recycled row skips the findViewById
			// lookups.
			ViewHolder holder;
			CourseInfo courseInfo = mClassDatas.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_class_hour, null);
				holder.tv_class = (TextView) convertView
						.findViewById(R.id.tv_class);
				holder.tv_class_time = (TextView) convertView
						.findViewById(R.id.tv_class_time);
				holder.tv_class_date = (TextView) convertView
						.findViewById(R.id.tv_class_date);
				holder.tv_class_status_leave = (TextView) convertView
						.findViewById(R.id.tv_class_status_leave);
				holder.tv_class_status_normal = (TextView) convertView
						.findViewById(R.id.tv_class_status_normal);
				holder.class_tv_classroom = (TextView) convertView
						.findViewById(R.id.class_tv_classroom);
				holder.class_tv_teacher = (TextView) convertView
						.findViewById(R.id.class_tv_teacher);
				holder.class_tv_organization = (TextView) convertView
						.findViewById(R.id.class_tv_organization);
				holder.class_tv_kaoqing = (TextView) convertView
						.findViewById(R.id.class_tv_kaoqing);

				holder.tv_am = (TextView) convertView.findViewById(R.id.tv_am);


				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String week = getWeek(courseInfo.getTimeBegin());
			String data = DateUtil.formatTimeToDateString(
					courseInfo.getTimeBegin(), "yyyy-MM-dd HH:mm");

			holder.tv_class.setText(courseInfo.getCourse());
			holder.tv_class_time.setText(DateUtil.formatTimeToDateString(
					courseInfo.getTimeBegin(), "HH:mm")
					+ "-"
					+ DateUtil.formatTimeToDateString(courseInfo.getTimeEnd(),
							"HH:mm"));
			holder.tv_class_date.setText(DateUtil.formatTimeToDateString(
					courseInfo.getTimeBegin(), "MM-dd"));
			holder.class_tv_organization.setText(courseInfo.getOrganization());
			holder.class_tv_classroom.setText(courseInfo.getRoom());
			holder.class_tv_teacher.setText(courseInfo.getTeacher() + "老师");

			// The signed-in time is shown as a morning, afternoon or night label chosen by
			// formatTime.
			holder.tv_am.setText(formatTime(courseInfo.getTimeSigned()));

			// Both kinds of field are cleared first; status 1, 2, 8 and 16 then set the
			// attendance text and color, while 4 and default set the two status views' visibility.
			holder.class_tv_kaoqing.setText("");
			holder.tv_class_status_leave.setVisibility(View.GONE);
			holder.tv_class_status_normal.setVisibility(View.GONE);
			switch (courseInfo.getStatus()) {
			case 1: //未考勤
				holder.class_tv_kaoqing.setText(R.string.check_attendance);
				holder.class_tv_kaoqing.setTextColor(getResources()
						.getColor(R.color.course_gray));
				break;
			case 2://缺席
			case 8:
				holder.class_tv_kaoqing.setText(R.string.absenteeism);
				holder.class_tv_kaoqing.setTextColor(getResources()
						.getColor(R.color.course_orange));
				break;
			case 4://已签到
				holder.tv_class_status_leave.setVisibility(View.GONE);
				holder.tv_class_status_normal.setVisibility(View.VISIBLE);
				break;
			case 16://已请假
				holder.class_tv_kaoqing.setText(R.string.already_leave);
				holder.class_tv_kaoqing.setTextColor(getResources()
						.getColor(R.color.course_red));
				break;
			default:
				holder.tv_class_status_leave.setVisibility(View.GONE);
				holder.tv_class_status_normal.setVisibility(View.GONE);
				break;
			}
			return convertView;
		}

	}

	/**
	 * Takes the first two characters of the HH:mm string and buckets them by getJsTime's slot
	 * number. Slots 4 and below give the morning text, 5 to 9 the afternoon text and 10 and above
	 * the night text. For example, 09:00 gives slot 2 (morning), 13:40 gives 6 (afternoon) and
	 * 18:05 gives 11 (night). An hour such as 07 yields slot 0 and so falls in the first branch.
	 */
	public String formatTime(long timeLong) {
		String time = DateUtil.formatTimeToDateString(timeLong,
				"HH:mm");
		String one2 = time.substring(0, 2);
		int firstNumber = getJsTime(one2);
		String am_pm = null;
		if (firstNumber <= 4) {
			am_pm = getResources().getString(R.string.text_am);
		} else if (firstNumber > 4 && firstNumber < 10) {
			am_pm = getResources().getString(R.string.text_pm);
		} else if (firstNumber >= 10) {
			am_pm = getResources().getString(R.string.text_night);
		}
		return am_pm;
	}

	/**
	 * params must already hold index_begin, because it is unboxed here to remember which offset
	 * this request asked for.
	 */
	private void initClassEndTask() {
		final int seq = ++requestSeq;
		final int requestBegin = (Integer) params.get("index_begin");
		asynTask = new NetAsynTask("Finished_Courses",
				"https://api.example:8902/AppSvr/FinishedCourses/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(String data) {
						// Drops stale replies. For example, if a pull-up creates seq 3 and a
						// subject change then creates seq 4, the seq 3 reply returns here and
						// cannot append rows from the old subject.
						if (seq != requestSeq) {
							return;
						}
						if (StringUtils.isBlank(data)) {
							Utils.toast(
									YzApplication.getApplication(),
									YzApplication.getApplication()
											.getResources()
											.getString(R.string.server_error1));
							mLvRecord.onRefreshComplete();
						} else {

							try {
								List<CourseInfo> classes = new ArrayList<CourseInfo>();
								JSONObject jsonObject = new JSONObject(data);
								// getInt throws JSONException when "code" is missing, which the
								// catch below turns into the server-error toast.
								int code = jsonObject.getInt("code");
								// Any code other than 1 shows an error and ends the refresh spinner.
								if (code == 1) {
									// The offset advances even when the page is empty. For
									// example, a pull-up at begin 20 that gets no courses still
									// sets begin to 40, so the next pull-up asks for 60.
									begin = requestBegin;
									JSONArray jsonArray = jsonObject
											.getJSONArray("courses");
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject subject = jsonArray
													.getJSONObject(i);

											CourseInfo courseInfo = new CourseInfo();

											// Every field is read with a throwing getter, so a
											// single course missing a key aborts the whole page in
											// the catch block and no rows from it are added.
											int id = subject.getInt("courseId");
											String student = subject
													.getString("studentName");
											String teacher = subject
													.getString("teacherName");
											long timeBegin = subject
													.getLong("timeBegin");
											long timeEnd = subject
													.getLong("timeEnd");
											String orgnazation = subject
													.getString("orgName");
											String course = subject
													.getString("courseName");
											int status = subject
													.getInt("status");
											long timeSigned = subject
													.getLong("timeSigned");
											String room = subject
													.getString("room");
											String remark = subject
													.getString("remark");

											courseInfo.setId(id);
											courseInfo
													.setOrganization(orgnazation);
											courseInfo.setStudent(student);
											courseInfo.setRoom(room);
											courseInfo.setCourse(course);
											courseInfo.setTeacher(teacher);
											courseInfo.setTimeBegin(timeBegin);
											courseInfo.setTimeEnd(timeEnd);
											courseInfo.setTimeSigned(timeSigned);
											courseInfo.setRemark(remark);
											courseInfo.setStatus(status);

											classes.add(courseInfo);
										}
										if (classes.size() == 0) {
											Toast toast = Toast.makeText(
													YzApplication
															.getApplication(),
													YzApplication
															.getApplication()
															.getResources()
															.getString(
																	R.string.not_data),
													Toast.LENGTH_SHORT);
                                            if(toast instanceof Toast){ VdsAgent.showToast(toast); } else{ toast.show(); };
										}
										// New rows are appended, so pull-up pages accumulate;
										// pull-down and subject changes empty the list before
										// sending their request.
										mClassDatas.addAll(classes);
									}
									// On code 1 the list is refreshed and the spinner stopped
									// after the new page has been appended.
									recordAdapter.notifyDataSetChanged();
									mLvRecord.onRefreshComplete();
                                    // When nothing has been loaded in total, the empty layout is
                                    // shown through the handler; otherwise the data layout is
                                    // shown again.
                                    if(mClassDatas.size() ==0){
                                        // The message reaches the handler below, which shows the
                                        // empty layout and hides the data layout.
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        empty_data_layout.setVisibility(View.GONE);
                                        data_layout.setVisibility(View.VISIBLE);
                                    }
								} else {
									Utils.toast(
											YzApplication.getApplication(),
											YzApplication.getApplication()
													.getResources()
													.getString(R.string.server_error1));
									mLvRecord.onRefreshComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Utils.toast(
										YzApplication.getApplication(),
										YzApplication.getApplication()
												.getResources()
												.getString(R.string.server_error1));
								mLvRecord.onRefreshComplete();
							}
						}
					}
				});
	}
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * it reacts to any message the same way.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            empty_data_layout.setVisibility(View.VISIBLE);
            data_layout.setVisibility(View.GONE);
        }
    };

	/**
	 * Parses the subjects reply and, when at least one subject exists, starts the course paging
	 * and builds the radio buttons. A blank reply shows the server-error toast. A code other than
	 * 1, or a JSON error, leaves subjects unchanged and sends no course request.
	 */
	private void initMySubjectsTask() {
		asynTask = new NetAsynTask("My_Subjects", "https://api.example:8902/AppSvr/MySubjects/",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(String data) {
						if (StringUtils.isBlank(data)) {
							Utils.toast(
									YzApplication.getApplication(),
									YzApplication.getApplication()
											.getResources()
											.getString(R.string.server_error1));
						} else {
							try {
								JSONObject jsonObject = new JSONObject(data);
								int code = jsonObject.getInt("code");
								if (code == 1) {
									// A new list replaces any earlier one, so the radio button ids
									// built from its indices match this list.
									subjects = new ArrayList<SubjectInfoBean>();
									String subjectsjson = jsonObject
											.getString("subjects");
									JSONArray jsonArray = new JSONArray(
											subjectsjson);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject subject = jsonArray
												.getJSONObject(i);
										int id = subject.getInt("id");
										String name = subject.getString("name");

										SubjectInfoBean subjectInfoBean = new SubjectInfoBean();
										subjectInfoBean.setId(id);
										subjectInfoBean.setName(name);
										subjects.add(subjectInfoBean);
									}
									if (subjects.size() > 0) {
										// 已上课
										params.put("clientType", "1");
										params.put("userUuid", userUuid);
										params.put("uuid", uuid);
										// The first request asks for subject id 0 at offset 0;
										// later subject changes send the id of the chosen bean
										// instead.
										params.put("subjectId", 0);
										params.put("index_begin", 0);
										params.put("index_count", COUNT);
										// Course parameters are filled before initClassEndTask,
										// because that method reads index_begin from params.
										initClassEndTask();
										asynTask.execute(new HashMap<String, Object>(params));
										// Buttons are built after the first request has been sent;
										// since the initial check happens before the listener is
										// attached, only this request loads the first page.
										initRG();
									}
									recordAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Caches the row's text views so that getView can refill a recycled row without looking them
	 * up again.
	 */
	class ViewHolder{
		public TextView tv_class;
		public TextView tv_class_time;
		public TextView tv_class_date;
		public TextView tv_class_status_leave;
		public TextView tv_class_status_normal;
		public TextView class_tv_organization;
		public TextView class_tv_classroom;
		public TextView class_tv_teacher;
		public TextView class_tv_kaoqing;
		public TextView tv_am;
	}

	/**
	 * These lifecycle overrides call the superclass first and then report the same event to
	 * VdsAgent.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}

	/**
	 * Treats milsTime as seconds, multiplying by 1000 to get milliseconds, and reads the weekday
	 * in the device's default time zone. DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives
	 * indices 0 to 6, starting with Sunday.
	 */
	public String getWeek(long milsTime) {
		String week = null;
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(milsTime * 1000);
		calendar.setTime(date);
		int weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		switch (weekIndex) {
		case 0:
			week = "星期日";
			break;
		case 1:
			week = "星期一";
			break;
		case 2:
			week = "星期二";
			break;
		case 3:
			week = "星期三";
			break;
		case 4:
			week = "星期四";
			break;
		case 5:
			week = "星期五";
			break;
		case 6:
			week = "星期六";
			break;
		}
		return week;
	}
}
