/*
 * Shows the feedback conversation with one organisation and lets the parent add a new message to
 * it. findViews reads the FeedbackInfo passed in the Intent, takes the sections of its first
 * message record as the list data, and binds them to the adapter. The send button posts the typed
 * text through a fresh NetAsynTask. When the reply carries code 1, the handler appends the text
 * locally, clears the input and sets a sent flag. Leaving by the back button or back key stores
 * the viewing time for the organisation in the "userInfo" preferences.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.adapter.FeedbackMessageAdapter;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.FeedbackInfo;
import com.norratec.aytParent.entity.FeedbackOrgMessage;
import com.norratec.aytParent.entity.HomeworkMessageSection;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 反馈留言页面
 */
public class FeedbackMessageAct extends BaseActivity {
	// 消息记录对象
	private FeedbackOrgMessage msg;
	// 标题
	private TextView titleText;
	// 返回
	private Button backButton;
	// 输入框
	private EditText tea_msg_edit;
	// 发送键
	private Button tea_msg_send;
	// 留言消息展示
	private ListView tea_msg_list;
	// 留言消息分段
	private List<HomeworkMessageSection> msgList;
	// 反馈实体信息
	private FeedbackInfo backInfo;
	private FeedbackMessageAdapter adapter;
	private SharedPreferences sp;
	private String userUuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_teacher_message);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		findViews();
		setListener();
	}

	private void findViews() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid =  sp.getString("userUuid", "");
		Intent intent = getIntent();
		// The caller must put a FeedbackInfo under the "backInfo" extra, because getExtras()
		// returns null when the Intent has no extras.
		backInfo = (FeedbackInfo) intent.getExtras().getSerializable("backInfo");
		msgList = new ArrayList<HomeworkMessageSection>();
		// This empty default lets the sections check below run when the feedback has no message
		// records.
		msg = new FeedbackOrgMessage();

		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		tea_msg_list = (ListView) findViewById(R.id.tea_msg_list);
		tea_msg_edit = (EditText) findViewById(R.id.tea_msg_edit);
		tea_msg_send = (Button) findViewById(R.id.tea_msg_send);

		backButton.setVisibility(View.VISIBLE);

		
		// Only the first message record is shown, and the title is the organisation name in both
		// branches.
		if (backInfo.getMessages()!=null&&backInfo.getMessages().size()>0) {
			msg = backInfo.getMessages().get(0);
			titleText.setText(backInfo.getOrgName());
		}else {
			titleText.setText(backInfo.getOrgName());
		}
		// With no sections, msgList stays the new empty list, so the adapter and handleMessage
		// always get a non-null list.
		if (msg.getSections() != null && msg.getSections().size() > 0) {
			msgList = msg.getSections();
		}
		adapter = new FeedbackMessageAdapter(FeedbackMessageAct.this, backInfo, msgList);
		tea_msg_list.setAdapter(adapter);
		// Scrolls to the newest entry, for example index 4 when there are five sections.
		tea_msg_list.smoothScrollToPosition(adapter.getCount() - 1);

	}

	private void setListener() {
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);

				finishAct();

			}
		});

		tea_msg_send.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The text is kept in a field because handleMessage reads it after the request
				// returns.
				msgContent = tea_msg_edit.getText().toString();

				// Empty input only shows a toast, but text made only of spaces still has length
				// above zero and is sent.
				if (msgContent.length() > 0) {
					Map<String, Object> feedBackMap = new HashMap<String, Object>();
					// 向机构发送反馈消息
					feedBackMap.put("clientType", "1");
					feedBackMap.put("userUuid", userUuid);
					feedBackMap.put("orgId", backInfo.getOrgId());
					feedBackMap.put("content", msgContent);

					// initSetMsg creates asynTask, so it must run before execute, and each send
					// gets a new task.
					initSetMsg();
					asynTask.execute(feedBackMap);
				} else {
					showToast(FeedbackMessageAct.this, Utils.getStrings(FeedbackMessageAct.this,
							R.string.plase_input));
				}

			}
		});
	}
	private String msgContent = "";
	/** 给机构消息 **/
	private void initSetMsg() {
		asynTask = new NetAsynTask("find_feedbackdate", "https://app-server.example:8902/AppSvr/FeedbackOrg/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(String result) {
				// A blank response is reported as a server error and nothing is added to the list.
				if (StringUtils.isBlank(result)) {
					showToast(FeedbackMessageAct.this, Utils.getStrings(FeedbackMessageAct.this,
							R.string.server_error1));
				} else {
					try {
						int code = new JSONObject(result).getInt("code");
						// Only code 1 counts as success. Any other code is shown after the error
						// text, such as "(2)", and a reply that cannot be parsed shows the error
						// text alone.
						if (code == 1) {
							handler.sendEmptyMessage(0);
						} else {
							showToast(FeedbackMessageAct.this, Utils.getStrings(FeedbackMessageAct.this,
									R.string.messageInfo_error) + "(" + code + ")");
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(FeedbackMessageAct.this, Utils.getStrings(FeedbackMessageAct.this,
								R.string.messageInfo_error));
					}
				}
			}
		});
	}

	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			HomeworkMessageSection hms = new HomeworkMessageSection();
			// The locally added section gets user type 1, the same value sent as clientType.
			hms.setUserType(Integer.parseInt("1"));
			hms.setMessage(msgContent);
			msgList.add(hms);

			adapter.notifyDataSetChanged();

			tea_msg_edit.setText("");
			// Selects the last row so the message just added is visible.
			tea_msg_list.setSelection(tea_msg_list.getCount() - 1);
			// 标记已发送反馈
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isSendBack", true);
			editor.commit();
		}

	};
	private NetAsynTask asynTask;

	private void finishAct() {
		SharedPreferences.Editor editor = sp.edit();
		// The key includes the organisation id, so an org id of 12 gives "seeBackMsgTime_12".
		editor.putLong("seeBackMsgTime_"+backInfo.getOrgId(), System.currentTimeMillis());
		editor.commit();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routing the back key through finishAct records the viewing time here as well, and
		// returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishAct();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
