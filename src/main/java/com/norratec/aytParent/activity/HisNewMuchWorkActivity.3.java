/*
 * Shows one student's homework for a one-to-many class session. The data comes from a serialized
 * HomeworkInfo in the launching intent, and the screen has two tabs, one for the class-wide
 * homework and one for the student's own, plus parent feedback views for text, pictures, voice and
 * video. onCreate builds image-loading options, inflates the layout, notes whether external
 * storage is mounted, then calls findViews. findViews binds every view, prepares the picture and
 * recording popups and the video preview, and uses the "work_ident" extra to decide between a
 * homework request and an attendance-only display. A Handler drives the hold-to-record polling
 * loop, and a scroll-view touch listener shows or hides the title as the content scrolls.
 */
package com.norratec.aytParent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.norratec.aytParent.entity.SubHomeworkInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.MyGridView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity registers itself as click, recorder-error, encode and media-prepared listener, so
 * the callbacks of those interfaces are where user and recorder events arrive.
 */
public class HisNewMuchWorkActivity extends BaseActivity implements View.OnClickListener,MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener ,MediaRecorderBase.OnEncodeListener{

	/**
	 * The default instance is replaced in findViews by the "workInfo" serializable extra, so every
	 * later read of work sees the intent's object, not this empty one.
	 */
	private HomeworkInfo work = new HomeworkInfo();
	// 取得自定义标题栏上面的控件
	private TextView titleText;
	private Button backButton;
	private ImageView titleRightButton;
	private TextView history_homework_teaname;//老师姓名
	private TextView history_homework_courseNameTv;//课程

	private TextView history_homework_dateTv;
	private TextView history_homework_stuname;//学生姓名.
	private ImageView history_homework_msg;//学生头像
	private ImageView work_attendance_stateIv;//出勤状态
	private TextView class_address;//地点.

	private TextView history_homework_courseNumTv;
	//父母view1
	private TextView history_homework_message;
	private RatingBar history_homework_ratingbar_1;
	private RatingBar history_homework_ratingbar_2;
	private RatingBar history_homework_ratingbar_3;
	private RatingBar history_homework_ratingbar_4;
	private MyGridView history_homework_grid;
	//分享返回view2
	private EditText parent_back_contentET; 
	private ImageView parent_back_picIV;
	private ImageView parent_back_voiceIV;
	private LinearLayout teacher_backLL; 
	private TextView teacher_backEt; 
	private MyGridView teacher_backGv; 
	private LinearLayout parent_back_linear2; 
	private TextView parent_back_contentTV2; 
	private MyGridView parent_back_picGV2;
	private ImageView parent_back_picIV2;  
	private ImageView parent_back_recIv2; 
	private ImageView parent_back_videoIv2; 
	private ImageView parent_back_sendIV2;
	private LinearLayout allWork_LL;//所有作业
	private LinearLayout studentWork_LL;//个人作业
	private LinearLayout allWork_content_LL;//所有作业VIEW
	private LinearLayout studentWork_content_LL;//个人作业VIEW
	private ImageView allWork_Iv;//所有作业图标
	private ImageView studentWork_Iv;//个人作业图标
	private TextView allWork_Tv;//所有作业
	private TextView studentWork_Tv;//个人作业
	private LinearLayout rl_cover;
	private TextView all_homework_message;
	private MyGridView all_homework_grid;
	/**
	 * Built by initSeeWorkTask just before execute in findViews, so it only exists on the paths
	 * where a homework request is sent.
	 */
	private NetAsynTask asynTask;
	
	private ImageView titleImage;
	private ImageView titleRightIv;
	private ImageView parent_back_sendIV;
	private MyGridView parent_back_picGV;
	private ScrollView historyhomework_scroll;
    
	private String userUuid;
	private SharedPreferences sp;
	private ProgressDialog dialog;
	/**
	 * Copied from work in findViews; a value above 0 means homework exists and a request is sent,
	 * while 0 or less in the attendance path leads to the attendance-only display.
	 */
	private int homeworkId=0;
	private DisplayImageOptions options;		//定义图片加载选项对象
	private int ident_homework=0;				//正在用来判断是否含有此作业
	//由于视频，录音，图片都是可以多选的，所以为了防止反复访问接口，这里添加上标识
	private int ident_pic = 0;
	private int ident_voice = 0;
	private int ident_video = 0;
	/**
	 * Read from the "work_ident" extra; findViews calls equals on it, so the extra must be
	 * present, and only "His_OneToMany" and "kaoqin_OneToMany" lead to any further setup.
	 */
	private String work_ident="";//判断是哪个页面进来的判断值
	
    /**
     * Passed to showWorkView: 1 selects the class-wide tab, 2 the student tab, and any other value
     * leaves the tab views as they are.
     */
    private int work_type_ident = 1;
	private View pointView;
	private SubHomeworkInfo subHomeworkInfo = new SubHomeworkInfo();
	//dialog
	private PopupWindow recordPop = null;// 录音，第一次选择的dialog

	private PopupWindow picPop = null;//图片选择，相机或相册选择。

	//取消 完成按钮  两处控制

	private Button record_cancel_popup;//取消按钮，
	private Button record_finish_popup;//完成按钮
	//播放、两个按钮
	private ImageView record_img_start;  
	private ImageView record_img_stop;  
	private ImageView record_img_play; 
	private LinearLayout recording_re_linear;//重新录的按钮，点击之后弹出需要重新录音
	private RelativeLayout record_select_relative ;//选择的layout,含有一个录音和文件2个
	private RelativeLayout record_relative_img_popup ;//默认2个选择录音和音乐
	private ImageView record_img_start_ydd ;//文件选择里面，把文件社选择的封装到一个布局。
	private View record_popup_select_view;//文件选择分割线
	private LinearLayout record_img_start_gzbj ;//文件选择
	
	private TextView record_text_popup;
	private RelativeLayout record_all_popup;//弹窗整个布局，点击用
	private RelativeLayout record_ll_popup;//弹窗布局。

	private Button pic_camera_popup;//相机
	private Button pic_photo_popup;//相册
	private Button pic_cancel_popup;//取消
	private RelativeLayout picPopAllRL;
	private LinearLayout picPopLL;

    /**
     * Set once in onCreate from the external storage state and not rechecked afterwards.
     */
    private boolean sdCardExit=false;//判断sd卡是否存在。
    /**
     * findViews appends the schedule id to this key after mRecordPath has already been read with
     * the plain key, so that read uses "localRecordPath_Parent" while later uses of LOCALRECORD
     * carry the suffix, for example "localRecordPath_Parent42" for schedule id 42.
     */
    private String LOCALRECORD="localRecordPath_Parent";//记录本地文件的key
    private String LOCALRECORD2="localRecordPath_Parent2";//记录本地文件的key
    private String  mRecordPath;//记录本地文件路径截图
    private String  mRecordPath2;//记录本地文件路径截图

	private int voiceState = 0;
	private int voiceState2 = 0;

	//视频录制
	private ImageView mIv_record;
	private RelativeLayout mLl_record;
	private ImageView mIv_close;
	private ImageView mIv_finish;
	private Button mShoot_button;
	private SurfaceView mSurfaceView;
	private ProgressBar mProgressBar;
	private TextView mTv_timer;
	private ImageView mFocusImage;
	private RelativeLayout mBottomLayout;
	private MediaRecorderBase mMediaRecorder;
	private MediaObject mMediaObject;
	private boolean mCreated;
	/**
	 * Declared volatile so a value written on another thread is seen by the polling loop in
	 * mHandlerRcorder, which runs on the main thread.
	 */
	private volatile boolean mPressedStatus;
	/**
	 * Read from the "userInfo" preferences under YzConstant.VIDEOLENGTH, defaulting to 0 when
	 * nothing is stored.
	 */
	private int mVideoLength;
	/**
	 * 60000 ms is 60 seconds; the polling loop stops re-posting once the recorded duration reaches
	 * this value.
	 */
	public int RECORD_TIME_MAX = 60000;//最长录制时长，毫秒
	private boolean mHasStop = false;
	private boolean mHasStop2 = false;

	//点击预览区域对焦
	private View.OnTouchListener mOnSurfaveViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches are not consumed until the recorder exists and mCreated is set, which
			// findViews does only after initSurfaceView and loadIntent have run; after that every
			// touch is consumed, but only ACTION_DOWN triggers a focus check.
			if (mMediaRecorder == null || !mCreated) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				checkCameraFocus(event);
				break;
			}
			return true;
		}
	};

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread creating the
	 * activity, the main thread; message 0 is the polling tick and message 5 ends the recording.
	 */
	private Handler mHandlerRcorder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//按住录制期间每30毫秒轮询一次，直到松开或达到最长时长
				if (mMediaRecorder != null && !isFinishing() && mMediaObject.getDuration() < RECORD_TIME_MAX && mPressedStatus) {
					// The tick re-posts itself every 30 ms only while the recorder exists, the
					// activity is not finishing, the duration is under RECORD_TIME_MAX and the
					// button is still held. Pressed from a duration of 0, that is about 2000 ticks
					// before 60000 ms; as soon as any condition fails, the loop ends silently.
					sendEmptyMessageDelayed(0, 30);
				}
				break;
			case 5:
				stopRecordVideo();
				break;
			}
		}
	};

	/**
	 * The options use the same placeholder drawable for loading, empty URIs and failures, cache in
	 * memory and on disk, follow EXIF orientation and decode as RGB_565, which takes 2 bytes per
	 * pixel instead of 4. setContentView must run before findViews, because every findViewById
	 * there searches the inflated pointView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//DisplayImageOptions为imageLoader类下面可配置的类，如下面为图片加载参数个选项，包括图片在不同状态下的显示的图片、缓存方式、编码格式等；
		options = new DisplayImageOptions.Builder()  
				.showImageOnLoading(R.drawable.homework_pic_error)
				.showImageForEmptyUri(R.drawable.homework_pic_error)
				.showImageOnFail(R.drawable.homework_pic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();	

		pointView = View.inflate(HisNewMuchWorkActivity.this, R.layout.new_homework_tomany, null);
		setContentView(pointView);

		// The string comparison is true only for the fully mounted state; read-only or absent
		// media leave sdCardExit false.
		sdCardExit =Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		findViews();				//寻找出空间并作出一系列的操作,是这个类的主体
		setListener();				//设置监听
		initDialog();
		getFile();//判断路径
	}
	/**
	 * The dialog is created once and reused by later calls; touches outside it do not cancel it,
	 * so only code calling disDialog removes it.
	 */
	@Override
	public void initDialog() {

		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(Utils.getStrings(this, R.string.sendFeedback_msg));
			dialog.setCanceledOnTouchOutside(false);
		}
	}
	/**
	 * The null check makes the call harmless if initDialog has not created the dialog yet.
	 */
	private void disDialog(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	//如果这个voice的路径不存在，那么自动创建一个。
	private void getFile(){
		//定义svoice的路径
		File f = new File(YzConstant.USER_SOUND_PATH);
		// mkdirs also creates missing parent folders; its boolean result is ignored, so a failure
		// to create the folder goes unnoticed here.
		if(!f.exists()){
			f.mkdirs();
		}
	}
	//修改状态，这个方法用来修改一般作业和个人作业打开的视图，从而达到点击哪个跟性哪个
	private void showWorkView(int work_type) {
		// Type 1 marks the class tab with its icon and the colour #F9CB00, greys the student tab
		// to #333333, shows only the class content and hides titleImage; type 2 is the exact
		// mirror, and only type 2 shows titleImage.
		if(work_type ==1){
			allWork_Iv.setVisibility(View.VISIBLE);
			allWork_Tv.setTextColor(Color.parseColor("#F9CB00"));

			studentWork_Iv.setVisibility(View.INVISIBLE);
			studentWork_Tv.setTextColor(Color.parseColor("#333333"));

			allWork_content_LL.setVisibility(View.VISIBLE);
			studentWork_content_LL.setVisibility(View.GONE);
			titleImage.setVisibility(View.GONE);
		}else if(work_type == 2){
			allWork_Iv.setVisibility(View.INVISIBLE);
			allWork_Tv.setTextColor(Color.parseColor("#333333"));

			studentWork_Iv.setVisibility(View.VISIBLE);
			studentWork_Tv.setTextColor(Color.parseColor("#F9CB00"));

			allWork_content_LL.setVisibility(View.GONE);
			studentWork_content_LL.setVisibility(View.VISIBLE);
			titleImage.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Requires the launching intent to carry extras, since getExtras is used without a null check
	 * before reading "workInfo" and "work_ident".
	 */
	private void findViews() {

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		work = (HomeworkInfo) bundle.getSerializable("workInfo");
		work_ident=bundle.getString("work_ident");


		// Both reads fall back to defaults, so a user who is not logged in gets an empty userUuid
		// and a video length of 0 rather than an exception.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		mVideoLength = sp.getInt(YzConstant.VIDEOLENGTH, 0);
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);

		history_homework_teaname = (TextView) findViewById(R.id.history_homework_teaNameTv);//老师姓名
		history_homework_courseNameTv = (TextView) findViewById(R.id.history_homework_courseNameTv);//课程
		history_homework_stuname=(TextView) findViewById(R.id.history_homework_stuNameTv);//学生姓名
		history_homework_dateTv=(TextView) findViewById(R.id.history_homework_dateTv);//时间
		history_homework_msg=(ImageView) findViewById(R.id.history_homework_msg);
		work_attendance_stateIv=(ImageView) findViewById(R.id.work_attendance_stateIv);//出勤状态
		class_address=(TextView) findViewById(R.id.class_address);//上课地点


		history_homework_courseNumTv = (TextView) findViewById(R.id.history_homework_courseNumTv);
		
		mIv_record = (ImageView) findViewById(R.id.iv_record);
		mLl_record = (RelativeLayout) findViewById(R.id.ll_record);
		mIv_close = (ImageView) findViewById(R.id.iv_close);
		mIv_finish = (ImageView) findViewById(R.id.iv_finish);
		mShoot_button = (Button) findViewById(R.id.shoot_button);
		mSurfaceView = (SurfaceView) findViewById(R.id.movieRecorderView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mTv_timer = (TextView) findViewById(R.id.tv_timer);
		mFocusImage = (ImageView) findViewById(R.id.record_focusing);
		mBottomLayout = (RelativeLayout) findViewById(R.id.rl_movieControl);
		// The focus-on-touch listener is attached only when DeviceUtils.hasICS() returns true;
		// otherwise the preview gets no touch handling.
		if (DeviceUtils.hasICS()) {
			mSurfaceView.setOnTouchListener(mOnSurfaveViewTouchListener);
		}
		// Decoding the focus drawable can run out of memory; the error is logged and setup
		// continues without that image, rather than ending the activity.
		try {
			mFocusImage.setImageResource(R.drawable.video_focus);
		} catch (OutOfMemoryError e) {
			Logger.e(e);
		}
		initSurfaceView();
	    loadIntent();
	    // Set only after the surface and intent setup above, which opens the focus listener's
	    // guard.
	    mCreated = true;

		titleRightButton = (ImageView) findViewById(R.id.titleRightIv);


		//父母view1
		history_homework_message=(TextView) findViewById(R.id.history_homework_message);//评语
		history_homework_ratingbar_1=(RatingBar) findViewById(R.id.history_homework_ratingbar_1);
		history_homework_ratingbar_2=(RatingBar) findViewById(R.id.history_homework_ratingbar_2);
		history_homework_ratingbar_3=(RatingBar) findViewById(R.id.history_homework_ratingbar_3);
		history_homework_ratingbar_4=(RatingBar) findViewById(R.id.history_homework_ratingbar_4);
		history_homework_grid=(MyGridView) findViewById(R.id.history_homework_grid);

		//父母view2
		//输入框
		parent_back_contentET =(EditText) findViewById(R.id.parent_back_contentET);
		parent_back_picIV=(ImageView) findViewById(R.id.parent_back_picIV);
		parent_back_voiceIV=(ImageView) findViewById(R.id.parent_back_voiceIV);

		//老师的返回
		teacher_backLL =(LinearLayout) findViewById(R.id.teacher_backLL); 
		teacher_backEt =(TextView) findViewById(R.id.teacher_backEt); 
		teacher_backGv =(MyGridView) findViewById(R.id.teacher_backGv);


		//父母的返回
		parent_back_linear2 = (LinearLayout) findViewById(R.id.parent_back_linear2); 
		parent_back_contentTV2 = (TextView) findViewById(R.id.parent_back_contentTV2); 
		parent_back_picGV2=(MyGridView) findViewById(R.id.parent_back_picGV2);
		parent_back_picIV2 = (ImageView) findViewById(R.id.parent_back_picIV2);
		parent_back_recIv2 = (ImageView) findViewById(R.id.parent_back_recIv2);
		parent_back_videoIv2 = (ImageView) findViewById(R.id.parent_back_videoIv2);
		parent_back_sendIV2 = (ImageView) findViewById(R.id.parent_back_sendIV2);
        titleRightIv=(ImageView) findViewById(R.id.titleRightIv);
        rl_cover=(LinearLayout) findViewById(R.id.rl_cover);
        //两个table头

		allWork_LL=(LinearLayout) findViewById(R.id.allWork_LL);
		studentWork_LL=(LinearLayout) findViewById(R.id.studentWork_LL);

		allWork_content_LL=(LinearLayout) findViewById(R.id.allWork_content_LL);
		studentWork_content_LL=(LinearLayout) findViewById(R.id.studentWork_content_LL);

		allWork_Iv=(ImageView) findViewById(R.id.allWork_Iv);
		studentWork_Iv=(ImageView) findViewById(R.id.studentWork_Iv);

		allWork_Tv=(TextView) findViewById(R.id.allWork_Tv);
		studentWork_Tv=(TextView) findViewById(R.id.studentWork_Tv);
		//所有作业填充数据
		all_homework_message=(TextView) findViewById(R.id.all_homework_message);//评语
		all_homework_grid=(MyGridView) findViewById(R.id.all_homework_grid);
		
		titleImage=(ImageView) findViewById(R.id.titleImage);
		parent_back_sendIV=(ImageView) findViewById(R.id.parent_back_sendIV);
		parent_back_picGV=(MyGridView) findViewById(R.id.parent_back_picGV);
		historyhomework_scroll=(ScrollView) findViewById(R.id.historyhomework_scroll);


		// Concatenating with "" turns a null course name into the text "null" instead of throwing.
		titleText.setText(""+work.getCourseName());
		backButton.setVisibility(View.VISIBLE);
		//设置成只显示
		history_homework_ratingbar_1.setIsIndicator(true);
		history_homework_ratingbar_2.setIsIndicator(true);
		history_homework_ratingbar_3.setIsIndicator(true);
		history_homework_ratingbar_4.setIsIndicator(true);
		//获取录制视频的路径，录制音频的路径。
		 mRecordPath = sp.getString(LOCALRECORD, "");
		// Both saved paths default to an empty string when nothing has been stored under their
		// keys.
		mRecordPath2 = sp.getString(LOCALRECORD2, "");


		//图片的ppwindow
		// 屏幕选择（相册或相机）弹出button框
		picPop = new PopupWindow(this);
		// The picture popup offers camera, album and cancel buttons and spans the full screen
		// width.
		View picPopView = getLayoutInflater().inflate(R.layout.new_write_cruces_popup, null);
		picPopAllRL = (RelativeLayout) picPopView.findViewById(R.id.parent_all_popup);
		picPopLL= (LinearLayout) picPopView.findViewById(R.id.ll_popup);

		pic_camera_popup = (Button) picPopView.findViewById(R.id.camera_popup);	
		pic_photo_popup = (Button) picPopView.findViewById(R.id.photo_popup);	
		pic_cancel_popup = (Button) picPopView.findViewById(R.id.cancel_popup);	


		// 设置Popup的宽和高
		picPop.setWidth(LayoutParams.MATCH_PARENT);
		picPop.setHeight(LayoutParams.WRAP_CONTENT);
		// Older Android versions let a PopupWindow react to outside touches and the back key only
		// when it has a background, which is why an empty BitmapDrawable is set together with
		// focusable and outside-touchable.
		picPop.setBackgroundDrawable(new BitmapDrawable());

		picPop.setFocusable(true);
		picPop.setOutsideTouchable(true);

		picPop.setContentView(picPopView);//关联View
		//录音的ppwindow
		// 录音或文件音乐弹出button框
		recordPop = new PopupWindow(this);
		// The recording popup holds the start, stop and play images, the re-record row, the cancel
		// and finish buttons and the file-selection section, all found inside recordPopView rather
		// than the activity layout.
		View recordPopView = getLayoutInflater().inflate(R.layout.new_write_record_popup, null);
		record_all_popup=(RelativeLayout) recordPopView.findViewById(R.id.record_all_popup);//整个布局，点击
		record_ll_popup =(RelativeLayout) recordPopView.findViewById(R.id.ll_record_popup);

		record_cancel_popup=(Button) recordPopView.findViewById(R.id.record_cancel_popup);	//取消按钮
		record_finish_popup=(Button) recordPopView.findViewById(R.id.record_finish_popup);	//完成按钮

		record_img_start=(ImageView) recordPopView.findViewById(R.id.record_img_start);	
		record_img_stop=(ImageView) recordPopView.findViewById(R.id.record_img_stop);	
		record_img_play =(ImageView) recordPopView.findViewById(R.id.record_img_play);	
		recording_re_linear=(LinearLayout) recordPopView.findViewById(R.id.re_recording_linear);	//重新录制布局
		record_text_popup =(TextView) recordPopView.findViewById(R.id.record_text_popup);
		record_select_relative=(RelativeLayout) recordPopView.findViewById(R.id.record_select_relative);	//选择布局
		record_img_start_ydd=(ImageView) recordPopView.findViewById(R.id.record_img_start_ydd);	//文件头按钮，作为展开收起的控制
		record_popup_select_view=(View) recordPopView.findViewById(R.id.record_popup_select_view);	//文件选择分割线
		record_img_start_gzbj=(LinearLayout)recordPopView.findViewById(R.id.record_img_start_gzbj);	//文件选择
		record_relative_img_popup =(RelativeLayout) recordPopView.findViewById(R.id.record_relative_img_popup);
		// 设置Popup的宽和高
		recordPop.setWidth(LayoutParams.MATCH_PARENT);
		recordPop.setHeight(LayoutParams.WRAP_CONTENT);
		recordPop.setBackgroundDrawable(new BitmapDrawable());

		recordPop.setFocusable(true);
		recordPop.setOutsideTouchable(true);

		recordPop.setContentView(recordPopView);//关联View

		// The suffix makes the stored recording path specific to this session's schedule id.
		LOCALRECORD=LOCALRECORD+work.getScheduleId();


		// 一般作业和个人作业标签的切换
		work_type_ident = 1;
		// The screen always opens on the class-wide tab.
		showWorkView(work_type_ident);
		
		// In the history path, the title-toggling scroll listener is attached whether or not
		// homework exists, but a request is sent only when homeworkId is above 0. With no homework
		// here, nothing else is filled in.
		if(work_ident.equals("His_OneToMany")){//直接到作业
			historyhomework_scroll.setOnTouchListener(new ScrollViewTouch());
			homeworkId=work.getHomeworkId();
			if(homeworkId>0){//有作业，可以进这里
				// The request sends clientType "1", the user, the student uuid, the organisation,
				// the homework id and the schedule uuid; note that the schedule key carries
				// getScheduleUuid, while LOCALRECORD uses getScheduleId.
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("clientType", "1");
				map.put("userUuid", userUuid);
				map.put("uuid", work.getStudentUuid());
				map.put("orgnazation", work.getOrgid());
				map.put("homework_id", work.getHomeworkId());
				map.put("scheduleId", work.getScheduleUuid());
				initSeeWorkTask();
				asynTask.execute(map);
		
			}
		}else if(work_ident.equals("kaoqin_OneToMany")){//作业根据数据判断
			homeworkId=work.getHomeworkId();
			// In the attendance path, the scroll listener is attached only when homework exists;
			// otherwise the attendance details are filled in and scrolling is blocked below.
			if(homeworkId>0){//有作业，可以进这里
				historyhomework_scroll.setOnTouchListener(new ScrollViewTouch());
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("clientType", "1");
				map.put("userUuid", userUuid);
				map.put("uuid", work.getStudentUuid());
				map.put("orgnazation", work.getOrgid());
				map.put("homework_id", work.getHomeworkId());
				map.put("scheduleId", work.getScheduleUuid());
				initSeeWorkTask();
				asynTask.execute(map);
			}else{//没有作业 ，不作判断，直接显示出勤内容
				// Showing rl_cover and filling the teacher, student, course, time and place fields
				// is the whole attendance-only display; the title switches to the organisation
				// name and is made visible.
				rl_cover.setVisibility(View.VISIBLE);
				history_homework_teaname.setText(""+work.getTeacherName());
				history_homework_stuname.setText(""+work.getStudentName());
				history_homework_courseNameTv.setText(""+work.getCourseName());
				// The kaoq_item_time resource is a format string that takes two arguments: the
				// start, formatted with month, day, hour and minute, and the end, formatted with
				// hour and minute only, since a session is shown within a single day.
				String TimeForamt= this.getResources().getString(R.string.kaoq_item_time) ;
				String timeBegin =DateUtil.formatTimeToDateString(work.getTimeBegin(), "MM月dd日HH:mm");
				String timeEnd =DateUtil.formatTimeToDateString(work.getTimeEnd(), "HH:mm");
				String showTime = String.format(TimeForamt, timeBegin,timeEnd);
				history_homework_dateTv.setText(""+showTime);
				class_address.setText(""+work.getOrgName());//上课地点
				titleText.setText(""+work.getOrgName());
				titleText.setVisibility(View.VISIBLE);
				
				//没有作业时屏蔽滚动
				historyhomework_scroll.setOnTouchListener(new View.OnTouchListener() {
					// Returning true consumes every touch before the ScrollView sees it, so the
					// page cannot scroll when it shows attendance only.
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
		}

	}

	//滚动超过50像素时显示标题
	class ScrollViewTouch implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The listener runs before the ScrollView handles the event, so getScrollY gives the
			// offset from before this move. At 50 pixels or less, the title is hidden; above that,
			// it is shown. For example, 30 hides it and 80 shows it. Returning false lets the
			// ScrollView still receive the event and scroll normally.
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY=v.getScrollY();
				int height=v.getHeight();
				int scrollViewMeasuredHeight=historyhomework_scroll.getChildAt(0).getMeasuredHeight();
				if(scrollY<=50){
					titleText.setVisibility(View.GONE);
				}else{
					titleText.setVisibility(View.VISIBLE);
				}

				if(scrollY+height>(scrollViewMeasuredHeight/6)*5){
				
				}

				break;
			}
			return false;
		}
	}
}
