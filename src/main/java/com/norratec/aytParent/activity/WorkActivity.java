/*
 * Shows a parent's history of homework entries in a pull-to-refresh list that loads from a network
 * service one page at a time. Each onResume builds a new list and adapter and, when a user id is
 * stored, requests the first page. Pulling down asks again from offset 0, and pulling up moves the
 * offset forward by COUNT. Every request gets a new task from initTask, whose callback parses the
 * JSON reply into HomeworkInfo objects and then either replaces or extends the list the adapter
 * draws from. Tapping a row opens one of two detail screens, chosen by whether the entry is multi,
 * and passes the entry along as a serializable extra.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkAttachment;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.entity.HomeworkMessageSection;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.widget.RoundImageView;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.YzApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkActivity extends BaseActivity {
	/**
	 * Request body shared by every page request. The refresh handlers change index_begin in place
	 * before calling initTask, which reads it. It stays null when no user id is stored.
	 */
	private Map<String, Object> params;
	private TextView titleText;
	private Button backButton;
	private PullToRefreshListView work_list;
	private WorkAdapter adapter;
	/**
	 * The rows the adapter draws from. findViews swaps in a new list on each resume, and the click
	 * handler reads whichever list is current at click time.
	 */
	private List<HomeworkInfo> workList;
	/**
	 * Replaced by initTask before every request, so each execute call runs on a task built for
	 * that one page.
	 */
	private NetAsynTask asynTask;
	/**
	 * Page size, sent as index_count and added to begin on each pull-up, so pages start at 0, 10,
	 * 20 and so on.
	 */
	private static final int COUNT = 10;
	private List<HomeworkMessageSection> msgList = new ArrayList<HomeworkMessageSection>();
	/**
	 * Offset of the page most recently requested. It goes back to 0 on resume and on pull-down.
	 */
	protected int begin = 0;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_work);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The old list is emptied before findViews builds a new list and adapter, so coming back
		// to this screen reloads from the first page instead of keeping earlier rows.
		if (workList != null) {
			workList.clear();
		}
		findViews();
		begin = 0;
		// Listeners are attached after findViews because they go on the views it has just looked
		// up.
		setListener();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void findViews() {
		workList = new ArrayList<HomeworkInfo>();
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.main_text1);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// 获取用户的信息
		String userUuid = sp.getString("userUuid", "");
		// Without a stored user id no request is made and params stays null, which leaves the list
		// empty.
		if (StringUtils.isNotBlank(userUuid)) {
			params = new HashMap<String, Object>();
			params.put("clientType", "1");
			params.put("userUuid", userUuid);
			params.put("uuid", "");
			// A session always starts at offset 0 with a page of COUNT rows.
			params.put("index_begin", 0);
			params.put("index_count", COUNT);
			// initTask has to run after index_begin is set, because it takes from that value
			// whether the reply is a first page.
			initTask();
			Log.d("WorkActivity","params:"+params);
			asynTask.execute(params);
		}
		work_list = (PullToRefreshListView) findViewById(R.id.work_list);
		// The adapter keeps the workList reference itself rather than a copy, so rows the callback
		// adds to that list appear once notifyDataSetChanged is called.
		adapter = new WorkAdapter(workList);
		work_list.setAdapter(adapter);
		// Both refresh handlers dereference params, so pulling is turned off while params is null.
		work_list.setMode(params != null ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.DISABLED);

		work_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both handlers stamp the header with the current date and time before
						// starting their request.
						String label = DateUtils.formatDateTime(
								YzApplication.getApplication(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The old rows stay until the first page arrives; afterTask replaces them
						// then.
						// 加载最新的数据
						params.put("index_begin", 0);
						// index_begin is 0 at this point, so the task built here treats its reply
						// as a first page and clears the rows before adding the new ones.
						initTask();
						asynTask.execute(params);
						begin = 0;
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

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// 获取下一页的数据
						begin = begin + COUNT;
						// Example: begin is 0 after the first page, so the first pull-up sends
						// index_begin 10 and the second sends 20. A task built from a nonzero
						// offset appends its rows. begin moves forward even if the reply is empty,
						// so the next pull-up asks for the page after that.
						params.remove("index_begin");
						params.put("index_begin", begin);
						initTask();
						asynTask.execute(params);
					}
				});
	}

	private void setListener() {
		work_list
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					@Instrumented
					public void onItemClick(
							android.widget.AdapterView<?> parent, View view,
							int position, long id) {
						VdsAgent.onItemClick(this, parent, view, position, id);
						// The pull-to-refresh list puts its header at position 0, so position - 1
						// is the index into workList.
						HomeworkInfo workInfo = workList.get(position - 1);
						Bundle bundle = new Bundle();
						Intent intent;
						// Multi entries open the one-to-many screen and all others open the
						// one-to-one screen. The detail screen gets the mode string under
						// work_ident and the entry under workInfo.
						if (workInfo.isMulti()) {
							intent = new Intent(WorkActivity.this,
									HisNewMuchWorkActivity.class);
								bundle.putString("work_ident", "His_OneToMany");
						} else {
							intent = new Intent(WorkActivity.this,
									HisNewWorkDatumActivity.class);
							bundle.putString("work_ident", "His_OneToOne");
						}
						// HomeworkInfo is passed as a Serializable extra, so it has to stay
						// Serializable.
						bundle.putSerializable("workInfo", workInfo);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Back closes this screen and returns to the previous one.
				finish();
			}
		});
	}

	/**
	 * Draws rows straight from the list it was given, without copying it. Item ids are simply the
	 * positions.
	 */
	class WorkAdapter extends BaseAdapter {
		List<HomeworkInfo> volist;

		public WorkAdapter(List<HomeworkInfo> volist) {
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
			ViewHolder holder;

			// Rows are recycled. A row view is inflated and its children looked up once, then
			// cached in a ViewHolder stored as the tag. Because views are reused for later rows,
			// every field has to be set again on each call.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.fragment_work__item, parent, false);
				holder.publish_work_connect = (TextView) convertView
						.findViewById(R.id.publish_work_connect);
				holder.publish_work_time = (TextView) convertView
						.findViewById(R.id.publish_work_time);
				holder.publish_work_img = (ImageView) convertView
						.findViewById(R.id.publish_work_img);
				holder.is_see_work = (ImageView) convertView
						.findViewById(R.id.is_see_work);
				holder.rv_Picture = (RoundImageView) convertView
						.findViewById(R.id.rv_Picture);
				holder.tv_CourseName = (TextView) convertView
						.findViewById(R.id.tv_CourseName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HomeworkInfo workInfo = volist.get(position);
			long time = workInfo.getGetTime();
			DateUtil.now();
			holder.tv_CourseName.setText(workInfo.getCourseName());
			// A getTime of 0 shows the is_see_work marker and a positive value hides it. A
			// negative value leaves whatever visibility the recycled row already had.
			if (time == 0) {
				holder.is_see_work.setVisibility(View.VISIBLE);
			} else if (time > 0) {
				holder.is_see_work.setVisibility(View.GONE);
			}
			
			// homeworkTime is shown with a two-digit year, month, day and 24-hour time.
			String formatTimeToDateString = DateUtil.formatTimeToDateString(
					workInfo.getHomeworkTime(), "yy/MM/dd HH:mm");
			holder.publish_work_time.setText(formatTimeToDateString);
			String content = workInfo.getAttachment().getNote();

			// A blank note is replaced with fixed fallback text, so the row never shows an empty
			// body.
			if (StringUtils.isNotBlank(content)) {
				holder.publish_work_connect.setText(content + "");
			} else {

				holder.publish_work_connect
						.setText("老师什么都没有留下！");
			}

			List<String> picUrls = workInfo.getAttachment()
					.getPictureURLs();

			// Only the first picture is shown, as a thumbnail; a blank first URL shows the failure
			// image.
			if (picUrls != null && picUrls.size() > 0) {
				String url = picUrls.get(0);
				if (StringUtils.isNotBlank(url)) {
					Picasso.with(getApplicationContext())
							.load(StringUtils.thumbUrl(url))
							.placeholder(R.drawable.pic_failed_1)
							.error(R.drawable.pic_failed_1)
							.into(holder.publish_work_img);
				} else {
					// Cancelling first stops a load still pending for an earlier row on this
					// recycled view from overwriting the failure image.
					Picasso.with(getApplicationContext()).cancelRequest(holder.publish_work_img);
					holder.publish_work_img.setImageResource(R.drawable.pic_failed_1);
				}

			} else {
				// With no pictures at all the failure image is shown as well, so every row has
				// something in the thumbnail slot.
				holder.publish_work_img.setVisibility(View.VISIBLE);
				holder.publish_work_img
						.setImageResource(R.drawable.pic_failed_1);
			}
			String studentIconURL = workInfo.getStudentIconURL();
			// Only a null or empty URL falls back to the default icon directly. Picasso also shows
			// that icon while loading and when the load fails.
			if (!TextUtils.isEmpty(studentIconURL)) {
				Picasso.with(getApplicationContext())
						.load(StringUtils.thumbUrl(studentIconURL))
						.placeholder(R.drawable.work_boy)
						.error(R.drawable.work_boy).into(holder.rv_Picture);
			}else {
				holder.rv_Picture.setImageResource(R.drawable.work_boy);
			}
			
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView publish_work_connect, publish_work_time,tv_CourseName;
		ImageView publish_work_img, is_see_work;
		RoundImageView rv_Picture;
	}

	/**
	 * The callback appends to the list that was workList when the task was built, and reads
	 * adapter and work_list when the response arrives, so those fields must already be set by
	 * then; findViews sets them just after the first execute call.
	 */
	private void initTask() {
		final List<HomeworkInfo> taskList = workList;
		// Decided when the task is built, not when the reply arrives. Only an index_begin equal to
		// Integer 0 counts as a first page. Example: pull-down puts 0 and gives true, while a
		// pull-up that puts 10 gives false.
		final boolean firstPage = Integer.valueOf(0).equals(params.get("index_begin"));
		// Each task serves one request. Its callback receives the reply as text, and beforeTask
		// does nothing.
		asynTask = new NetAsynTask("history_home_number_ident",
						"https://api.example:8902/AppSvr/HistoryHomeworks/",
						new NetAsynTask.NetTaskCallback() {

				@Override
				public void beforeTask() {
				}

				@Override
				public void afterTask(String result) {
					// Stopping the refresh indicator first means it ends on every path, including
					// a failed parse.
					work_list.onRefreshComplete();
					// A blank response is ignored after stopping the refresh indicator.
					if (!StringUtils.isBlank(result)) {
						try {
							JSONObject dataJson = new JSONObject(result);
							int code = dataJson.getInt("code");
							// Only code 1 is parsed. Any other code leaves the rows as they are
							// and shows no message.
							if(code ==1){
								ArrayList<HomeworkInfo> worksList = new ArrayList<HomeworkInfo>();
								JSONArray dataArray = dataJson.getJSONArray("homeworks");
								// Each entry is read with strict getters, which throw
								// JSONException when a key is missing or has the wrong type. The
								// catch below then drops the whole page, because the shared list
								// is only changed after this loop finishes.
								for(int i=0;i<dataArray.length();i++){
									JSONObject works = dataArray.getJSONObject(i);
									HomeworkInfo workInfo = new HomeworkInfo();
									int homeworkId = works.getInt("homeworkId");
									boolean multi = works.getBoolean("multi");
									String studentUuid = works.getString("studentUuid");
									String studentName = works.getString("studentName");
									String studentIconURL = works.getString("studentIconURL");
									int orgId = works.getInt("orgId");
									String orgName = works.getString("orgName");
									int reviewId = works.getInt("reviewId");
									String teacherName = works.getString("teacherName");
									String teacherPhotoURL = works.getString("teacherPhotoURL");
									String courseName = works.getString("courseName");
									int scheduleId = works.getInt("scheduleId");
									String scheduleUuid = works.getString("scheduleUuid");
									String date = works.getString("date");
									long homeworkTime = works.getLong("homeworkTime");
									long setTime = works.getLong("setTime");
									long getTime = works.getLong("getTime");
									long timeBegin = works.getLong("timeBegin");
									long timeEnd = works.getLong("timeEnd");
									int grade1 = works.getInt("grade1");
									int grade2 = works.getInt("grade2");
									int grade3 = works.getInt("grade3");
									int grade4 = works.getInt("grade4");
									int purchHours = works.getInt("purchHours");
									int passHours = works.getInt("passHours");
									workInfo.setScheduleId(scheduleId);
									workInfo.setScheduleUuid(scheduleUuid);
									workInfo.setReviewId(reviewId);
									workInfo.setTimeBegin(timeBegin);
									workInfo.setTimeEnd(timeEnd);
									workInfo.setHomeworkId(homeworkId);
									workInfo.setMulti(multi);
									workInfo.setStudentUuid(studentUuid);
									workInfo.setStudentName(studentName);
									workInfo.setStudentIconURL(studentIconURL);
									workInfo.setOrgid(orgId);
									workInfo.setOrgName(orgName);
									workInfo.setTeacherName(teacherName);
									workInfo.setTeacherPhotoURL(teacherPhotoURL);
									workInfo.setCourseName(courseName);
									workInfo.setDate(date);
									workInfo.setHomeworkTime(homeworkTime);
									workInfo.setSetTime(setTime);
									workInfo.setGetTime(getTime);
									workInfo.setGrade1(grade1);
									workInfo.setGrade2(grade2);
									workInfo.setGrade3(grade3);
									workInfo.setGrade4(grade4);
									workInfo.setPurchHours(purchHours);
									workInfo.setPassHours(passHours);
									// Attachment and feedback share one shape and are parsed the
									// same way into two HomeworkAttachment objects. The pictures
									// array is kept as picture keys, apart from the pictureURLs
									// array.
									JSONObject attachmentJSON = works.getJSONObject("attachment");
									String note = attachmentJSON.getString("note");
									String voice = attachmentJSON.getString("voice");
									String voiceURL = attachmentJSON.getString("voiceURL");
									JSONArray attachmentJSONVideos = attachmentJSON.getJSONArray("videos");
									List<String> subFeedBackVideos = new ArrayList<String>();
									for(int j=0;j<attachmentJSONVideos.length();j++){
										subFeedBackVideos.add(attachmentJSONVideos.getString(j));
									}
									List<String> pictureURLs = new ArrayList<String>();
									JSONArray picArray = attachmentJSON.getJSONArray("pictureURLs");
									for(int j=0;j<picArray.length();j++){
										pictureURLs.add(picArray.getString(j));
									}
									List<String> pictureKeys = new ArrayList<String>();
									JSONArray picKeyArray = attachmentJSON.getJSONArray("pictures");
									for(int j=0;j<picKeyArray.length();j++){
										pictureKeys.add(picKeyArray.getString(j));
									}
									HomeworkAttachment attachment = new HomeworkAttachment();
									attachment.setNote(note);
									attachment.setVoice(voice);
									attachment.setVoiceURL(voiceURL);
									attachment.setPictures(pictureKeys);
									attachment.setPictureURLs(pictureURLs);
									attachment.setVideos(subFeedBackVideos);
									workInfo.setAttachment(attachment);
									JSONObject feedbackJSON = works.getJSONObject("feedback");
									String feedbackNote = feedbackJSON.getString("note");
									String feedbackVoice = feedbackJSON.getString("voice");
									String feedbackVoiceURL = feedbackJSON.getString("voiceURL");
									JSONArray feedbackJSONVideos = feedbackJSON.getJSONArray("videos");
									List<String> feedBackVideos = new ArrayList<String>();
									for(int j=0;j<feedbackJSONVideos.length();j++){
										feedBackVideos.add(feedbackJSONVideos.getString(j));
									}
									List<String> feedbackPictureURLs = new ArrayList<String>();
									JSONArray backPicArray = feedbackJSON.getJSONArray("pictureURLs");
									for(int j=0;j<backPicArray.length();j++){
										feedbackPictureURLs.add(backPicArray.getString(j));
									}
									List<String> feedbackPictureKeys = new ArrayList<String>();
									JSONArray backPicKeyArray = feedbackJSON.getJSONArray("pictures");
									for(int j=0;j<backPicKeyArray.length();j++){
										feedbackPictureKeys.add(backPicKeyArray.getString(j));
									}
									HomeworkAttachment feedback = new HomeworkAttachment();
									feedback.setNote(feedbackNote);;
									feedback.setVoice(feedbackVoice);
									feedback.setVoiceURL(feedbackVoiceURL);
									feedback.setPictures(feedbackPictureKeys);
									feedback.setPictureURLs(feedbackPictureURLs);
									feedback.setVideos(feedBackVideos);
									workInfo.setFeedback(feedback);
									worksList.add(workInfo);
								}
								// An empty page shows a no-data toast. On a first page the list is
								// still cleared below, so the screen ends up empty.
								if (worksList.size()==0) {
									showToast(WorkActivity.this,
											getResources().getString(R.string.not_data));

								}
								// A first page replaces the rows shown; later pages are appended.
								if (firstPage) {
									taskList.clear();
								}
								taskList.addAll(worksList);
								// Redraws the visible rows from the list as it now stands.
								adapter.notifyDataSetChanged();
							}
						}catch(Exception e){
							// A parse error is printed and the page is discarded. The refresh
							// indicator has already stopped by this point.
							e.printStackTrace();
						}
					
					
					}

				}

			});
	}
}
