/*
 * Shows a paged, pull-to-refresh list of attendance notices for the user id stored in the
 * "userInfo" preferences. Opening the screen records the current time under "is_new_kaoqin_msg"
 * and starts a MsgKaoqinTask for page begin of size COUNT. Pull-down resets begin to 1 and pull-up
 * increments it, each starting a new task. The task's onPostExecute parses the JSON page into the
 * kqList shared with the adapter, replacing it on page 1 and appending otherwise. It then posts to
 * the handler, which refreshes the rows and ends the pull indicator, or swaps in the empty-data
 * layout when the server reports zero pages.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.QingJiaTXBean;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetTool;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.YzApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the paging state (begin, loadedPage, pages) that the refresh callbacks and MsgKaoqinTask
 * read and write on the main thread.
 */
public class MsgKaoqinActivity extends BaseActivity {

	private Button backButton;
	private SharedPreferences sp;
	/**
	 * Empty string when no id was saved; it is sent as the first request parameter either way.
	 */
	private String userUuid = null;
	/**
	 * The same list instance is handed to MsgKaoqinAdapter, so it is cleared and appended in place
	 * and never reassigned.
	 */
	private List<QingJiaTXBean> kqList;
	private PullToRefreshListView kaoqin_list;
	/**
	 * A new task is created on every load because an AsyncTask instance can be executed only once.
	 */
	private MsgKaoqinTask task;
	private MsgKaoqinAdapter adapter;
	private RelativeLayout empty_data_layout;
    private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_kaoqin);
		// findViews must run before setListener, which attaches a listener to the backButton that
		// findViews looks up.
		findViews();
		setListener();
	}

	
	private void findViews() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		kqList = new ArrayList<QingJiaTXBean>();
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		kaoqin_list = (PullToRefreshListView) findViewById(R.id.kaoqin_list);
		empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
		
		titleText.setText(R.string.main_text3);
		backButton.setVisibility(View.VISIBLE);
		
		
		//把时间戳存入SharedPreferences
		long now = System.currentTimeMillis();
		// commit writes synchronously, so the viewing time is stored before the first page is
		// requested.
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("is_new_kaoqin_msg", now);
		editor.commit();
		
		
		// The adapter is assigned below in this same main-thread call, and onPostExecute and the
		// handler also run on the main thread, so the adapter exists before any result arrives.
		initData();
		
		adapter = new MsgKaoqinAdapter(kqList);
		kaoqin_list.setAdapter(adapter);
		
		// BOTH enables the pull-down and the pull-up callbacks below.
		kaoqin_list.setMode(PullToRefreshBase.Mode.BOTH);
		kaoqin_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						YzApplication.getApplication(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The old items stay until the first page arrives; onPostExecute clears them then.
				// Pages are 1-based; begin returns to the first page on pull-down.
				begin = 1;
				initData();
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
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// For example, after page 2 has loaded, begin goes from 2 to 3 and the request
				// carries "3" and "6"; nothing here compares begin with pages.
				begin++;
				initData();
			}
		});
	}


	/**
	 * begin is the next 1-based page to request, and loadedPage is the last page parsed
	 * successfully (0 before any).
	 */
	private int begin = 1;
	private int loadedPage = 0;
	/**
	 * Page size, sent as a string with every request.
	 */
	private static final int COUNT = 6;
	/**
	 * Total page count from the last successful response.
	 */
	private int pages = 1;
	
	private void initData() {
		task = new MsgKaoqinTask();
		// The parameter order (user id, page, page size) matches params[0], params[1] and
		// params[2] in doInBackground.
		task.execute(userUuid, begin + "", COUNT + "");
	}


	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});
	}

	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread. What 1 refreshes the rows and ends the pull indicator; what 2 replaces the
	 * list with the empty-data layout.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 刷新ui
				adapter.notifyDataSetChanged();
				kaoqin_list.onRefreshComplete();
				break;
			case 2:
				kaoqin_list.setVisibility(View.GONE);
				empty_data_layout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};
	
	
	class MsgKaoqinTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// Stays null if the request throws.
			String result = null;
			try {
				result = NetTool.get1("https://attendance.example:443/appnotify/pAttendence/", params[0],params[1],params[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			// Every path through onPostExecute calls dismissDialog to close this dialog.
			showDialog();
		}
		
		@Override
		protected void onPostExecute(String result) {
			// On a blank response the refresh indicator is completed and begin goes back to the
			// last page shown, so the next pull-up asks for the page after it again.
			if(StringUtils.isBlank(result)){
				showToast(MsgKaoqinActivity.this, getResources().getString(R.string.server_error1));
				dismissDialog();
				kaoqin_list.onRefreshComplete();
				// For example, if pull-up moved begin from 2 to 3 and the response is blank, begin
				// returns to 2, so the next pull-up asks for 3 again.
				begin = loadedPage;
			}else{
				try {
					JSONObject dataObject = new JSONObject(result);
					// getInt and getJSONArray throw when the key is missing; the catch below
					// handles this.
					pages = dataObject.getInt("pages");
					JSONArray dataArray = dataObject.getJSONArray("list");
					List<QingJiaTXBean> kqTempList = new ArrayList<QingJiaTXBean>();
					// Every field is read with a throwing getter, so one malformed element ends
					// parsing of the whole page in the catch.
					for (int i=0; i < dataArray.length(); i++) {
						JSONObject dataJson = dataArray.getJSONObject(i);
						int id = dataJson.getInt("id");
						long originalStart = dataJson.getLong("originalStart");
						long originalEnd = dataJson.getLong("originalEnd");
						long newStart = dataJson.getLong("newStart");
						long newEnd = dataJson.getLong("newEnd");
						long createTime = dataJson.getLong("createTime");
						int type = dataJson.getInt("type");
						String studentName = dataJson.getString("studentName");
						String courseName = dataJson.getString("courseName");
						String teacherName = dataJson.getString("teacherName");
						String orgName = dataJson.getString("orgName");
						String content = dataJson.getString("content");
						
						// A bean is built for every element, but only elements whose type is not 3
						// reach kqTempList.
						QingJiaTXBean qj = new QingJiaTXBean();
						//type为3的事项不展示
						if (type != 3) {
							qj.setId(id);
							qj.setOriginalStart(originalStart);
							qj.setOriginalEnd(originalEnd);
							qj.setNewStart(newStart);
							qj.setNewEnd(newEnd);
							qj.setCreateTime(createTime);
							qj.setType(type);
							qj.setStudentName(studentName);
							qj.setCourseName(courseName);
							qj.setTeacherName(teacherName);
							qj.setOrgName(orgName);
							qj.setContent(content);
							
							kqTempList.add(qj);
						}	
					}
					
					// Page 1 replaces the old rows, and later pages are appended.
					if (begin == 1) {
						kqList.clear();
					}
					kqList.addAll(kqTempList);
					// Set only after the whole page has parsed, so the blank-response branch can
					// fall back to it.
					loadedPage = begin;
					handler.sendEmptyMessage(1);
					
					// Message 2 is queued after message 1, so the list is hidden after its refresh
					// has been processed.
					if (pages == 0) {
						handler.sendEmptyMessage(2);
					}
					dismissDialog();	
				} catch (Exception e) {
					e.printStackTrace();
					// Rows are added only after the loop finishes, so kqList is unchanged when
					// parsing fails.
					showToast(MsgKaoqinActivity.this, getResources().getString(R.string.server_error1));
					dismissDialog();
					kaoqin_list.onRefreshComplete();
				}
			}
		}
	}
	
	/**
	 * 上课考勤
	 *
	 */
	class MsgKaoqinAdapter extends BaseAdapter{

		/**
		 * The activity's kqList itself, so changes show up after notifyDataSetChanged.
		 */
		private List<QingJiaTXBean> kqlist;
		private LayoutInflater inflater;

		public MsgKaoqinAdapter(List<QingJiaTXBean> kqlist) {
			this.kqlist = kqlist;
			inflater = LayoutInflater.from(MsgKaoqinActivity.this);
		}
		
		@Override
		public int getCount() {
			return kqlist.size();
		}

		@Override
		public Object getItem(int position) {
			return kqlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the item id.
			return position;
		}

		/**
		 * View.setBackground below needs API level 16, and this annotation silences the lint check
		 * for it.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated once and its views are cached in a ViewHolder stored as the
			// tag; a recycled row reuses that holder.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.msg_kaoqin_item, null);
				holder.kaoqin_time_item = (TextView) convertView.findViewById(R.id.kaoqin_time_item);
				holder.kaoqin_course = (TextView) convertView.findViewById(R.id.kaoqin_course);
				holder.kaoqin_org = (TextView) convertView.findViewById(R.id.kaoqin_org);
				holder.kaoqin_student_name = (TextView) convertView.findViewById(R.id.kaoqin_student_name);
				holder.kaoqin_teacher_name = (TextView) convertView.findViewById(R.id.kaoqin_teacher_name);
				holder.kaoqin_titleTv = (TextView) convertView.findViewById(R.id.kaoqin_titleTv);
				holder.kaoqin_stateTv = (TextView) convertView.findViewById(R.id.kaoqin_stateTv);
				holder.kaoqin_timeTv = (TextView) convertView.findViewById(R.id.kaoqin_timeTv);
				holder.shangke_LL = (LinearLayout) convertView.findViewById(R.id.shangke_LL);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			QingJiaTXBean kqtx = kqlist.get(position);
			
			//content字段中含有App时不显示上课时间，含有web时显示
			String content = kqtx.getContent();
			// content must not be null. When it contains neither App nor web, shan gke_LL is
			// hidden as for App; App takes precedence if both appear.
			if (content.contains("App")) {
				holder.shangke_LL.setVisibility(View.GONE);
			}else if (content.contains("web")){
				holder.shangke_LL.setVisibility(View.VISIBLE);
				// Only "web" notices show the original class start time, formatted with
				// DateUtil.df11.
				String time = DateUtil.formatTimeToDateString(kqtx.getOriginalStart(), DateUtil.df11);			
				holder.kaoqin_time_item.setText(time);
			}else{
				holder.shangke_LL.setVisibility(View.GONE);
			}
			// Concatenating with "" turns a null course name into the text "null" instead of
			// failing.
			holder.kaoqin_course.setText("" + kqtx.getCourseName());
			holder.kaoqin_org.setText("" + kqtx.getOrgName());//机构名称
			// The notice creation time is always shown, using the same df11 format.
			String qj_timeStr = DateUtil.formatTimeToDateString(kqtx.getCreateTime(), DateUtil.df11);
			holder.kaoqin_timeTv.setText(qj_timeStr);
			
			holder.kaoqin_student_name.setText("" + kqtx.getStudentName());
			holder.kaoqin_teacher_name.setText("" + kqtx.getTeacherName());
			//考勤类型
			int type = kqtx.getType();
			// Types 2 and 7 use the kaoqin_bg1 state background, and types 3, 6 and 8 use
			// kaoqin_bg2.
			if(type == 2){
				holder.kaoqin_titleTv.setText(R.string.attendance_success);
				holder.kaoqin_stateTv.setText(R.string.attendance_text1);
				holder.kaoqin_stateTv.setBackground(getResources().getDrawable(R.drawable.kaoqin_bg1));
			}else if(type == 3){
				holder.kaoqin_titleTv.setText(R.string.attendance_text7);
				holder.kaoqin_stateTv.setText(R.string.attendance_text2);
				holder.kaoqin_stateTv.setBackground(getResources().getDrawable(R.drawable.kaoqin_bg2));
			}else if(type == 6){
				holder.kaoqin_titleTv.setText(R.string.attendance_text8);
				holder.kaoqin_stateTv.setText(R.string.absenteeism);
				holder.kaoqin_stateTv.setBackground(getResources().getDrawable(R.drawable.kaoqin_bg2));
			}else if(type == 7){
				holder.kaoqin_titleTv.setText(R.string.attendance_text3);
				holder.kaoqin_stateTv.setText(R.string.attendance_text4);
				holder.kaoqin_stateTv.setBackground(getResources().getDrawable(R.drawable.kaoqin_bg1));
			}else if(type == 8){
				holder.kaoqin_titleTv.setText(R.string.attendance_text9);
				holder.kaoqin_stateTv.setText(R.string.attendance_text5);
				holder.kaoqin_stateTv.setBackground(getResources().getDrawable(R.drawable.kaoqin_bg2));
			}		
			return convertView;
		}
		
		/**
		 * Cached views of one msg_kaoqin_item row, filled in once when the row is inflated.
		 */
		class ViewHolder{
			TextView kaoqin_time_item;
			TextView kaoqin_course;
			TextView kaoqin_org;
			TextView kaoqin_student_name;
			TextView kaoqin_teacher_name;
			TextView kaoqin_titleTv;
			TextView kaoqin_stateTv;
			TextView kaoqin_timeTv;
			LinearLayout shangke_LL;
		}	
	} 
	
}
