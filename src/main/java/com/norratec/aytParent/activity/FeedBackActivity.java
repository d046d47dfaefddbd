package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.entity.FeedbackInfo;
import com.norratec.aytParent.entity.OrgInfo;
import com.norratec.aytParent.entity.RespBossOrgFeedbacksPack;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户反馈两个页面， 一个是给的反馈，一个是用户想要反馈的内容
 * 关于用户反馈的建议
 */

public class FeedBackActivity extends Activity implements View.OnClickListener{
	private Button mBackButton;
	private TextView titleText;
	/** 反馈内容输入框 **/
	private EditText et_Content;
	/** 选择机构 **/
	private GridView gv_OrgName;
	/** 提交按钮 **/
	private TextView tv_Commit;
	/** 反馈信息列表 **/
	private List<FeedbackInfo> feedbacks;
	/** 提交按钮布局 **/
	private LinearLayout ll_commit;
	private OrgNameAdapter orgNameAdapter;
	/** 机构列表 **/
	private List<OrgInfo> orgList = new ArrayList<OrgInfo>();
	private RelativeLayout title_msgRl;
	/** 消息提醒 **/
	private ImageView title_msgIdentIv;
	private SharedPreferences sp;
	private long seeBackTime;
	private boolean isNotSeeBack = false;
	private int orgId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initFeedNet();
	}


	private void initData() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid =  sp.getString("userUuid", "");
	}

	private void initFeedNet() {
		
		Map<String, Object> feedMap = new HashMap<String, Object>();
		// 向服务器获取反馈消息
		feedMap.put("clientType", "1");
		feedMap.put("userUuid", userUuid);
		feedMap.put("orgId", 0);
	    feedMap.put("userUuid", userUuid);
		feedMap.put("index_begin", 0);
		feedMap.put("index_count", 20);
		
		initFeedMessage();
		asynTask.execute(feedMap);
	}
	
	
	private void initView() {
		
		setContentView(R.layout.activity_feedback);
		mBackButton=(Button)findViewById(R.id.backButton);
		titleText=(TextView)findViewById(R.id.titleText);
		titleText.setText(R.string.my_feedback);
		et_Content = (EditText) findViewById(R.id.et_Content);
		gv_OrgName = (GridView) findViewById(R.id.gv_OrgName);
		tv_Commit = (TextView) findViewById(R.id.tv_Commit);
		ll_commit = (LinearLayout) findViewById(R.id.ll_commit);
		title_msgIdentIv = (ImageView) findViewById(R.id.title_msgIdentIv);
		title_msgRl = (RelativeLayout)findViewById(R.id.title_msgRl);
	}
	/** 存放机构名选中 **/
	private Map<Integer,Boolean> orgSelectMap= new TreeMap<Integer,Boolean>();
	private void initEvent() {
		mBackButton.setOnClickListener(this);
		//选择机构名,修改相关状态
		gv_OrgName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				//选择后再取消
				if (orgSelectMap.get(position)) {
					orgSelectMap.put(position,false);
				}else {
					for (int i = 0; i < orgSelectMap.size(); i++) {
						orgSelectMap.put(i, false);
					}
					// 选中改变选中状态、初始化其他状态
					orgSelectMap.put(position,true);
				}
				if (orgSelectMap.get(position)) {
					OrgInfo orgInfo = orgList.get(position);
					orgId = orgInfo.getId();
				}
				// 当内容不为空且有机构选中时，才设置背景
				if (!StringUtils.isBlank(et_Content.getText().toString().trim())
						&& orgSelectMap.containsValue(true)) {
					ll_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_sub_1));
				}else {
					ll_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_sub));
				}
				orgNameAdapter.notifyDataSetChanged();
			}
		});
		//输入时，修改提交按钮
		et_Content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtils.isBlank(s.toString())&&orgSelectMap.containsValue(true)) {
					ll_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_sub_1));
				}else {
					ll_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_sub));
				}
			}
		});
		ll_commit.setOnClickListener(this);
		title_msgRl.setOnClickListener(this);
		//获取我的机构
		getOrgNameNet();
	}

	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:
			
			finish();
			break;
		case R.id.title_msgRl:
		if (feedbackInfo!=null) {
			if (feedbacks!=null&&feedbacks.size()>0) {
				Bundle b =new Bundle();
				Intent in ;
				if (feedbacks.size()==1) {
					in = new Intent(FeedBackActivity.this, FeedbackMessageAct.class);
					b.putSerializable("backInfo", feedbacks.get(0));
				}else {
					in = new Intent(FeedBackActivity.this, FeedbackMsgAct.class);
					b.putSerializable("feedbackInfo", feedbackInfo);
					
				}
				in.putExtras(b);
				startActivity(in);
			}
		}
			break;
		case R.id.ll_commit:
			if (!StringUtils.isBlank(et_Content.getText().toString().trim())
					&& orgSelectMap.containsValue(true)) {
				getFeedBackNet();
			}
			break;
		}
	}

	private void getFeedBackNet() {
		Map<String, Object> feedBackMap = new HashMap<String, Object>();
		// 向机构提交反馈内容
		feedBackMap.put("clientType", "1");
		feedBackMap.put("userUuid", userUuid);
		feedBackMap.put("orgId", orgId);
		feedBackMap.put("content", et_Content.getText().toString());
		
		initFeedBack();
		asynTask.execute(feedBackMap);
	}
	/** 给机构消息 **/
	private void initFeedBack() {
		asynTask = new NetAsynTask("find_feedbackdate", "https://app-server.example:8902/AppSvr/FeedbackOrg/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(String result) {
				try {
					int code = new JSONObject(result).getInt("code");
					if (code == 1) {
						Toast toast = Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.submit_success), Toast.LENGTH_SHORT);
						VdsAgent.showToast(toast);
						handler.sendEmptyMessage(1);
					} else {
						Toast toast = Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.submit_fail), Toast.LENGTH_SHORT);
						VdsAgent.showToast(toast);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private RespBossOrgFeedbacksPack feedbackInfo;
	private String userUuid;
	private void initFeedMessage() {
		asynTask = new NetAsynTask("feedback_msg_ident", "https://app-server.example:8902/AppSvr/BossOrgFeedbacks/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(String result) {
				try {
					// 解析数据
					Gson gson = new Gson();
					feedbackInfo = gson.fromJson(result, RespBossOrgFeedbacksPack.class);
					if (feedbackInfo.getCode() == 1) {
						// 更新消息提醒
						handler.sendEmptyMessage(2);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
					for (int i = 0; i < orgList.size(); i++) {
						orgSelectMap.put(i, false);
					}
					orgNameAdapter = new OrgNameAdapter();
					gv_OrgName.setAdapter(orgNameAdapter);
				break;
			case 1://提交反馈后，界面数据返回原始状态，并返回我的页面
				for (int i =0;i<orgSelectMap.size();i++) {
					orgSelectMap.put(i, false);
				}
				et_Content.setText("");
				orgNameAdapter.notifyDataSetChanged();
				//跳转
				Intent intent = new Intent(FeedBackActivity.this,MainActivity.class);
		    	startActivity(intent);
		    	finish();
				break;
			case 2:// 给机构反馈消息内容
				{
					isNotSeeBack = false;
					feedbacks = feedbackInfo.getFeedbacks();
					if (feedbacks.size()>0) {
						for (int i = 0; i < feedbacks.size(); i++) {
							FeedbackInfo fb = feedbacks.get(i);
							// 获取查看反馈消息的时间戳
							seeBackTime = sp.getLong("seeBackMsgTime_"+fb.getOrgId(), 0);
							// 获取消息发送时间
							long msgSendTime = fb.getCreateTime();
							// 如果发送时间大于查看时间，就需要显示红点
							if (msgSendTime > seeBackTime) {
								isNotSeeBack = true;
								break;
							}
						}
						if (isNotSeeBack) {// 找到每条消息对应的标记，是否已查看过
							title_msgIdentIv.setVisibility(View.VISIBLE);
						} else {
							title_msgIdentIv.setVisibility(View.GONE);
						}
						
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("isSendBack", false);
						editor.commit();
					}
				}
				break;
			}
		}

	};
	private NetAsynTask asynTask;
	
	class OrgNameAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orgList.size();
		}

		@Override
		public Object getItem(int position) {
			return orgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(FeedBackActivity.this,
						R.layout.item_feedback, null);
				holder.tv_OrgName = (TextView) convertView
						.findViewById(R.id.tv_OrgName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_OrgName.setText(orgList.get(position).getName());

			if (orgSelectMap.get(position)) {
				holder.tv_OrgName.setTextColor(Color.parseColor("#ff9600"));
				holder.tv_OrgName.setBackgroundResource(R.drawable.org_select);
			} else {
				holder.tv_OrgName.setTextColor(Color.parseColor("#424857"));
				holder.tv_OrgName.setBackgroundResource(
						R.drawable.org_noselect);
			}

			return convertView;
		}

		class ViewHolder {
			public TextView tv_OrgName;
		}
	}

	private void getOrgNameNet() {
		Map<String, Object> jqMap = new HashMap<String, Object>();
		jqMap.put("clientType", "1");
		jqMap.put("userUuid", userUuid);
		initTask();
		asynTask.execute(jqMap);
	}

	private void initTask() {
		
		asynTask = new NetAsynTask("find_myteacher", "https://app-server.example:8902/AppSvr/MyOrganizations/",
				new NetAsynTask.NetTaskCallback() {
			
			@Override
			public void beforeTask() {

			}

			@Override
			public void afterTask(String result) {
				if (!StringUtils.isBlank(result)) {
					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						if (1 == code) {// 返回成功
							JSONArray organization = dataJson.getJSONArray("organizations");
							if (null != organization && organization.length() > 0) {
								for (int i = 0; i < organization.length(); i++) {
									JSONObject orgObject = organization.getJSONObject(i);
									OrgInfo cts = new OrgInfo();
									String orgName = orgObject.getString("name");
									int orgId = orgObject.getInt("id");
									OrgInfo orgInfo = new OrgInfo();
									orgInfo.setName(orgName);
									orgInfo.setId(orgId);
									orgList.add(orgInfo);
								}
							}
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
