/*
 * Shows one child's profile screen. The header is filled from a ChildrenInfo passed in the
 * launching Intent. Below it sit a course summary list loaded from the student-details service and
 * a three-page ViewPager: enrolled courses, two buttons that open the timetable, and a paged
 * purchase-record list. Each request runs through a NetAsynTask whose callback parses the JSON
 * reply, fills a list held in a field, and notifies that list's adapter. findViews must run before
 * setListener, and pages 0 and 2 reload their data each time they are selected. When the config
 * preferences hold modify=true, onRestart refetches the details so the header can be refreshed.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.entity.EnCourseInfoBean;
import com.norratec.aytParent.entity.PurchRecordBean;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzApplication;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.MyListView;
import com.norratec.aytParent.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝资料
 * 
 */
public class MyBabyDatumActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener {

	protected static final String TAG = "ExpenseActivity";

	private Button backButton;
	private TextView titleText;
	private ImageView titleBg;

	private ImageView iv_course, iv_timetable, iv_record, iv_expense_slideLine,
			iv_timetable_slideLine, iv_course_slideLine;
	private TextView iv_no_over, iv_over;
	private String uuid;
	private SharedPreferences sp;
	private String userUuid;
	/**
	 * The child whose data the screen shows. It is read from the "child" extra in findViews, and
	 * the details callback updates it in place while the config modify flag is set.
	 */
	private ChildrenInfo child;
	private ChildrenInfo childInfo;

	private FragmentManager fm;

	private RoundImageView baby_datum_head;
	private TextView baby_datum_name, baby_datum_age, baby_datum_intro,
			baby_datum_toschool, baby_datum_kemu, baby_datum_present;
	private ImageView baby_datum_gender_img;
	private RelativeLayout class_record_relative, course_relative,
			timetable_relative;
	private RelativeLayout baby_datum_rl;
	private RelativeLayout rl_cancel_connect;

	private MyListView baby_datum_list;
	private MyBabyDatumAdapter adapter;

	private SharedPreferences sp_config;
	/**
	 * Backs MyBabyDatumAdapter. The details callback clears and refills this same instance, so the
	 * adapter's reference to it stays valid.
	 */
	private List<CourseInfo> coursesList;
	/**
	 * Int extra "number" from the launching Intent, passed on unchanged to ModifyBabyInfoActivity.
	 */
	private int number;

	private ProgressDialog dialog;
	/**
	 * initTask builds a fresh details task into asynTask before each execute call.
	 * initEnCourseTask does the same for asynTaskCourse.
	 */
	private NetAsynTask asynTask, // 查询子账号资料
			asynTaskCourse;

	private ViewPager vp_childrenData;// viewPager
	/**
	 * Every initData call replaces this with a new empty list, which the enrolled-course callback
	 * then fills. CourseAdapter reads the field on each call, so it always sees the current
	 * instance.
	 */
	private List<EnCourseInfoBean> mCourseDatas;// 已报名课程集合
	private ListView mCourseLv;// 已报名课程LisView
	private View courseView, courseConditionView, expenseView; // 课程View &查看条件View
	private CourseAdapter courseAdapter; // 已报名课程适配器
	private RelativeLayout empty_data_layout, course_data_layout; // 未查询到数据

	/** ListView总的容器 */
	private PullToRefreshListView mPullRefreshListView;

	/** 请求消费记录异步任务 */
	private NetAsynTask expenseAsynTask;

	/** 消费记录的集合 */
	private List<PurchRecordBean> purchRecords;

	/** 消费记录的适配器 */
	private ExpenseListViewAdapter expenseAdapter;

	/** 服务器返回的结果为空时显示的View */
	private RelativeLayout empty_expense_data_layout, expense_data_layout;

	/** 请求消费记录的参数 */
	private Map<String, Object> params;

	/** 分页查询的起始位置 */
	private int begin = 0;

	private static final int COUNT = 20;

	private static final String TAG_REGISTER = "register";

	/**
	 * Order matters here: findViews binds every view and starts the first requests, and
	 * setListener then attaches click handlers to views that must already be bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_datum);
		findViews();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Runs when the activity comes back to the front. If the config preferences hold modify=true
	 * and the child has a non-blank uuid, it requests the details again so the callback can copy
	 * the new profile fields into child.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (sp_config.getBoolean("modify", false)) {// 子账号资料修改
			if (StringUtils.isNotBlank(child.getUuid())) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("clientType", "1");
				map.put("userUuid", userUuid);
				map.put("uuid", child.getUuid());
				// A new task is built per request. The callback copies profile fields only if the
				// flag is still true when the reply arrives, and then clears it.
				initTask();
				asynTask.execute(map);
			}
		}
	}

	/**
	 * Highlights the tab for the given page index. The selected tab gets its colored icon and a
	 * visible slide line; the other two get white icons and hidden lines. For example, page 2
	 * shows R.drawable.expense and only iv_expense_slideLine. Indexes outside 0 to 2 change
	 * nothing.
	 */
	public void selectedPage(int page) {
		switch (page) {
		case 0:
			iv_course.setImageResource(R.drawable.course);
			iv_timetable.setImageResource(R.drawable.timetable_white);
			iv_record.setImageResource(R.drawable.expense_white);
			iv_course_slideLine.setVisibility(View.VISIBLE);
			iv_timetable_slideLine.setVisibility(View.INVISIBLE);
			iv_expense_slideLine.setVisibility(View.INVISIBLE);
			break;
		case 1:
			iv_course.setImageResource(R.drawable.course_white);
			iv_timetable.setImageResource(R.drawable.timetable);
			iv_record.setImageResource(R.drawable.expense_white);
			iv_course_slideLine.setVisibility(View.INVISIBLE);
			iv_timetable_slideLine.setVisibility(View.VISIBLE);
			iv_expense_slideLine.setVisibility(View.INVISIBLE);
			break;
		case 2:
			iv_course.setImageResource(R.drawable.course_white);
			iv_timetable.setImageResource(R.drawable.timetable_white);
			iv_record.setImageResource(R.drawable.expense);
			iv_course_slideLine.setVisibility(View.INVISIBLE);
			iv_timetable_slideLine.setVisibility(View.INVISIBLE);
			iv_expense_slideLine.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	private void findViews() {
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		sp_config = this.getSharedPreferences("config", MODE_PRIVATE);
		// Resets the modify flag in the userInfo preferences each time the screen is created.
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("modify", false);
		edit.commit();
		userUuid = sp.getString("userUuid", "");
		coursesList = new ArrayList<CourseInfo>();

		Intent intent = getIntent();
		// The launching Intent must carry a "child" ChildrenInfo extra, because child is used
		// right away for the title and the request parameters.
		Bundle bundle = intent.getExtras();
		child = (ChildrenInfo) bundle.getSerializable("child");
		number = bundle.getInt("number");

		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		titleText.setText(child.getName());
		backButton.setVisibility(View.VISIBLE);

		titleBg = (ImageView) findViewById(R.id.titleBg);
		titleBg.setAlpha(0.8f);

		baby_datum_head = (RoundImageView) findViewById(R.id.baby_datum_head);
		baby_datum_list = (MyListView) findViewById(R.id.baby_datum_list);
		baby_datum_name = (TextView) findViewById(R.id.baby_datum_name);
		baby_datum_gender_img = (ImageView) findViewById(R.id.baby_datum_gender_img);
		baby_datum_age = (TextView) findViewById(R.id.baby_datum_age);
		baby_datum_intro = (TextView) findViewById(R.id.baby_datum_intro);
		baby_datum_toschool = (TextView) findViewById(R.id.baby_datum_toschool);
		baby_datum_kemu = (TextView) findViewById(R.id.baby_datum_kemu);
		baby_datum_present = (TextView) findViewById(R.id.baby_datum_present);
		baby_datum_rl = (RelativeLayout) findViewById(R.id.baby_datum_rl);
		class_record_relative = (RelativeLayout) findViewById(R.id.class_record_relative);

		course_relative = (RelativeLayout) findViewById(R.id.course_relative);
		timetable_relative = (RelativeLayout) findViewById(R.id.timetable_relative);
		vp_childrenData = (ViewPager) findViewById(R.id.vp_childrenData);// viewpager

		iv_course = (ImageView) findViewById(R.id.iv_course);
		iv_timetable = (ImageView) findViewById(R.id.iv_timetable);
		iv_record = (ImageView) findViewById(R.id.iv_record);

		iv_expense_slideLine = (ImageView) findViewById(R.id.iv_expense_slideLine);
		iv_timetable_slideLine = (ImageView) findViewById(R.id.iv_timetable_slideLine);
		iv_course_slideLine = (ImageView) findViewById(R.id.iv_course_slideLine);

		// The null check keeps one dialog per activity instance. showDialog and dismissDialog both
		// reuse it.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.please_wait));
			dialog.setCanceledOnTouchOutside(false);
		}
		fm = getSupportFragmentManager();

		// Details are requested only when the child has a non-blank uuid. Otherwise coursesList
		// stays empty and the summary list shows no rows.
		if (StringUtils.isNotBlank(child.getUuid())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clientType", "1");
			map.put("userUuid", userUuid);
			map.put("uuid", child.getUuid());
			initTask();
			asynTask.execute(map);
		}
		baby_datum_name.setText(child.getName());
		String bir = child.getBirthday();
		// The age is the int DateUtil.getYear returns for the birthday string, inserted as text
		// into the baby_datum_age format string. A blank birthday leaves the age text empty.
		if (StringUtils.isNotBlank(bir)) {
			String ageText = getResources().getString(R.string.baby_datum_age);
			int age = DateUtil.getYear(child.getBirthday());
			String showageText = String.format(ageText, "" + age);
			baby_datum_age.setText(showageText);
		} else {
			baby_datum_age.setText("");
		}
		baby_datum_intro.setText(child.getDescription());
		baby_datum_toschool.setText(child.getSchool());

		String imgUrl = child.getIconURL();
		if (StringUtils.isNotBlank(imgUrl)) {
			// A URL whose first character is "h" is loaded as a remote thumbnail through
			// StringUtils.thumbUrl_145. Any other value is treated as a local file path and scaled
			// and center-cropped to 180 by 180 pixels. In both cases head_failed shows while
			// loading and on error.
			if (imgUrl.substring(0, 1).equals("h")) {
				Picasso.with(this).load(StringUtils.thumbUrl_145(imgUrl))
						.placeholder(R.drawable.head_failed)
						.error(R.drawable.head_failed).into(baby_datum_head);
			} else {
				Picasso.with(this).load(new File(imgUrl)).resize(180, 180)
						.centerCrop().placeholder(R.drawable.head_failed)
						.error(R.drawable.head_failed).into(baby_datum_head);
			}
		} else {
			baby_datum_head.setImageDrawable(getResources().getDrawable(
					R.drawable.head_failed));
		}

		// Sex code 1 shows the boy icon and code 2 the girl icon. Any other code leaves the gender
		// image as the layout defines it.
		int sex = child.getSex();

		if (sex == 1) {
			baby_datum_gender_img.setImageDrawable(getResources().getDrawable(
					R.drawable.boy));
			baby_datum_gender_img.setVisibility(View.VISIBLE);
		} else if (sex == 2) {
			baby_datum_gender_img.setImageDrawable(getResources().getDrawable(
					R.drawable.girl));
			baby_datum_gender_img.setVisibility(View.VISIBLE);
		}

		adapter = new MyBabyDatumAdapter(coursesList);
		baby_datum_list.setAdapter(adapter);

		// The three page views are inflated without a parent. MyViewPagerAdapter adds them to and
		// removes them from the pager directly by index.
		courseView = View.inflate(this, R.layout.activity_course, null);
		courseConditionView = View.inflate(this,
				R.layout.activity_item_course, null);
		expenseView = View.inflate(this, R.layout.activity_expense, null);

		// These two buttons live inside the second page's view, so they are looked up there rather
		// than in the activity layout. They get their listeners only when page 1 is selected.
		iv_no_over = (TextView) courseConditionView
				.findViewById(R.id.iv_no_over);
		iv_over = (TextView) courseConditionView.findViewById(R.id.iv_over);
		// 多个界面的集合
		viewLists.add(courseView);
		// The order of viewLists fixes the page indexes: 0 is courses, 1 the timetable buttons, 2
		// expense records. selectedPage and the tab clicks use the same numbering.
		viewLists.add(courseConditionView);
		viewLists.add(expenseView);

		// viewPager适配器
		MyViewPagerAdapter myViewPagerAdapter = null;
		if (myViewPagerAdapter == null) {
			myViewPagerAdapter = new MyViewPagerAdapter(viewLists);
			vp_childrenData.setAdapter(myViewPagerAdapter);
		} else {// 通知viewpager改变
			myViewPagerAdapter.notifyDataSetChanged();

		}
		// Page 0 is shown first, so its enrolled-course request starts here. initView then sets
		// courseAdapter, the adapter that the reply callback notifies.
		initData();
		initView(courseView);
		selectedPage(0);
		// On each page selection, the tab look is updated and that page is rebuilt. Page 0 creates
		// a new course list and adapter and refetches it; page 2 creates new records and
		// parameters and refetches from index 0.
		vp_childrenData.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectedPage(position);
				switch (position) {
				case 0:
					initData();
					initView(courseView);
					break;
				case 1:
					// Both buttons open TimetableActivity with the child and its uuid. Only the
					// "course" extra differs: 0 for iv_no_over and 1 for iv_over.
					iv_no_over.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							Intent timetableIntent = new Intent(
									MyBabyDatumActivity.this,
									TimetableActivity.class);
							bundle.putSerializable("child", child);
							timetableIntent.putExtra("uuid", child.getUuid());
							timetableIntent.putExtra("course", 0);
							timetableIntent.putExtras(bundle);
							startActivity(timetableIntent);
						}
					});
					iv_over.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							Intent timetableIntent = new Intent(
									MyBabyDatumActivity.this,
									TimetableActivity.class);
							bundle.putSerializable("child", child);
							timetableIntent.putExtra("uuid", child.getUuid());
							timetableIntent.putExtra("course", 1);
							timetableIntent.putExtras(bundle);
							startActivity(timetableIntent);
						}
					});

					break;
				case 2:
					// Order: initExpenseView binds the empty and data layouts. initExpenseData
					// creates purchRecords and params, starts the first request, and binds
					// mPullRefreshListView. initRefresh then needs that list view to attach its
					// listener and expenseAdapter.
					initExpenseView(expenseView);
					initExpenseData();
					initRefresh();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// 查询对话框
	protected void showDialog() {
		if (null != dialog) {
			dialog.show();
		}
	}

	// 消除查询对话框
	protected void dismissDialog() {
		if (null != dialog) {
			dialog.dismiss();
		}
	}
	/**
	 * 弹出消息的工具方法
	 * 
	 * @param context
	 * @param msg
	 */
	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the student-details task. The wait dialog shows before the request. On a reply with
	 * code 1, coursesList is rebuilt from the "courses" array, taking course, organization,
	 * totalHours and beenHours from each entry. A blank reply shows the server_error1 toast. Every
	 * branch, including a parse exception, ends by dismissing the dialog.
	 */
	private void initTask() {
		// 获取子账号详细信息
		asynTask = new NetAsynTask("student_details_ident",
				"https://api.service.example:8902/AppSvr/StudentDetails/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(
									MyBabyDatumActivity.this,
									getResources().getString(
											R.string.server_error1));
							dismissDialog();
						} else {
							try {
								JSONObject jsonData = new JSONObject(result);
								int code = jsonData.getInt("code");
								if (code == 1) {
									// The list is cleared before parsing, so a repeated request
									// replaces the rows instead of appending duplicates.
									coursesList.clear();
									JSONArray courses = jsonData
											.getJSONArray("courses");
									// An empty array still reaches notifyDataSetChanged, which
									// then shows an empty list.
									if (courses != null && courses.length() > 0) {
										for (int i = 0; i < courses.length(); i++) {
											JSONObject cour = courses
													.getJSONObject(i);
											CourseInfo cousInfo = new CourseInfo();
											String course = cour
													.getString("course");
											String organization = cour
													.getString("organization");
											int totalHours = cour
													.getInt("totalHours");
											int beenHours = cour
													.getInt("beenHours");
											cousInfo.setCourse(course);
											cousInfo.setOrganization(organization);
											cousInfo.setTotalClass(totalHours);
											cousInfo.setBeenClass(beenHours);
											coursesList.add(cousInfo);
										}
									}
									adapter.notifyDataSetChanged();
									// Profile fields are copied only when the config modify flag
									// is set. The header is then redrawn through handler, and the
									// flag is reset so later replies skip this block.
									if (sp_config.getBoolean("modify", false)) {
										String childName = jsonData.getString("name");
										String childiconURL = jsonData.getString("iconURL");
										String childbirthday = jsonData.getString("birthday");
										int childsex = jsonData.getInt("sex");
										String school = jsonData.getString("school");
										String description = jsonData.getString("description");
										child.setName(childName);
										child.setIconURL(childiconURL);
										child.setBirthday(childbirthday);
										child.setSex(childsex);
										child.setSchool(school);
										child.setDescription(description);
										handler.sendEmptyMessage(0);
										SharedPreferences.Editor editor = sp_config
												.edit();
										editor.putBoolean("modify", false);
										editor.commit();
									}
								}
								dismissDialog();
							} catch (Exception e) {
								e.printStackTrace();
								dismissDialog();
							}

						}

					}
				});
	}

	/**
	 * Redraws the header name, age, intro, school, avatar and gender from child, repeating the
	 * steps findViews uses. Any message triggers it; the details callback sends what 0 after
	 * updating child.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			baby_datum_name.setText(child.getName());
			String bir = child.getBirthday();
			if (StringUtils.isNotBlank(bir)) {
				String ageText = getResources().getString(
						R.string.baby_datum_age);
				int age = DateUtil.getYear(child.getBirthday());
				String showageText = String.format(ageText, "" + age);
				baby_datum_age.setText(showageText);
			} else {
				baby_datum_age.setText("");
			}
			baby_datum_intro.setText(child.getDescription());
			baby_datum_toschool.setText(child.getSchool());

			String imgUrl = child.getIconURL();
			if (StringUtils.isNotBlank(imgUrl)) {
				if (imgUrl.substring(0, 1).equals("h")) {
					Picasso.with(MyBabyDatumActivity.this)
							.load(StringUtils.thumbUrl_145(imgUrl))
							.placeholder(R.drawable.head_failed)
							.error(R.drawable.head_failed)
							.into(baby_datum_head);
				} else {
					Picasso.with(MyBabyDatumActivity.this)
							.load(new File(imgUrl)).resize(180, 180)
							.centerCrop().placeholder(R.drawable.head_failed)
							.error(R.drawable.head_failed)
							.into(baby_datum_head);
				}
			} else {
				baby_datum_head.setImageDrawable(getResources().getDrawable(
						R.drawable.head_failed));
			}

			int sex = child.getSex();

			// A sex code other than 1 or 2 leaves whatever icon was shown before in place.
			if (sex == 1) {
				baby_datum_gender_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.boy));
				baby_datum_gender_img.setVisibility(View.VISIBLE);
			} else if (sex == 2) {
				baby_datum_gender_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.girl));
				baby_datum_gender_img.setVisibility(View.VISIBLE);
			}
		};
	};

	private void setListener() {
		// A single BabyDatumListener instance handles every click and dispatches on the clicked
		// view's id.
		BabyDatumListener listener = new BabyDatumListener();
		backButton.setOnClickListener(listener);
		class_record_relative.setOnClickListener(listener);
		baby_datum_rl.setOnClickListener(listener);
		course_relative.setOnClickListener(listener);
		timetable_relative.setOnClickListener(listener);
		baby_datum_head.setOnClickListener(listener);
		class_record_relative.setOnClickListener(listener);
		course_relative.setOnClickListener(listener);
		timetable_relative.setOnClickListener(listener);
	}

	/**
	 * 点击事件监听器的实现，继承自OnClickListener
	 * 
	 * 
	 */
	class BabyDatumListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle;
			switch (v.getId()) {
			case R.id.backButton:
				MyBabyDatumActivity.this.finish();
				break;
			// The avatar opens ImageShowActivity with the raw icon URL as "img_show", but only
			// when the child has a non-blank icon URL.
			case R.id.baby_datum_head:
				if (child != null) {
					String headUrl = child.getIconURL();
					if (StringUtils.isNotBlank(headUrl)) {
						Intent headImg = new Intent(MyBabyDatumActivity.this,
								ImageShowActivity.class);
						Bundle headBundle = new Bundle();
						headBundle.putString("img_show", headUrl);
						headImg.putExtras(headBundle);
						startActivity(headImg);
					}
				}
				break;
			// The profile row opens ModifyBabyInfoActivity with the child as "childInfo" and
			// number. Coming back runs onRestart, which refetches the details when the modify flag
			// is set.
			case R.id.baby_datum_rl:
				Intent modifyintent = new Intent(MyBabyDatumActivity.this,
						ModifyBabyInfoActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("childInfo", child);
				bundle.putInt("number", number);
				modifyintent.putExtras(bundle);
				startActivity(modifyintent);
				break;

			// 课程
			case R.id.course_relative:
				// The tab rows only switch pages, and the resulting onPageSelected does the
				// reloading. Selecting the page already shown does not trigger a reload.
				vp_childrenData.setCurrentItem(0);
				break;

			// 时间安排
			case R.id.timetable_relative:
				vp_childrenData.setCurrentItem(1);

				break;

			// 课时记录
			case R.id.class_record_relative:
				vp_childrenData.setCurrentItem(2);

				break;
			default:
				break;
			}
		}
	}

	/**
	 * 宝宝详情adapter
	 * 
	 */
	class MyBabyDatumAdapter extends BaseAdapter {

		/**
		 * Holds the activity's coursesList instance itself, so clearing and refilling that list
		 * and then calling notifyDataSetChanged updates the rows.
		 */
		private List<CourseInfo> courseList;

		public MyBabyDatumAdapter(List<CourseInfo> courseList) {
			this.courseList = courseList;
		}

		@Override
		public int getCount() {
			return courseList.size();
		}

		@Override
		public Object getItem(int position) {
			return courseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through a ViewHolder tag, so recycled rows skip findViewById. The
		 * hours string receives attended hours and remaining hours, where remaining is totalClass
		 * minus beenClass: 12 total and 5 attended gives "5" and "7".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyBabyDatumActivity.this)
						.inflate(R.layout.baby_datum_item, parent, false);
				holder.baby_course_name = (TextView) convertView
						.findViewById(R.id.baby_course_name);
				holder.baby_course_hours = (TextView) convertView
						.findViewById(R.id.baby_course_hours);
				holder.baby_org_name = (TextView) convertView
						.findViewById(R.id.baby_org_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CourseInfo info = courseList.get(position);
			holder.baby_course_name.setText(info.getCourse());
			String text = getResources().getString(
					R.string.baby_course_hours);
			int shengyu = info.getTotalClass() - info.getBeenClass();
			String showText = String.format(text, "" + info.getBeenClass(),
					"" + shengyu);
			holder.baby_course_hours.setText(showText);
			holder.baby_org_name.setText(info.getOrganization());
			return convertView;
		}

		class ViewHolder {
			TextView baby_course_name;
			TextView baby_course_hours;
			TextView baby_org_name;
		}
	}

	/**********************************************************************
	 * 已报名课程
	 **********************************************************************/

	private Handler courseHandler = new Handler() {
		// Switches the course page to its empty-state layout. The enrolled-course callback sends
		// it when the courses array is empty.
		public void handleMessage(android.os.Message msg) {
			empty_data_layout.setVisibility(View.VISIBLE);
			course_data_layout.setVisibility(View.GONE);
		};
	};

	/**
	 * Starts the enrolled-course request for the child with isBook false, but only when
	 * YzConstant.respParentInfoPack is non-null. Otherwise mCourseDatas stays a new empty list.
	 * The list is replaced before each request, so each reply fills a fresh list.
	 */
	private void initData() {

		mCourseDatas = new ArrayList<EnCourseInfoBean>();
		// Reads userUuid from userInfo again, so the request uses the value currently stored.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");

		if (YzConstant.respParentInfoPack != null) { // 校验登录
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("clientType", "1");
			params.put("userUuid", userUuid);
			params.put("uuid", child.getUuid());
			params.put("isBook", false);
			initEnCourseTask();
			asynTaskCourse.execute(params);
		}
	}

	/**
	 * Binds the course page's list and its empty and data layouts inside the page view, then sets
	 * a new CourseAdapter on the list.
	 */
	private void initView(View courseView) {
		mCourseLv = (ListView) courseView.findViewById(R.id.lv_course);
		empty_data_layout = (RelativeLayout) courseView
				.findViewById(R.id.empty_data_layout);
		course_data_layout = (RelativeLayout) courseView
				.findViewById(R.id.course_data_layout);
		courseAdapter = new CourseAdapter();
		mCourseLv.setAdapter(courseAdapter);
	}

	/**
	 * 请求已购买课程信息
	 */
	private void initEnCourseTask() {
		// Builds the enrolled-course task. Each entry becomes an EnCourseInfoBean with id, name,
		// orgName, subjectName, method, length, frequency, totalHours, beenHours, cost and
		// expireTime, appended to mCourseDatas. A non-empty array notifies courseAdapter; an empty
		// one shows the empty layout through courseHandler. Each branch dismisses the wait dialog.
		asynTaskCourse = new NetAsynTask("Enrolled_Courses",
				"https://api.service.example:8902/AppSvr/EnrolledCourses/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							Utils.toast(
									YzApplication.getApplication(),
									getResources().getString(
											R.string.server_error1));
							dismissDialog();
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								if (code == 1) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("courses");
									// A code other than 1 neither fills the list nor shows the
									// empty layout. A missing "courses" key throws JSONException,
									// which only dismisses the dialog.
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject subject = jsonArray
													.getJSONObject(i);
											int id = subject.getInt("id");
											String name = subject
													.getString("name");
											String orgName = subject
													.getString("orgName");
											String subjectName = subject
													.getString("subjectName");
											int method = subject
													.getInt("method");
											int length = subject
													.getInt("length");
											int frequency = subject
													.getInt("frequency");
											int totalHours = subject
													.getInt("totalHours");
											int beenHours = subject
													.getInt("beenHours");
											int cost = subject.getInt("cost");
											int expireTime = subject
													.getInt("expireTime");
											EnCourseInfoBean enCourseInfoBean = new EnCourseInfoBean();
											enCourseInfoBean.setId(id);
											enCourseInfoBean.setName(name);
											enCourseInfoBean.setOrgName(orgName);
											enCourseInfoBean
													.setSubjectName(subjectName);
											enCourseInfoBean.setMethod(method);
											enCourseInfoBean.setLength(length);
											enCourseInfoBean
													.setFrequency(frequency);
											enCourseInfoBean
													.setTotalHours(totalHours);
											enCourseInfoBean
													.setBeenHours(beenHours);
											enCourseInfoBean.setCost(cost);
											enCourseInfoBean
													.setExpireTime(expireTime);
											mCourseDatas.add(enCourseInfoBean);
										}
										courseAdapter.notifyDataSetChanged();
									} else {
										courseHandler.sendEmptyMessage(0);
									}
								}
								dismissDialog();
							} catch (JSONException e) {
								e.printStackTrace();
								dismissDialog();
							}

						}
					}
				});
	}

	/**
	 * 已经购买的课程的adapter
	 * 
	 */
	class CourseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The null checks cover calls made before initData has created the list.
			return mCourseDatas != null ? mCourseDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mCourseDatas != null ? mCourseDatas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Fills one enrolled-course row. It shows attended hours, remaining hours as total minus
		 * attended (20 total and 8 attended shows 12), and total hours. It also shows minutes per
		 * lesson, the organization, the price per lesson and the teaching method.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoider hoider;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_course, null);
				hoider = new ViewHoider();
				hoider.tv_class_been = (TextView) convertView
						.findViewById(R.id.tv_class_been);
				hoider.tv_class_remain = (TextView) convertView
						.findViewById(R.id.tv_class_remain);
				hoider.tv_class_total = (TextView) convertView
						.findViewById(R.id.tv_class_total);
				hoider.tv_course = (TextView) convertView
						.findViewById(R.id.tv_course);
				hoider.tv_course_hours = (TextView) convertView
						.findViewById(R.id.tv_course_hours);
				hoider.tv_organization = (TextView) convertView
						.findViewById(R.id.tv_organization);
				hoider.tv_course_price = (TextView) convertView
						.findViewById(R.id.tv_course_price);
				hoider.tv_course_method = (TextView) convertView
						.findViewById(R.id.tv_course_method);
				hoider.tv_course_time_limited = (TextView) convertView
						.findViewById(R.id.tv_course_time_limited);
				hoider.tv_course_time_ident = (TextView) convertView
						.findViewById(R.id.tv_course_time_ident);
				convertView.setTag(hoider);
			} else {
				hoider = (ViewHoider) convertView.getTag();
			}
			EnCourseInfoBean enCourseInfoBean = mCourseDatas.get(position);
			hoider.tv_class_been.setText("已上课时："
					+ enCourseInfoBean.getBeenHours());// 已上课时

			hoider.tv_class_remain.setText("剩余课时："
					+ (enCourseInfoBean.getTotalHours() - enCourseInfoBean
							.getBeenHours())); // 剩余课时

			hoider.tv_class_total.setText("总课时："
					+ enCourseInfoBean.getTotalHours());// 总课时

			hoider.tv_course.setText(enCourseInfoBean.getName());
			hoider.tv_course_hours.setText(enCourseInfoBean.getLength() + "分钟/课时");

			hoider.tv_organization.setText(enCourseInfoBean.getOrgName());
			hoider.tv_course_price.setText("（" + enCourseInfoBean.getCost()
					+ "元/课时）");

			// 学期有效期
			int termTime = enCourseInfoBean.getExpireTime();
			// 系统当前时间（秒）
			long currTime = System.currentTimeMillis() / 1000;
			// expireTime is read as seconds and compared with the current time in seconds. A
			// positive value shows the term date formatted as yyyy-MM-dd. If that date is already
			// past, as with 1000 against a current 2000, tv_course_time_ident is shown as well. A
			// value of 0 or below hides both views.
			if (termTime > 0) {
				String sr = getResources().getString(R.string.term_validity);
				String showText = String.format(sr,
						DateUtil.formatTimeToDateString(termTime, "yyyy-MM-dd"));
				hoider.tv_course_time_limited.setText(showText);
				hoider.tv_course_time_limited.setVisibility(View.VISIBLE);// 有效期
				if (termTime < currTime) {
					hoider.tv_course_time_ident.setVisibility(View.VISIBLE);
				} else {
					hoider.tv_course_time_ident.setVisibility(View.GONE);
				}
			} else {
				hoider.tv_course_time_limited.setVisibility(View.GONE);
				hoider.tv_course_time_ident.setVisibility(View.GONE);
			}
			// Method 1 shows one-to-one and method 2 one-to-many. Any other value leaves whatever
			// text a recycled row already had.
			if (enCourseInfoBean.getMethod() == 1) {
				hoider.tv_course_method.setText("一对一");// 授课方式
			} else if (enCourseInfoBean.getMethod() == 2) {
				hoider.tv_course_method.setText("一对多");// 授课方式
			}

			return convertView;
		}

	}

	/**
	 * Row holder for CourseAdapter, stored as the row view's tag and kept separate from the
	 * expense ViewHolder.
	 */
	class ViewHoider {
		private TextView tv_organization, tv_course_time_ident,
				tv_course_time_limited, // 机构 有效期
				tv_course, tv_course_hours, // 课程名称 时长
				tv_course_price, tv_course_method, // 课程单价 授课方式
				tv_class_been, tv_class_remain, tv_class_total;// 已上课时 剩余课时
																// 总课时
	}

	/**
	 * 
	 * viewPager适配器
	 * 
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * This is the activity's viewLists instance itself, so the adapter sees the pages added to
		 * it in findViews.
		 */
		List<View> viewLists;

		public MyViewPagerAdapter(List<View> lists) {
			viewLists = lists;
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page's key object is its view itself, so a reference comparison matches a view to
			// its key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) viewLists.get(position));
		}

		/**
		 * Adds the stored view at child index 0 and returns it as the key. The same view objects
		 * are reused each time a page comes back into range.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewLists.get(position), 0);
			return viewLists.get(position);

		}
	}

	/**
	 * Declared after the methods but initialized when the instance is constructed, so it already
	 * exists when findViews fills it during onCreate.
	 */
	private List<View> viewLists = new ArrayList<View>(); // 将要分页显示的View装入数组中

	/**********************************************************************
	 * 消费记录
	 **********************************************************************/

	/**
	 * 初始化消费记录View
	 * 
	 * @param view
	 */
	private void initExpenseView(View view) {
		// The expense page reuses the empty_data_layout id. Looking it up within expenseView
		// resolves it to this page's view rather than the course page's.
		empty_expense_data_layout = (RelativeLayout) view
				.findViewById(R.id.empty_data_layout);
		expense_data_layout = (RelativeLayout) view
				.findViewById(R.id.expense_data_layout);
	}

	/**
	 * Shows the expense empty-state layout. It is sent when purchRecords is still empty after a
	 * reply with code 1.
	 */
	private Handler expenseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			empty_expense_data_layout.setVisibility(View.VISIBLE);
			expense_data_layout.setVisibility(View.GONE);
		};
	};

	/**
	 * Attaches the pull handlers and a new ExpenseListViewAdapter. Mode.BOTH enables both pulling
	 * down to refresh and pulling up to load more.
	 */
	private void initRefresh() {
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新上次刷新的时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 清空数据
						purchRecords.clear();
						expenseAdapter.notifyDataSetChanged();
						// 获得更新的数据
						params.put("index_begin", 0);
						// Pull-down clears the rows, requests from index 0, and sets begin to 0.
						// The reply sets begin again from the parameters it was sent with.
						initPurchRecordTask();
						expenseAsynTask.execute(params);
						begin = 0;
					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-up asks for the next page at begin + 20. With begin 0 it requests
						// index 20, and if the reply has code 1, begin becomes 20 so the next pull
						// asks for 40. The params map is shared, so index_begin is overwritten in
						// place.
						params.remove("index_begin");
						params.put("index_begin", begin + 20);
						initPurchRecordTask();
						expenseAsynTask.execute(params);
					}
				});

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		expenseAdapter = new ExpenseListViewAdapter();
		// The adapter goes on the inner ListView returned by getRefreshableView, which the pull
		// widget wraps.
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(expenseAdapter);
	}

	/**
	 * 初始化数据
	 */
	private void initExpenseData() {
		// Each call creates a new empty purchRecords and a new params map, so selecting page 2
		// again starts over at index 0 with 20 records per page.
		purchRecords = new ArrayList<PurchRecordBean>();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");

		// As in initData, the request starts only when YzConstant.respParentInfoPack is non-null,
		// but the list view is bound either way.
		if (YzConstant.respParentInfoPack != null) { // 校验登录
			params = new HashMap<String, Object>();
			params.put("clientType", "1");
			params.put("userUuid", userUuid);
			params.put("uuid", child.getUuid());
			params.put("index_begin", 0);
			params.put("index_count", 20);
			initPurchRecordTask();
			expenseAsynTask.execute(params);

		}
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_expense_container);
		// Item clicks on the records go to this activity's onItemClick.
		mPullRefreshListView.setOnItemClickListener(this);
	}

	/**
	 * 请求消费记录
	 */
	private void initPurchRecordTask() {
		// Builds the record task. On code 1 it parses org, course, capacity, cost, thisHours,
		// totalHours, time and remark into PurchRecordBeans and appends them to purchRecords. It
		// then stores the requested index in begin, notifies the adapter and ends the pull
		// spinner.
		expenseAsynTask = new NetAsynTask("Child_Purch_Record",
				"https://api.service.example:8902/AppSvr/ChildPurchRecord/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
						// Expense requests show no wait dialog, since beforeTask is empty. A blank
						// reply raises a toast and ends the pull spinner.
						if (StringUtils.isBlank(result)) {
							Utils.toast(
									YzApplication.getApplication(),
									getResources().getString(
											R.string.server_error1));
							mPullRefreshListView.onRefreshComplete();
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								if (code == 1) {
									List<PurchRecordBean> newPurchRecords = new ArrayList<PurchRecordBean>();
									JSONArray jsonArray = jsonObject
											.getJSONArray("records");
									// An empty records array shows the not_data toast, but still
									// goes on to update begin and the adapter below.
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject subject = jsonArray
													.getJSONObject(i);
											PurchRecordBean purchRecord = new PurchRecordBean();
											String org1 = subject
													.getString("org");
											String course = subject
													.getString("course");
											String capacity = subject
													.getString("capacity");
											int cost = subject.getInt("cost");
											int thisHours = subject
													.getInt("thisHours");
											int totalHours = subject
													.getInt("totalHours");
											int time = subject.getInt("time");
											String remark = subject
													.getString("remark");

											purchRecord.setOrg(org1);
											purchRecord.setCourse(course);
											purchRecord.setCapacity(capacity);
											purchRecord.setCost(cost);
											purchRecord.setThisHours(thisHours);
											purchRecord.setTotalHours(totalHours);
											purchRecord.setTime(time);
											purchRecord.setRemark(remark);
											newPurchRecords.add(purchRecord);
										}
										if (newPurchRecords.size() == 0) {
											Toast.makeText(
													YzApplication
															.getApplication(),
													getResources()
															.getString(
																	R.string.not_data),
													Toast.LENGTH_SHORT).show();
										}
										purchRecords.addAll(newPurchRecords);
									} else {
										Toast.makeText(
												YzApplication
														.getApplication(),
												getResources()
														.getString(
																R.string.not_data),
												Toast.LENGTH_SHORT).show();
									}
									// begin holds the index_begin of the last request that
									// returned code 1. The cast relies on the map holding an
									// Integer, and every put of index_begin here stores an int.
									begin = (Integer) params.get("index_begin");
									expenseAdapter.notifyDataSetChanged();
									mPullRefreshListView.onRefreshComplete();
									// The empty layout appears only when the whole list is empty.
									// A later empty page leaves the existing rows visible.
									if (purchRecords.size() == 0) {
										expenseHandler.sendEmptyMessage(0);
									}
								} else {
									// Codes other than 1 only stop the spinner and leave the rows
									// and begin unchanged.
									mPullRefreshListView.onRefreshComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed reply stops the spinner and shows the server_error1
								// toast.
								mPullRefreshListView.onRefreshComplete();
								Utils.toast(
										YzApplication.getApplication(),
										getResources().getString(
												R.string.server_error1));
							}
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are treated as one above the record index, so position 1 opens the first
		// record in purchRecords.
		PurchRecordBean purchRecordBean = purchRecords.get(position - 1);
		Intent intent = new Intent(MyBabyDatumActivity.this,
				ExpenseRemarkActivity.class);
		String remark = purchRecords.get(position - 1).getRemark();

		Bundle bundle = new Bundle();
		// The record goes in the bundle as "purchRecord", and its remark is also passed as a
		// separate "remark" string extra.
		bundle.putSerializable("purchRecord", purchRecordBean);
		intent.putExtra("remark", remark);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 消费记录的适配器
	 * 
	 */
	class ExpenseListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return purchRecords != null ? purchRecords.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return purchRecords != null ? purchRecords.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PurchRecordBean recordBean = purchRecords.get(position);
			ViewHolder holder;
			if (convertView == null) {
				// Uses the activity-level ViewHolder, not the course rows' ViewHoider.
				holder = new MyBabyDatumActivity.ViewHolder();
				convertView = View.inflate(MyBabyDatumActivity.this,
						R.layout.item_expense, null);
				holder.expense_tv_class = (TextView) convertView
						.findViewById(R.id.expense_tv_class);
				holder.expense_tv_time = (TextView) convertView
						.findViewById(R.id.expense_tv_time);
				holder.expense_tv_school = (TextView) convertView
						.findViewById(R.id.expense_tv_school);
				holder.expense_tv_amount = (TextView) convertView
						.findViewById(R.id.expense_tv_amount);
				holder.expense_tv_price = (TextView) convertView
						.findViewById(R.id.expense_tv_price);
				holder.expense_tv_amount_buy = (TextView) convertView
						.findViewById(R.id.expense_tv_amount_buy);
				holder.expense_tv_amount_check = (TextView) convertView
						.findViewById(R.id.expense_tv_amount_check);
				convertView.setTag(holder);
			} else {
				holder = (MyBabyDatumActivity.ViewHolder) convertView.getTag();
			}
			holder.expense_tv_class.setText(recordBean.getCourse()); // 课程
			// A time of 0 is treated as unset and the time text is cleared.
			if (recordBean.getTime() != 0) {
				holder.expense_tv_time.setText(DateUtil.formatTimeToDateString(
						recordBean.getTime(), "yyyy-MM-dd HH:mm"));
			} else {
				holder.expense_tv_time.setText("");
			}
			holder.expense_tv_school.setText(recordBean.getOrg()); // 学校
			// Totals and price are plain string concatenations. totalHours 30 gives 累计购买30课时, and
			// a cost of 100 gives 100元/课时.
			holder.expense_tv_amount.setText("累计购买"
					+ String.valueOf(recordBean.getTotalHours()) + "课时");
			// A record with 0 hours bought this time shows expense_tv_amount_check instead of a
			// count. Otherwise the count text is shown, for example 本次购买5课时 for 5 hours.
			if (recordBean.getThisHours() == 0) {
				holder.expense_tv_amount_check.setVisibility(View.VISIBLE);
				holder.expense_tv_amount_buy.setVisibility(View.GONE);
			} else {
				holder.expense_tv_amount_check.setVisibility(View.GONE);
				holder.expense_tv_amount_buy.setVisibility(View.VISIBLE);
				holder.expense_tv_amount_buy.setText("本次购买"
						+ recordBean.getThisHours() + "课时");
			}
			holder.expense_tv_price
					.setText(String.valueOf(recordBean.getCost()) + "元/课时");
			return convertView;
		}
	}

	/**
	 * Row holder for expense rows, stored as the row view's tag by ExpenseListViewAdapter.
	 */
	class ViewHolder {
		/** 课程 */
		TextView expense_tv_class;
		/** 添加时间 */
		TextView expense_tv_time;
		/**
		 * 学校
		 */
		TextView expense_tv_school;
		/** 累计购买 */
		TextView expense_tv_amount;
		/** 每课时价格 */
		TextView expense_tv_price;
		/** 本次购买 */
		TextView expense_tv_amount_buy;
		/** 本次购买课时为0时显示 */
		TextView expense_tv_amount_check;
		/** 正常退费 */
		TextView expense_tv_mode_normal;
		/** 已在该机构上完课并有欠款 */
		TextView expense_tv_mode_arrearage;
	}

}
