/*
 * Shows class reminders loaded from the local database, lets the parent request leave for one of
 * them, and shows a bar that opens arrears details. onCreate clears notification flags, then init
 * starts MsgTixingTask, which reads rows on a background thread and appends them to the shared
 * courses list that TixingAdapter renders. Tapping a row's leave button stores its index in posi
 * and toggles the bottom input bar. The send button confirms, then posts the reason through the
 * asynTask field. On success the course is set to is_read 2 in memory and handed to
 * dbHelper.update, so its row shows the leave text in place of the button.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.db.DatabaseHelper;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.entity.PrOweInfo;
import com.norratec.aytParent.utils.HttpUrl;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.NetAsynTask.NetTaskCallback;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.widget.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgTixingActivity extends BaseActivity {
	private Button backButton;
	private TextView titleText;
	private ListView tixing_listView;
	/**
	 * One list instance is filled by MsgTixingTask, rendered by the adapter and indexed by posi
	 * when sending leave, so it must not be reassigned.
	 */
	private List<CourseInfo> courses;
	private DatabaseHelper dbHelper;
	/**
	 * Opened readable in init and used by the background select. onPostExecute closes it, and the
	 * leave success path replaces it with a writable handle.
	 */
	private SQLiteDatabase db;
	MsgTixingTask msgTask;
	private TixingAdapter adapter;
	private RelativeLayout msg_bottom_linear;
	private EditText msg_send_content;

	private Button msg_send_button;
	/**
	 * Row index of the last tapped leave button; it stays -1 until a row's button is tapped, and
	 * both the send click and the leave success path read it.
	 */
	private int posi = -1;
	private RelativeLayout empty_data_layout;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			//没有数据
			tixing_listView.setVisibility(View.GONE);
			empty_data_layout.setVisibility(View.VISIBLE);
		};
	};
	
	/**
	 * Shared by the arrears query and the leave request; initOweTask or initLeaveTask builds a new
	 * task just before each execute.
	 */
	private NetAsynTask asynTask;
	/**
	 * Either passed in by the caller or filled from the server reply, and forwarded as-is to
	 * ArrearsNotifiAct.
	 */
	private List<PrOweInfo> oweList;
	private LinearLayout tixing_relative;

	/**
	 * sp is the "config" file, and sp1 is "userInfo", which also supplies userUuid for the arrears
	 * query.
	 */
	private SharedPreferences sp;
	private SharedPreferences sp1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tixing_1);
		sp1 = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		
		// Entering the screen clears classNews and is_NEW_tixing and sets red to true. commit
		// writes synchronously, so the flags are stored before init runs.
		Editor editor = sp.edit();
		editor.putBoolean("classNews", false);
		editor.commit();
		
		Editor edit = sp1.edit();
		edit.putBoolean("is_NEW_tixing", false);
		edit.putBoolean("red", true);
		edit.commit();
		
		// init must come first because setListener attaches to views that init looks up.
		init();
		setListener();
	}

	private void init() {
		dbHelper = new DatabaseHelper(this);
		db = dbHelper.getReadableDatabase();
		courses = new ArrayList<CourseInfo>();
		// The task starts before the views are found, but onPostExecute is posted to the main
		// thread and runs only after onCreate returns, when adapter and the list view exist.
		msgTask = new MsgTixingTask();
		msgTask.execute();
		
		// Null when the caller sent no "oweList" extra; that case triggers the server query below.
		oweList = (List<PrOweInfo>) getIntent().getSerializableExtra("oweList");
		backButton = (Button) findViewById(R.id.backButton);
		
		titleText = (TextView) findViewById(R.id.titleText);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.class_reminder);

		tixing_listView = (ListView) findViewById(R.id.listView1);
		msg_bottom_linear = (RelativeLayout) findViewById(R.id.msg_bottom_linear);
		
		msg_send_content = (EditText) findViewById(R.id.msg_send_content);
		
		msg_send_button = (Button) findViewById(R.id.msg_send_button);
		empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
		tixing_relative = (LinearLayout) findViewById(R.id.tixing_relative);
		if (courses != null || courses.size()>0) {
			// The adapter wraps the same list object, so rows appended later appear after
			// notifyDataSetChanged.
			adapter = new TixingAdapter(courses);
			tixing_listView.setAdapter(adapter);
		}
		
		// The arrears bar starts hidden for a null or empty list; the arrears callback may show it
		// once the server answers.
		if (oweList == null || oweList.size() <= 0) {
			tixing_relative.setVisibility(View.GONE);
		} else {
			tixing_relative.setVisibility(View.VISIBLE);
		}
		// 没有带欠费信息进来时向服务器查询家长孩子们的欠费
		if (oweList == null) {
			// clientType is fixed to "1", and userUuid falls back to "" when userInfo has none.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clientType", "1");
			map.put("userUuid", sp1.getString("userUuid", ""));
			initOweTask();
			asynTask.execute(map);
		}
	}

	/**
	 * 查询欠费（APP_ARREARS_DETAILS），有欠费时显示提示条
	 */
	private void initOweTask() {
		// A blank reply is ignored. Only code 1 replaces oweList from the "owes" array, so other
		// codes and parse errors leave the bar as it was.
		asynTask = new NetAsynTask("find_myteacher", HttpUrl.APP_ARREARS_DETAILS, new NetTaskCallback() {

			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(String result) {
				if (StringUtils.isBlank(result)) {
					return;
				}
				try {
					JSONObject data = new JSONObject(result);
					if (data.getInt("code") == 1) {
						oweList = new Gson().fromJson(data.getJSONArray("owes").toString(), new TypeToken<List<PrOweInfo>>() {
						}.getType());
						// For example, an empty "owes" array gives size 0 and keeps the bar GONE.
						tixing_relative.setVisibility(oweList.size() > 0 ? View.VISIBLE : View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setListener() {
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		// Uses the course at posi to fill the confirmation text. Only after confirming, and only
		// for non-blank trimmed input, is a request built; blank input just shows a toast.
		msg_send_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final CourseInfo course = courses.get(posi);
				final  String teacher = course.getTeacher();
				final  String cour = course.getCourse();
				AlertDialog.Builder builder = new AlertDialog.Builder(MsgTixingActivity.this);
				builder.setTitle(getResources().getString(R.string.leave_prompt));
				builder.setMessage("确定要请"+teacher+"老师的"+cour+"课吗？");
				builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						String content = msg_send_content.getText().toString().trim();
						
						if(StringUtils.isNotBlank(content)){
							 Map<String, Object> map = new HashMap<String, Object>();
							
							 // The id is sent as text and the trimmed field text becomes
							 // leave_cause.
							 map.put("course_id",""+course.getCourse_id() );
							 map.put("leave_cause",content );
							// A fresh task is built for each confirmed send, replacing whatever
							// asynTask held before.
							initLeaveTask();
							asynTask.execute(map);
						}else{
							
							showToast(MsgTixingActivity.this, getResources().getString(R.string.leaveInfo_isEmpty));
							
						}
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
				builder.create().show();
				
				
			}
		});		
		
		// Forwards the current oweList, which may be the intent's list, the server's list or null.
		tixing_relative.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//需要传一个学生所有的欠费信息
				Intent intent = new Intent(MsgTixingActivity.this, ArrearsNotifiAct.class);
				intent.putExtra("oweList", (Serializable)oweList);
				startActivity(intent);
			}
		});
		 
	}
	private void initLeaveTask(){
		
		// beforeTask shows the progress dialog; afterTask decides success from the boolean
		// "success" field of the reply.
		asynTask = new NetAsynTask("leave_ident", "https://api.music-school.example:443/app/student/leave", new NetTaskCallback() {
			
			@Override
			public void beforeTask() {
				showDialog();
			}
			
			@Override
			public void afterTask(String result) {
				// A blank result is treated as a server error. The dialog is dismissed on this
				// path, on both JSON outcomes, and when handling the reply throws.
				if(StringUtils.isBlank(result)){
					
					Utils.toast(MsgTixingActivity.this, getResources().getString(R.string.server_error1));
					dismissDialog();
				}else{
					try {
						JSONObject data = new JSONObject(result);
						// getBoolean throws when the field is absent or not boolean, which lands
						// in the catch path with the server error toast.
						Boolean success = data.getBoolean("success");
						
						if(success){
							
							Utils.createDialog(MsgTixingActivity.this, getResources().getString(R.string.request_sendSuccess));
							
							// Success hides the input bar, clears the typed reason and hides the
							// keyboard if a view has focus.
							msg_bottom_linear.setVisibility(View.GONE);
							msg_send_content.setText("");
							
							InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
						    if (imm.isActive() && getCurrentFocus() != null) {  
						    	imm.hideSoftInputFromWindow(getCurrentFocus()  
						                .getWindowToken(), 0);  
						    } 
						    
						    //设置已经请过假的类型
						    db = dbHelper.getWritableDatabase();
						    CourseInfo info = courses.get(posi);
						   
						    // Value 2 makes getView show the leave text instead of the button;
						    // dbHelper.update receives the same value with the course id as text.
						    info.setIs_read(2);
						    int course_id = info.getCourse_id();
						    dbHelper.update(db, ""+course_id, 2);
							// Redraws the list immediately so the tapped row changes without
							// reloading.
							adapter.notifyDataSetChanged();
						    if(db != null){
								
								db.close();
							}
						    dismissDialog();
						}else{
							
							Utils.createDialog(MsgTixingActivity.this, data.getString("message"));
							dismissDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Utils.toast(MsgTixingActivity.this, getResources().getString(R.string.server_error1));
						dismissDialog();
					}
				}
				
			}
		});
		
		
	}
	
	/**
	 * Runs dbHelper.select on db in the background, turns each row into a CourseInfo appended to
	 * courses, and shows either the list or the empty layout; onPreExecute opens the progress
	 * dialog, and both branches of onPostExecute dismiss it.
	 */
	class MsgTixingTask extends AsyncTask<Void, Void, Cursor> {

		
		@Override
		protected void onPostExecute(Cursor cursor) {
			// A null or zero-row cursor takes the else branch, which still closes the cursor and
			// db.
			if(cursor != null && cursor.getCount() >0){
				if (cursor.moveToFirst()) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
					 
						//1.course_id
						int course_id = cursor.getInt(cursor.getColumnIndex("primitive_id"));
						//2.teacher
						String teacher = cursor.getString(cursor.getColumnIndex("teacher"));
						//3.student
						String student = cursor.getString(cursor.getColumnIndex("student"));
						//4.time_begin
						String time_begin = cursor.getString(cursor.getColumnIndex("time_begin"));
						String time_end = cursor.getString(cursor.getColumnIndex("time_end"));
						// The column is read by the name "orgnazation" and stored through
						// setOrganization.
						String orgnazation = cursor.getString(cursor.getColumnIndex("orgnazation"));
						String course = cursor.getString(cursor.getColumnIndex("course"));
						String course_content = cursor.getString(cursor.getColumnIndex("course_content"));
						String address = cursor.getString(cursor.getColumnIndex("address"));
						int status = cursor.getInt(cursor.getColumnIndex("status"));
						// is_read decides the row state: 1 shows the leave button, 2 shows the
						// leave text.
						int is_read = cursor.getInt(cursor.getColumnIndex("is_read"));
						
						String time_current  = cursor.getString(cursor.getColumnIndex("time_current"));
						//12.studentIconURL
						String studentIconURL = cursor.getString(cursor.getColumnIndex("studentIconURL"));
						
						//13.teacherPhotoURL
						String teacherPhotoURL = cursor.getString(cursor.getColumnIndex("teacherPhotoURL"));
						
						//14.orgPhotoURL
						String orgPhotoURL = cursor.getString(cursor.getColumnIndex("orgPhotoURL"));
						 
						CourseInfo info = new CourseInfo();
						info.setCourse_id(course_id);
						info.setTeacher(teacher);
						info.setStudent(student);
						info.setTime_begin(time_begin);
						
						info.setTime_end(time_end);
						info.setOrganization(orgnazation);
						info.setCourse(course);
						info.setCourse_content(course_content);
						info.setAddress(address);
						
						info.setStatus(status);
						System.out.println("is_read:"+is_read);
						info.setIs_read(is_read);
					
						info.setTime_current(time_current);
						info.setStudentIconURL(studentIconURL);
						
						info.setTeacherPhotoURL(teacherPhotoURL);
						info.setOrgPhotoURL(orgPhotoURL);
						courses.add(info);
						cursor.moveToNext();
					}
				
					// The list is made visible and the empty layout hidden only after every row is
					// added.
					adapter.notifyDataSetChanged();
					tixing_listView.setVisibility(View.VISIBLE);
					empty_data_layout.setVisibility(View.GONE);
					dismissDialog();
					cursor.close();
					if(db != null){
						
						db.close();
					}
				}
			}else{
				//没有数据
				 handler.sendEmptyMessage(0);
				 dismissDialog();
				 if(cursor != null){
					 cursor.close();
				 }
				 if(db != null){
					 db.close();
				 }
			}
		};
		
		@Override
		protected void onPreExecute() {
			showDialog();
		};
		
		@Override
		protected Cursor doInBackground(Void... params) {
			Cursor cursor = dbHelper.select(db);
			 
			return cursor;
		}
		
	}
	
	/**
	 * Rows are recycled through a ViewHolder stored as the view's tag, so every bind must reset
	 * each field it sets.
	 */
	class TixingAdapter extends BaseAdapter{
		private List<CourseInfo> msglist;
		
		public TixingAdapter(List<CourseInfo> msglist) {
			this.msglist = msglist;
		}
		
		@Override
		public int getCount() {
			return msglist.size();
		}

		@Override
		public Object getItem(int position) {
			return msglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MsgTixingActivity.this).inflate(R.layout.msg_tixing_item, parent, false);
				holder.tixing_time = (TextView) convertView.findViewById(R.id.tixing_time);
				
				holder.tixing_issee = (ImageView) convertView.findViewById(R.id.tixing_issee);
				
				holder.tixing_stuname = (TextView) convertView.findViewById(R.id.tixing_stuname);
				holder.tixing_class_time = (TextView) convertView.findViewById(R.id.tixing_class_time);
				holder.tixing_coursename = (TextView) convertView.findViewById(R.id.tixing_coursename);
				holder.tixing_teahead = (RoundImageView) convertView.findViewById(R.id.tixing_teahead);
				holder.tixing_teaname = (TextView) convertView.findViewById(R.id.tixing_teaname);
				holder.tixing_orgimg = (RoundImageView) convertView.findViewById(R.id.tixing_orgimg);
				holder.tixing_orgname = (TextView) convertView.findViewById(R.id.tixing_orgname);
				
				holder.tixing_leave_bt =  (Button) convertView.findViewById(R.id.tixing_leave_bt);
				holder.tixing_leave_text =  (TextView) convertView.findViewById(R.id.tixing_leave_text);
				convertView.setTag(holder);
			}else{
				
				holder = (ViewHolder) convertView.getTag();
			}
			CourseInfo info = msglist.get(position);
			
			// Only the first row shows tixing_issee; other rows hide it, which also clears it on
			// recycled views.
			if(position == 0){
				
				holder.tixing_issee.setVisibility(View.VISIBLE);
			}else{
				holder.tixing_issee.setVisibility(View.GONE);
			}
			
			final int fposi = position;
			 
			holder.tixing_time.setText(""+info.getTime_current());
			holder.tixing_stuname.setText(""+info.getStudent()+"同学：");
			// The end time must contain a space: it is split on spaces and the second part shown,
			// so a time_end of "X 18:30" gives begin time followed by " - 18:30".
			String time = info.getTime_begin().trim();
			String endTimes[] = info.getTime_end().split(" ");
			holder.tixing_class_time.setText(""+time+" - "+endTimes[1]);
			holder.tixing_coursename.setText("《"+info.getCourse()+"》");
			holder.tixing_teaname.setText(""+info.getTeacher());
			holder.tixing_orgname.setText(""+info.getOrganization());
			
			//老师头像
			String teaHead = info.getTeacherPhotoURL();
			// Blank URLs set the fallback drawable directly so a recycled view does not keep the
			// previous row's image.
			if (StringUtils.isNotBlank(teaHead)) {
				Picasso.with(MsgTixingActivity.this).load(teaHead).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(holder.tixing_teahead);
			}else{
				holder.tixing_teahead.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed_1));
			}
			//机构头像
			String orgURL = info.getOrgPhotoURL();
			if (StringUtils.isNotBlank(orgURL)) {
				Picasso.with(MsgTixingActivity.this).load(orgURL).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(holder.tixing_orgimg);
			}else{
				holder.tixing_orgimg.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed_1));
			}
			
			int is_read = info.getIs_read();
			if(is_read == 1){
				
				holder.tixing_leave_bt.setVisibility(View.VISIBLE);
				holder.tixing_leave_text.setVisibility(View.GONE);
			}else if(is_read == 2){
				
				holder.tixing_leave_bt.setVisibility(View.GONE);
				holder.tixing_leave_text.setVisibility(View.VISIBLE);
			}
			
			// A new listener is set on every bind so it captures this row's position, not the one
			// the view was first built for.
			holder.tixing_leave_bt.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// posi is updated on every tap, even when the tap closes the bar.
					posi = fposi;
					if(msg_bottom_linear.getVisibility() !=View.VISIBLE){
						
						msg_bottom_linear.setVisibility(View.VISIBLE);
						msg_send_content.requestFocus();
						InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
						// Shows the soft keyboard for the field that just received focus.
						inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
					}else{
						msg_bottom_linear.setVisibility(View.GONE);
						
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
					    if (imm.isActive() && getCurrentFocus() != null) {
					    	
					    	if (getCurrentFocus().getWindowToken() != null) {
					    		imm.hideSoftInputFromWindow(getCurrentFocus()  
					                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
							}
					    	
					    } 
					}
					
					 
				}
			});
			
			return convertView;
		}
		
		  /**
		   * Holds the looked-up child views of one row so getView skips findViewById on recycled
		   * views.
		   */
		  class ViewHolder{
			RoundImageView tixing_teahead;
			TextView tixing_time;
			ImageView tixing_issee;
			TextView tixing_stuname;
			TextView tixing_class_time;
			TextView tixing_coursename;
			TextView tixing_teaname;
			RoundImageView tixing_orgimg;
			TextView tixing_orgname;
			Button tixing_leave_bt;
			TextView tixing_leave_text;
		}
		
	}
}
