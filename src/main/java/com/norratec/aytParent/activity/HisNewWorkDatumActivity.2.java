/*
 * Displays a past homework record by filling views from the HomeworkInfo held in `work` once a
 * Handler receives message 1. The feedback and attachment lists are each split into a first and a
 * second entry, and each entry has its own note, voice URL, first video and picture list. Those
 * values are copied into fields such as recordFilePath, voURL, mNetRecordPath, selectedPicture and
 * the isPlay flags, which other members read later. Messages 2 to 7 rebuild the parent picture
 * grids after those fields change, and message 8 reveals the recording cover. A touch listener
 * ignores touches until a MediaRecorderBase exists and mCreated is set.
 */
package com.norratec.aytParent.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.yixia.camera.MediaRecorderBase;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.MyGridView;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业资料
 */
public class HisNewWorkDatumActivity extends BaseActivity implements View.OnClickListener,MediaRecorderBase.OnErrorListener,MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {
	/**
	 * Its icon is chosen in message 1 from work.getReviewId(): 0 shows back_white and any positive
	 * value shows back_yellow. A negative value leaves the button as it was.
	 */
	private ImageView titleRightButton;//右上角按钮
	
	
	private MyGridView parent_back_picGV; //学生拍摄评语照片显示
	private MyGridView parent_back_picGV2; //学生拍摄评语照片显示 序号2
	/**
	 * urls and deses are parallel arrays: urls[i] is a picture URL and deses[i] is its position
	 * label "(i+1)/count". For example, three pictures give "1/3", "2/3" and "3/3". Both stay null
	 * until message 1 sees at least one teacher picture.
	 */
	private String[] urls;
	private String[] deses;
	private String[] urls2;
	private String[] deses2;
	
	
	private ParentBackPicAdapter parentBackAdapter;
	private ParentBackPicAdapter2 parentBackAdapter2;
	
	private MyGridView history_homework_grid;
	
	private EditText parent_back_contentET;//检查作业评估  输入框
	private TextView parent_back_contentTV2;//检查作业评估  序号2
	
	/**
	 * Message 1 replaces this by reference with the first feedback entry's picture list. When
	 * there is no feedback, this empty list is handed to parentBack instead, so the field and
	 * parentBack share one list.
	 */
	private List<String>  selectedPicture = new ArrayList<String>();//学生拍摄评语照片
	private List<String>  selectedPicture2 = new ArrayList<String>();//学生拍摄评语照片
	private LinearLayout parent_back_linear2;
	
	private LinearLayout teacher_backLL;
	
	private TextView history_homework_courseNameTv;//课程名称
	private TextView history_homework_courseNumTv;//剩余课时
	private TextView history_homework_teaname;//老师名字
	private TextView history_homework_stuname;//学生名字
	private TextView history_homework_dateTv;//上课时间
	private TextView class_address;
	private RatingBar history_homework_ratingbar_1;//学生作业次数星数
	private RatingBar history_homework_ratingbar_2;//学生作业次数星数
	private RatingBar history_homework_ratingbar_3;//学生作业次数星数
	private RatingBar history_homework_ratingbar_4;//学生作业次数星数
	private TextView history_homework_message;//教师评语
	
	private MyGridView teacher_backGv;//老师评语第二次照片
	private TextView teacher_backEt;//老师评语第二次文字
	
	private String mNetRecordPath;//家长反馈视频地址第一次
	private String mNetRecordPath2;//家长反馈视频地址第二次
	private String mTeacherRecordPath;//老师评语视频地址第一次
	private String mTeacherRecordPath2;//老师评语视频地址第二次
	
	private RelativeLayout record_relative_img_popup;//录音按钮
	private RelativeLayout record_select_relative;//不可录音文字框
	private TextView record_text_popup;//我要录音第一次文字框
	
	
	//录短视频需要
	private LinearLayout rl_cover;
	private TextView mTv_timer;
	private String mTime;
	private MediaRecorderBase mMediaRecorder;
	private boolean mCreated;
	//录短视频需要
	
	
	//老师评语图片
	private SeeHomeworkAdapter adapter;
	private SeeHomeworkAdapter2 adapter2;
	//老师评语图片
	

	private HomeworkInfo work = new HomeworkInfo();	
	/**
	 * It starts empty rather than null, and isPlayTea turns true only when message 1 stores a
	 * non-blank voice URL here.
	 */
	private String voURL = "";
	private String voURL2 = "";
	
	/**
	 * Set from the first feedback entry's voice URL. Message 4 rebuilds the first parent grid only
	 * while this is non-blank.
	 */
	private String recordFilePath = null;//录音文件地址
	private String recordFilePath2 = null;//录音文件地址
	private boolean isPlay = false;
	private boolean isPlay2 = false;
	private boolean isPlayTea = false;
	private boolean isPlayTea2 = false;
	/**
	 * These default instances matter when feedback is missing. Message 1 then gives them the
	 * current picture list and an empty video list, so later size() calls on them have lists to
	 * work on.
	 */
	private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();
	private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();
	/**
	 * This handler is built without a Looper argument, so it handles messages on the thread that
	 * constructs the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1://老师评语
				history_homework_ratingbar_1.setRating((float) work.getGrade1());
				history_homework_ratingbar_2.setRating((float) work.getGrade2());
				history_homework_ratingbar_3.setRating((float) work.getGrade3());
				history_homework_ratingbar_4.setRating((float) work.getGrade4());
				history_homework_teaname.setText(work.getTeacherName()+"");
				history_homework_stuname.setText(work.getStudentName()+"");
				history_homework_courseNameTv.setText(work.getCourseName()+"");
				String textString = getResources().getString(R.string.kaoq_item_time);
				String begin=DateUtil.formatTimeToDateString(work.getTimeBegin(), "MM月dd日HH:mm");
				String end=DateUtil.formatTimeToDateString(work.getTimeEnd(), "HH:mm");
				String showText = String.format(textString, begin, end);
				history_homework_dateTv.setText(showText+"");
				class_address.setText(work.getOrgName()+"");//上课地点
				// Remaining lessons are purchased minus passed hours. For example, 20 purchased
				// and 12 passed shows "剩余8节". Nothing stops the result from going negative.
				history_homework_courseNumTv.setText("剩余"+(work.getPurchHours()-work.getPassHours())+"节");
				history_homework_courseNumTv.setVisibility(View.VISIBLE);
				// Only the homework list is null-checked, so work.getFeedback() itself must be
				// non-null when message 1 arrives.
				if(work.getFeedback().getHomeworks()!=null&&work.getFeedback().getHomeworks().size()>0){//判断是否序号1中是否有评语
					teacher_backLL.setVisibility(View.VISIBLE);
					// The first feedback entry fills the editable note field and the first parent
					// picture grid.
					parentBack = (HomeworkTeaAttachment) work.getFeedback().getHomeworks().get(0);
					recordFilePath = parentBack.getVoiceURL();
					selectedPicture = parentBack.getPictureURLs();
					if(StringUtils.isNotBlank(recordFilePath)){
						isPlay = true;
					}
					List<String> parentV = parentBack.getVideos();
					if(parentV!=null&&parentV.size()>0){
						mNetRecordPath = parentV.get(0);
					}
					
					if(StringUtils.isNotBlank(parentBack.getNote())){
						parent_back_contentET.setText(parentBack.getNote()+"");
					}
					parentBackAdapter = new ParentBackPicAdapter(HisNewWorkDatumActivity.this);
					parent_back_picGV.setAdapter(parentBackAdapter);	
					
					// The second entry is shown only if it has a note, a voice URL, a picture or a
					// video. Its picture and video lists must be non-null for these size() checks.
					if(work.getFeedback().getHomeworks().size()>1){
						parentBack2 = (HomeworkTeaAttachment) work.getFeedback().getHomeworks().get(1);
						if(StringUtils.isNotBlank(parentBack2.getNote()) || StringUtils.isNotBlank(parentBack2.getVoiceURL()) || 
								parentBack2.getPictureURLs().size()>0 || parentBack2.getVideos().size()>0){
							if(StringUtils.isNotBlank(parentBack2.getNote())){
								parent_back_contentTV2.setText(parentBack2.getNote()+"");
							}
							recordFilePath2 = parentBack2.getVoiceURL();
							if(StringUtils.isNotBlank(recordFilePath2)){
								isPlay2 = true;
							}
							selectedPicture2 = parentBack2.getPictureURLs();	
							List<String> parentV2 = parentBack2.getVideos();
							if(parentV2!=null&&parentV2.size()>0){
								mNetRecordPath2 = parentV2.get(0);
							}
							parentBackAdapter2 = new ParentBackPicAdapter2(HisNewWorkDatumActivity.this);
							parent_back_picGV2.setAdapter(parentBackAdapter2);
						}
					}else{
						// With only one feedback entry, parentBack2 takes the current
						// selectedPicture2 list and an empty video list.
						parentBack2.setPictureURLs(selectedPicture2);	
						parentBack2.setVideos(new ArrayList<String>());
					}
				}else{
					parentBack.setPictureURLs(selectedPicture);
					parentBack.setVideos(new ArrayList<String>());
					teacher_backLL.setVisibility(View.GONE);
				}
				// Like getFeedback() above, getAttachment() is assumed non-null; only its homework
				// list is checked.
				if(work.getAttachment().getHomeworks()!=null&&work.getAttachment().getHomeworks().size()>0){//判断是否序号1中是否有评语
					HomeworkTeaAttachment teaAttachment = (HomeworkTeaAttachment) work.getAttachment().getHomeworks().get(0);
					// The label arrays are rebuilt only when count is positive. With no pictures
					// they keep whatever they held before.
					int count = teaAttachment.getPictureURLs().size();
					if (count > 0) {
						urls = new String[count];
						deses = new String[count];

						for (int i = 0; i < count; i++) {
							urls[i] = teaAttachment.getPictureURLs().get(i);
							deses[i] = (i + 1) + "/" + count;
						}
					}
					
					List<String> teacherVideos = teaAttachment.getVideos();
					Log.d("HisNewWorkDatumActivity", "teacherVideos:" + teacherVideos);
					if(teacherVideos!=null&&teacherVideos.size()>0){
						mTeacherRecordPath = teacherVideos.get(0);
					}
					String note = teaAttachment.getNote();
					if(StringUtils.isNotBlank(note)){
						history_homework_message.setText(note+"");
					}else{
						history_homework_message.setText("老师什么也没有留下！");
					}
					// A blank voice URL leaves isPlayTea false.
					voURL = teaAttachment.getVoiceURL();
					if(StringUtils.isNotBlank(voURL)){
						isPlayTea = true;
					}
					List<String> picURLs = teaAttachment.getPictureURLs();
					if(picURLs!=null&&picURLs.size()>0){
						// An adapter is always set, with an empty list when there are no pictures.
						// That way the grid never keeps items from an earlier adapter.
						adapter = new SeeHomeworkAdapter(picURLs);
						history_homework_grid.setAdapter(adapter);	
					}else{
						adapter = new SeeHomeworkAdapter(new ArrayList<String>());
						history_homework_grid.setAdapter(adapter);
					}
					
					// The second teacher entry fills teacher_backEt, voURL2, mTeacherRecordPath2,
					// urls2/deses2 and teacher_backGv, in the same way as the first.
					if(work.getAttachment().getHomeworks().size()>1){
						HomeworkTeaAttachment teaAttachment2 = (HomeworkTeaAttachment) work.getAttachment().getHomeworks().get(1);
						String note2 = teaAttachment2.getNote();
						if(StringUtils.isNotBlank(note2)){
							teacher_backEt.setText(note2+"");
						}else{
							teacher_backEt.setText("老师什么也没有留下！");
						}
						voURL2 = teaAttachment2.getVoiceURL();
						if(StringUtils.isNotBlank(voURL2)){
							isPlayTea2 = true;
						}
						List<String> teacherVideos2 = teaAttachment2.getVideos();
						if(teacherVideos2!=null&&teacherVideos2.size()>0){
							mTeacherRecordPath2 = teacherVideos2.get(0);
						}
						List<String> picURLs2 = teaAttachment2.getPictureURLs();
						if(picURLs2!=null&&picURLs2.size()>0){
							
							int count2 = picURLs2.size();
							if (count2 > 0) {
								urls2 = new String[count2];
								deses2 = new String[count2];

								for (int i = 0; i < count2; i++) {
									urls2[i] = picURLs2.get(i);
									deses2[i] = (i + 1) + "/" + count2;
								}
							}
							
							adapter2 = new SeeHomeworkAdapter2(picURLs2);
							teacher_backGv.setAdapter(adapter2);	
						}else{
							adapter2 = new SeeHomeworkAdapter2(new ArrayList<String>());
							teacher_backGv.setAdapter(adapter2);
						}
						// The visibility of parent_back_linear2 depends on whether the teacher's
						// second entry has any content, not on the parent's second entry.
						if(StringUtils.isNotBlank(teaAttachment2.getNote()) || StringUtils.isNotBlank(teaAttachment2.getVoiceURL()) || 
								teaAttachment2.getPictureURLs().size()>0 || teaAttachment2.getVideos().size()>0){
							parent_back_linear2.setVisibility(View.VISIBLE);
						}else{
							parent_back_linear2.setVisibility(View.GONE);
						}
					}
				}
				// If the course name contains this literal, the record button and its text are
				// hidden and the box for no recording is shown. Otherwise the reverse happens.
				// getCourseName() must not be null.
				if(work.getCourseName().contains("古筝")){//判断课程名称是否带有古筝
					record_relative_img_popup.setVisibility(View.GONE);
					record_select_relative.setVisibility(View.VISIBLE);
					record_text_popup.setVisibility(View.GONE);
				}else{
					record_relative_img_popup.setVisibility(View.VISIBLE);
					record_select_relative.setVisibility(View.GONE);
					record_text_popup.setVisibility(View.VISIBLE);
				}
				int itemStatu = work.getReviewId();//序号1后台状态，序号2按钮显示由于前台逻辑决定
				if(itemStatu==0){//如果状态=0老师没评语，>0老师已评语
					titleRightButton.setImageResource(R.drawable.back_white);
					titleRightButton.setVisibility(View.VISIBLE);
				}else if (itemStatu > 0){
					titleRightButton.setImageResource(R.drawable.back_yellow);
					titleRightButton.setVisibility(View.VISIBLE);
				}
				
				break;
			// Cases 2 to 7 swap in a new adapter instead of notifying the old one. Cases 2 and 3
			// act only when their picture list is non-empty, 4 and 5 only when their voice path is
			// non-blank, and 6 and 7 always act.
			case 2://序号1学生拍照评语删除图片后
				if(selectedPicture.size()>0){//判断是否序号1中是否有评语
					parentBackAdapter = new ParentBackPicAdapter(HisNewWorkDatumActivity.this);
					parent_back_picGV.setAdapter(parentBackAdapter);	
				}
				break;
			case 3://序号2学生拍照评语删除图片后
				if(selectedPicture2.size()>0){//判断是否序号2中是否有评语
					parentBackAdapter2 = new ParentBackPicAdapter2(HisNewWorkDatumActivity.this);
					parent_back_picGV2.setAdapter(parentBackAdapter2);	
				}
				break;
				
			case 4:
				if(StringUtils.isNotBlank(recordFilePath)){//序号1录音删除图片后
					parentBackAdapter = new ParentBackPicAdapter(HisNewWorkDatumActivity.this);
					parent_back_picGV.setAdapter(parentBackAdapter);	
				}
				break;
			case 5:
				if(StringUtils.isNotBlank(recordFilePath2)){//序号2录音删除图片后
					parentBackAdapter2 = new ParentBackPicAdapter2(HisNewWorkDatumActivity.this);
					parent_back_picGV2.setAdapter(parentBackAdapter2);	
				}
				break;
				
			case 6://序号1学生录音删除图片后
				parentBackAdapter = new ParentBackPicAdapter(HisNewWorkDatumActivity.this);
				parent_back_picGV.setAdapter(parentBackAdapter);	
				break;
				
			case 7://序号2学生录音删除图片后
				parentBackAdapter2 = new ParentBackPicAdapter2(HisNewWorkDatumActivity.this);
				parent_back_picGV2.setAdapter(parentBackAdapter2);	
				break;
			// Only makes rl_cover visible. Hiding it again is not done here.
			case 8:
				rl_cover.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	/**
	 * There is no handleMessage override, so this handler is only useful for posting Runnables.
	 */
	private Handler teacherHandler = new Handler();
	

				
	
	private  String LOCALRECORD = "localRecordPath_Parent";
	private  String LOCALRECORD2 = "localRecordPath_Parent2";
	 /**
	  * Any message just copies mTime into the timer view, so mTime must be updated before a
	  * message is sent.
	  */
	 private Handler mRecordHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mTv_timer.setText(mTime);
			}
	 };
	 
	 private int homeworkId = 0;
	 
	 private int ident_homework = 0;
	 private int ident_pic = 0;
	 private int ident_voice = 0;
	 private int ident_video = 0;
	 private String work_ident = "";
	 private int voiceState = 0;
	 private int voiceState2 = 0;
	 
	 /**
	  * 1 × 60 × 1000 = 60,000 ms, one minute. The field is public and not final, so it can be
	  * changed at runtime.
	  */
	 public int RECORD_TIME_MAX = 1*60*1000;
	 private boolean mHasStop = false;
	 private boolean mHasStop2 = false;
	 /**
	  * Returns false, leaving the event unconsumed, until a recorder exists and mCreated is true.
	  * After that it consumes every event. On ACTION_DOWN it only passes the event to
	  * checkCameraFocus.
	  */
	 private View.OnTouchListener mOnSurfaveViewTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mMediaRecorder==null||!mCreated){
					
					return false;
				}
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if(checkCameraFocus(event)){
						
					}
					
					break;
				}
				return true;
			}
	 };
}
