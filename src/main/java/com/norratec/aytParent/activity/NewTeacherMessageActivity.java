/*
 * Shows the message thread between a parent and a teacher for one homework item, and lets the
 * parent post new messages to it. On creation it reads the user id from the "userInfo" preferences
 * and the homework and student ids from the intent, starts a fetch request, and binds the adapter
 * to msgList. The fetch callback appends a greeting row and every returned section to msgList. A
 * send click replaces asynTask with a post request. On a success code, the sent text goes through
 * the handler, which appends it, clears the input and jumps to the last row.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.adapter.NewTeacherMessageAdapter;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkMessage;
import com.norratec.aytParent.entity.HomeworkMessageInfo;
import com.norratec.aytParent.entity.HomeworkMessageSection;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewTeacherMessageActivity extends BaseActivity {

	private Button backButton;
	private TextView titleText;
	private ListView tea_msg_list;
	private EditText tea_msg_edit;
	private Button tea_msg_send;

	/**
	 * userUuid comes from preferences and studentUUid from the intent extras; both are sent as
	 * request parameters.
	 */
	private String userUuid, studentUUid;
	private SharedPreferences sp;
	private List<HomeworkMessageInfo> msgInfoList;
	/**
	 * This is the single list the adapter displays. The fetch callback and the handler only append
	 * to it and then notify the adapter.
	 */
	private List<HomeworkMessageSection> msgList;
	private HomeworkMessageSection hms;
	private HomeworkMessageInfo hmi;
	private HomeworkMessage homeMsg;

	/**
	 * Before each execute call, this is replaced with a fresh task: initTask builds the fetch task
	 * and initSetMsg builds the post task.
	 */
	private NetAsynTask asynTask;
	private NewTeacherMessageAdapter adapter;
	/**
	 * Holds the input text read by the latest send click; initSetMsg copies it when the post task
	 * is built.
	 */
	private String msgContent = "";
	private int homeworkId = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage touches views on that thread; msg.obj carries the text that was sent.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			HomeworkMessage homeMsg = new HomeworkMessage();
			HomeworkMessageInfo hmi = new HomeworkMessageInfo();
			HomeworkMessageSection hms = new HomeworkMessageSection();
			// Only userType and message are set for the locally echoed row; it gets no time or
			// pictures, unlike rows parsed from the server.
			hms.setUserType(Integer.parseInt("1"));
			hms.setMessage((String) msg.obj);
			msgList.add(hms);
			adapter.notifyDataSetChanged();
			tea_msg_edit.setText("");
			// Jumps to the last index so the row just appended is visible.
			tea_msg_list.setSelection(tea_msg_list.getCount() - 1);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_teacher_message);
		// 进入页面时隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// findViews must run first because setListener attaches listeners to the views it looks
		// up.
		findViews();
		setListener();
	}

	private void findViews() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 when the key is absent, and getString returns null.
		homeworkId = bundle.getInt("homeworkId");
		studentUUid = bundle.getString("studentUUid");

		Log.d("NewTeacherMessageActivi", homeworkId + "......" + studentUUid);

		homeMsg = new HomeworkMessage();
		msgList = new ArrayList<HomeworkMessageSection>();
		hms = new HomeworkMessageSection();
		msgInfoList = new ArrayList<HomeworkMessageInfo>();
		hmi = new HomeworkMessageInfo();

		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		tea_msg_list = (ListView) findViewById(R.id.tea_msg_list);
		tea_msg_edit = (EditText) findViewById(R.id.tea_msg_edit);
		tea_msg_send = (Button) findViewById(R.id.tea_msg_send);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.teacher_message);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientType", "1");
		map.put("userUuid", userUuid);
		map.put("homework_id", "" + homeworkId);

		// The task starts before the adapter is created on the next lines; afterTask uses the
		// adapter once the result arrives.
		initTask();
		asynTask.execute(map);

		adapter = new NewTeacherMessageAdapter(this, msgList);
		tea_msg_list.setAdapter(adapter);
		tea_msg_list.smoothScrollToPosition(adapter.getCount() - 1);
	}

	private void setListener() {
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});

		tea_msg_send.setOnClickListener(new OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				msgContent = tea_msg_edit.getText().toString();
				// Empty input only shows a toast. Whitespace-only text has a positive length and
				// is still sent.
				if (msgContent.length() > 0) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("clientType", "1");
					map.put("userUuid", userUuid);
					map.put("studentUuids", studentUUid);
					map.put("homework_id", homeworkId);
					map.put("message", "" + msgContent);

					// This must come before execute, since it replaces asynTask with the post task
					// and snapshots msgContent for the success echo.
					initSetMsg();
					asynTask.execute(map);
				} else {
					showToast(NewTeacherMessageActivity.this, Utils.getStrings(NewTeacherMessageActivity.this, R.string.plase_input));
				}
			}
		});
	}

	private void initTask() {
		asynTask = new NetAsynTask("find_tea_msg_ident", "https://app-server.example:8902/AppSvr/GetHomeworkMessage/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {

			}

			@Override
			public void afterTask(String result) {
				// A null, empty or whitespace-only response is treated as a server error.
				if (StringUtils.isBlank(result)) {
					showToast(NewTeacherMessageActivity.this, Utils.getStrings(NewTeacherMessageActivity.this, R.string.server_error1));
				} else {
					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						// Only code 1 is handled as success; any other code is appended to the
						// toast text in parentheses, for example "(3)".
						if (code == 1) {
							String teacherName = dataJson.getString("teacherName");
							String teacherPicURL = dataJson.getString("teacherPicURL");
							JSONArray arrayJson = dataJson.getJSONArray("messages");

							// The greeting row built from teacherName is added ahead of the parsed
							// sections, with userType 2 and the teacher picture.
							HomeworkMessageSection section = new HomeworkMessageSection();

							section.setTeacherPic(teacherPicURL);
							section.setUserType(2);
							section.setMessage("我是" + teacherName + "老师，有什么问题可以给我留言哦！");

							msgList.add(section);

							// Student entries are flattened in order, with each section becoming
							// one row that carries its student's parentPicURL and the shared
							// teacherPicURL. For example, two students with 3 and 1 sections give
							// 1 + 4 = 5 rows.
							for (int j = 0; j < arrayJson.length(); j++) {
								JSONObject o = arrayJson.getJSONObject(j);
								String studentUnuid = o.getString("studentUuid");
								String studentName = o.getString("studentName");
								String parentPicURL = o.getString("parentPicURL");

								JSONArray seArray = o.getJSONArray("sections");
								for (int k = 0; k < seArray.length(); k++) {
									HomeworkMessageSection messageSection = new HomeworkMessageSection();

									JSONObject secO = seArray.getJSONObject(k);
									int userType = secO.getInt("userType");
									long time = secO.getLong("time");
									String message = secO.getString("message");

									messageSection.setUserType(userType);
									messageSection.setTime(time);
									messageSection.setMessage(message);
									messageSection.setParentPic(parentPicURL);
									messageSection.setTeacherPic(teacherPicURL);
									msgList.add(messageSection);
								}
							}

							homeMsg.setTeacherName(teacherName);
							homeMsg.setTeacherPicURL(teacherPicURL);
							homeMsg.setMessages(msgInfoList);
							adapter.notifyDataSetChanged();

							tea_msg_list.smoothScrollToPosition(adapter.getCount() - 1);
						} else {
							showToast(NewTeacherMessageActivity.this, Utils.getStrings(NewTeacherMessageActivity.this, R.string.messageInfo_error1) + "" + "(" + code + ")");
						}
					} catch (Exception e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
					}
				}
			}
		});

	}

	private void initSetMsg() {
		// Copied into a final local so the anonymous callback echoes exactly the text that was
		// posted.
		final String sentContent = msgContent;
		asynTask = new NetAsynTask("set_tea_msg_ident", "https://app-server.example:8902/AppSvr/SetHomeworkMessage/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {

			}

			@Override
			public void afterTask(String result) {
				if (StringUtils.isBlank(result)) {
					showToast(NewTeacherMessageActivity.this, Utils.getStrings(NewTeacherMessageActivity.this, R.string.server_error1));
				} else {
					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						if (code == 1) {
							handler.sendMessage(handler.obtainMessage(0, sentContent));
						} else {
							showToast(NewTeacherMessageActivity.this, Utils.getStrings(NewTeacherMessageActivity.this, R.string.messageInfo_error) + "(" + code + ")");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
