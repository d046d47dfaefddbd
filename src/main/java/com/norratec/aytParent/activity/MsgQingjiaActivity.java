/*
 * Shows a paged, pull-to-refresh list of schedule change notices for the signed-in user, each
 * pairing a course's original time slot with its new one. An AsyncTask sends the user id from the
 * userInfo preferences with a page number and page size. Its reply is parsed on the main thread
 * into beans, which are appended to one shared list that the inner adapter reads directly. The
 * fields begin and loadedPage track the requested page and the last page that loaded, so a failed
 * load can roll back. A Handler then ends the refresh animation and, when the server reports zero
 * pages, swaps the list for an empty-state layout.
 */
package com.norratec.aytParent.activity;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.QingJiaTXBean;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetTool;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.YzApplication;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请假提醒
 */
public class MsgQingjiaActivity extends BaseActivity{

	private TextView titleText;
	private Button backButton;
	private String userUuid = null;
	private SharedPreferences sp;
	private PullToRefreshListView qingjia_list;
	private RelativeLayout empty_data_layout;

	/**
	 * Built over qjList itself, so changes to qjList appear once notifyDataSetChanged is called.
	 */
	private QingjiaTXAdapter adapter;
	/**
	 * The single list the adapter reads. It is cleared only when page 1 arrives and is otherwise
	 * extended page by page.
	 */
	private List<QingJiaTXBean> qjList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_qingjia);

		findViews();
		setListener();
	}

	@SuppressWarnings("deprecation")
	private void findViews() {

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");

		qjList = new ArrayList<QingJiaTXBean>();

		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);

		qingjia_list = (PullToRefreshListView) findViewById(R.id.qingjia_list);
		empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);

		titleText.setText(R.string.main_text2);
		backButton.setVisibility(View.VISIBLE);

		// Records the time this screen was opened under the is_new_course_change key, overwriting
		// any earlier value; commit writes synchronously.
		long currentTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("is_new_course_change", currentTime);
		editor.commit();

		// Starts the first page load before the adapter exists. This works because onPostExecute,
		// which uses adapter, runs later on the main thread, after this method has returned.
		initData();

		adapter = new QingjiaTXAdapter(qjList);
		qingjia_list.setAdapter(adapter);
		// BOTH enables the pull-down and pull-up gestures, each handled by the listener below.
		qingjia_list.setMode(PullToRefreshBase.Mode.BOTH);

		qingjia_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The label shows the current date and time as the last update.
				String label = DateUtils
						.formatDateTime(YzApplication.getApplication(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down starts over from page 1. The old rows are replaced once the first
				// page has loaded, so the reloaded first page does not duplicate them.
				begin = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils
						.formatDateTime(YzApplication.getApplication(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Requests the next page; if that load fails, onPostExecute sets begin back to
				// loadedPage.
				begin++;
				initData();
			}
		});

	}

	private MsgQingjiaTask task;
	/**
	 * Rows asked for per page.
	 */
	private static final int COUNT = 6;
	/**
	 * Page number sent with the next request, starting at 1.
	 */
	private int begin = 1;
	/**
	 * Last page that loaded and parsed successfully. It stays 0 until the first success, so a
	 * failed first load leaves begin at 0 and the next pull-up asks for page 1 again.
	 */
	private int loadedPage = 0;
	/**
	 * Page total from the last response; only its zero case is acted on.
	 */
	private int pages = 1;

	/**
	 * Each call makes a new task, since an AsyncTask instance can run only once. The arguments are
	 * user id, page and page size, all as strings.
	 */
	private void initData() {
		task = new MsgQingjiaTask();
		task.execute(userUuid, begin + "", COUNT + "");
	}

	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				finishActivity();
			}
		});
	}

	class MsgQingjiaTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// Any exception leaves result null, which onPostExecute treats like an empty reply.
			try {
				result = NetTool.get1("https://app.example:443/appnotify/pMsg/",
						params[0], params[1], params[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringUtils.isBlank(result)) {
				showToast(MsgQingjiaActivity.this,getResources().getString(R.string.server_error1));
				// Rolls the page counter back. For example, with loadedPage 2 a pull-up makes
				// begin 3; a failure sets it back to 2, so the next pull-up retries page 3.
				begin = loadedPage;
				qingjia_list.onRefreshComplete();
				dismissDialog();
			} else {
				try {
					JSONObject dataObject = new JSONObject(result);

					// getInt and getLong throw when a key is missing, which sends the whole page
					// to the catch block below, where it is discarded.
					pages = dataObject.getInt("pages");

					JSONArray dataArray = dataObject.getJSONArray("list");
					List<QingJiaTXBean> kcbdList = new ArrayList<QingJiaTXBean>();
					for (int i = 0; i < dataArray.length(); i++) {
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
						String orgIcon = dataJson.getString("orgIcon");
						String teacherIcon = dataJson.getString("teacherIcon");
						 
						QingJiaTXBean qj = new QingJiaTXBean();
						// Entries of type 3 are left out, so a page can show fewer than COUNT
						// rows.
						if(type == 3){
							
						}else{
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
							qj.setOrgIcon(orgIcon);
							qj.setTeacherIcon(teacherIcon);
							kcbdList.add(qj);
						}
					}
					
					// Page 1 replaces the rows, which covers both the first load and a pull-down.
					if (begin == 1) {
						qjList.clear();
					}
					qjList.addAll(kcbdList);
					adapter.notifyDataSetChanged();
					// Reached only after a full parse, so loadedPage always names a page that
					// actually arrived.
					loadedPage = begin;

					// The message is handled on the main thread after this method returns; it
					// refreshes the list again and ends the pull animation.
					handler.sendEmptyMessage(1);

					// Zero pages means the server has no notices at all, so the list is hidden in
					// favour of the empty layout.
					if (pages == 0) {
						// 数据为空
						handler.sendEmptyMessage(2);
					}

					dismissDialog();

				} catch (Exception e) {
					e.printStackTrace();
					// Same rollback as for a blank reply.
					begin = loadedPage;
					qingjia_list.onRefreshComplete();
					dismissDialog();
				}
			}
		}
	}

	/**
	 * Created on the main thread, so its messages are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				qingjia_list.onRefreshComplete();
				break;
			case 2:
				// 数据是空的
				qingjia_list.setVisibility(View.GONE);
				empty_data_layout.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	/**
	 * Reads the list passed in directly, without a copy, so changes to that list show after
	 * notifyDataSetChanged.
	 */
	class QingjiaTXAdapter extends BaseAdapter {

		private List<QingJiaTXBean> qjlist;
		private LayoutInflater inflater;

		public QingjiaTXAdapter(List<QingJiaTXBean> qjlist) {
			this.qjlist = qjlist;
			inflater = LayoutInflater.from(MsgQingjiaActivity.this);
		}

		@Override
		public int getCount() {
			return qjlist.size();
		}

		@Override
		public Object getItem(int position) {
			return qjlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated only when no recycled row is given; the holder caches the lookups
			// in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.msg_qingjia_item, null);
				
				holder.class_create_time = (TextView) convertView.findViewById(R.id.class_create_time);
				holder.class_see_img = (ImageView) convertView.findViewById(R.id.class_see_img);
				holder.class_name = (TextView) convertView.findViewById(R.id.class_name);
				
				holder.class_tea_name = (TextView) convertView.findViewById(R.id.class_tea_name);
				holder.class_begin_date = (TextView) convertView.findViewById(R.id.class_begin_date);
				holder.class_begin_week = (TextView) convertView.findViewById(R.id.class_begin_week);
				holder.class_begin_time = (TextView) convertView.findViewById(R.id.class_begin_time);
				
				holder.new_class_begin_date = (TextView)convertView.findViewById(R.id.new_class_begin_date);
				holder.new_class_begin_week = (TextView)convertView.findViewById(R.id.new_class_begin_week);
				holder.new_class_begin_time = (TextView)convertView.findViewById(R.id.new_class_begin_time);
				
				holder.class_stu_img = (RoundImageView) convertView.findViewById(R.id.class_stu_img);
				holder.class_stu_name = (TextView) convertView.findViewById(R.id.class_stu_name);
				holder.class_org_img = (RoundImageView) convertView.findViewById(R.id.class_org_img);
				holder.class_org_name = (TextView) convertView.findViewById(R.id.class_org_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QingJiaTXBean qjtx = qjlist.get(position);
			
			// Only the first row shows this image; the else branch hides it again in recycled
			// rows.
			if (position == 0) {
				holder.class_see_img.setVisibility(View.VISIBLE);
			} else {
				holder.class_see_img.setVisibility(View.GONE);
			}
			
			// kaoq_date is a format string filled with two renderings of createTime: a relative
			// time and a formatted date.
			String text = getResources().getString(R.string.kaoq_date);
			String createTime_1 = DateUtil
					.friendly_time1(qjtx.getCreateTime());
			String createTime_2 = DateUtil
					.formatTimeToDateString(qjtx.getCreateTime());
			String show_createTime = String.format(
					text, createTime_1, createTime_2);
			holder.class_create_time.setText(show_createTime + "");
			
			// This view shows the student name, while class_stu_name below shows the teacher name
			// with 老师 appended.
			holder.class_tea_name.setText(qjtx.getStudentName()+"");
			holder.class_name.setText("《" + qjtx.getCourseName() + "》");
			
			Date date = new Date(qjtx.getOriginalStart());
			
			// Millisecond timestamps are divided by 1000 before going to DateUtil, while Date
			// takes the raw millis. The pattern has one space, so for example "03/15 09:30" splits
			// into a date and a time, and with an end of 11:00 the row reads 09:30-11:00.
			String startDate = DateUtil.formatTimeToDateString(qjtx.getOriginalStart()/1000L, "MM/dd HH:mm");
			String [] startDates = startDate.split(" ");
			String week = DateUtil.getWeekNameCN_1(date);
			holder.class_begin_date.setText(startDates[0]+"");
			holder.class_begin_week.setText(week+"");
			holder.class_begin_time.setText(""+startDates[1]
			                                              +"-"+DateUtil.formatTimeToDateString(qjtx.getOriginalEnd() / 1000L, "HH:mm"));
			
			
			Date date1 = new Date(qjtx.getNewStart());
			
			// Same split and range format, applied to the new slot.
			String newStart = DateUtil.formatTimeToDateString(qjtx.getNewStart()/1000L, "MM/dd HH:mm");
			String [] newStarts = newStart.split(" ");
			String newWeek = DateUtil.getWeekNameCN_1(date1);
			holder.new_class_begin_date.setText(newStarts[0]+"");
			holder.new_class_begin_week.setText(newWeek);
			holder.new_class_begin_time.setText(""+ newStarts[1] + "-"
					+ DateUtil.formatTimeToDateString(qjtx.getNewEnd() / 1000L, "HH:mm"));
			
			
			holder.class_stu_name.setText(qjtx.getTeacherName()+"老师");
			holder.class_org_name.setText(qjtx.getOrgName()+"");
			
			String orgIcon = qjtx.getOrgIcon();
			// Picasso shows the placeholder while loading and the same drawable on error. A blank
			// icon sets that drawable directly instead, replacing whatever image a recycled row
			// held.
			if(StringUtils.isNotBlank(orgIcon)){
				Picasso.with(MsgQingjiaActivity.this)
				.load(StringUtils.thumbUrl_145(orgIcon)).placeholder(R.drawable.pic_failed_1)
				.error(R.drawable.pic_failed_1).into(holder.class_org_img);
			}else{
				holder.class_org_img.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed_1));
			}
			
			
			// The teacher icon goes into class_stu_img, following the same rule.
			String teaIcon = qjtx.getTeacherIcon();
			if(StringUtils.isNotBlank(teaIcon)){
				Picasso.with(MsgQingjiaActivity.this)
				.load(StringUtils.thumbUrl_145(teaIcon)).placeholder(R.drawable.pic_failed_1)
				.error(R.drawable.pic_failed_1).into(holder.class_stu_img);
			}else{
				holder.class_stu_img.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed_1));
			}
			return convertView;
		}
		
		/**
		 * Holds one row's view lookups and is stored as that row's tag.
		 */
		class ViewHolder{
			TextView class_create_time;
			ImageView class_see_img;
			TextView class_name;
			
			TextView class_tea_name;
			TextView class_begin_date;
			TextView class_begin_week;
			TextView class_begin_time;
			
			TextView new_class_begin_date;
			TextView new_class_begin_week;
			TextView new_class_begin_time;
			
			RoundImageView class_stu_img;
			TextView class_stu_name;
			RoundImageView class_org_img;
			TextView class_org_name;
		}
	}


}
