/*
 * Fetches the parent's teachers from a network service, groups them by student, and shows one
 * titled grid per student where a teacher can be ticked. The tapped teacher's uuid, org id, phone
 * and name go into a map loaded and saved through Utils under "contestdataMap", and a display
 * label goes into a second map stored as "myMap". onCreateView builds the views, loads both maps
 * and starts the request. The task's callback fills studentNameList and teacherInfoTreeMap, then
 * signals the handler, which sets the outer adapter or shows the no-teacher layout. On destroy,
 * typed fields are saved instead of a pick when that layout is visible, and both maps are written
 * back.
 */
package com.norratec.aytParent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.entity.TeacherInfo;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.widget.RoundImageView;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.widget.MyGridView;
import com.norratec.aytParent.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class RecommendFragment extends Fragment{
	private MyListView ml_Teacher;
	private NetAsynTask asynTask;
	private ProgressDialog dialog;
	private LinearLayout rl_noChild;
	private EditText et_Name,et_OrgName,et_Number;
	
	private TeacherAdapter teacherAdapter;
	
	private SharedPreferences sp;
	private String userUuid;
	
	protected List<TeacherInfo> teachers;
	
	private Map<Integer,String> myMap;
	private Map<String,String> dataMap;
	
	private FragmentActivity activity;
	
	/**
	 * Runs after parsing. teachers is reset to null before each parse and ends up holding the last
	 * student's group, so it is non-empty exactly when at least one teacher was read; otherwise
	 * the no-teacher layout with its three input fields is shown.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
				if (teachers != null && teachers.size() != 0) {
					rl_noChild.setVisibility(View.GONE);
					teacherAdapter = new TeacherAdapter();
					ml_Teacher.setAdapter(teacherAdapter);
				} else {
					rl_noChild.setVisibility(View.VISIBLE);
				}
		};
	};
	private ArrayList<TeacherInfo> teacherList = new ArrayList<TeacherInfo>();
	private TreeMap<Integer,Boolean> treeMap = new TreeMap<Integer,Boolean>();
	/**
	 * Key in teacherInfoTreeMap of the student group being filled; -1 before the first group so
	 * the first increment gives key 0.
	 */
	private int index = -1;
	/**
	 * Name of the student whose group is being filled, compared with each entry to detect where a
	 * new group starts.
	 */
	private String studentTag;
	/**
	 * One title per group, at the same index as that group's key in teacherInfoTreeMap, so the
	 * outer adapter can use a row position for both.
	 */
	private ArrayList<String> studentNameList = new ArrayList<String>();
	
	//创建一个集合，统一管理孩子的老师
	private TreeMap<Integer,List<TeacherInfo>> teacherInfoTreeMap = 
			new TreeMap<Integer, List<TeacherInfo>>();

	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		// Kept before initView because the progress dialog, the preferences and the image loader
		// all need this activity.
		this.activity = getActivity();
		View view = inflater.inflate(R.layout.fragment_recommend, null);
		initView(view);
		initData();
		initEvent();
		return view;
	}
	
	private void initView(View view){
		dialog = new ProgressDialog(activity);
		dialog.setMessage(getResources().getString(R.string.please_wait));
		ml_Teacher = (MyListView) view.findViewById(R.id.ml_Teacher);
		rl_noChild = (LinearLayout) view.findViewById(R.id.rl_noChild);
		
		et_Name = (EditText) view.findViewById(R.id.et_Name);
		et_OrgName = (EditText) view.findViewById(R.id.et_OrgName);
		et_Number = (EditText) view.findViewById(R.id.et_Number);
		
	}
	private void initEvent(){
		
	}
	
	private void initData(){
		sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when no user uuid was stored, and is sent to the service
		// as is.
		userUuid = sp.getString("userUuid", "");
		
		// Both maps come back from Utils as untyped collections and are cast here; later clicks
		// and onDestroy edit these same instances.
		dataMap = (Map<String, String>) Utils.readCollection("contestdataMap");
		myMap = (Map<Integer, String>) Utils.readCollection("myMap");
		
		getNetData();
	}
	
	@Override
	public void onDestroy() {
		
		// When the no-teacher layout is visible, the three typed fields (the teacher's name,
		// organisation and phone) are saved instead of a picked teacher.
		if(rl_noChild.getVisibility()==View.VISIBLE){
			dataMap.put("teacherName",et_Name.getText().toString());
			dataMap.put("orgName",et_OrgName.getText().toString());
			dataMap.put("teacherPhone",et_Number.getText().toString());
		}
		
		// The student uuid is stored on every destroy, as an empty string when the preference is
		// missing.
		String studentUuid = sp.getString("studentUuid", "");
		dataMap.put("studentUuid", studentUuid);
		
		// Written after the edits above so the stored maps hold this screen's final pick or typed
		// fields.
		Utils.writeCollection(dataMap,"contestdataMap");
		Utils.writeCollection(myMap,"myMap");
		
		super.onDestroy();
	}
	
	
	
	private void getNetData(){
        // Request parameters: a fixed client type of "1" plus the logged-in user's uuid.
        Map<String, Object> allTeaMap = new HashMap<String, Object>();
        allTeaMap.put("clientType", "1");
        allTeaMap.put("userUuid", userUuid);
        
		initFindTeacherTask();
        asynTask.execute(allTeaMap);
	}

	// 找到该家长所有老师的方法实例
	private void initFindTeacherTask() {
		// The callback handles only a non-blank result whose code is 1. Any other code leaves the
		// screen as it is, and a missing key or bad JSON is caught and printed without signalling
		// the handler.
		asynTask = new NetAsynTask("find_myteacher", "https://service.example:8902/AppSvr/MyTeachers/", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
			}
			@Override
			public void afterTask(String result) {
				try {
					if(!StringUtils.isBlank(result)){
						JSONObject data = new JSONObject(result);
						int code = data.getInt("code");
						if(code == 1){
							//首先获取到老师的集合
		                       JSONArray teacherArray = data.getJSONArray("teachers");
		                       // All grouping state is reset so a second response rebuilds the
		                       // groups rather than appending to the old ones.
		                       studentNameList.clear();
		                       teacherInfoTreeMap.clear();
		                       index = -1;
		                       studentTag = null;
		                       teachers = null;
		                       if(teacherArray != null || teacherArray.length() > 0){
		                    	   //循环遍历老师
		                    	   for(int i = 0;i < teacherArray.length();i++){
		                    		   JSONObject teacherJSON = teacherArray.getJSONObject(i);
		                    		   String uuid = teacherJSON.getString("uuid");
		                    		   String nickname = teacherJSON.getString("nickname");
		                    		   //获取到老师的名字
		                    		   String name = teacherJSON.getString("name");
		                    		   //获取到老师的性别
		                    		   int sex = teacherJSON.getInt("sex");
		                    		   //老师的奖项
		                    		   String awarded = teacherJSON.getString("awarded");
		                    		   //老师的经验（teaching）
		                    		   String experience = teacherJSON.getString("experience");
		                    		   //老师的介绍
		                    		   String introduction = teacherJSON.getString("introduction");
		                    		   //老师电话号码
		                    		   String phone = teacherJSON.getString("phone");
		                    		   //老师的头像
		                    		   String photoURL = teacherJSON.getString("photoURL");
		                    		   //老师的专业院校
		                    		   String college = teacherJSON.getString("college");
		                    		   //老师的专业
		                    		   String major = teacherJSON.getString("major");
		                    		   //老师的生日
		                    		   String birthday = teacherJSON.getString("birthday");
		                    		   //老师的地址
		                    		   String address = teacherJSON.getString("address");
		                    		   //该老师的学生uuid
		                    		   String studentUuid = teacherJSON.getString("studentUuid");
		                    		   //该老师所带学生的名字
		                    		   String studentName = teacherJSON.getString("studentName");
		                    		   //老师所带的科目
		                    		   String courseName = teacherJSON.getString("courseName");
		                    		   
		                    		   //学生名字变化时，开始一个新学生的老师分组
		                    		   if(!studentName.equals(studentTag)){
		                    			   // Groups consecutive entries by student name. For names
		                    			   // A, A, B the result is key 0 holding two teachers, key
		                    			   // 1 holding one, and studentNameList [A, B]. For A, B,
		                    			   // A, the second A starts a third group.
		                    			   studentTag = studentName;
		                    			   //记录学生的名字
		                    			   studentNameList.add(studentTag);
		                    			   //每循环到一个新的学生，都新创建一个老师的集合对象
		                    			   teachers = new ArrayList<TeacherInfo>();
		                    			   //角标也要随之增长
		                    			   index++;
		                    		   }
		                    		   //老师所在机构id
									   int orgId = teacherJSON.getInt("orgId");
									   //老师所在机构名称
									   String orgName = teacherJSON.getString("orgName");
		                    		   
		                    		   TeacherInfo teaInfo = new TeacherInfo();
		                    		   teaInfo.setUuid(uuid);
		                    		   teaInfo.setNickname(nickname);
		                    		   teaInfo.setCourseName(courseName);
		                    		   
		                    		   teaInfo.setName(name);
		                    		   teaInfo.setSex(sex);
		                    		   teaInfo.setAwarded(awarded);
		                    		   teaInfo.setExperience(experience);
		                    		   teaInfo.setIntroduction(introduction);
		                    		   teaInfo.setPhone(phone);
		                    		   teaInfo.setPhotoURL(photoURL);
		                    		   teaInfo.setMajor(major);
		                    		   teaInfo.setBirthday(birthday);
		                    		   teaInfo.setCollege(college);
		                    		   teaInfo.setAddress(address);
		                    		   teaInfo.setStudentUuid(studentUuid);
		                    		   teaInfo.setStudentName(studentName);
		                    		   teaInfo.setOrgId(orgId);
		                    		   teaInfo.setOrgName(orgName);
		                    		   //将装有数据的教师放入集合之中
		                    		   teachers.add(teaInfo);
		                    		   // Re-puts the same list under the current key each pass, so
		                    		   // the map always points at the list being filled.
		                    		   teacherInfoTreeMap.put(index, teachers);
		                    	   }
		                       }
							   // Signals the handler only after every entry has been parsed, so
							   // the adapter sees complete groups.
							   handler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * One row per student. Each row holds a title and a grid of that student's teachers taken from
	 * teacherInfoTreeMap by row position.
	 */
	class TeacherAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return studentNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return studentNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if(convertView == null){
					holder = new ViewHolder();
					convertView = View.inflate(getActivity(), R.layout.item_grid, null);
					holder.gv_Child = (MyGridView) convertView.findViewById(R.id.gv_Child);
					holder.tv_TeacherName = (TextView) convertView.findViewById(R.id.tv_TeacherName);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				//设置学生名对应的老师标题
				holder.tv_TeacherName.setText(studentNameList.get(position)+"的老师");
				
				// A new inner adapter and a fresh all-false tick map are made each time a row is
				// bound. Tick marks therefore start cleared on every rebind, while dataMap keeps
				// whatever was picked.
				final TeacherItemAdapter teacherItemAdapter = new TeacherItemAdapter(); 
				final TreeMap<Integer, Boolean> pointMap = new TreeMap<Integer, Boolean>();
				for(int i = 0; i< teacherInfoTreeMap.get(position).size(); i++){
					pointMap.put(i, false);
				}
				teacherItemAdapter.list = teacherInfoTreeMap.get(position);
				teacherItemAdapter.pointMap = pointMap;
				
				holder.gv_Child.setAdapter(teacherItemAdapter);
				
				// Captured for the click listener, whose own position parameter shadows the row
				// position and refers to a grid cell.
				final List<TeacherInfo> newList = teacherInfoTreeMap.get(position);
				
				holder.gv_Child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					@Instrumented
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reports the click to the analytics agent before the fragment handles it.
						VdsAgent.onItemClick(this, parent, view, position, id);
						TeacherInfo teacherInfo = newList.get(position);
						
						// Tapping a ticked teacher unticks it. Tapping another clears the grid and
						// ticks that one. With ticks {0:false, 1:true}, tapping 0 gives {0:true,
						// 1:false}, and tapping 0 again gives {0:false, 1:false}.
						if(pointMap.get(position)){
							pointMap.put(position, false);
						}else{
							for(int i=0;i<pointMap.size();i++){
								pointMap.put(i, false);
							}
							pointMap.put(position, true);
						}
						// The resulting tick decides whether the four teacher keys and label 1 are
						// set from this teacher or removed. All grids share dataMap, so the last
						// tap in any grid decides the stored pick.
						if(pointMap.get(position)){
							dataMap.put("teacherUuid",  teacherInfo.getUuid());
							dataMap.put("orgId", teacherInfo.getOrgId()+"");
							dataMap.put("teacherPhone", teacherInfo.getPhone());
							dataMap.put("teacherName", teacherInfo.getName());
							myMap.put(1,"指导老师@"+teacherInfo.getName());
						}else{
							dataMap.remove("teacherUuid");
							dataMap.remove("orgId");
							dataMap.remove("teacherPhone");
							dataMap.remove("teacherName");
							myMap.remove(1);
						}
						
						// Refreshes only this grid so its tick images follow pointMap.
						teacherItemAdapter.notifyDataSetChanged();
					}
				});
			return convertView;
		}
	}
	//数据适配器,相当于一个学生的老师数据源
	class TeacherItemAdapter extends BaseAdapter{

		/**
		 * Tick state keyed by cell position. getView unboxes the value for every position, so the
		 * outer adapter fills an entry for each index of list before setting this adapter.
		 */
		private Map<Integer, Boolean> pointMap;
		private List<TeacherInfo> list;//存放的老师的集合，封装的对象

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.recommend_item,null);
				holder.rv_Icon = (RoundImageView) convertView.findViewById(R.id.rv_Icon);
				holder.iv_Sex = (ImageView) convertView.findViewById(R.id.iv_Sex);
				holder.iv_Select = (ImageView) convertView.findViewById(R.id.iv_Select);
				holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
				holder.tv_Course = (TextView) convertView.findViewById(R.id.tv_Course);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			TeacherInfo teacherInfo = list.get(position);
			//老师头像
			if(!StringUtils.isBlank(teacherInfo.getPhotoURL())){
				Picasso.with(activity).load(teacherInfo.getPhotoURL()).placeholder(R.drawable.head_failed).error(R.drawable.head_failed).into(holder.rv_Icon);
			}
			//老师的学科
			holder.tv_Course.setText(teacherInfo.getCourseName());
			
			//老师的性别
			
			int sex = teacherInfo.getSex();
			// Sex 1 shows the boy image and 2 the girl image; any other value leaves the
			// background as it was.
			if(sex==1){
				holder.iv_Sex.setBackgroundResource(R.drawable.boy);
			}else if(sex==2){
				holder.iv_Sex.setBackgroundResource(R.drawable.girl);
			}
			ImageView pointView = holder.iv_Select;
			holder.tv_Name.setText(teacherInfo.getName());
			// The tick image comes from pointMap: selected_right when ticked, round_box otherwise.
			pointView.setBackgroundResource(pointMap.get(position)?
					R.drawable.selected_right:R.drawable.round_box);
			
			return convertView;
		}
	}
	
	 /**
	  * Shared by both adapters. The row adapter fills only gv_Child and tv_TeacherName, and the
	  * cell adapter fills the other five fields.
	  */
	 class ViewHolder {
		   RoundImageView rv_Icon;
		   ImageView iv_Sex;
		   ImageView iv_Select;
		   MyGridView gv_Child;
		   TextView tv_Course;
		   TextView tv_Name;
		   TextView tv_TeacherName;
	   }
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each lifecycle and visibility callback below calls super first, then forwards the same
		// event to the analytics agent.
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
	
}
