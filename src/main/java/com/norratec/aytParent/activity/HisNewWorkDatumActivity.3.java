/*
 * Shows one lesson record carried in the starting Intent and prepares the views, popups and
 * video-recorder surface around it. onCreate builds the image-loading options, inflates the
 * layout, checks whether external storage is mounted, then runs findViews, setListener, initDialog
 * and getFile in that order. findViews reads the HomeworkInfo and the work_ident tag from the
 * extras and binds every view. Depending on the tag and homeworkId, it then either sends a detail
 * request through the async task or fills the attendance header locally. A Handler on the main
 * thread re-posts itself every 30 ms while recording may continue, and a scroll listener hides the
 * title near the top.
 */
package com.norratec.aytParent.activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.demo.log.Logger;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.MyGridView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives view clicks and, through the implemented interfaces, recorder error, media-player
 * prepared and encode callbacks, all on this one activity instance.
 */
public class HisNewWorkDatumActivity extends BaseActivity implements View.OnClickListener ,MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener{
	//控件
	private View pointView;
	private TextView history_homework_teaname,history_homework_stuname,history_homework_courseNameTv,history_homework_courseNumTv,history_homework_dateTv,history_homework_message;
	private RatingBar history_homework_ratingbar_1,history_homework_ratingbar_2,history_homework_ratingbar_3,history_homework_ratingbar_4;
	private MyGridView history_homework_grid;
	private MyGridView parent_back_picGV;
	private EditText parent_back_contentET;
	private ImageView parent_back_picIV,parent_back_voiceIV;
	private LinearLayout teacher_backLL;
	private TextView teacher_backEt;
	private MyGridView teacher_backGv;
	private LinearLayout parent_back_linear2;
	private TextView parent_back_contentTV2;
	private MyGridView parent_back_picGV2;
	private ImageView parent_back_picIV2,parent_back_recIv2,parent_back_videoIv2,parent_back_sendIV2;
	private TextView titleText;
	private Button backButton;
	private ImageView titleImage,parent_back_sendIV;
	private ImageView titleRightIv;
	private LinearLayout rl_cover;
	private ScrollView historyhomework_scroll;
	private ImageView work_attendance_stateIv;
	private ImageView history_homework_msg;
	private ImageView titleRightButton;
	private View record_popup_select_view;
    private LinearLayout record_img_start_gzbj;
    private RelativeLayout record_relative_img_popup;
    private RelativeLayout record_select_relative;
    private ImageView record_img_start_ydd;
	private RelativeLayout picPopAllRL;
	private LinearLayout picPopLL;
	private Button pic_camera_popup;
	private Button pic_photo_popup;
	private Button pic_cancel_popup;
	private RelativeLayout record_all_popup;
	private RelativeLayout record_ll_popup;
	private ImageView record_img_start;
	private LinearLayout recording_re_linear;
	private ImageView record_img_stop;
	private ImageView record_img_play;
	private TextView record_text_popup;
	private Button record_cancel_popup;
	private Button record_finish_popup;
	/**
	 * Starts as an empty HomeworkInfo but is replaced in findViews by the serialized "workInfo"
	 * extra, so every later read uses the passed-in record.
	 */
	private HomeworkInfo work = new HomeworkInfo();
	private TextView class_address;
	private NetAsynTask asynTask;
	private SharedPreferences sp;
	private String userUuid;
	private PopupWindow recordPop=null;
	private PopupWindow picPop = null;
	/**
	 * Set once in onCreate; true only when external storage reports MEDIA_MOUNTED at creation
	 * time, and not rechecked afterwards.
	 */
	private boolean sdCardExit = false;
	/**
	 * Preference key for the saved recording path; findViews appends the schedule id, so uses
	 * after that point are per schedule.
	 */
	private String LOCALRECORD = "localRecordPath_Parent";
	private String LOCALRECORD2 = "localRecordPath_Parent2";
	/**
	 * Stays 0 unless the tag is one of the two one-to-one values; only a value above 0 triggers
	 * the network request.
	 */
	private int homeworkId = 0;
	private String work_ident = "";//这个字段用来区分上来拿的数据是老师作业还是考勤
	/**
	 * Read from the "userInfo" preferences with a default of 0 when nothing was stored.
	 */
	private int mVideoLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before any view is bound so image grids filled later can use it; the same drawable
		// covers loading, empty URI and failure, results are cached in memory and on disk, and
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.homework_pic_error) // resource or drawable
		.showImageForEmptyUri(R.drawable.homework_pic_error) // resource or drawable
		.showImageOnFail(R.drawable.homework_pic_error) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		pointView=View.inflate(this, R.layout.new_homework_toone, null);
		setContentView(pointView);
		// Evaluated before findViews, so the storage state is already known while views and popups
		// are being set up.
		sdCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// findViews must come first, because setListener attaches to views it binds and it also
		// reads the extras the rest of the screen depends on.
		findViews();
		setListener();
		initDialog();
		// Creates the sound directory on every launch if it is missing; mkdirs also creates any
		// absent parent folders.
		getFile();

	}
	private ProgressDialog dialog;
	@Override
	public void initDialog() {
		if(dialog == null){
			dialog = new ProgressDialog(this);
			dialog.setMessage(Utils.getStrings(this,R.string.sendFeedback_msg));
			dialog.setCanceledOnTouchOutside(false);
		}
	}
	    /**
	     * Null check lets this be called even if initDialog never ran; dismiss on an already
	     * hidden dialog has no visible effect.
	     */
	    private void disDialog(){
			if(dialog != null){
				dialog.dismiss();
			}
		}
	    
		private void getFile(){
			File f = new File(YzConstant.USER_SOUND_PATH);
			if(!f.exists()){
				f.mkdirs();
			}
		}
		//初始化控件
		private void findViews(){
		    // Precondition: the Intent must carry extras with "workInfo" and "work_ident", since
		    // the bundle, the record and the tag are all used without null checks.
		    Intent intent=getIntent();
		    Bundle bundle=intent.getExtras();
		    work=(HomeworkInfo) bundle.getSerializable("workInfo");
		    work_ident = bundle.getString("work_ident");
		    sp=getSharedPreferences("userInfo", MODE_PRIVATE);
			userUuid = sp.getString("userUuid", "");
			// Read here but not used by any of the code that follows.
			mVideoLength = sp.getInt(YzConstant.VIDEOLENGTH, 0);

		    titleText = (TextView)findViewById(R.id.titleText);
		    backButton = (Button)findViewById(R.id.backButton);
		    history_homework_teaname = (TextView)findViewById(R.id.history_homework_teaNameTv);
		    history_homework_courseNameTv=(TextView)findViewById(R.id.history_homework_courseNameTv);
		    history_homework_stuname = (TextView)findViewById(R.id.history_homework_stuNameTv);
		    history_homework_dateTv = (TextView)findViewById(R.id.history_homework_dateTv);
		    history_homework_msg = (ImageView)findViewById(R.id.history_homework_msg);
		    work_attendance_stateIv = (ImageView)findViewById(R.id.work_attendance_stateIv);
		    class_address =(TextView)findViewById(R.id.class_address);
		    history_homework_courseNumTv=(TextView)findViewById(R.id.history_homework_courseNumTv);
		    
		    mIv_record = (ImageView) findViewById(R.id.iv_record);
		    mLl_record = (RelativeLayout) findViewById(R.id.ll_record);
		    mIv_close = (ImageView) findViewById(R.id.iv_close);
		    mIv_finish = (ImageView) findViewById(R.id.iv_finish);
		    mShoot_button = (Button) findViewById(R.id.shoot_button);
		    mSurfaceView = (SurfaceView) findViewById(R.id.movieRecorderView);
		    mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		    // 时间
		    mTv_timer = (TextView) findViewById(R.id.tv_timer);
		    // 聚焦
			mFocusImage = (ImageView) findViewById(R.id.record_focusing);

			mBottomLayout = (RelativeLayout) findViewById(R.id.rl_movieControl); // 底部布局

			// The tap-to-focus touch listener is attached only when DeviceUtils.hasICS() is true;
			// on other devices the preview gets no touch handling.
			if (DeviceUtils.hasICS()) {
				mSurfaceView.setOnTouchListener(mOnSurfaveViewTouchListener);
			}

			// Loading the focus drawable can run out of memory; catching the error and logging it
			// lets the screen keep opening without the focus image.
			try {
				mFocusImage.setImageResource(R.drawable.video_focus);
			} catch (OutOfMemoryError e) {
				Logger.e(e);
			}
			initSurfaceView();
			loadIntent();
			// Marked true only after initSurfaceView and loadIntent have both returned.
			mCreated = true;
		    
		    titleRightButton = (ImageView)findViewById(R.id.titleRightIv);
		    history_homework_message = (TextView) findViewById(R.id.history_homework_message);
		    history_homework_ratingbar_1=(RatingBar) findViewById(R.id.history_homework_ratingbar_1);
		    history_homework_ratingbar_2=(RatingBar) findViewById(R.id.history_homework_ratingbar_2);
		    history_homework_ratingbar_3=(RatingBar) findViewById(R.id.history_homework_ratingbar_3);
		    history_homework_ratingbar_4=(RatingBar) findViewById(R.id.history_homework_ratingbar_4);
		    history_homework_grid=(MyGridView)findViewById(R.id.history_homework_grid);
			parent_back_contentET=(EditText)findViewById(R.id.parent_back_contentET);//输入框
			parent_back_picIV =(ImageView)findViewById(R.id.parent_back_picIV);//照相图标
			parent_back_voiceIV =(ImageView)findViewById(R.id.parent_back_voiceIV);
			teacher_backLL = (LinearLayout)findViewById(R.id.teacher_backLL);
			teacher_backEt = (TextView)findViewById(R.id.teacher_backEt);
			teacher_backGv = (MyGridView)findViewById(R.id.teacher_backGv);
			parent_back_linear2=(LinearLayout)findViewById(R.id.parent_back_linear2);
			parent_back_contentTV2=(TextView)findViewById(R.id.parent_back_contentTV2);
			parent_back_picGV2=(MyGridView)findViewById(R.id.parent_back_picGV2);
			parent_back_picIV2=(ImageView)findViewById(R.id.parent_back_picIV2);
			parent_back_recIv2=(ImageView)findViewById(R.id.parent_back_recIv2);
			parent_back_videoIv2=(ImageView)findViewById(R.id.parent_back_videoIv2);
			parent_back_sendIV2=(ImageView)findViewById(R.id.parent_back_sendIV2);
			titleRightIv = (ImageView)findViewById(R.id.titleRightIv);
			rl_cover	= (LinearLayout)findViewById(R.id.rl_cover);
			titleImage = (ImageView)findViewById(R.id.titleImage);
			parent_back_sendIV = (ImageView)findViewById(R.id.parent_back_sendIV);
			parent_back_picGV = (MyGridView)findViewById(R.id.parent_back_picGV);
			historyhomework_scroll=(ScrollView)findViewById(R.id.historyhomework_scroll);
			//赋值
			
			titleText.setText(work.getCourseName()+"");
			backButton.setVisibility(View.VISIBLE);
			// Indicator mode makes the four rating bars read-only, so a parent cannot change the
			// scores shown.
			history_homework_ratingbar_1.setIsIndicator(true);
			history_homework_ratingbar_2.setIsIndicator(true);
			history_homework_ratingbar_3.setIsIndicator(true);
			history_homework_ratingbar_4.setIsIndicator(true);
			//语音
			mRecordPath = sp.getString(LOCALRECORD, "");
			
			mRecordPath2 = sp.getString(LOCALRECORD2, "");
			
			// 拍照pop
			picPop = new PopupWindow(this);
			View picPopView = getLayoutInflater().inflate(R.layout.new_write_cruces_popup, null);
			picPopAllRL = (RelativeLayout)picPopView.findViewById(R.id.parent_all_popup);
			picPopLL = (LinearLayout)picPopView.findViewById(R.id.ll_popup);
			pic_camera_popup = (Button) picPopView.findViewById(R.id.camera_popup);
			pic_photo_popup = (Button) picPopView.findViewById(R.id.photo_popup);
			pic_cancel_popup = (Button) picPopView.findViewById(R.id.cancel_popup);
			picPop.setWidth(LayoutParams.MATCH_PARENT);
			picPop.setHeight(LayoutParams.WRAP_CONTENT);
			// A non-null background together with setOutsideTouchable lets a touch outside the
			// popup close it, which older platform versions require; focusable lets it take key
			// input such as Back.
			picPop.setBackgroundDrawable(new BitmapDrawable());
			//设置弹出窗体可点击
			picPop.setFocusable(true);
			picPop.setOutsideTouchable(true);
			picPop.setContentView(picPopView);
			
			// 录音的pop
			recordPop = new PopupWindow(this);
			View recordPopView = getLayoutInflater().inflate(R.layout.new_write_record_popup, null);
			record_all_popup = (RelativeLayout)recordPopView.findViewById(R.id.record_all_popup);
			record_ll_popup = (RelativeLayout)recordPopView.findViewById(R.id.ll_record_popup);
			record_cancel_popup = (Button) recordPopView.findViewById(R.id.record_cancel_popup);
			record_finish_popup = (Button) recordPopView.findViewById(R.id.record_finish_popup);
			record_img_start = (ImageView)recordPopView.findViewById(R.id.record_img_start);
			record_img_stop = (ImageView)recordPopView.findViewById(R.id.record_img_stop);
			record_img_play = (ImageView)recordPopView.findViewById(R.id.record_img_play);
			recording_re_linear = (LinearLayout)recordPopView.findViewById(R.id.re_recording_linear);
			record_text_popup = (TextView)recordPopView.findViewById(R.id.record_text_popup);
			record_select_relative = (RelativeLayout)recordPopView.findViewById(R.id.record_select_relative);
			record_img_start_ydd = (ImageView)recordPopView.findViewById(R.id.record_img_start_ydd);
			record_popup_select_view = (View)recordPopView.findViewById(R.id.record_popup_select_view);
			record_img_start_gzbj = (LinearLayout)recordPopView.findViewById(R.id.record_img_start_gzbj);
			record_relative_img_popup = (RelativeLayout)recordPopView.findViewById(R.id.record_relative_img_popup);
	    	
			recordPop.setWidth(LayoutParams.MATCH_PARENT);
			recordPop.setHeight(LayoutParams.WRAP_CONTENT);
			recordPop.setBackgroundDrawable(new BitmapDrawable());
			//设置弹出窗体可点击
			recordPop.setFocusable(true);
			recordPop.setOutsideTouchable(true);
	    	recordPop.setContentView(recordPopView);
	    	// String concatenation, so a schedule id of 42 turns the key into
	    	// "localRecordPath_Parent42"; the value is whatever work.getScheduleId() returns, a
	    	// null included.
	    	LOCALRECORD += work.getScheduleId();

			//一对一布局显示样式
			if(work_ident.equals("His_OneToOne")){
		        // The scroll listener is attached even when homeworkId is 0, whereas the
		        // attendance branch attaches it only when the id is above 0.
		        historyhomework_scroll.setOnTouchListener(new ScrollViewTouch());
		        homeworkId=work.getHomeworkId();
		        if(homeworkId>0){
		        	titleImage.setVisibility(View.VISIBLE);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("clientType", "1");
					map.put("userUuid", userUuid);
		            // 学生id
					map.put("uuid", work.getStudentUuid());
					// 机构id
					map.put("orgnazation", work.getOrgid());
					// 作业id
					map.put("homework_id", work.getHomeworkId());
					// 课程id
					map.put("scheduleId", work.getScheduleUuid());
		            // initSeeWorkTask must run first because it supplies the asynTask instance
		            // that execute is called on in the next line.
		            initSeeWorkTask();
		            // Request parameters: clientType fixed to "1", the user id from preferences,
		            // and the student, organisation, homework and schedule ids taken from the
		            // record.
		            asynTask.execute(map);
		        }
		        
             }else if(work_ident.equals("kaoqin_OneToOne")){
            	 
            	 homeworkId=work.getHomeworkId();
            	 if(homeworkId>0)
            	 {
            		 historyhomework_scroll.setOnTouchListener(new ScrollViewTouch());
		        	titleImage.setVisibility(View.VISIBLE);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("clientType", "1");
					map.put("userUuid", userUuid);
		            // 学生id
					map.put("uuid", work.getStudentUuid());
					// 机构id
					map.put("orgnazation", work.getOrgid());
					// 作业id
					map.put("homework_id", work.getHomeworkId());
					// 课程id
					map.put("scheduleId", work.getScheduleUuid());
		            initSeeWorkTask();
		            asynTask.execute(map);
            	 }else{
				// With no homework id the attendance header is filled from the passed record,
				// without any network call.
				rl_cover.setVisibility(View.VISIBLE);
				history_homework_teaname.setText(work.getTeacherName()+"");
				history_homework_stuname.setText(work.getStudentName()+"");
				history_homework_courseNameTv.setText(work.getCourseName()+"");
				String textString = getResources().getString(R.string.kaoq_item_time);
				String begin = DateUtil.formatTimeToDateString(work.getTimeBegin(),"MM月dd日HH:mm");
				String end = DateUtil.formatTimeToDateString(work.getTimeEnd(),"HH:mm");
				// Both times go into the kaoq_item_time resource as two format arguments: the
				// start formatted as month, day and time ("MM月dd日HH:mm") and the end as time only
				// ("HH:mm").
				String showText = String.format(textString,begin,end);
				history_homework_dateTv.setText(showText+"");
				class_address.setText(work.getOrgName()+"");
			    
			    titleText.setText(work.getOrgName()+"");
			    titleText.setVisibility(View.VISIBLE);
			    
					// Returning true consumes every touch, so the ScrollView never receives the
					// events and cannot scroll.
					historyhomework_scroll.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
								return true;//屏蔽滑动事件,使之停止
						}
					});
	    			
            	 }
		        
            }
		}

	// 滑动时根据滚动位置显示或隐藏标题
	class ScrollViewTouch implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_MOVE is inspected; down and up events pass through unchanged.
			switch (event.getAction()) {

			case MotionEvent.ACTION_MOVE:
					 int scrollY = v.getScrollY();//距离顶部距离
			         int height = v.getHeight();//底部距离到顶部距离
			         int scrollViewMeasuredHeight = historyhomework_scroll.getChildAt(0).getMeasuredHeight();
					 // Example: scrollY 30 hides the title, 120 shows it again; the switch happens
					 // at 50 pixels from the top.
					 if(scrollY <= 50){
						 titleText.setVisibility(View.GONE);
					 }else {
						titleText.setVisibility(View.VISIBLE);
					}
					 if(scrollY + height > scrollViewMeasuredHeight/6 * 5){
					 }
				break;

			default:
				break;
			}
			// Returns false so the ScrollView still handles the event and scrolls normally; the
			// listener only watches.
			return false;
		}
	}
		
	

	/** 录音 移动录音 **/
	// 倒计时Textview
	private TextView mTv_timer;
	// 对焦的ImageView
	private ImageView mFocusImage;
	// 底部的布局
	private RelativeLayout mBottomLayout;

	// 录音下一步完成布局
	private RelativeLayout mLl_record;

	// 关闭
	private ImageView mIv_close;
	// 完成
	private ImageView mIv_finish;

	private ImageView mIv_record;

	private Button mShoot_button;

	// 时间进度条
	private ProgressBar mProgressBar;

	private String mRecordPath;

	private String mRecordPath2;

	private MediaObject mMediaObject;// 多媒体对象，通俗可以理解为视频片段，一个视频片段可以有多个视频片段

	/**
	 * 可以录制的最大时间
	 */
	public int RECORD_TIME_MAX = 60000;

	/**
	 * Becomes true at the end of the recorder setup inside findViews and is never reset here.
	 */
	private boolean mCreated;

	/**
	 * 是否点击了录制按钮 没有抬起
	 */
	private volatile boolean mPressedStatus;

	/**
	 * 录制视频封装类
	 */
	private MediaRecorderBase mMediaRecorder;

	/**
	 * SurfaceView来显示图像
	 */
	private SurfaceView mSurfaceView;

	/**
	 * 录制Handler
	 */
	private Handler mHandlerRcorder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Keeps polling every 30 ms only while the recorder exists, the activity is not
				// finishing, the clip duration is below RECORD_TIME_MAX (60000) and the button is
				// still held; once any check fails no message is re-sent and the loop ends until
				// something posts what 0 again.
				if (mMediaRecorder != null && !isFinishing()&& mMediaObject.getDuration() < RECORD_TIME_MAX&& mPressedStatus) {
					sendEmptyMessageDelayed(0, 30);
				}
				break;
			// what 5 ends recording through stopRecordVideo on the main thread, so a stop
			// requested from any thread reaches the recorder on the UI thread.
			case 5:
				stopRecordVideo();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Assigned in onCreate before the layout is inflated, so it is never null once the views are
	 * bound.
	 */
	private DisplayImageOptions options;
	
}
