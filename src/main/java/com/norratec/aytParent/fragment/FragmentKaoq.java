/*
 * Loads today's courses for the stored user and lets them sign attendance for the ones they pick.
 * findViews sets up the views, starts the day-courses request and binds the adapter. Its callback
 * fills courList and posts message 1 or 2 to the handler, which shows either the list or the empty
 * hint. Tapping an unsigned row toggles its checkbox, rebuilds checkState from isSelected and asks
 * for confirmation. Confirming sends the checked schedule ids, and on success the handler redraws
 * the signed rows and clears every flag. courList, isSelected and checkState are shared by the
 * adapter, the listeners, both callbacks and the handler, all by list position.
 */
package com.norratec.aytParent.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class FragmentKaoq extends Fragment{
	private View layout;
	/**
	 * Positions that were checked at the last row tap. It is rebuilt on each click and cleared on
	 * cancel, and it is read both to build the attendance request and to apply the returned signed
	 * time.
	 */
	private List<Integer> checkState;
	/**
	 * Checked flag per list position, with keys 0 to courList.size()-1 set to false by the
	 * handler. getView and the click loop unbox these values, so each position needs an entry
	 * before the list draws or is tapped.
	 */
	private Map<Integer,Boolean> isSelected;
	/**
	 * Shared by reference with the adapter, so courses appended by the date callback appear once
	 * notifyDataSetChanged runs.
	 */
	private List<CourseInfo> courList=null;
	private ListView kaoq_listview;
	private KaoqListAdapter adapter;
	private ImageView kaoq_img;
	private TextView kaoq_date,kaoq_time;
	private TextView kaoq_tishi_text;
	private SharedPreferences sp;
	private String userUuid;
	/**
	 * Holds the request built last; initDateTask and initAttendanceTask each replace it with a new
	 * task before execute is called.
	 */
	private NetAsynTask asynTask;
	/**
	 * Built once in findViews and shown by both beforeTask hooks; every result branch dismisses
	 * it, with attendance success doing so in handler case 3.
	 */
	private ProgressDialog dialog;
	private TextView titleText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container nothing is inflated and findViews and setListener are skipped.
		if (container == null) {
            return null;
        }
		layout= ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.fragment_kaoq, container, false);
		// findViews must run first because setListener attaches to the list view it looks up.
		findViews();
		setListener();
		return layout;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}



	@Override
	public void onPause() {
		VdsAgent.onFragmentPause(this);
		super.onPause();
	}



	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
	}



	@Override
	public void onStart() {
		super.onStart();
	}



	private void findViews() {
		checkState=new ArrayList<Integer>();
		isSelected = new HashMap<Integer, Boolean>();
		courList=new ArrayList<CourseInfo>();
		Map<String, Object> map=new HashMap<String, Object>();
		
		sp=getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// An empty string comes back when no user id is stored, and it is sent as is.
		userUuid=sp.getString("userUuid", "");
		if (dialog == null) {
			dialog = new ProgressDialog(getActivity());
		    dialog.setMessage("请稍候...");
			dialog.setCanceledOnTouchOutside(false);
		}
		
		titleText=(TextView) layout.findViewById(R.id.titleText);
		titleText.setText("考勤");
		kaoq_listview=(ListView) layout.findViewById(R.id.kaoq_listview);
		kaoq_img=(ImageView) layout.findViewById(R.id.kaoq_img);
		kaoq_date=(TextView) layout.findViewById(R.id.kaoq_date);
		kaoq_time=(TextView) layout.findViewById(R.id.kaoq_time);
		kaoq_tishi_text=(TextView) layout.findViewById(R.id.kaoq_tishi_text);
		Date d = new Date();
    	String dateText=getResources().getString(R.string.kaoq_date);
    	// The kaoq_date string is a format filled with today's date from DateUtil.now() and the
    	// weekday name from getWeekNameCN.
    	dateText=String.format(dateText, DateUtil.now()
    			,DateUtil.getWeekNameCN(d));
    	kaoq_date.setText(dateText);
    	kaoq_time.setText(DateUtil.formatDate(d));
		// For this call date_courses carries today's date, while the attendance call reuses the
		// same key for an int array of schedule ids.
		map.put("clientType", "1");
		map.put("userUuid", userUuid);
		
		map.put("date_courses", DateUtil.now());
		
		// The request starts before the adapter exists; rows only appear after handler case 1
		// fills isSelected and calls notifyDataSetChanged.
		initDateTask();
		asynTask.execute(map);
		adapter=new KaoqListAdapter(courList);
		kaoq_listview.setAdapter(adapter);
		//多选
		kaoq_listview.setItemsCanFocus(false);
		kaoq_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	
	
	private void setListener() {
		kaoq_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// isTrue counts checked positions, and any count above zero opens the dialog, so
				// unchecking one row while another stays checked still prompts. Example:
				// isSelected {0:true, 1:false, 2:true} gives checkState [0, 2] and isTrue 2.
				int isTrue=0;
				checkState.clear();
				ViewHolder holder=(ViewHolder) view.getTag();
				// The holder's checkbox, mirrored into isSelected, is what tracks selection; the
				// list view's own checked-item state is not read.
				holder.kaoq_item_check.toggle();
				isSelected.put(position, holder.kaoq_item_check.isChecked());
				// The loop expects keys 0 to size-1 with no gaps, as handler case 1 fills them; a
				// missing key would fail when unboxed.
				for (int i = 0; i < isSelected.size(); i++){  
                    if(isSelected.get(i)){  
                        isTrue++;  //统计当前的复选框 是否为true
                        checkState.add(i);
                    }  
                }
				if(isTrue != 0)
				{
					showAttendaceDialog(holder);
				}
			}
			
		});
		
		
	}



	/**
	 * The holder is passed in so that cancel can undo the toggle on the row that was tapped.
	 */
	private void showAttendaceDialog(final ViewHolder holder) {
		AlertDialog.Builder reBuilder=new AlertDialog.Builder(getActivity());
		reBuilder.setTitle("提示");
		reBuilder.setMessage("是否要进行考勤?");
		reBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				Map<String, Object> resetKaoq=new HashMap<String, Object>();
				resetKaoq.put("clientType", "1");
				resetKaoq.put("userUuid", userUuid);
				// Example: checkState [0, 2] with course_id 105 at position 0 and 230 at position
				// 2 gives {105, 230}; course_id holds the scheduleId from the date response.
				int[] cour_check=new int[checkState.size()];
				for(int i=0;i<checkState.size();i++)
				{
					int index=checkState.get(i);
					int cour_id=courList.get(index).getCourse_id();
					cour_check[i]=cour_id;
				}
				resetKaoq.put("date_courses", cour_check);
				// A new attendance task replaces asynTask, so the date task is no longer
				// referenced.
				initAttendanceTask();
				asynTask.execute(resetKaoq);
			}
		});
		reBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				holder.kaoq_item_check.toggle();
				// isSelected is reset to match, so the cancelled row no longer counts as checked
				// on the next click.
				int position=kaoq_listview.getPositionForView(holder.kaoq_item_check);
				if(position != AdapterView.INVALID_POSITION)
					isSelected.put(position, holder.kaoq_item_check.isChecked());
				checkState.clear();
			}
		});
		VdsAgent.showDialog(reBuilder.create());
		
	}


	/**
	 * Row state comes from isSelected and from each course's signed time.
	 */
	class KaoqListAdapter extends BaseAdapter
	{
		List<CourseInfo> courInfo;
		public KaoqListAdapter(List<CourseInfo> courInfo)
		{
			this.courInfo=courInfo;
		}
		@Override
		public int getCount() {
			return courInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return courInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: one is inflated only when convertView is null, otherwise its
			// holder is read from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater=LayoutInflater.from(getActivity());
				convertView=inflater.inflate(R.layout.fragment_kaoq_item,parent,false);
				holder.kaoq_item_stuname=(TextView) convertView.findViewById(R.id.kaoq_item_stuname);
				holder.kaoq_item_jigou=(TextView) convertView.findViewById(R.id.kaoq_item_jigou);
				holder.kaoq_item_time_1=(TextView) convertView.findViewById(R.id.kaoq_item_time_1);
				holder.kaoq_item_check=(CheckBox) convertView.findViewById(R.id.kaoq_item_check);
				holder.kaoq_item_text=(TextView) convertView.findViewById(R.id.kaoq_item_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			CourseInfo cif=courInfo.get(position);
			// The check state is set again on every bind, so a recycled row does not keep the
			// previous position's check.
			holder.kaoq_item_check.setChecked(isSelected.get(position));
			holder.kaoq_item_stuname.setText(cif.getStudent());
			String jqText=getResources().getString(R.string.kaoq_item_jigou);
			jqText=String.format(jqText,cif.getOrganization(),cif.getCourse());
			holder.kaoq_item_jigou.setText(jqText);
			String timeText=getResources().getString(R.string.kaoq_item_time);
			// Begin and end timestamps are shown as HH:mm inside the kaoq_item_time format.
			String begin=DateUtil.formatTimeToDateString(cif.getTimeBegin(),"HH:mm");
			String end=DateUtil.formatTimeToDateString(cif.getTimeEnd(),"HH:mm");
			timeText=String.format(timeText, begin,end);
			holder.kaoq_item_time_1.setText(timeText);
			
			// A nonzero signed time means the course is signed, so the text replaces the checkbox.
			// A clickable row view takes the tap itself and the list's item-click listener does
			// not fire; unsigned rows stay non-clickable so their taps reach onItemClick.
			if(cif.getTimeSigned() != 0)
			{
				holder.kaoq_item_check.setVisibility(View.GONE);
				holder.kaoq_item_text.setVisibility(View.VISIBLE);
				convertView.setEnabled(true);
				convertView.setClickable(true);
			}else{
				holder.kaoq_item_check.setVisibility(View.VISIBLE);
				holder.kaoq_item_text.setVisibility(View.GONE);
				convertView.setEnabled(false);
				convertView.setClickable(false);
			}
			return convertView;
		}
	}
	
	/**
	 * Caches a row's child views; it is stored as the row's tag and read back by getView and
	 * onItemClick.
	 */
	class ViewHolder {
		TextView kaoq_item_stuname;
		TextView kaoq_item_text,kaoq_item_jigou,kaoq_item_time_1;
		CheckBox kaoq_item_check;
	}
	

	/**
	 * Builds the day-courses request; its callback turns the response into courList entries and
	 * hands the UI update to the handler.
	 */
	private void initDateTask() {		
		asynTask = new NetAsynTask("date_courses_ident", "https://app.example:8902/AppSvr/DayCourses/"
				, new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						if(dialog!=null)
							VdsAgent.showDialog(dialog);
					}
					@Override
					public void afterTask(String result) {
						// A blank result is treated as a connection failure. The dialog is
						// dismissed on each branch.
						if(StringUtils.isBlank(result)){
							Utils.toast(getActivity(), "服务器连接错误");
							if(dialog!=null)
								dialog.dismiss();
						}else{
							try {
								// The response must hold code 1 and a courses array with every key
								// read below. A missing key or a wrong type throws into the catch
								// and shows a data error.
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								if (code == 1) {
									JSONArray dataArray=dataJson.getJSONArray("courses");
									// Only an empty array posts message 2; a non-empty one posts
									// message 1 even when every entry was skipped.
									if(dataArray.length()>0){
										for(int i=0;i<dataArray.length();i++)
										{
											JSONObject courJson=dataArray.getJSONObject(i);
											// Example: entries with statuses 0, 32 and 0 give two
											// courses at positions 0 and 1.
											CourseInfo courInfo=new CourseInfo();
											int id=courJson.getInt("courseId");
											int scheduleId=courJson.getInt("scheduleId");
											String student=courJson.getString("studentName");
											String teacher=courJson.getString("teacherName");
											long timeBegin=courJson.getLong("timeBegin");
											long timeEnd=courJson.getLong("timeEnd");
											long timeSigned=courJson.getLong("timeSigned");
											String orgnazation=courJson.getString("orgName");
											String course=courJson.getString("courseName");
											String room=courJson.getString("room");
											String remark=courJson.getString("remark");
											int status=courJson.getInt("status");
											//跳过状态为32的课程
											if(status==32){
												
											}else{
												courInfo.setId(id);
												courInfo.setStudent(student);
												courInfo.setTeacher(teacher);
												courInfo.setTimeBegin(timeBegin);
												courInfo.setTimeEnd(timeEnd);
												courInfo.setTimeSigned(timeSigned);
												courInfo.setOrganization(orgnazation);
												courInfo.setCourse(course);
												courInfo.setRoom(room);
												courInfo.setRemark(remark);
												courInfo.setStatus(status);
												// scheduleId, not courseId, becomes course_id, and
												// that is the value the attendance request sends.
												courInfo.setCourse_id(scheduleId);
												courList.add(courInfo);
											}
										}
										handler.sendEmptyMessage(1);
										if(dialog!=null)
											dialog.dismiss();
	
									} else {
										Utils.toast(getActivity(), "没有课程");
										handler.sendEmptyMessage(2);
										if(dialog!=null)
											dialog.dismiss();
									}
								} else {
									Utils.toast(getActivity(), "数据错误");
									if(dialog!=null)
										dialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Utils.toast(getActivity(), "数据错误");
								if(dialog!=null)
									dialog.dismiss();
							}
						}					
					}
				});
	}

	
	private void initAttendanceTask() {
		// Builds the attendance request; on success the server's signedTime is copied onto each
		// checked course.
		asynTask = new NetAsynTask("attendance_ident",
				"https://app.example:8902/AppSvr/Attendance/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						if(dialog!=null)
							VdsAgent.showDialog(dialog);
					}
					@Override
					public void afterTask(String result) {
						if(StringUtils.isBlank(result)){
							Utils.toast(getActivity(), "服务器连接错误");
							if(dialog!=null)
								dialog.dismiss();
						}else{
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								if (code == 1) {
									long timeSigned=dataJson.getLong("signedTime");

									// checkState is used as it stood when the dialog was
									// confirmed. Example: [0, 2] sets timeSigned on those two
									// courses, so they redraw with text instead of a checkbox.
									for(int i=0;i<checkState.size();i++)
									{
										int index=checkState.get(i);
										courList.get(index).setTimeSigned(timeSigned);
									}
									// The progress dialog stays up here and is dismissed by
									// handler case 3.
									handler.sendEmptyMessage(3);
								} else {
									Utils.toast(getActivity(), "考勤失败");
									if(dialog!=null)
										dialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Utils.toast(getActivity(), "考勤失败");
								if(dialog!=null)
									dialog.dismiss();
							}
						}					
					}
				});
	}
	
	/**
	 * Message 1 shows the loaded list, 2 shows the no-courses hint, and 3 applies a successful
	 * attendance.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 1:
				kaoq_img.setClickable(false);
				kaoq_listview.setVisibility(View.VISIBLE);
				kaoq_tishi_text.setVisibility(View.GONE);
				// Each position gets a false entry before the redraw, so getView and the click
				// loop find a value to unbox.
				for (int i = 0; i < courList.size(); i++) {
					isSelected.put(i, false);
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				kaoq_img.setClickable(false);
				kaoq_listview.setVisibility(View.GONE);
				kaoq_tishi_text.setVisibility(View.VISIBLE);
				kaoq_img.setClickable(false);
				break;
			case 3:
				adapter.notifyDataSetChanged();
				Utils.toast(getActivity(), "考勤成功");
				kaoq_img.setImageDrawable(getResources().getDrawable(R.drawable.kaoq_img_1));
				kaoq_img.setClickable(false);
				// After this every row redraws unchecked, while checkState keeps its positions
				// until the next tap clears it.
				for (int i = 0; i < courList.size(); i++) {
					isSelected.put(i, false);
				}
				if(dialog!=null)
					dialog.dismiss();
				break;
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	/**
	 * The visibility hint, like the hidden state above, is passed to VdsAgent after the superclass
	 * records it.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
	
	
}
