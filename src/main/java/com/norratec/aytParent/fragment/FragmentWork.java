/*
 * Shows a paged list of class reviews for the userUuid stored in the userInfo preferences, fetched
 * from the HistoryHomeworks service. On each resume, findViews sends the first request for COUNT
 * rows and binds a WorkAdapter over workList. The shared params map carries the request fields,
 * and begin tracks the offset of the last page requested. Pull-down empties the list and asks
 * again from offset 0, while pull-up advances begin by COUNT and asks for the next page.
 * initTask's callback parses each reply into HomeworkInfo objects appended to workList, and
 * tapping a row opens one of two detail activities with that item.
 */
package com.norratec.aytParent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.HisNewWorkDatumActivity;
import com.norratec.aytParent.activity.ReviewClassActivity;
import com.norratec.aytParent.entity.HomeworkAttachment;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.entity.HomeworkMessageSection;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.YzApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class FragmentWork extends Fragment {
	private View layout;
	private PullToRefreshListView work_list;
	private TextView titleText;
	/**
	 * Replaced by a new list in every findViews call. The WorkAdapter built there holds this same
	 * list, so clear or addAll followed by notifyDataSetChanged keeps rows and data in step.
	 */
	private List<HomeworkInfo> workList;
	private WorkAdapter adapter;
	private List<HomeworkMessageSection> msgList = new ArrayList<HomeworkMessageSection>();
	/**
	 * Holds the task most recently built by initTask; each request replaces it.
	 */
	private NetAsynTask asynTask;
	SharedPreferences sp;
	/**
	 * Request fields, reused and edited in place by every request; built only when a userUuid is
	 * stored.
	 */
	private Map<String, Object> params;
	/**
	 * Offset of the most recently requested page: 0 for the first page, then 10, 20 and so on as
	 * each pull-up adds COUNT.
	 */
	protected int begin = 0;
	/**
	 * Page size, sent as index_count.
	 */
	private final static int COUNT = 10;
	public void onAttach(Activity activity) {  
        super.onAttach(activity);  
    }  
	  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  

  
    }  
  
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
        // 加载Fragment的布局，自定义实现内容  
        if (container == null) {  
            // Currently in a layout without a container, so no  
            // reason to create our view.  
            return null;  
        }  
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // Kept in layout because findViews looks up the title and list inside this view rather
        // than in the activity window.
        layout = layoutInflater.inflate(R.layout.fragment_work, container, false);
        return layout;  
    }  
  
    @Override  
    public void onResume() {  
    	VdsAgent.onFragmentResume(this);
        super.onResume();  
        // Empties the list the previous adapter still references, before findViews replaces both.
        if(workList!=null){
        	workList.clear();
        }
        findViews();
        // The first request already asked for offset 0, so resetting begin here makes the next
        // pull-up ask for offset 10.
        begin = 0;
        setListener();
    }  
    @Override
    public void onPause() {
    	VdsAgent.onFragmentPause(this);
    	super.onPause();
    }
    private void findViews(){
    	workList = new  ArrayList<HomeworkInfo>();
    	titleText = (TextView) layout.findViewById(R.id.titleText);
    	titleText.setText("课堂点评");
    	// With no stored userUuid, no request is sent and the list stays empty.
    	sp = this.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String userUuid = sp.getString("userUuid", "");

		if (StringUtils.isNotBlank(userUuid)) {
			params = new HashMap<String, Object>();
			params.put("clientType", "1");
			params.put("userUuid", userUuid);
			params.put("uuid", "");
			params.put("index_begin", 0);
			params.put("index_count", COUNT);
			// initTask builds a new task each time, so every request runs on its own NetAsynTask
			// instance.
			initTask();
			asynTask.execute(params);
		}
		work_list = (PullToRefreshListView) layout.findViewById(R.id.work_list);
		adapter = new WorkAdapter(workList);
		work_list.setAdapter(adapter);
		// BOTH enables pull-down and pull-up, handled by the two callbacks below.
		work_list.setMode(PullToRefreshBase.Mode.BOTH);
		work_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The current time as an abbreviated date and time, shown as the last-updated
				// label; the pull-up callback builds the same label.
				String label = DateUtils.formatDateTime(
						YzApplication.getApplication(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Old rows are cleared and the list redrawn before the request, so the reply fills
				// an empty list instead of following stale rows.
				workList.clear();
				adapter.notifyDataSetChanged();
				// 加载最新数据
				params.put("index_begin", 0);
				initTask();
				asynTask.execute(params);

				begin = 0;
			}

			// 上拉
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
				// For example, from begin 10 this asks for index_begin 20, the third page of ten
				// rows.
				begin += COUNT;
				params.remove("index_begin");
				params.put("index_begin", begin);
				initTask();
				asynTask.execute(params);
			}

		});
    }
    
    
    private void setListener(){
    	work_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				VdsAgent.onItemClick(this, adapter, view, position, arg3);
				// 如果是一对多的逻辑就跳转到一对多，如果不为一对多则去单个作业Activity
				HomeworkInfo workInfo = workList.get(position - 1);
				Intent intent;
				
				// multi picks ReviewClassActivity, otherwise HisNewWorkDatumActivity. Both receive
				// the same bundle, holding the serialized item and the fixed work_ident value.
				if(workInfo.isMulti()){
					 intent=new Intent(getActivity(),ReviewClassActivity.class);
				}else{
					 intent= new Intent(getActivity(), HisNewWorkDatumActivity.class);
				}
				Bundle bundle=new Bundle();
				bundle.putSerializable("workInfo", workInfo);
				bundle.putString("work_ident", "His_OneToOne");
				intent.putExtras(bundle);
				
				startActivity(intent);
			}

		});
    }
    
    /**
     * Builds a fresh task whose callback parses the reply and updates workList, the adapter and
     * the refresh indicator. The request uses whatever index_begin params holds when the task is
     * executed.
     */
    private void initTask(){
		// 配置网络请求，并填入请求参数
		asynTask = new NetAsynTask("history_home_number_ident",
				"https://app.example:8902/AppSvr/HistoryHomeworks/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
						// A blank reply only ends the refresh.
						if (StringUtils.isBlank(result)) {
							work_list.onRefreshComplete();
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								// Rows are appended only when code is 1; any other code just ends
								// the refresh. A missing key that makes the JSON getters throw
								// leaves the indicator spinning and the list unchanged.
								if (code == 1) {
									// 获取作业列表
									ArrayList<HomeworkInfo> worksList = new ArrayList<HomeworkInfo>();
									// homeworks must be an array of objects. Each object becomes
									// one HomeworkInfo with a nested HomeworkAttachment, and every
									// listed key is required.
									JSONArray dataArray = dataJson.getJSONArray("homeworks");
									for (int i = 0; i < dataArray.length(); i++) {
										JSONObject works = dataArray
												.getJSONObject(i);
										HomeworkInfo workInfo = new HomeworkInfo();
										int homeworkId = works.getInt("homeworkId");
										boolean multi = works.getBoolean("multi");
										String studentUuid = works.getString("studentUuid");
										String studentName = works.getString("studentName");
										String studentIconURL = works.getString("studentIconURL");

										int orgId = works.getInt("orgId");
										String teacherName = works.getString("teacherName");
										String teacherPhotoURL = works.getString("teacherPhotoURL");
										String courseName = works.getString("courseName");
										int scheduleId = works.getInt("scheduleId");
										long setTime = works.getLong("setTime");
										// getTime is read later by WorkAdapter: 0 shows the
										// is_see_work marker and a positive value hides it.
										long getTime = works.getLong("getTime");
										int grade1 = works.getInt("grade1");
										
										int grade2 = works.getInt("grade2");
										int grade3 = works.getInt("grade3");
										int grade4 = works.getInt("grade4");

										workInfo.setScheduleId(scheduleId);
										workInfo.setHomeworkId(homeworkId);
										workInfo.setStudentUuid(studentUuid);
										workInfo.setStudentName(studentName);
										workInfo.setStudentIconURL(studentIconURL);
										workInfo.setOrgid(orgId);
										workInfo.setTeacherName(teacherName);
										workInfo.setTeacherPhotoURL(teacherPhotoURL);
										workInfo.setCourseName(courseName);
										workInfo.setSetTime(setTime);
										workInfo.setGetTime(getTime);
										workInfo.setGrade1(grade1);
										workInfo.setGrade2(grade2);
										workInfo.setGrade3(grade3);
										workInfo.setGrade4(grade4);
										workInfo.setMulti(multi);
										workInfo.setReviewId(works.getInt("reviewId"));
										workInfo.setTimeBegin(works.getLong("timeBegin"));
										workInfo.setTimeEnd(works.getLong("timeEnd"));
										workInfo.setOrgName(works.getString("orgName"));

										// 解析老师发布作业信息
										JSONObject attachmentJSON = works
												.getJSONObject("attachment");

										String note = attachmentJSON
												.getString("note");
										String voice = attachmentJSON
												.getString("voice");

										String voiceURL = attachmentJSON.getString("voiceURL");
										
										// videos, pictureURLs and pictures are each copied element
										// by element into string lists, in array order.
										JSONArray feedbackJSONVideos = attachmentJSON.getJSONArray("videos");
										List<String> feedBackVideos = new ArrayList<String>();
										for (int t = 0; t < feedbackJSONVideos
												.length(); t++) {
											feedBackVideos.add(feedbackJSONVideos.getString(t));
										}
										
										List<String> pictureURLs = new ArrayList<String>();
										JSONArray picArray = attachmentJSON
												.getJSONArray("pictureURLs");
										for (int k = 0; k < picArray.length(); k++) {
											pictureURLs.add(picArray.getString(k));
										}

										List<String> pictureKeys = new ArrayList<String>();
										JSONArray picKeyArray = attachmentJSON
												.getJSONArray("pictures");
										for (int l = 0; l < picKeyArray.length(); l++) {
											pictureKeys.add(picKeyArray
													.getString(l));
										}
										HomeworkAttachment attachment = new HomeworkAttachment();
										attachment.setNote(note);
										attachment.setVoice(voice);
										attachment.setVoiceURL(voiceURL);
										attachment.setPictures(pictureKeys);
										attachment.setPictureURLs(pictureURLs);
										attachment.setVideos(feedBackVideos);
										workInfo.setAttachment(attachment);

										worksList.add(workInfo);

									}
									// An empty page adds only the toast; the append, redraw and
									// refresh completion below still run.
									if(worksList.size()==0){
										Toast toast = Toast.makeText(getActivity(), "暂无更多课后点评", Toast.LENGTH_SHORT);
										VdsAgent.showToast(toast);
									}
									// Appends after existing rows, so a pull-up page follows the
									// earlier ones, while a pull-down reply lands in the list
									// emptied before the request.
									workList.addAll(worksList);
									adapter.notifyDataSetChanged();
									work_list.onRefreshComplete();
								} else {
									work_list.onRefreshComplete();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
	}
    /**
     * Binds each HomeworkInfo in volist to a row showing the note, a short publish time, a
     * first-picture thumbnail and a marker driven by getTime.
     */
    class WorkAdapter extends BaseAdapter{
		List<HomeworkInfo> volist;
		public WorkAdapter(List<HomeworkInfo> volist){
			this.volist = volist;
		}
		@Override
		public int getCount() {
			return volist.size();
		}

		@Override
		public Object getItem(int position) {
			return volist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated and its child views cached in a ViewHolder tag only when there is
			// no recycled view to reuse.
			if(convertView == null){
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				convertView = inflater.inflate(R.layout.fragment_work__item,parent,false);
				viewHolder.publish_work_connect = (TextView) convertView.findViewById(R.id.publish_work_connect);
				viewHolder.publish_work_time = (TextView) convertView.findViewById(R.id.publish_work_time);
				viewHolder.publish_work_img = (ImageView) convertView.findViewById(R.id.publish_work_img);
				viewHolder.is_see_work = (ImageView) convertView.findViewById(R.id.is_see_work);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			HomeworkInfo workInfo = volist.get(position);
			DateUtil.now();
			long t_url = workInfo.getGetTime();
			// A negative getTime matches neither branch and keeps whatever marker visibility the
			// recycled row already had.
			if(t_url == 0){
				viewHolder.is_see_work.setVisibility(View.VISIBLE);
			}else if(t_url > 0){
				viewHolder.is_see_work.setVisibility(View.GONE);
			}
			// setTime is formatted as yyyy-MM-dd HH:mm. Characters 5 to 15 drop the year and the
			// hyphens become slashes, turning MM-dd HH:mm into MM/dd HH:mm, so the formatted text
			// must be at least 16 characters long.
			String publish_work_datatime = DateUtil.formatTimeToDateString(workInfo.getSetTime(), "yyyy-MM-dd HH:mm").substring(5,16).replace("-", "/");
			viewHolder.publish_work_time.setText(publish_work_datatime);
			String content = workInfo.getAttachment().getNote();
			// A blank note is replaced by a fixed placeholder message.
			if(StringUtils.isNotBlank(content)){
				viewHolder.publish_work_connect.setText(""+content);
			}else{
				viewHolder.publish_work_connect.setText("老师什么都没有留下！");
			}
			
			List<String> picUrls = workInfo.getAttachment().getPictureURLs();
			// Only the first picture URL is shown, loaded through StringUtils.thumbUrl with
			// pic_failed_1 as both placeholder and error image. A blank first URL leaves the image
			// view as it was, and an empty or null list shows pic_failed_1 directly.
			if(picUrls != null && picUrls.size() > 0){
				String url = picUrls.get(0);
				if(StringUtils.isNotBlank(url)){
					Picasso.with(getActivity().getApplicationContext()).load(StringUtils.thumbUrl(url)).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(viewHolder.publish_work_img);
				}
			}else{
				viewHolder.publish_work_img.setVisibility(View.VISIBLE);
				viewHolder.publish_work_img.setImageResource(R.drawable.pic_failed_1);
			}
			return convertView;
		}
		
	}
	/**
	 * Caches one row's child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView publish_work_connect; //作业内容
		TextView publish_work_time; //作业发布时间
		ImageView publish_work_img; //作业图片
		ImageView is_see_work;//是否有新作业
	}
	/**
	 * Forwards hidden-state changes to VdsAgent after the framework call.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);

    }


    /**
     * Forwards visibility hints to VdsAgent after the framework call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser);
    }
}
