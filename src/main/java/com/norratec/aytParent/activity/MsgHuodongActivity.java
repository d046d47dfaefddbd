package com.norratec.aytParent.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.MsgContent;
import com.norratec.aytParent.entity.RespParentInfoPack;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构动态列表
 */
public class MsgHuodongActivity extends BaseActivity{
	private Button backButton;
	private TextView titleText;

	private ListView msg_dongtai_list;
	private DongTaiAdapter adapter;
	
	/**
	 * The adapter holds this same list object, so entries added here show after
	 * notifyDataSetChanged without a new adapter.
	 */
	private List<MsgContent> msgList; //通知详细数据
	private List<Integer> org;
	private RelativeLayout empty_data_layout;
	private boolean hasNews;
	private SharedPreferences sp;
	private SharedPreferences sp1;
	private String userUuid = null;
	private NetAsynTask asynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tongzhi);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		sp1 = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp1.getString("userUuid", "");
		init();
	}

	private void init() {
		msgList = new ArrayList<>();
		
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
		msg_dongtai_list = (ListView) findViewById(R.id.listView1);
		
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("机构动态");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		adapter = new DongTaiAdapter(msgList);
		msg_dongtai_list.setAdapter(adapter);

		// With cached parent info the news request goes out at once; otherwise the parent info
		// request runs first and starts the news request from its callback.
		if(YzConstant.respParentInfoPack!=null) {
			org = YzConstant.respParentInfoPack.getOrgList();
			// An empty or null org list never reaches the server and goes straight to the
			// empty-data view.
			if(org!=null && org.size()>0) {
				Map<String,Object> deviceMap= new HashMap<String,Object>();
				// The org id list is sent under the key "deviceToke", spelled as it stands.
				deviceMap.put("deviceToke", org);
				initDeviceTask();
				this.asynTask.execute(deviceMap);
			}else {
				// What 0 means for the handler: hide the list and show the empty-data layout.
				handler.sendEmptyMessage(0);
			}
		}else {
			String clientType = "1";
			Map<String,Object> parentMap= new HashMap<String,Object>();
			parentMap.put("clientType", clientType);
			parentMap.put("userUuid", userUuid);
			initParentInfoTask();
			this.asynTask.execute(parentMap);
		}

		msg_dongtai_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				MsgContent info = msgList.get(position);
				// Marks the item as read under "dongtai" plus its id, the same key getView reads,
				// so its new-item icon hides on refresh.
				SharedPreferences.Editor editor = sp1.edit();
				editor.putBoolean("dongtai"+String.valueOf(info.getId()), false);
				editor.commit();
				adapter.notifyDataSetChanged();
				String uuid = info.getUuid();
				Intent intent = new Intent(MsgHuodongActivity.this,MsgHuodongContentActivity.class);;
				Bundle bundle = new Bundle();
				bundle.putString("uuid",uuid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Binds MsgContent entries to msg_tongzhi_item rows, reusing views through ViewHolder.
	 */
	class DongTaiAdapter extends BaseAdapter {
		
		private List<MsgContent> msglist;
		
		public DongTaiAdapter(List<MsgContent> msglist) {
			this.msglist = msglist;
		}
		
		class ViewHolder {
			RoundImageView tixing_img_item;
			TextView tixing_name;
			TextView tixing_connect;
			TextView tixing_time;
			RoundImageView msg_tixing_item_icon;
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
			// Row ids are positions, not message ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MsgHuodongActivity.this).inflate(R.layout.msg_tongzhi_item, parent, false);
				holder.tixing_img_item = (RoundImageView) convertView.findViewById(R.id.tongzhi_img_item);
				holder.tixing_name = (TextView) convertView.findViewById(R.id.tongzhi_name);
				holder.tixing_connect = (TextView) convertView.findViewById(R.id.tongzhi_connect);
				holder.msg_tixing_item_icon = (RoundImageView) convertView.findViewById(R.id.msg_tixing_item_icon);
				holder.tixing_time = (TextView) convertView.findViewById(R.id.tongzhi_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MsgContent msg = msglist.get(position);
			String photoUrl = msg.getPhotoKey();
			if(StringUtils.isNotBlank(photoUrl)){
				Picasso.with(MsgHuodongActivity.this).load(StringUtils.thumbUrl_145(photoUrl)).resize(120, 120).centerCrop().placeholder(R.drawable.pic_jg_failed).error(R.drawable.pic_jg_failed).into(holder.tixing_img_item);
			}else{
				holder.tixing_img_item.setImageDrawable(getResources().getDrawable(R.drawable.pic_jg_failed));
			}
			
			// A key never written defaults to true, so a message counts as new until it has been
			// tapped once.
			hasNews = sp1.getBoolean("dongtai"+String.valueOf(msg.getId()), true);
			if(hasNews){
				holder.msg_tixing_item_icon.setVisibility(View.VISIBLE);
			}else{
				holder.msg_tixing_item_icon.setVisibility(View.GONE);
			}
			
			holder.tixing_name.setText(msg.getOrgName());
			String content = msg.getContent();
			if(StringUtils.isNotBlank(content)){
				// Removes literal "&nbsp;" entities from the content before it is shown as plain
				// text.
				String newContent = content.replaceAll("&nbsp;", "");
				holder.tixing_connect.setText(newContent);
			}else{
				holder.tixing_connect.setText("");
			}
			holder.tixing_time.setText(DateUtil.friendly_time(msg.getAnnounceTime()));
			
			return convertView;
		}
	}

	// 获取已绑定的最新动态
	private void initDeviceTask() {
		// Parses a JSON array of news objects. Every field is read with a strict getter, so one
		// missing field throws JSONException, which is logged, shows the entries read before it
		// (or the empty-data view) and closes the dialog.
		this.asynTask = new NetAsynTask("message_ident","https://app.example:443/app/orgNew/parent/recentlyNew",new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							Utils.toast(MsgHuodongActivity.this, "服务器连接出错");
							dismissDialog();
						} else {
							try {
								JSONArray jsonArray = new JSONArray(result);
								if(jsonArray!=null && jsonArray.length()>0){
									for(int i=0;i<jsonArray.length();i++){
										JSONObject data = jsonArray.getJSONObject(i);
										MsgContent msgContent = new MsgContent();
										int id = data.getInt("id");
										String uuid = data.getString("uuid");
										int organizationId = data.getInt("organizationId");
										String title = data.getString("title");
										String content = data.getString("content");
										long announceTime =data.getLong("announceTime");
										String photoKey = data.getString("photoKey");
										int isDeleted = data.getInt("isDeleted");
										String orgName = data.getString("orgName");
										
										msgContent.setId(id);
										msgContent.setUuid(uuid);
										msgContent.setOrganizationId(organizationId);
										msgContent.setTitle(title);
										msgContent.setContent(content);
										msgContent.setAnnounceTime(announceTime);
										msgContent.setPhotoKey(photoKey);
										msgContent.setIsDeleted(isDeleted);
										msgContent.setOrgName(orgName);
										// Each response appends to msgList and nothing clears it
										// first, so a repeated request would give duplicate rows.
										msgList.add(msgContent);
									}
									// The filled list is also shared through
									// YzConstant.msgContentList as the same object.
									YzConstant.msgContentList = msgList;
									handler.sendEmptyMessage(1);
								}else{
									handler.sendEmptyMessage(0);
								}
								dismissDialog();
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(msgList.size() > 0 ? 1 : 0);
								dismissDialog();
							}
						}
					}
				});
	}
	
	//刷新
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				msg_dongtai_list.setVisibility(View.GONE);
				empty_data_layout.setVisibility(View.VISIBLE);
				break;
			case 1:
				msg_dongtai_list.setVisibility(View.VISIBLE);
				empty_data_layout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				// Only case 1 closes the progress dialog here; afterTask closes it as well.
				dismissDialog();
				break;
			default:
				break;
			}

		}
	};
	
	private void initParentInfoTask() {
		// Loads the parent profile. On code 1 it stores it in YzConstant.respParentInfoPack and
		// then starts the news request with its org ids. Any other code, or a parse failure,
		// shows the empty-data view.
		this.asynTask = new NetAsynTask("find_myteacher", "https://app.example:8902/AppSvr/ParentInfo/",new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {

			}

			@Override
			public void afterTask(String result) {
				try {
					RespParentInfoPack parentInfo = new RespParentInfoPack();
					JSONObject data = new JSONObject(result);
					int code = data.getInt("code");
					if (code == 1) {
						String name = data.getString("name");
						int sex = data.getInt("sex");
						String iconKey = data.getString("iconKey");
						String iconURL = data.getString("iconURL");
						String phone = data.getString("phone");
						String email = data.getString("email");

						List<Integer> orgIdList = new ArrayList<Integer>();
						JSONArray orgList = data.getJSONArray("orgList");
						// Org ids are read as ints; a non-numeric entry throws and the whole
						// response is dropped by the catch below.
						for (int i = 0; i < orgList.length(); i++) {
							orgIdList.add(orgList.getInt(i));
						}

						ArrayList<ChildrenInfo> childInfoList = new ArrayList<ChildrenInfo>();
						JSONArray childArray = data.getJSONArray("childrenInfo");
						for (int i = 0; i < childArray.length(); i++) {
							JSONObject child = childArray.getJSONObject(i);
							String uuid = child.getString("uuid");
							String childName = child.getString("name");
							String childiconKey = child.getString("iconKey");
							String childiconURL = child.getString("iconURL");
							String childbirthday = child.getString("birthday");
							int childsex = child.getInt("sex");
							String card = child.getString("card");
							String school = child.getString("school");
							String description = child.getString("description");
							ChildrenInfo childInfo = new ChildrenInfo();
							childInfo.setUuid(uuid);
							childInfo.setName(childName);
							childInfo.setIconKey(childiconKey);
							childInfo.setIconURL(childiconURL);
							childInfo.setBirthday(childbirthday);
							childInfo.setSex(childsex);
							childInfo.setCard(card);
							childInfo.setSchool(school);
							childInfo.setDescription(description);
							childInfoList.add(childInfo);
						}
						parentInfo.setName(name);
						parentInfo.setIconKey(iconKey);
						parentInfo.setIconURL(iconURL);
						parentInfo.setSex(sex);
						parentInfo.setPhone(phone);
						parentInfo.setEmail(email);
						parentInfo.setOrgList(orgIdList);
						parentInfo.setChildrenInfo(childInfoList);
						YzConstant.respParentInfoPack = parentInfo;
						
						if (orgIdList.size() > 0) {
							Map<String, Object> deviceMap = new HashMap<String, Object>();
							deviceMap.put("deviceToke", orgIdList);
							// Replaces asynTask with the news task; the parent task has finished
							// its work by this point.
							initDeviceTask();
							asynTask.execute(deviceMap);
						} else {
							handler.sendEmptyMessage(0);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
}
