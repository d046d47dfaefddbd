/*
 * Shows one lesson's homework and lets a parent write feedback on it. The homework is fetched by
 * homework id, and `handler` then binds the teacher's note, grades, voice, pictures and video. The
 * parent can add text, pictures, a voice clip (recorded with the microphone or returned by an
 * external app) and a short video recorded through `MediaRecorderNative`. The draft note, picture
 * paths and voice path are saved in a SharedPreferences file named after the student uuid and
 * homework id, and that file is cleared after a successful send. Sending uploads local pictures
 * first, then the voice, then posts the feedback. The counters `picAmount`/`picCount` and
 * `voiceAmount`/`voiceCount` decide when one stage is done and the next may start.
 */
package com.norratec.aytParent.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.VCamera;
import com.yixia.camera.demo.log.Logger;
import com.yixia.camera.demo.utils.ConvertToUtils;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.entity.HomeworkAttachment;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.HorizontalNumProgressBar;
import com.norratec.aytParent.widget.MyGridView;
import com.norratec.aytParent.widget.SurfaceVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterClassWorkAct extends BaseActivity implements View.OnClickListener,
		MediaRecorderBase.OnErrorListener,
		MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {

	/**
	 * Request code shared by every runtime-permission request in `onClick`.
	 * `onRequestPermissionsResult` matches on it and inspects only the first grant result.
	 */
	private static final int CAMERA_READ_REQUEST = 2;
	/**
	 * Message codes for `mHandlerRecorder`. `HANDLE_INVALIDATE_PROGRESS` re-posts itself every 30
	 * ms while a video is being recorded. `HANDLE_STOP_RECORD` is scheduled to fire when the
	 * maximum length is reached.
	 */
	private static final int HANDLE_INVALIDATE_PROGRESS = 0;
	/**
	 * 停止录制
	 */
	private static final int HANDLE_STOP_RECORD = 1;
	/**
	 * Posted 3500 ms after a tap-to-focus in `checkCameraFocus`.
	 */
	private static final int HANDLE_HIDE_RECORD_FOCUS = 2;
	/**
	 * Request code for `HomeworkSelectPictureActivity`. `onActivityResult` reads its result extra
	 * `intent_selected_picture`.
	 */
	private static final int REQUEST_PICK = 101;
	/**
	 * Keys inside `parentBackSP` holding the draft note, the set of selected picture paths and the
	 * voice file path or URL.
	 */
	private static final String PARENTBACKET = "parentbackEt";
	private static final String PARENTBACKPICS = "parentbackPics";
	private static final String PARENTBACKVOICE = "parentbackVoice";
	public static final String INTENT_CAMARE = "intent_camare";
	/**
	 * Extra name under which `getPhoto` hands the current selection to the picker, so it can start
	 * from what is already chosen.
	 */
	public static final String INTENT_LAST_SELECTED_PICTURE = "intent_last_selected_picture";

	/** 录制最小时间为5秒 */
	public static final int RECORD_TIME_MIN = 5 * 1000;
	/**
	 * Upper bound in milliseconds used by the progress loop and the delayed stop message.
	 * `startRecordPrepare` overwrites it with the stored video length before each recording.
	 */
	public int RECORD_TIME_MAX = 60000;

	private NetAsynTask asynTask;
	private ProgressDialog dialog;
	private boolean isPlayer = false;
	/**
	 * Teacher's voice URL from the homework attachment, played by `history_homework_play` through
	 * `startPlayRecord(voURL, 1)`.
	 */
	private String voURL = "";
	private CourseInfo course;
	/**
	 * Flips on each `iv_record` tap that reaches the toggle branch. True means the next tap shows
	 * the recorder panel.
	 */
	private boolean isShowRecord = true;
	/**
	 * Key in the `userInfo` preferences for the local video path. `findViews` appends the schedule
	 * id, so each lesson remembers its own unsent video.
	 */
	private String LOCALRECORD = "localRecordPath_Parent";
	/**
	 * Replaced in `handler` by the parent's earlier feedback from the server. `iv_record` checks
	 * its videos to decide between deleting a server video and recording a new one.
	 */
	private HomeworkAttachment homeworkAttachment = new HomeworkAttachment();
	/**
	 * Set in `handler` from the teacher's attachment. Picture long-press removes server pictures
	 * from its lists, and the voice popup reads its voice URL.
	 */
	private HomeworkAttachment mFromFeedBackInfo = new HomeworkAttachment();
	/**
	 * Assigned from the same getter as `mFromFeedBackInfo`. The video delete paths put it back
	 * into `mFromFeedBackInfo`.
	 */
	private HomeworkAttachment backUpFeedBackInfo = new HomeworkAttachment();//服务器备份的作业信息

	private DisplayImageOptions options;

	private MediaRecorderBase mMediaRecorder;

	private MediaObject mMediaObject;
	private int mTimeCount;// 时间计数
	private int mVideoLength;// 录制最大时长
	private String mTime;
	private Timer mTimer;// 计时器
	/**
	 * Read by `onPause`, which releases the recorder only while this is false and then resets it
	 * to false.
	 */
	private volatile boolean mReleased; // 标识当前录制状态为已释放
	private boolean mCreated;
	/**
	 * True from `startRecord` until `stopRecordVideo`. `HANDLE_INVALIDATE_PROGRESS` keeps
	 * re-posting only while it stays true.
	 */
	private volatile boolean mPressedStatus; // 标识按钮状态
	/** 记录是否点击拍摄按钮 */
	private boolean isRecording;
	/**
	 * Set by `stopRecordVideo`. While true, the shoot button ignores taps until `reRecord`,
	 * `deleteRecord` or `giveUpVideos` clears it.
	 */
	private boolean recordFinish;

	/** 是否重新构建 */
	private boolean mRebuild;
	/** 自动聚焦框宽度(像素) */
	private int mFocusWidth;
	/** 布局窗口宽度(像素) */
	private int mWindowWidth;

	/**
	 * `loadIntent` loads both colours from the same resource, so the bottom bar looks the same
	 * when idle and while recording.
	 */
	private int mBackgroundColorNormal;
	private int mBackgroundColorPress;

	private RelativeLayout mLl_record;
	private ImageView mIv_record;
	private RelativeLayout mRl_video;
	private RelativeLayout mRl_noVideo;
	private ImageView mIv_close;
	private ImageView mIv_finish;
	private Button mShoot_button;
	private TextView mTv_timer;
	private ProgressBar mProgressBar;
	private SurfaceView mSurfaceView;
	private RelativeLayout mRl_recordPlay;
	private ImageView mIv_preview;
	private ImageView mIv_deleteRecord;
	// 播放按钮
	private ImageView mIv_play;
	private SurfaceVideoView mVideo_view;
	private ImageView mFocusImage;
	private RelativeLayout mBottomLayout;
	private Animation mFocusAnimation; // 自动聚焦动画

	private String mRecordPath;
	private SharedPreferences sp;
	private SharedPreferences parentBackSP;
	private String userUuid;

	/**
	 * Teacher voice duration in tenths of a second. It is the maximum of `mHprogress`, and
	 * `mHandler` advances the bar by one every 100 ms.
	 */
	private int progressMax;
	private String mTeacherRecordPath;
	private String mNetRecordPath;
	private String teacherAllDuration;
	private String teacherPlayDuration;
	private int teacherCurrentSec;
	private int teacherCurrentMin;

	/**
	 * Teacher picture URLs and their 1-based labels. They are built in `handler` and passed to
	 * `PhotoPagerActivity` when a grid item is tapped.
	 */
	private String[] urls;
	private String[] deses;
	/**
	 * Same kind of arrays for the parent's pictures, rebuilt from `feedBackInfo` on each tap of
	 * the feedback grid.
	 */
	private String[] parentBackUrls;
	private String[] parentBackDeses;
	/**
	 * Set by `stopRecordVideo` and cleared by `startRecord`. `onPause` stops an active recording
	 * only when it has not been stopped already.
	 */
	private boolean mHasStop = false;

	private MyGridView history_homework_grid;
	private LinearLayout homework_pic_empty_linear;

	private SeeHomeworkAdapter adapter;
	private ParentBackPicAdapter parentBackAdapter;
	private RelativeLayout rl_OutRecord;
	private RelativeLayout parent_back_relative;

	private HomeworkInfo work;
	private Button backButton;
	private ImageView titleRightButton;
	private ImageView iv_DeleteRecord;
	private TextView titleText;
	private FrameLayout fl_Tip;
	private TextView tv_Cancel;
	private TextView tv_Confirm;

	private ImageView history_homework_play;
	private TextView history_homework_dayTv;
	private TextView history_homework_stuNameTv;
	private TextView history_homework_courseNameTv;
	private TextView history_homerowk_attendanceTv;
	private TextView history_homework_teaNameTv;
	private TextView history_homework_dateTv;
	private TextView history_homework_message;
	private RatingBar history_homework_ratingbar_1;
	private RatingBar history_homework_ratingbar_2;
	private RatingBar history_homework_ratingbar_3;
	private RatingBar history_homework_ratingbar_4;
	private TextView history_homework_ratingbar_num;
	private HorizontalNumProgressBar mHprogress;
	private TextView mTv_teacherRecordAllTime;
	private TextView mTv_TeacherRecordPlayTime;
	private TextView mParent_back_voice_play_timeAll;
	private TextView mParent_back_voice_play_timeTv;
	private RelativeLayout history_homework_relative_1;
	private RelativeLayout rl_NoVoice;

	private EditText parent_back_contentET;
	private ImageView parent_back_picIV;
	private ImageView parent_back_voiceIV;
	private RelativeLayout parent_back_voice_play_relative;
	private ImageView parent_back_voice_play_imgIv;
	private ImageView parent_back_sendIV;
	private MyGridView parent_back_picGV;// 图片选择的GV

	private RelativeLayout picPopAllRL;
	private LinearLayout picPopLL;
	private Button pic_camera_popup;
	private Button pic_photo_popup;
	private Button pic_cancel_popup;
	private PopupWindow picPop = null;

	private RelativeLayout record_all_popup;
	private RelativeLayout record_ll_popup;
	private Button record_cancel_popup;
	private Button record_finish_popup;
	private ImageView record_img_start;
	private ImageView record_img_stop;
	private ImageView record_img_play;
	private LinearLayout recording_re_linear;
	private TextView record_text_popup;
	private ImageView record_img_start_ydd;
	private RelativeLayout record_select_relative;
	private RelativeLayout record_relative_img_popup;
	private LinearLayout record_img_start_gzbj;
	private View record_popup_select_view;
	private PopupWindow recordPop = null;

	private ImageView parent_back_stateIv;
	private View history_homework_view_2;
	private LinearLayout history_homework_linear_3;
	private LinearLayout history_homework_linear_2;
	private LinearLayout historyhomework_ll;
	private ScrollView historyhomework_scroll;

	/**
	 * Pictures of the parent's draft. Local file paths and server URLs are mixed here and told
	 * apart by whether the first four characters are "http". `ParentBackPicAdapter` reads this
	 * field directly.
	 */
	private List<String> selectedPicture = new ArrayList<String>();
	private List<String> pictures = new ArrayList<String>();
	/**
	 * Fallback list that the send flow may install as `feedBackInfo`'s picture keys.
	 */
	private List<String> picturesURL = new ArrayList<String>();
	private boolean sdCardExit = false;
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	private String recordFilePath = null;
	private String recordFileName = null;
	/**
	 * Extension for microphone recordings, matching the AMR_NB output format set in
	 * `startRecord()`.
	 */
	private String RECORD_TYPE = ".amr";
	/**
	 * Toggle for the parent-voice play buttons. True means the next tap starts playback and false
	 * means it stops it.
	 */
	private boolean isPlay = false;
	private boolean isInitCamera;

	/**
	 * Feedback being composed and sent. Its picture URL list starts as `pics`, its picture keys
	 * and voice key are filled by the upload callbacks, and `sendFeedback` posts it.
	 */
	private HomeworkAttachment feedBackInfo = new HomeworkAttachment();
	private List<String> pics = new ArrayList<>();
	/**
	 * Keys of server pictures removed by long-press. They are deleted on the server only when the
	 * parent confirms a send.
	 */
	private List<String> delKeys = new ArrayList<>();
	/**
	 * Counts up the elapsed time of the parent's voice playback once per second as "0M:SS" and
	 * stops when that text equals `allDuration`. For example, with `allDuration` "00:07" the
	 * seventh tick produces "00:07" and the next run takes the else branch, resets the counters
	 * and stops the player. The first post goes to `teacherHandler` but later posts go to
	 * `recordHandler`, so the stop paths remove it from both.
	 */
	private Runnable outRunnable = new Runnable() {
		@Override
		public void run() {
			if (!allDuration.equals(playDuration)) {
				outCurrentSec++;
				if (outCurrentSec < 10) {
					playDuration = "0" + outCurrentMin + ":0" + outCurrentSec;
					mParent_back_voice_play_timeTv.setText(playDuration);
				} else if (outCurrentSec >= 10 && outCurrentSec < 60) {
					playDuration = "0" + outCurrentMin + ":" + outCurrentSec;
					mParent_back_voice_play_timeTv.setText(playDuration);
				} else if (outCurrentSec == 60) {
					outCurrentMin++;
					outCurrentSec = 0;
					playDuration = "0" + outCurrentMin + ":0" + outCurrentSec;
					mParent_back_voice_play_timeTv.setText(playDuration);
				}
				// Reschedules on `recordHandler`. Both handlers are created on the main thread, so
				// the tick still runs on the UI thread.
				recordHandler.postDelayed(this, 1000);
			} else {
				recordHandler.removeCallbacks(outRunnable);
				parent_back_voice_play_imgIv
						.setImageResource(R.drawable.voice_play_img);
				playDuration = "";
				outCurrentSec = 0;
				outCurrentMin = 0;
				stopPlayRecord();
				isPlay = true;
				mParent_back_voice_play_timeTv.setText("00:00");
			}
		}
	};
	/**
	 * Amount is the number of local items that need uploading, counted when Send is confirmed.
	 * Count is incremented by each successful upload, and equality of the two triggers the next
	 * stage.
	 */
	private int picAmount;
	private int voiceAmount;

	private int picCount;
	private int voiceCount;
	/**
	 * Receives one message 5 s after recording starts and hides the close button. If
	 * `giveUpVideos` ran in the meantime, the flag is false, so the message only resets it and the
	 * button stays visible.
	 */
	private Handler mVideosHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isCloseGone){
				mIv_close.setVisibility(View.GONE);
			}else{
				isCloseGone = true;
			}
		}
	};
	private boolean isCloseGone = true;
	/**
	 * Saves the trimmed note to `parentBackSP` after every edit, so the draft survives leaving the
	 * screen. `sendFeedbackTask` clears it after a successful send.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			String content = parent_back_contentET.getText().toString().trim();
			SharedPreferences.Editor edit = parentBackSP.edit();
			if (content != null) {
				edit.putString(PARENTBACKET, content);
				edit.commit();
			}
		}
	};

	private boolean isSendBaiduYun;
	/**
	 * 1 when the voice came back from the external app (result 1122) and 0 when that app's button
	 * is tapped. It lets an http voice URL still count as something to send.
	 */
	private int voiceState = 0;

	/**
	 * `findViews` must run before `setListener` because the listeners attach to views and popup
	 * buttons that `findViews` creates. `initDialog` prepares the progress dialog shown during
	 * send.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Kept as the anchor view for both bottom popups in `displayPicPOP` and
		// `displayRecordPOP`.
		pointView = View.inflate(AfterClassWorkAct.this,
				R.layout.historyhomework_content_new, null);
		setContentView(pointView);

		// Checked only by `startRecording`, which refuses to record voice when external storage is
		// not mounted.
		sdCardExit = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		findViews();
		setListener();
		initDialog();
		getFile();
	}

	@Override
	public void initDialog() {
		// Creates the progress dialog once. Later calls reuse it, and the send flow shows it
		// through `AfterClassWorkAct.this.dialog`.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(
					R.string.sendFeedback_msg));
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	private void disDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Makes sure the directory for microphone recordings exists before `startRecording` writes
	 * `parent_<millis>.amr` into it.
	 */
	private void getFile() {
		File f = new File(YzConstant.USER_SOUND_PATH);
		if (!f.exists()) {
			f.mkdirs();
		}
	}
	
	/**
	 * The review flag is reset to false in `findViews`, so true here means it was set after this
	 * screen was created. That marks the course as reviewed and turns the title button yellow, as
	 * does a stored score of 5 for this schedule. The recorder is created on first resume; later
	 * resumes prepare it again because `onPause` released it.
	 */
	@Override
	protected void onResume() {
		boolean is_review = SharedPrefsUtil.getValue(this, "is_review_teacher", false);
		int teaSroce = SharedPrefsUtil.getValue(this, YzConstant.SCHEDULEID_ + course.getScheduleId(), 0);
		if(is_review){
			course.setReviewId(YzConstant.review_ID);
			titleRightButton.setImageResource(R.drawable.back_yellow);
		}
		if(teaSroce == 5){
			titleRightButton.setImageResource(R.drawable.back_yellow);
		}
		super.onResume();
		UtilityAdapter.freeFilterParser();
		UtilityAdapter.initFilterParser();
		if (mMediaRecorder == null) {
			initMediaRecorder();
		} else {
			mMediaRecorder.prepare();
		}
	}

	/**
	 * Needs a `CourseInfo` under the extra "course"; every later step reads it. Besides finding
	 * views, it derives the per-lesson preference keys, builds both popups, starts the homework
	 * request when the homework id is positive and restores an unsent local video.
	 */
	private void findViews() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		course = (CourseInfo) bundle.getSerializable("course");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Example: base key plus schedule id 381 gives "localRecordPath_Parent381".
		LOCALRECORD = LOCALRECORD + course.getScheduleId();
		// Length limit for video recording. It defaults to 0 when nothing is stored and is passed
		// to `startRecordPrepare` on the first shoot tap.
		mVideoLength = sp.getInt(YzConstant.VIDEOLENGTH, 0);
		userUuid = sp.getString("userUuid", "");
		SharedPrefsUtil.putValue(this, "is_review_teacher", false);
		feedBackInfo.setPictureURLs(pics);// 对feedBackInfo实例化
		// One draft file per student and homework, so drafts for different homework never mix.
		parentBackSP = getSharedPreferences(course.getStudentUuid() + "_"
				+ course.getHomeworkId(), MODE_PRIVATE);
		// The tip overlay shows until back is pressed, which stores false under this key.
		boolean isSeeWrok = SharedPrefsUtil.getValue(this, "isSeeWrok", true);
		work = new HomeworkInfo();

		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		iv_DeleteRecord = (ImageView) findViewById(R.id.iv_DeleteRecord);
		titleRightButton = (ImageView) findViewById(R.id.iv_Back);
		historyhomework_ll = (LinearLayout) findViewById(R.id.historyhomework_ll);
		historyhomework_scroll = (ScrollView) findViewById(R.id.historyhomework_scroll);
		historyhomework_scroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);//强制从本身开始获取焦点
		historyhomework_scroll.setFocusable(true);//取得焦点触发调用onTouchEvent  
		historyhomework_scroll.setFocusableInTouchMode(true);
		historyhomework_scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();//获取触控焦点   
				return false;
			}
		});
		tv_Cancel = (TextView) findViewById(R.id.tv_Cancel);
		tv_Confirm = (TextView) findViewById(R.id.tv_Confirm);
		
		titleText.setText(R.string.main_text1);
		backButton.setVisibility(View.VISIBLE);
		
		mHprogress = (HorizontalNumProgressBar) findViewById(R.id.hprogress);

		mParent_back_voice_play_timeAll = (TextView) findViewById(R.id.parent_back_voice_play_timeAll);
		mParent_back_voice_play_timeTv = (TextView) findViewById(R.id.parent_back_voice_play_timeTv);

		history_homework_dayTv = (TextView) findViewById(R.id.history_homework_dayTv);
		history_homework_stuNameTv = (TextView) findViewById(R.id.history_homework_stuNameTv);

		history_homerowk_attendanceTv = (TextView) findViewById(R.id.history_homerowk_attendanceTv);
		history_homework_teaNameTv = (TextView) findViewById(R.id.history_homework_teaNameTv);
		history_homework_courseNameTv = (TextView) findViewById(R.id.history_homework_courseNameTv);
		history_homework_dateTv = (TextView) findViewById(R.id.history_homework_dateTv);
		history_homework_message = (TextView) findViewById(R.id.history_homework_message);

		history_homework_ratingbar_1 = (RatingBar) findViewById(R.id.history_homework_ratingbar_1);
		history_homework_ratingbar_2 = (RatingBar) findViewById(R.id.history_homework_ratingbar_2);
		history_homework_ratingbar_3 = (RatingBar) findViewById(R.id.history_homework_ratingbar_3);
		history_homework_ratingbar_4 = (RatingBar) findViewById(R.id.history_homework_ratingbar_4);
		history_homework_ratingbar_num = (TextView) findViewById(R.id.history_homework_ratingbar_num);

		history_homework_play = (ImageView) findViewById(R.id.history_homework_play);
		mTv_teacherRecordAllTime = (TextView) findViewById(R.id.tv_TeacherRecordAllTime);
		mTv_TeacherRecordPlayTime = (TextView) findViewById(R.id.tv_TeacherRecordPlayTime);

		history_homework_grid = (MyGridView) findViewById(R.id.history_homework_grid);
		homework_pic_empty_linear = (LinearLayout) findViewById(R.id.homework_pic_empty_linear);
		fl_Tip = (FrameLayout) findViewById(R.id.fl_Tip);

		parent_back_relative = (RelativeLayout) findViewById(R.id.parent_back_relative);
		history_homework_relative_1 = (RelativeLayout) findViewById(R.id.history_homework_relative_1);
		rl_NoVoice = (RelativeLayout) findViewById(R.id.rl_NoVoice);
		rl_OutRecord = (RelativeLayout) findViewById(R.id.rl_OutRecord);
		parent_back_contentET = (EditText) findViewById(R.id.parent_back_contentET);
		parent_back_picIV = (ImageView) findViewById(R.id.parent_back_picIV);
		parent_back_voiceIV = (ImageView) findViewById(R.id.parent_back_voiceIV);
		parent_back_voice_play_relative = (RelativeLayout) findViewById(R.id.parent_back_voice_play_relative);
		parent_back_voice_play_imgIv = (ImageView) findViewById(R.id.parent_back_voice_play_imgIv);
		parent_back_sendIV = (ImageView) findViewById(R.id.parent_back_sendIV);
		parent_back_picGV = (MyGridView) findViewById(R.id.parent_back_picGV);
		parent_back_stateIv = (ImageView) findViewById(R.id.parent_back_stateIv);
		history_homework_view_2 = findViewById(R.id.history_homework_view_2);
		history_homework_linear_3 = (LinearLayout) findViewById(R.id.history_homework_linear_3);
		history_homework_linear_2 = (LinearLayout) findViewById(R.id.history_homework_linear_2);

		if (isSeeWrok) {
			fl_Tip.setVisibility(View.VISIBLE);
		} else {
			fl_Tip.setVisibility(View.GONE);
		}
		// Only the day of month of the lesson start goes into the day badge. The date line
		// combines "MM/dd HH:mm" of the start with "HH:mm" of the end.
		history_homework_dayTv.setText(""
				+ DateUtil.formatTimeToDateString(course.getTimeBegin(), "dd"));
		history_homework_stuNameTv.setText("" + course.getStudent());
		history_homework_teaNameTv.setText("" + course.getTeacher());
		history_homework_courseNameTv.setText("" + course.getCourse());
		String timeBegin = DateUtil.formatTimeToDateString(
				course.getTimeBegin(), "MM/dd HH:mm");
		String timeEnd = DateUtil.formatTimeToDateString(course.getTimeEnd(),
				"HH:mm");
		String str = getResources().getString(R.string.qingjia_date_time);
		String showStr = String.format(str, timeBegin, timeEnd);
		history_homework_dateTv.setText(showStr + "");
		// A positive sign-in time counts as attended; zero or negative shows not attended.
		if (course.getTimeSigned() > 0) {
			history_homerowk_attendanceTv
					.setText(R.string.check_attendance);
		} else {
			history_homerowk_attendanceTv
					.setText(R.string.not_attendance);
		}

		int reviewId = course.getReviewId();
		// For status 4 the title button keeps its layout default. Otherwise review id 0 shows the
		// white icon and a positive id the yellow one, and `onResume` may switch it to yellow
		// later.
		if (course.getStatus() != 4) {
			if (reviewId == 0) {
				titleRightButton.setImageResource(R.drawable.back_white);
				titleRightButton.setVisibility(View.VISIBLE);
			} else if (reviewId > 0) {
				titleRightButton.setImageResource(R.drawable.back_yellow);
				titleRightButton.setVisibility(View.VISIBLE);
			}
		}
		// An empty `BitmapDrawable` background together with focusable and outside-touchable lets
		// a tap outside the popup dismiss it. The record popup below is set up the same way.
		picPop = new PopupWindow(AfterClassWorkAct.this);
		View picPopView = getLayoutInflater().inflate(
				R.layout.new_write_cruces_popup, null);
		picPopAllRL = (RelativeLayout) picPopView
				.findViewById(R.id.parent_all_popup);
		picPopLL = (LinearLayout) picPopView.findViewById(R.id.ll_popup);
		pic_camera_popup = (Button) picPopView.findViewById(R.id.camera_popup);
		pic_photo_popup = (Button) picPopView.findViewById(R.id.photo_popup);
		pic_cancel_popup = (Button) picPopView.findViewById(R.id.cancel_popup);
		picPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		picPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		picPop.setBackgroundDrawable(new BitmapDrawable());
		picPop.setFocusable(true);
		picPop.setOutsideTouchable(true);
		picPop.setContentView(picPopView);

		recordPop = new PopupWindow(AfterClassWorkAct.this);
		View recordPopView = getLayoutInflater().inflate(
				R.layout.new_write_record_popup, null);
		record_all_popup = (RelativeLayout) recordPopView
				.findViewById(R.id.record_all_popup);
		record_ll_popup = (RelativeLayout) recordPopView
				.findViewById(R.id.ll_record_popup);
		record_cancel_popup = (Button) recordPopView
				.findViewById(R.id.record_cancel_popup);
		record_finish_popup = (Button) recordPopView
				.findViewById(R.id.record_finish_popup);
		record_img_start = (ImageView) recordPopView
				.findViewById(R.id.record_img_start);
		record_img_stop = (ImageView) recordPopView
				.findViewById(R.id.record_img_stop);
		record_img_play = (ImageView) recordPopView
				.findViewById(R.id.record_img_play);
		recording_re_linear = (LinearLayout) recordPopView
				.findViewById(R.id.re_recording_linear);
		record_text_popup = (TextView) recordPopView
				.findViewById(R.id.record_text_popup);
		record_select_relative = (RelativeLayout) recordPopView
				.findViewById(R.id.record_select_relative);
		record_img_start_ydd = (ImageView) recordPopView
				.findViewById(R.id.record_img_start_ydd);
		record_popup_select_view = recordPopView
				.findViewById(R.id.record_popup_select_view);
		record_img_start_gzbj = (LinearLayout) recordPopView
				.findViewById(R.id.record_img_start_gzbj);
		record_relative_img_popup = (RelativeLayout) recordPopView
				.findViewById(R.id.record_relative_img_popup);
		recordPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		recordPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		recordPop.setBackgroundDrawable(new BitmapDrawable());
		recordPop.setFocusable(true);
		recordPop.setOutsideTouchable(true);
		recordPop.setContentView(recordPopView);


		mIv_record = (ImageView) findViewById(R.id.iv_record);
		mLl_record = (RelativeLayout) findViewById(R.id.ll_record);
		mRl_video = (RelativeLayout) findViewById(R.id.rl_Video);
		mRl_noVideo = (RelativeLayout) findViewById(R.id.rl_NoVideo);
		mIv_close = (ImageView) findViewById(R.id.iv_close);
		mIv_finish = (ImageView) findViewById(R.id.iv_finish);
		mShoot_button = (Button) findViewById(R.id.shoot_button);
		mSurfaceView = (SurfaceView) findViewById(R.id.movieRecorderView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mTv_timer = (TextView) findViewById(R.id.tv_timer);
		mRl_recordPlay = (RelativeLayout) findViewById(R.id.rl_recordPlay);
		mIv_play = (ImageView) findViewById(R.id.iv_play);
		mVideo_view = (SurfaceVideoView) findViewById(R.id.video_view);
		mIv_preview = (ImageView) findViewById(R.id.iv_preview);
		mIv_deleteRecord = (ImageView) findViewById(R.id.iv_deleteRecord);
		mFocusImage = (ImageView) findViewById(R.id.record_focusing);
		mBottomLayout = (RelativeLayout) findViewById(R.id.rl_movieControl);

		// Tap-to-focus relies on `checkCameraFocus`, which is marked for API 14, so the listener
		// is attached only on ICS and later.
		if (DeviceUtils.hasICS()) {
			mSurfaceView.setOnTouchListener(mOnSurfaveViewTouchListener);
		}

		// Loading the focus marker can run out of memory. The error is logged and setup continues
		// without the marker image.
		try {
			mFocusImage.setImageResource(R.drawable.video_focus);
		} catch (OutOfMemoryError e) {
			Logger.e(e);
		}

		// Must run after `mBottomLayout` and `mSurfaceView` are found, since it resizes both.
		initSurfaceView();

		loadIntent();
		mCreated = true;

		// For courses whose name contains a fixed substring, the voice popup opens on the
		// two-option selection view. Other courses go straight to microphone recording.
		if (course.getCourse().contains("古筝")) {
			record_relative_img_popup.setVisibility(View.GONE);
			record_select_relative.setVisibility(View.VISIBLE);
			record_text_popup.setVisibility(View.GONE);
		} else {
			record_relative_img_popup.setVisibility(View.VISIBLE);
			record_select_relative.setVisibility(View.GONE);
			record_text_popup.setVisibility(View.VISIBLE);
		}

		int homeworkId = course.getHomeworkId();
		// With homework id 0 the empty layout shows and no request is made. With a positive id the
		// request runs and `handler` later swaps in the scroll view.
		if (homeworkId == 0) {
			historyhomework_ll.setVisibility(View.VISIBLE);
			historyhomework_scroll.setVisibility(View.GONE);
			parent_back_stateIv.setVisibility(View.GONE);
		} else if (homeworkId > 0) {
			// Request body for the homework fetch. `initSeeWorkTask` must create `asynTask` before
			// `execute` runs.
			Map<String, Object> map = new HashMap<>();
			map.put("clientType", "1");
			map.put("userUuid", userUuid);
			map.put("uuid", course.getStudentUuid());
			map.put("orgnazation", course.getOrgId());
			map.put("homework_id", homeworkId);
			initSeeWorkTask();
			asynTask.execute(map);
		}
		// `ScrollViewTouch` hides the state icon once the parent scrolls near the bottom.
		historyhomework_scroll.setOnTouchListener(new ScrollViewTouch());// 滑动到底部
		//对输入框设置监听
		parent_back_contentET.addTextChangedListener(textWatcher);
		//获取录像地址
		mRecordPath = sp.getString(LOCALRECORD, "");
		// A video recorded earlier for this lesson but not yet sent is restored from preferences,
		// and its preview frame is shown.
		if(!TextUtils.isEmpty(mRecordPath)){
			mRl_recordPlay.setVisibility(View.VISIBLE);
			mIv_preview.setImageDrawable(Utils.getPreViewBitmapDrawble(mRecordPath));
		}
	}

	/**
	 * Values used to place the focus marker: the screen width bounds its position and 64 dp is its
	 * size in pixels.
	 */
	private void loadIntent() {
		mWindowWidth = DeviceUtils.getScreenWidth(this);
		mFocusWidth = ConvertToUtils.dipToPX(AfterClassWorkAct.this, 64);
		mBackgroundColorNormal = getResources().getColor(
				R.color.camera_bottom_press_bg);
		mBackgroundColorPress = getResources().getColor(
				R.color.camera_bottom_press_bg);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	/**
	 * Parses the homework response into `work`. Every field read with
	 * `getInt`/`getString`/`getJSONArray` is mandatory, so a missing key throws and ends in the
	 * server-error toast. The progress dialog is dismissed in `finally` on every parsed path. A
	 * code of 1 hands over to `handler` message 0 for UI binding; any other code is shown in a
	 * toast.
	 */
	private void initSeeWorkTask() {
		asynTask = new NetAsynTask("is_see_work_ident", "https://app.example:8902/AppSvr/GetStudentHomework/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(
									AfterClassWorkAct.this,
									getResources().getString(
											R.string.server_error1));
							dismissDialog();
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								if (code == 1) {
									int homeworkId = dataJson
											.getInt("homeworkId");
									boolean multi = dataJson
											.getBoolean("multi");
									String stuName = dataJson
											.getString("studentName");
									String iconURL = dataJson
											.getString("studentIconURL");
									int orgId = dataJson.getInt("orgId");
									String orgName = dataJson
											.getString("orgName");
									String teaName = dataJson
											.getString("teacherName");
									String courseName = dataJson
											.getString("courseName");
									String date = dataJson
											.getString("date");
									long setTime = dataJson
											.getLong("setTime");

									int grade1 = dataJson.getInt("grade1");
									int grade2 = dataJson.getInt("grade2");
									int grade3 = dataJson.getInt("grade3");
									int grade4 = dataJson.getInt("grade4");

									JSONObject attachmentJson = dataJson
											.getJSONObject("attachment");
									HomeworkAttachment homeworkAttachment = new HomeworkAttachment();

									String attachmenNote = attachmentJson
											.getString("note");
									String attachmenVoice = attachmentJson
											.getString("voice");
									String attachmenVoiceURL = attachmentJson
											.getString("voiceURL");
									JSONArray attachmenVideosJson = attachmentJson
											.getJSONArray("videos");

									List<String> attachmenVideos = new ArrayList<>();
									// Copies the teacher's video keys, picture keys and picture
									// URLs into plain lists for `HomeworkAttachment`.
									for (int i = 0; i < attachmenVideosJson
											.length(); i++) {
										String videos = attachmenVideosJson
												.getString(i);
										attachmenVideos.add(videos);
									}
									List<String> attachmentPicture = new ArrayList<>();
									JSONArray picturesArray = attachmentJson
											.getJSONArray("pictures");
									for (int i = 0; i < picturesArray.length(); i++) {
										String pictures = picturesArray
												.getString(i);
										attachmentPicture.add(pictures);
									}
									List<String> attachmentPictureURLs = new ArrayList<>();
									JSONArray picURLSArray = attachmentJson
											.getJSONArray("pictureURLs");
									for (int i = 0; i < picURLSArray.length(); i++) {
										String picURLs = picURLSArray
												.getString(i);
										attachmentPictureURLs.add(picURLs);
									}
									// 作业返回
									homeworkAttachment.setNote(attachmenNote);
									homeworkAttachment.setVoice(attachmenVoice);
									homeworkAttachment
											.setVoiceURL(attachmenVoiceURL);
									homeworkAttachment
											.setPictures(attachmentPicture);
									homeworkAttachment
											.setPictureURLs(attachmentPictureURLs);
									homeworkAttachment
											.setVideos(attachmenVideos);

									//家长返回
									JSONObject feedbackJSON = dataJson.getJSONObject("feedback");
									// The parent's earlier feedback is parsed with the same fields
									// and stored separately from the teacher attachment through
									// `work.setFeedback`.
									String feedbackNote = feedbackJSON.getString("note");
									String feedbackVoice = feedbackJSON.getString("voice");
									// The feedback videos are read from the feedback object.
									JSONArray feedbackVideosJson = feedbackJSON.getJSONArray("videos");
									List<String> feedbackVideos = new ArrayList<>();
									for (int i = 0;i < feedbackVideosJson.length(); i++) {
										String videos = feedbackVideosJson.getString(i);
										feedbackVideos.add(videos);
									}
									String feedbackVoiceURL = feedbackJSON.getString("voiceURL");
									List<String> feedbackPictureURLs = new ArrayList<>();
									JSONArray backPicArray = feedbackJSON.getJSONArray("pictureURLs");
									for (int i = 0; i < backPicArray.length(); i++) {
										String backPic = backPicArray.getString(i);
										feedbackPictureURLs.add(backPic);
									}
									List<String> feedbackPictureKeys = new ArrayList<>();
									JSONArray backPicKeyArray = feedbackJSON.getJSONArray("pictures");
									for (int i = 0; i < backPicKeyArray.length(); i++) {
										String backPic = backPicKeyArray.getString(i);
										feedbackPictureKeys.add(backPic);
									}
									HomeworkAttachment feedback = new HomeworkAttachment();
									feedback.setNote(feedbackNote);
									feedback.setVoice(feedbackVoice);
									feedback.setVoiceURL(feedbackVoiceURL);
									feedback.setPictures(feedbackPictureKeys);
									feedback.setPictureURLs(feedbackPictureURLs);
									feedback.setVideos(feedbackVideos);
									work.setFeedback(feedback);



									work.setHomeworkId(homeworkId);
									work.setMulti(multi);
									work.setAttachment(homeworkAttachment);
									work.setStudentName(stuName);
									work.setStudentIconURL(iconURL);
									work.setOrgid(orgId);
									work.setOrgName(orgName);
									work.setTeacherName(teaName);
									work.setCourseName(courseName);
									work.setDate(date);
									work.setSetTime(setTime);
									work.setGrade1(grade1);
									work.setGrade2(grade2);
									work.setGrade3(grade3);
									work.setGrade4(grade4);
									// UI binding happens in `handler` case 0, after `work` is
									// fully populated.
									handler.sendEmptyMessage(0);
								} else {
									showToast(AfterClassWorkAct.this,
											getResources().getString(
													R.string.commentContent_text2)
													+ "("
													+ code + ")");
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(AfterClassWorkAct.this,
										getResources().getString(
												R.string.server_error1));
							} finally {
								dismissDialog();
							}
						}
					}
				});
	}

	/**
	 * Every clickable view, including the buttons inside both popups, routes to `onClick` and is
	 * dispatched there by view id.
	 */
	private void setListener() {
		mIv_deleteRecord.setOnClickListener(this);
		mIv_play.setOnClickListener(this);
		mIv_record.setOnClickListener(this);
		mIv_close.setOnClickListener(this);
		mIv_finish.setOnClickListener(this);
		mShoot_button.setOnClickListener(this);
		backButton.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
		history_homework_play.setOnClickListener(this);
		tv_Cancel.setOnClickListener(this);
		tv_Confirm.setOnClickListener(this);
		iv_DeleteRecord.setOnClickListener(this);
		parent_back_picIV.setOnClickListener(this);
		parent_back_voiceIV.setOnClickListener(this);
		pic_cancel_popup.setOnClickListener(this);
		pic_camera_popup.setOnClickListener(this);
		pic_photo_popup.setOnClickListener(this);
		record_cancel_popup.setOnClickListener(this);
		record_finish_popup.setOnClickListener(this);
		record_img_start.setOnClickListener(this);
		record_img_play.setOnClickListener(this);
		record_img_stop.setOnClickListener(this);
		recording_re_linear.setOnClickListener(this);
		parent_back_voice_play_imgIv.setOnClickListener(this);
		parent_back_sendIV.setOnClickListener(this);
		record_img_start_ydd.setOnClickListener(this);
		record_img_start_gzbj.setOnClickListener(this);

		// Opens the pager on the teacher's pictures, using the arrays built in `handler`.
		history_homework_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(AfterClassWorkAct.this,
						PhotoPagerActivity.class);
				intent.putExtra("PhotoURLs", urls);
				intent.putExtra("descs", deses);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		// Rebuilds the arrays from `feedBackInfo`'s picture URLs on each tap, so the pager sees
		// the current selection.
		parent_back_picGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				int size = feedBackInfo.getPictureURLs().size();
				if (size > 0) {
					parentBackUrls = new String[size];
					parentBackDeses = new String[size];
					for (int i = 0; i < size; i++) {
						parentBackUrls[i] = feedBackInfo.getPictureURLs().get(i);
						parentBackDeses[i] = i + 1 + "";
					}
				}
				Intent intent = new Intent(AfterClassWorkAct.this,
						PhotoPagerActivity.class);
				intent.putExtra("PhotoURLs", parentBackUrls);
				intent.putExtra("descs", parentBackDeses);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		// Long-press asks before removing a picture from the draft.
		parent_back_picGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   final int position, long id) {
				//弹出对话框意思是否删除相片
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						AfterClassWorkAct.this);
				alertDialog
						.setTitle(
								getResources().getString(R.string.prompt))
						.setMessage(
								getResources().getString(R.string.isDelete_photo))
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										// A local path is removed by position and the remaining
										// paths are saved again as a set. An http URL is removed
										// from the lists instead, and its key is queued for server
										// deletion on the next send.
										if (!"http".equals(selectedPicture
												.get(position).substring(0, 4))){
											selectedPicture.remove(position);
											SharedPreferences.Editor edit = parentBackSP.edit();
											// A `TreeSet` sorts the paths and drops duplicates, so
											// the restored order can differ from the selection
											// order.
											Set<String> pictureSet = new TreeSet<String>();
											if (selectedPicture != null&& selectedPicture.size() > 0) {
												for (int i1 = 0; i1 < selectedPicture.size(); i1++) {
													pictureSet.add(selectedPicture.get(i1));
												}
												edit.putStringSet(PARENTBACKPICS,pictureSet);
											} else {
												edit.putStringSet(PARENTBACKPICS,pictureSet);
											}
											edit.commit();
											parentBackAdapter.notifyDataSetChanged();
										}else if ("http".equals(selectedPicture
												.get(position).substring(0, 4))){
											String url = selectedPicture.get(position);
											// The key is the last path segment; for example
											// ".../upload/k81.jpg" gives "k81.jpg". `delKeys`
											// receives it, and it is removed from the teacher-side
											// key list.
											String[] keyLast = url.split("/");
											String key = keyLast[keyLast.length-1];
											delKeys.add(key);
											mFromFeedBackInfo.getPictureURLs().remove(url);
											mFromFeedBackInfo.getPictures().remove(key);
											selectedPicture.remove(url);
											parentBackAdapter.notifyDataSetChanged();
										}
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel),
								null).create().show();
				// Returning true consumes the long press, so the normal item click does not also fire.
				return true;
			}
		});
	}

	/**
	 * Plays the parent's voice at `recordFilePath`. It computes `allDuration` as the end mark for
	 * `outRunnable` and starts that counter at once.
	 */
	private void startPlayRecord() {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.reset();
			if(!TextUtils.isEmpty(recordFilePath)){
				mPlayer.setDataSource(recordFilePath);
				if (!mPlayer.isPlaying()) {
					mPlayer.prepare();
					// Milliseconds become tenths, then seconds = tenths/10 % 60 and minutes =
					// tenths/600. For example 75300 ms gives 753, so 75 % 60 = 15 and 753/600 = 1,
					// giving "01:15". 7300 ms gives "00:07" through the padded branch.
					int allTmie = mPlayer.getDuration();
					int i = allTmie/100;
					String allduration = String.valueOf(i / 10 % 60);
					if (allduration.length() == 1) {
						allDuration = "0" + i / 600 + ":0" + allduration;
						mParent_back_voice_play_timeAll.setText("/"+allDuration);
					} else {
						allDuration = "0" + i / 600 + ":" + allduration;
						mParent_back_voice_play_timeAll.setText("/"+allDuration);
					}
					teacherHandler.postDelayed(outRunnable, 0);
					mPlayer.start();
					mPlayer.setOnCompletionListener(new MediaPlayerListener3());
				} else {
					mPlayer.pause();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Results other than `RESULT_OK` are ignored, so cancelling the picker or the external app
	 * leaves the draft as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 照片选择
			if (requestCode ==REQUEST_PICK) {
				// The picker's list replaces `selectedPicture`. The adapter reads that field, so
				// `notifyDataSetChanged` shows the new selection without a new adapter.
				selectedPicture = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				parentBackAdapter.notifyDataSetChanged();
				parent_back_picGV.setVisibility(View.VISIBLE);
				// `feedBackInfo` now refers to the same list, so later long-press removals affect
				// what is sent.
				feedBackInfo.setPictureURLs(selectedPicture);
				SharedPreferences.Editor edit = parentBackSP.edit();
				if (selectedPicture != null && selectedPicture.size() > 0) {
					Set<String> pictureSet = new TreeSet<String>();
					for (int i = 0; i < selectedPicture.size(); i++) {
						pictureSet.add(selectedPicture.get(i));
					}
					edit.putStringSet(PARENTBACKPICS, pictureSet);
					edit.commit();
				}
			} else if (requestCode == 1122) {
				//乐器返回
				voiceState = 1;
				// The external app returns the recording location as the result's data string. It
				// becomes the voice URL, and `voiceState` 1 makes the send flow treat it as new
				// even when it is an http URL.
				String url = data.getDataString();
				SharedPreferences.Editor edit = parentBackSP.edit();
				if(StringUtils.isNotBlank(url)){
					feedBackInfo.setVoiceURL(url);
					recordFilePath = url;
					parent_back_voice_play_relative.setVisibility(View.VISIBLE);
					edit.putString(PARENTBACKVOICE, recordFilePath);
				}else{
					parent_back_voice_play_relative.setVisibility(View.GONE);
				}
				edit.commit();
				// The popup closes whether or not a recording came back.
				clearRecordPop();
			}

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first permission of the request decides whether the toast appears.
		if (requestCode == CAMERA_READ_REQUEST && grantResults.length > 0
				&& grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			Utils.toast(this);
		}
	}
	/**
	 * Both popup choices, camera and album, open the same picker with the current selection.
	 */
	private void getPhoto() {
		Intent intent = new Intent(this,
				HomeworkSelectPictureActivity.class);
		intent.putStringArrayListExtra(
				INTENT_LAST_SELECTED_PICTURE,
				(ArrayList<String>) selectedPicture);
		startActivityForResult(intent, REQUEST_PICK);
	}

	/**
	 * Deleting the server video also sends the parent's feedback with an empty video list.
	 * isSendBaiduYun stops that send from showing the success toast or clearing the draft.
	 */
	private void deleteBaiduYunRecord(final String objectKey) {
		// Confirming deletes any local copy and its stored path. It then deletes the server object
		// through `Utils.deleteBaiduVideos` and re-sends the feedback with an empty video list
		// before restoring `mFromFeedBackInfo` from the backup.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(AfterClassWorkAct.this);
		alertDialog.setTitle(getResources().getString(R.string.prompt1)).setMessage(getResources().getString(R.string.video_prompt)).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sp.edit().putString(LOCALRECORD, "").commit();
				File file = new File(mRecordPath);
				if (file.exists()) {
					file.delete();
				}
				mRecordPath = "";
				Utils.deleteBaiduVideos(objectKey);
				work.getFeedback().setVideos(new ArrayList<String>());
				isSendBaiduYun = true;
				sendFeedback(work.getFeedback());
				mFromFeedBackInfo = backUpFeedBackInfo;
				mLl_record.setVisibility(View.VISIBLE);
				mRl_recordPlay.setVisibility(View.GONE);
				isRecording = false;
			}
		}).setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Discards only the local video. There is no server call, and `recordFinish` is cleared so the
	 * shoot button works again.
	 */
	private void reRecord() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				AfterClassWorkAct.this);
		alertDialog
				.setTitle(getResources().getString(R.string.prompt1))
				.setMessage(getResources().getString(R.string.video_prompt))
				.setPositiveButton(
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sp.edit().putString(LOCALRECORD, "").commit();
								File file = new File(mRecordPath);
								if (file.exists()) {
									file.delete();
								}
								mRl_recordPlay.setVisibility(View.GONE);
								mLl_record.setVisibility(View.VISIBLE);
								isRecording = false;
								mRecordPath = "";
								recordFinish = false;
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Clears the stored local path. When a server video exists, it also deletes that object and
	 * re-sends the feedback before hiding both video panels.
	 */
	private void deleteRecord() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				AfterClassWorkAct.this);
		alertDialog
				.setTitle(getResources().getString(R.string.prompt1))
				.setMessage(getResources().getString(R.string.video_prompt3))
				.setPositiveButton(
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								///删除本地缓存的地址
								sp.edit().putString(LOCALRECORD, "").commit();
								if(!TextUtils.isEmpty(mNetRecordPath)){
									//删除百度云上的视频
									Utils.deleteBaiduVideos(mNetRecordPath);
									// Here the videos are set to null rather than an empty list
									// before the feedback is sent again.
									work.getFeedback().setVideos(null);
									sendFeedback(work.getFeedback());
									mFromFeedBackInfo = backUpFeedBackInfo;
									isSendBaiduYun = true;
									mNetRecordPath = "";
								}
								// Both panels are hidden and `isShowRecord` is set to true, so the
								// next `iv_record` tap opens the recorder again.
								mRl_recordPlay.setVisibility(View.GONE);
								mLl_record.setVisibility(View.GONE);
								isRecording = false;
								isShowRecord = true;
								mRecordPath = "";
								recordFinish = false;
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Used when closing during a recording. Besides deleting the file, it prevents the pending
	 * 5-second message from hiding the close button.
	 */
	private void giveUpVideos() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				AfterClassWorkAct.this);
		alertDialog
				.setTitle(getResources().getString(R.string.prompt1))
				.setMessage(getResources().getString(R.string.video_prompt1))
				.setPositiveButton(
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isCloseGone = false;
								sp.edit().putString(LOCALRECORD, "").commit();
								File file = new File(mRecordPath);
								if (file.exists()) {
									file.delete();
								}
								mRl_recordPlay.setVisibility(View.GONE);
								mLl_record.setVisibility(View.GONE);
								mIv_close.setVisibility(View.VISIBLE);
								mShoot_button
										.setBackgroundResource(R.drawable.take_picture);
								isShowRecord = true;
								isRecording = false;
								mRecordPath = "";
								recordFinish = false;
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Runs from `onEncodeComplete`. It starts from the media object's temp path and then looks at
	 * the directory returned by `Utils.getSubPath`.
	 */
	private void recordVideoFinish() {
		mRecordPath = mMediaObject.getOutputTempVideoPath();
		String subPath = Utils.getSubPath(mRecordPath);
		File file = new File(subPath);
		Log.d("NewHomeworkEditAct", "记录路径" + subPath);
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			// With exactly two entries the first one is used. Otherwise the loop leaves the last
			// entry in `listFiles` order, and that order is not specified by the platform.
			if (files.length == 2) {
				mRecordPath = files[0].getAbsolutePath();
			} else {
				for (int i = 0; i < files.length; i++) {
					mRecordPath = files[i].getAbsolutePath();
				}
			}
		}
		// `stopRecordVideo` clears `isRecording` after asking for encoding, so a normal finish
		// passes this check and the path is saved for this lesson.
		if (!TextUtils.isEmpty(mRecordPath) && !isRecording) {
			mIv_preview.setImageDrawable(Utils.getPreViewBitmapDrawble(mRecordPath));
			sp.edit().putString(LOCALRECORD, mRecordPath).commit();
			mRl_recordPlay.setVisibility(View.VISIBLE);
			mLl_record.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false when the clamped touch area is empty. Otherwise it asks the recorder to focus
	 * on that area and shows the marker centred near the touch.
	 */
	@SuppressLint("NewApi")
	@TargetApi(14)
	private boolean checkCameraFocus(MotionEvent event) {
		mFocusImage.setVisibility(View.GONE);
		float x = event.getX();
		float y = event.getY();
		float touchMajor = event.getTouchMajor();
		float touchMinor = event.getTouchMinor();

		// The touch ellipse's major and minor axes give the rectangle, for example a touch at
		// (500, 300) with axes 40 and 30 gives (480, 285, 520, 315).
		Rect touchRect = new Rect((int) (x - touchMajor / 2),
				(int) (y - touchMinor / 2), (int) (x + touchMajor / 2),
				(int) (y + touchMinor / 2));
		// The direction is relative to the sensor orientation, that is, what
		// the sensor sees. The direction is not affected by the rotation or
		// mirroring of setDisplayOrientation(int).
		// Coordinates of the rectangle range from -1000 to 1000.
		// (-1000, -1000) is the upper left point. (1000, 1000) is the lower
		// right point. The width and height of focus areas cannot be 0 or
		// negative.

		if (touchRect.right > mSurfaceView.getWidth()) {
			touchRect.right = mSurfaceView.getWidth();
		}
		if (touchRect.bottom > mSurfaceView.getHeight()) {
			touchRect.bottom = mSurfaceView.getHeight();
		}

		if (touchRect.left < 0) {
			touchRect.left = 0;
		}
		if (touchRect.top < 0) {
			touchRect.top = 0;
		}

		// Clamping can collapse the rectangle at the edges, in which case no focus is requested.
		if (touchRect.left < touchRect.right && touchRect.top < touchRect.bottom) {
			Rect focusRect = Utils.cameraFocusRect(touchRect, mSurfaceView.getWidth(),
					mSurfaceView.getHeight());
			ArrayList<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
			// A single area with weight 1000, the highest weight `Camera.Area` accepts.
			focusAreas.add(new Camera.Area(focusRect, 1000));
			if (!mMediaRecorder.manualFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					mFocusImage.setVisibility(View.GONE);
				}
			}, focusAreas)) {
				mFocusImage.setVisibility(View.GONE);
			}
		} else {
			return false;
		}

		// 得到布局容器参数对象
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFocusImage
				.getLayoutParams();

		// Marker position is clamped to [0, width - marker size]. For example, with width 1080,
		// marker 192 and left 1000, x starts at 904, and 904 + 192 = 1096 > 1080, so x becomes
		// 888.
		x = touchRect.left - mFocusWidth / 2;
		y = touchRect.top - mFocusWidth / 2;

		if (x < 0) {
			x = 0;
		} else if (x + mFocusWidth > mWindowWidth) {
			x = mWindowWidth - mFocusWidth;
		}

		// The vertical limit is also the screen width, because the preview area above the controls
		// is a square of that size. The bottom layout's top margin is set to w in initSurfaceView.
		// A touch near the upper edge puts the marker at the top, 0.
		if (y < 0) {
			y = 0;
		} else if (y + mFocusWidth > mWindowWidth) {
			y = mWindowWidth - mFocusWidth;
		}
		lp.leftMargin = (int) x;
		lp.topMargin = (int) y;

		mFocusImage.setLayoutParams(lp);
		mFocusImage.setVisibility(View.VISIBLE);

		if (mFocusAnimation == null) {
			mFocusAnimation = AnimationUtils.loadAnimation(this,
					R.anim.record_focus);
		}
		mFocusImage.startAnimation(mFocusAnimation);

		// Scheduled 3.5 s after showing the marker.
		mHandlerRecorder.sendEmptyMessageDelayed(HANDLE_HIDE_RECORD_FOCUS, 3500);

		return true;
	}

	private void initSurfaceView() {
		// The controls start one screen width down. The preview is that wide and 4/3 as tall, for
		// example 1080 × 1440, so it is taller than the square above the controls.
		final int w = DeviceUtils.getScreenWidth(this);
		((RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams()).topMargin = w;
		int width = w;
		int height = w * 4 / 3;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView
				.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mSurfaceView.setLayoutParams(lp);
	}

	/**
	 * Creates the recorder and wires this activity as its error and encode listener. The output
	 * goes to a fresh cache subfolder named after the current millisecond time, which is also the
	 * media object key.
	 */
	private void initMediaRecorder() {
		mMediaRecorder = new MediaRecorderNative();
		mRebuild = true;
		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.setOnEncodeListener(this);
		File f = new File(VCamera.getVideoCachePath());
		if (!FileUtils.checkFile(f)) {
			f.mkdirs();
		}
		String key = String.valueOf(System.currentTimeMillis());
		mMediaObject = mMediaRecorder.setOutputDirectory(key,
				VCamera.getVideoCachePath() + key);
		// The surface holder must be set before `prepare`, which binds the camera preview to
		// `mSurfaceView`.
		mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
		mMediaRecorder.prepare();
	}

	/**
	 * An active recording is stopped first so its parts can be encoded. The recorder is then
	 * released, and `onResume` prepares it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (!mHasStop && isRecording) {
			stopRecordVideo();
		}
		UtilityAdapter.freeFilterParser();
		if (!mReleased && mMediaRecorder != null) {
			mMediaRecorder.release();
		}
		mReleased = false;
	}

	/**
	 * A timer thread ticks once per second and formats the time as "00:0S", "00:SS" or "01:SS".
	 * For example, 65 ticks give 65 % 60 = 5 and "01:05". When the tick count passes
	 * `videoLength`, message 5 makes `mHandlerRecorder` stop the recording on the main thread.
	 */
	private void startRecord(int scheduleId, final int videoLength) {
		mHasStop = false;
		mTimeCount = 0;
		// Any earlier timer is replaced. When a recorder exists, this one is cancelled at once and
		// replaced again before scheduling.
		mTimer = new Timer();
		if (mMediaRecorder != null) {
			mTimeCount = 0;
			mTimer.cancel();
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mTimeCount++;
					if (mTimeCount > videoLength) {
						mHandlerRecorder.sendEmptyMessage(5);
					} else {
						if (mTimeCount <= 9) {
							mTime = "00:0" + mTimeCount;
						} else if (mTimeCount >= 60) {
							int seconds = mTimeCount % 60;
							if (seconds > 9) {
								mTime = "01:" + seconds;
							} else {
								mTime = "01:0" + seconds;
							}
						} else {
							mTime = "00:" + mTimeCount;
						}
						// The timer thread only stores `mTime`; `mRecordHandler` writes it to the
						// label on the main thread.
						mRecordHandler.sendEmptyMessage(0);
						mProgressBar.setProgress(mTimeCount);
						mProgressBar.setMax(videoLength);
					}
				}
			}, 0, 1000);
			MediaObject.MediaPart part = mMediaRecorder.startRecord();
			if (part == null) {
				return;
			}
		}
		mRebuild = true;
		mPressedStatus = true;
		mBottomLayout.setBackgroundColor(mBackgroundColorPress);
		// Restarts the progress loop and schedules the automatic stop for the time remaining,
		// which is `RECORD_TIME_MAX` minus what is already recorded.
		if (mHandlerRecorder != null) {
			mHandlerRecorder.removeMessages(HANDLE_INVALIDATE_PROGRESS);
			mHandlerRecorder.sendEmptyMessage(HANDLE_INVALIDATE_PROGRESS);
			mHandlerRecorder.removeMessages(HANDLE_STOP_RECORD);
			mHandlerRecorder.sendEmptyMessageDelayed(HANDLE_STOP_RECORD,
					RECORD_TIME_MAX - mMediaObject.getDuration());
		}
	}

	/**
	 * Sets the limit for this recording and drops any stop message left from an earlier one before
	 * starting.
	 */
	public void startRecordPrepare(int scheduleId, int videoLength) {
		RECORD_TIME_MAX = videoLength;
		if (mHandlerRecorder.hasMessages(HANDLE_STOP_RECORD)) {
			mHandlerRecorder.removeMessages(HANDLE_STOP_RECORD);
		}
		if (mMediaRecorder != null) {
			startRecord(scheduleId, videoLength);
		}
	}

	/**
	 * Order matters: the recorder is stopped and its pending auto-stop removed before
	 * `checkStatus` asks for encoding, whose completion runs `recordVideoFinish`. The UI is then
	 * reset, the timer cancelled and `recordFinish` set.
	 */
	private void stopRecordVideo() {
		mHasStop = true;
		mPressedStatus = false;
		mBottomLayout.setBackgroundColor(mBackgroundColorNormal);
		if (mMediaRecorder != null) {
			mMediaRecorder.stopRecord();
		}
		mHandlerRecorder.removeMessages(HANDLE_STOP_RECORD);
		checkStatus();
		mIv_close.setImageResource(R.drawable.close_gray);
		mShoot_button.setBackgroundResource(R.drawable.take_picture);
		isRecording = false;
		recordFinish = true;
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTv_timer.setText("00:00");
		mProgressBar.setProgress(0);
	}

	/**
	 * Encoding starts only when at least `RECORD_TIME_MIN` (5000 ms) is recorded. Shorter clips
	 * are stopped but not encoded.
	 */
	private int checkStatus() {
		int duration = 0;
		if (!isFinishing() && mMediaObject != null) {
			duration = mMediaObject.getDuration();
			if (duration >= RECORD_TIME_MIN) {
				mMediaRecorder.startEncoding();
			}
		}
		return duration;
	}

	/**
	 * Any recorded duration above 1 ms asks before leaving. Leaving deletes the media object's
	 * files.
	 */
	@Override
	public void onBackPressed() {
		if (mMediaObject != null && mMediaObject.getDuration() > 1) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.hint)
					.setMessage(R.string.record_camera_exit_dialog_message)
					.setNegativeButton(
							R.string.record_camera_cancel_dialog_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mMediaObject.delete();
									finish();
								}
							})
					.setPositiveButton(R.string.record_camera_cancel_dialog_no,
							null).setCancelable(false).show();
		} else {
			if (mMediaObject != null) {
				mMediaObject.delete();
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press records that the tip was seen and goes through `finActivity`, which
		// asks before discarding a non-empty draft. Repeated key events fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SharedPrefsUtil.putValue(this, "isSeeWrok", false);
			finActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onEncodeStart() {
	}

	@Override
	public void onEncodeProgress(int progress) {
		Logger.e("[MediaRecorderActivity]onEncodeProgress..." + progress);
	}

	/**
	 * The only encode callback that acts; it resolves and stores the finished video path.
	 */
	@Override
	public void onEncodeComplete() {
		recordVideoFinish();
	}

	@Override
	public void onEncodeError() {
	}

	@Override
	public void onVideoError(int what, int extra) {
	}

	@Override
	public void onAudioError(int what, String message) {
	}

	/**
	 * Uploads one local picture. It fetches an upload token sized by `Utils.getFileSize`, then
	 * passes the file to Qiniu's `UploadManager`.
	 */
	private void downImage(String path){
		File f = new File(path);
		final Map<String, Object> imgMap = new HashMap<>();
		try {
			final int sizeLimit = Utils.getFileSize(this, f);
			imgMap.put("clientType", "1");
			imgMap.put("userUuid", userUuid);
			imgMap.put("fileKey", "");
			imgMap.put("sizeLimit", sizeLimit+"");
			// `asynTask` is reassigned for every picture, so several token requests can be in
			// flight at once.
			asynTask = new NetAsynTask("modify_user_head",
					"https://app.example:8902/AppSvr/ResUpToken/", new NetAsynTask.NetTaskCallback() {

				@Override
				public void beforeTask() {

				}

				@Override
				public void afterTask(String result) {
					try {
						if (StringUtils.isBlank(result)) {
							showToast(
									AfterClassWorkAct.this,
									getResources()
											.getString(
													R.string.uploadPhoto_serverError));
						} else {
							JSONObject dataJson = new JSONObject(
									result);
							int code = dataJson.getInt("code");
							if (code == 1) {
								String token = dataJson
										.getString("token");
								UploadManager uploadManager = new UploadManager();
								// The null key lets the upload service choose it, and the chosen
								// key is read from the response's "key" field.
								uploadManager.put(path,null,token,new UpCompletionHandler() {
											@Override
											public void complete(String key,
																 ResponseInfo info, JSONObject response) {
												try {
													if (info.isOK()) {
														// When `feedBackInfo` has no picture key list yet,
														// `pictures` is installed so the key has somewhere
														// to go.
														if(feedBackInfo.getPictures() == null){
															feedBackInfo.setPictures(pictures);
															feedBackInfo.getPictures().add(response.getString("key"));
														}else{
															feedBackInfo.getPictures().add(response.getString("key"));
														}
														picCount++;
														// When the last local picture has finished, the flow
														// goes on to the voice upload if one is pending and
														// otherwise sends the feedback.
														if (picAmount != 0&& (picAmount == picCount)) {
															if(voiceAmount == 0){
																sendFeedback(feedBackInfo);
															}else{
																uploadVoice();
															}
														}
													} else {
														showToast(
																AfterClassWorkAct.this,
																getResources()
																		.getString(
																				R.string.uploadRecord_error));
														dismissDialog();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}, null);
							} else {
								// Token request refused: the code is shown and the progress dialog
								// closed, so the chain stops here.
								showToast(
										AfterClassWorkAct.this,
										getResources()
												.getString(
														R.string.uploadRecord_error1)
												+ "("
												+ code
												+ ")");
								disDialog();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			asynTask.execute(imgMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides what to do with the voice. A local path replaces any old server voice key and
	 * uploads the file. An http URL counts only when it came from the external app: then the old
	 * key is deleted and the voice key is cleared before sending.
	 */
	private void uploadVoice(){
		//录音是否存在，如果存在是否为网络地址
		String voiceUrl = feedBackInfo.getVoiceURL();
		if(StringUtils.isNotBlank(voiceUrl)){
			if(!"http".equals(voiceUrl.substring(0,4))){
				if(StringUtils.isNotBlank(feedBackInfo.getVoice())){
					delVoice();
				} 
				downVoice(voiceUrl);
			}else{
				//用户在当前页面使用乐器录音
				if(voiceState == 1){
					if(StringUtils.isNotBlank(feedBackInfo.getVoice())){
						delVoice();
					}
					feedBackInfo.setVoice("");//清空录音
					sendFeedback(feedBackInfo);
				}
			}
		}
	}

	/**
	 * Sends the current voice key to the delete endpoint under the parameter name "userIconKey".
	 */
	private void delVoice(){
		Map<String, Object> map = new HashMap<>();
		map.put("clientType", "1");
		map.put("userUuid", userUuid);
		map.put("userIconKey", feedBackInfo.getVoice());
		initDelVoiceTask();
		asynTask.execute(map);
	}

	/**
	 * Delete task for one queued picture key. It reports failures only.
	 */
	private void initDelURLTask(){
		asynTask = new NetAsynTask("del_head_ident", "https://app.example:8902/AppSvr/ResDelete/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(AfterClassWorkAct.this, getResources()
									.getString(R.string.deleteServer_photoError));
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								if (code != 1) {
									showToast(
											AfterClassWorkAct.this,
											getResources()
													.getString(
															R.string.deleteServer_photoError1)
													+ "（" + code + "）");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}


	/**
	 * Same token-then-upload sequence as `downImage`. The returned key becomes `feedBackInfo`'s
	 * voice, and the feedback is sent once `voiceCount` reaches `voiceAmount`.
	 */
	private void downVoice(String path){//下载七牛凭证
		File f = new File(path);
		final Map<String, Object> voMap = new HashMap<>();
		try {
			final int sizeLimit = Utils.getFileSize(this, f);
			voMap.put("clientType", "1");
			voMap.put("userUuid", userUuid);
			voMap.put("fileKey", "");
			voMap.put("sizeLimit", sizeLimit+"");
			asynTask = new NetAsynTask("modify_user_head",
					"https://app.example:8902/AppSvr/ResUpToken/", new NetAsynTask.NetTaskCallback() {
				@Override
				public void beforeTask() {

				}

				@Override
				public void afterTask(String result) {
					try {
						if (StringUtils.isBlank(result)) {
							showToast(
									AfterClassWorkAct.this,
									getResources()
											.getString(
													R.string.uploadRecord_serverError));
						} else {
							JSONObject dataJson = new JSONObject(
									result);
							int code = dataJson.getInt("code");
							if (code == 1) {
								String token = dataJson
										.getString("token");
								UploadManager uploadManager = new UploadManager();
								uploadManager.put(path,null,token,new UpCompletionHandler() {
											@Override
											public void complete(String key,
																 ResponseInfo info, JSONObject response) {
												try {
													if (info.isOK()) {
														feedBackInfo.setVoice(response.getString("key"));//上传七牛即可获得key
														voiceCount++;
														if (voiceAmount != 0&& (voiceAmount == voiceCount)) {
															sendFeedback(feedBackInfo);
														}
													} else {
														showToast(
																AfterClassWorkAct.this,
																getResources()
																		.getString(
																				R.string.uploadRecord_error));
														dismissDialog();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}, null);
							} else {
								showToast(
										AfterClassWorkAct.this,
										getResources()
												.getString(
														R.string.uploadRecord_error1)
												+ "("
												+ code
												+ ")");
								disDialog();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			asynTask.execute(voMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A blank response closes the progress dialog and shows an error. A parsed response is only
	 * logged on success.
	 */
	private void initDelVoiceTask(){
		asynTask = new NetAsynTask("del_head_ident", "https://app.example:8902/AppSvr/ResDelete/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							disDialog();
							showToast(AfterClassWorkAct.this, getResources()
									.getString(R.string.deleteServer_recordError));
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								if (code == 1) {
									System.out.println("删除七牛录音成功");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Posts `feedBackInfo` under "parent_feedback" for this student and homework.
	 * `sendFeedbackTask` must run first because `execute` uses the task it creates.
	 */
	private void sendFeedback(HomeworkAttachment feedBackInfo){
		Map<String, Object> backMap = new HashMap<>();
		backMap.put("clientType", "1");
		backMap.put("userUuid", userUuid);
		backMap.put("uuid", course.getStudentUuid());
		backMap.put("homework_id", work.getHomeworkId());
		backMap.put("parent_feedback", feedBackInfo);
		backMap.put("homeworks", 0);
		sendFeedbackTask();
		asynTask.execute(backMap);
	}

	/**
	 * On code 1, an ordinary send shows success and clears the whole draft file. A send triggered
	 * by video deletion only resets `isSendBaiduYun`. The progress dialog closes in `finally` for
	 * both outcomes.
	 */
	private void sendFeedbackTask(){
		asynTask = new NetAsynTask("parent_feedback_ident",
				"https://app.example:8902/AppSvr/FeedbackHomework/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(String result) {
				try {
					if (StringUtils.isBlank(result)) {
						showToast(AfterClassWorkAct.this,
								getResources().getString(
										R.string.server_error1));
					} else {
						int code = new JSONObject(result).getInt("code");
						if (code == 1) {
							if(!isSendBaiduYun){
								showToast(AfterClassWorkAct.this,getResources().getString(R.string.feedback_prompt1));
								parentBackSP.edit().clear().commit();
							}else{
								isSendBaiduYun = false;
							}
						} else {
							showToast(AfterClassWorkAct.this, getResources()
									.getString(R.string.feedback_prompt2)
									+ "（" + code + "）");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					disDialog();
				}
			}
		});
	}

	/**
	 * Without mounted external storage nothing is recorded. Otherwise the elapsed counters reset,
	 * the popup switches to the stop button and a new file name is generated from the current
	 * time.
	 */
	private void startRecording() {
		if (!sdCardExit) {
			showToast(this, getResources().getString(R.string.please_SD));
		} else {
			currentSec = 0;
			currentMin = 0;
			record_img_start.setVisibility(View.GONE);
			record_img_stop.setVisibility(View.VISIBLE);
			record_img_play.setVisibility(View.GONE);
			recording_re_linear.setVisibility(View.VISIBLE);
			recordFileName = "parent_" + System.currentTimeMillis()
					+ RECORD_TYPE;
			recordFilePath = YzConstant.USER_SOUND_PATH + recordFileName;
			// The elapsed label first updates after 500 ms, then `recordRunnable` re-posts itself
			// every second until stop or cancel removes it.
			recordHandler.postDelayed(recordRunnable, 500);
			startRecord();
		}
	}

	/**
	 * `MediaRecorder` requires this order: source, output format, encoder, output file, then
	 * prepare and start. Any failure is only logged, leaving no recording.
	 */
	private void startRecord() {
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频的来源
			mRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出格式
			mRecorder
					.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置音频的编码
			mRecorder.setOutputFile(recordFilePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * `stop` can throw, for example right after start with no audio captured, so release runs in
	 * `finally`. Setting the field to null makes later calls do nothing.
	 */
	private void stopRecord() {
		try {
			if (mRecorder != null) {
				mRecorder.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	private Handler mRecordHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mTv_timer.setText(mTime);
		}

	};

	/**
	 * Discards the current voice: it stops recording and playback and deletes the file unless it
	 * is an http URL. It then clears the stored draft voice and returns the popup to the selection
	 * view.
	 */
	private void refreshRecord() {
		stopRecord();
		if (mPlayer != null) {
			stopPlayRecord();
		}

		if (StringUtils.isNotBlank(recordFilePath)) {
			if(!"http".equals(recordFilePath.substring(0, 4))){
				File tempFile = new File(recordFilePath);
				if (tempFile.exists()) {
					tempFile.delete();
				}
			}
			recordFilePath = "";
			feedBackInfo.setVoiceURL(recordFilePath);
		}
		
		record_relative_img_popup.setVisibility(View.GONE);
		record_select_relative.setVisibility(View.VISIBLE);
		record_popup_select_view.setVisibility(View.VISIBLE);
		record_img_start_gzbj.setVisibility(View.VISIBLE);
		recording_re_linear.setVisibility(View.GONE);
		record_img_play.setVisibility(View.GONE);
		record_text_popup.setVisibility(View.GONE);
		record_text_popup.setText(R.string.chick_startRecord);
		record_img_start.setVisibility(View.VISIBLE);
		SharedPreferences.Editor edit = parentBackSP.edit();
		edit.putString(PARENTBACKVOICE, "");
		edit.commit();
	}

	/**
	 * `state` picks the counter and completion listener: 1 is the teacher voice, 2 the popup
	 * preview and 3 the parent player.
	 */
	private void startPlayRecord(String voicePath,final int state) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.reset();
			mPlayer.setDataSource(voicePath);
			if (!mPlayer.isPlaying()) {
				mPlayer.prepare();
				// The duration label is built from whole seconds without a minute split. For
				// example 8400 ms gives 84 tenths, 8 seconds and "00:08".
				progressMax = mPlayer.getDuration() / 100;
				teacherAllDuration = String.valueOf(progressMax / 10);
				if (teacherAllDuration.length() == 1) {
					teacherAllDuration = "00:0" + teacherAllDuration;
					mTv_teacherRecordAllTime.setText(teacherAllDuration);
				} else {
					teacherAllDuration = "00:" + teacherAllDuration;
					mTv_teacherRecordAllTime.setText(teacherAllDuration);
				}
				// Ticks start after 500 ms. `teacherRunnable` stops when its text equals
				// `teacherAllDuration`, which is formatted the same way.
				teacherHandler.postDelayed(state == 1 ? teacherRunnable : outRunnable, 500);
				mPlayer.start();
				if(state == 1){
					mPlayer.setOnCompletionListener(new MediaPlayerListener1());
				}else if(state == 2){
					mPlayer.setOnCompletionListener(new MediaPlayerListener2());
				}else if(state == 3){
					mPlayer.setOnCompletionListener(new MediaPlayerListener3());
				}
			} else {
				mPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopPlayRecord() {
		try {
			// The player is stopped while it is still playing, and then released.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The popup slides in from the bottom of `pointView`. `clearPicPop` dismisses it first and
	 * then clears the exit animation.
	 */
	private void displayPicPOP() {
		picPopLL.startAnimation(AnimationUtils.loadAnimation(
				AfterClassWorkAct.this, R.anim.activity_translate_in));
		picPop.showAtLocation(pointView, Gravity.BOTTOM, 0, 0);
	}

	private void clearPicPop() {
		picPop.dismiss();
		picPopLL.startAnimation(AnimationUtils.loadAnimation(
				AfterClassWorkAct.this, R.anim.activity_translate_out));
		picPopLL.clearAnimation();
	}

	private void displayRecordPOP() {
		record_ll_popup.startAnimation(AnimationUtils.loadAnimation(
				AfterClassWorkAct.this, R.anim.activity_translate_in));
		recordPop.showAtLocation(pointView, Gravity.BOTTOM, 0, 0);
	}

	private void clearRecordPop() {
		recordPop.dismiss();
		record_ll_popup.startAnimation(AnimationUtils.loadAnimation(
				AfterClassWorkAct.this, R.anim.activity_translate_out));
		record_ll_popup.clearAnimation();
	}

	private Handler teacherHandler = new Handler();
	/**
	 * Counts up the teacher voice playback once per second in "0M:SS" and stops the player when
	 * the text reaches `teacherAllDuration`.
	 */
	private Runnable teacherRunnable = new Runnable() {
		@Override
		public void run() {
			if (!teacherAllDuration.equals(teacherPlayDuration)) {
				teacherCurrentSec++;
				if (teacherCurrentSec < 10) {
					teacherPlayDuration = "0" + teacherCurrentMin + ":0"+ teacherCurrentSec;
					mTv_TeacherRecordPlayTime.setText(teacherPlayDuration);
				} else if (teacherCurrentSec >= 10 && teacherCurrentSec < 60) {
					teacherPlayDuration = "0" + teacherCurrentMin + ":"+ teacherCurrentSec;
					mTv_TeacherRecordPlayTime.setText(teacherPlayDuration);
				} else if (teacherCurrentSec == 60) {
					teacherCurrentMin++;
					teacherCurrentSec = 0;
					teacherPlayDuration = "0" + teacherCurrentMin + ":0"+ teacherCurrentSec;
					mTv_TeacherRecordPlayTime.setText(teacherPlayDuration);
				}
				teacherHandler.postDelayed(this, 1000);
			} else {
				teacherHandler.removeCallbacks(teacherRunnable);
				history_homework_play.setImageResource(R.drawable.newplayer);
				teacherPlayDuration = "";
				teacherCurrentSec = 0;
				teacherCurrentMin = 0;

				stopPlayRecord();
				isPlay = true;
				mTv_TeacherRecordPlayTime.setText("00:00");
			}
		}
	};

	private Handler recordHandler = new Handler();
	/**
	 * Advances the teacher voice bar by one each 100 ms, re-sending message 10 to itself. When the
	 * bar reaches `progressMax` it stops and resets. For example 8400 ms gives a maximum of 84, so
	 * 84 ticks take 8.4 s.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mHprogress.setMax(progressMax);
			if (mHprogress.getProgress() >= mHprogress.getMax()) {
				removeMessages(10);
				mHprogress.setProgress(0);
			} else {
				sendEmptyMessageDelayed(10, 100);
				mHprogress.setProgress(mHprogress.getProgress() + 1);
			}
		}
	};
	/**
	 * Ignored until the recorder exists and `findViews` has finished. Returning true keeps the
	 * rest of the gesture on this view, and only ACTION_DOWN triggers focusing.
	 */
	private View.OnTouchListener mOnSurfaveViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mMediaRecorder == null || !mCreated) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				checkCameraFocus(event);
				break;
			default:
				break;
			}
			return true;
		}
	};
	/**
	 * Case 5 comes from the timer thread when the length limit passes and stops the recording on
	 * the main thread.
	 */
	private Handler mHandlerRecorder = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_INVALIDATE_PROGRESS:
				if (mMediaRecorder != null && !isFinishing()) {
					// The 30 ms loop ends by itself once the recording reaches the limit or stops.
					if (mMediaObject.getDuration() < RECORD_TIME_MAX
							&& mPressedStatus) {
						sendEmptyMessageDelayed(HANDLE_INVALIDATE_PROGRESS, 30);
					}
				}
				break;
			case 5:
				stopRecordVideo();
				break;
			default:
				break;
			}
		}
	};
	private View pointView;
	private String playDuration;
	private int outCurrentMin;
	private int outCurrentSec;
	private String allDuration;
	private int currentSec = 0;
	private int currentMin = 0;
	/**
	 * Elapsed microphone time in "0M:SS". It also writes `allDuration`, which
	 * `record_finish_popup` displays.
	 */
	private Runnable recordRunnable = new Runnable() {
		@Override
		public void run() {
			currentSec++;
			if (currentSec < 10) {
				allDuration = "0" + currentMin + ":0" + currentSec;
				record_text_popup.setText(allDuration);
			} else if (currentSec >= 10 && currentSec < 60) {
				allDuration = "0" + currentMin + ":" + currentSec;
				record_text_popup.setText(allDuration);
			} else if (currentSec == 60) {
				currentMin++;
				currentSec = 0;
				allDuration = "0" + currentMin + ":0" + currentSec;
				record_text_popup.setText(allDuration);
			}
			recordHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Binds the fetched homework, running on the main thread after `initSeeWorkTask` has filled
	 * `work`.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The parent's earlier feedback becomes the starting draft: its voice URL and
				// picture URLs are taken over directly.
				homeworkAttachment = work.getFeedback();
				recordFilePath = homeworkAttachment.getVoiceURL();
				selectedPicture = homeworkAttachment.getPictureURLs();
				List<String> teacherVideos = work.getAttachment().getVideos();
				// Only the first teacher video is offered for playback.
				if(teacherVideos != null && teacherVideos.size() > 0){
					mTeacherRecordPath = teacherVideos.get(0);
					mRl_video.setVisibility(View.VISIBLE);
					mRl_noVideo.setVisibility(View.GONE);
				}else{
					mRl_video.setVisibility(View.GONE);
					mRl_noVideo.setVisibility(View.VISIBLE);
				}

				history_homework_ratingbar_1.setIsIndicator(true);
				history_homework_ratingbar_2.setIsIndicator(true);
				history_homework_ratingbar_3.setIsIndicator(true);
				history_homework_ratingbar_4.setIsIndicator(true);
				history_homework_ratingbar_1
						.setRating(work.getGrade1());
				history_homework_ratingbar_2
						.setRating(work.getGrade2());
				history_homework_ratingbar_3
						.setRating(work.getGrade3());
				history_homework_ratingbar_4
						.setRating(work.getGrade4());
				// Total of the four grades, for example 5 + 4 + 3 + 5 = 17, shown with a unit
				// suffix.
				int num = work.getGrade1()
						+ work.getGrade2()
						+ work.getGrade3()
						+ work.getGrade4();
				history_homework_ratingbar_num.setText(num
						+ "颗");

				mFromFeedBackInfo = work.getAttachment();
				backUpFeedBackInfo = work.getAttachment();//后台返回的数据（未处理）
				String note = mFromFeedBackInfo.getNote();
				if (StringUtils.isNotBlank(note)) {
					history_homework_message.setText(""
							+ note);
				} else {
					history_homework_message
							.setText("老师什么也没有留下！");
				}
				List<String> videos = homeworkAttachment.getVideos();
				// An earlier parent video on the server shows the generic preview image. Its key
				// in `mNetRecordPath` is what `iv_play` and `deleteRecord` use.
				if(videos != null && videos.size()>0){
					mNetRecordPath = videos.get(0);
					mRl_recordPlay.setVisibility(View.VISIBLE);
					mIv_preview.setImageResource(R.drawable.preview_record);
				}
				voURL = mFromFeedBackInfo.getVoiceURL() ;
				// Without a teacher voice the play button is made unclickable.
				if (StringUtils.isNotBlank(voURL)) {
					history_homework_play.setClickable(true);
					history_homework_relative_1.setVisibility(View.VISIBLE);
					rl_NoVoice.setVisibility(View.GONE);
					isPlayer = true;
				} else {
					history_homework_play.setClickable(false);
					history_homework_play.setImageResource(R.drawable.newplayer);
					rl_NoVoice.setVisibility(View.VISIBLE);
					history_homework_relative_1.setVisibility(View.INVISIBLE);
				}

				List<String> picURLs = mFromFeedBackInfo.getPictureURLs();
				if (picURLs.size() > 0) {
					urls = new String[picURLs.size()];
					deses = new String[picURLs.size()];
					for (int i = 0; i < picURLs.size(); i++) {
						urls[i] = picURLs.get(i);
						deses[i] = i + 1 + "";
					}
					adapter = new SeeHomeworkAdapter(picURLs);
					history_homework_grid.setAdapter(adapter);
					homework_pic_empty_linear.setVisibility(View.INVISIBLE);
				} else {
					history_homework_grid.setVisibility(View.INVISIBLE);
					homework_pic_empty_linear.setVisibility(View.VISIBLE);
				}

				// Multi homework hides the whole parent feedback area.
				if (work.isMulti()) {
					parent_back_relative.setVisibility(View.GONE);
					parent_back_stateIv.setVisibility(View.GONE);
					history_homework_view_2.setVisibility(View.GONE);
					history_homework_linear_3.setVisibility(View.GONE);
					history_homework_linear_2.setVisibility(View.GONE);
				} else {
					parent_back_relative.setVisibility(View.VISIBLE);
					parent_back_stateIv.setVisibility(View.VISIBLE);			
				}
				// When the server has no note, voice or pictures from the parent, the local draft
				// is restored from `parentBackSP`. Otherwise the server feedback is shown as it
				// is.
				if (!StringUtils.isNotBlank(homeworkAttachment.getNote()) && !StringUtils.isNotBlank(homeworkAttachment.getVoiceURL())
						&& homeworkAttachment.getPictureURLs().size() <= 0) {
					String content = parentBackSP.getString(PARENTBACKET, "");
					homeworkAttachment.setNote(content);//本地缓存上
					parent_back_contentET.setText(content);
					recordFilePath = parentBackSP.getString(PARENTBACKVOICE,"");
					if (StringUtils.isNotBlank(recordFilePath)) {
						parent_back_voice_play_relative.setVisibility(View.VISIBLE);
						isPlay = true;
					}
					homeworkAttachment.setVoiceURL(recordFilePath);
					feedBackInfo.setVoiceURL(recordFilePath);

					// Stored picture paths are appended to the list taken from the server feedback
					// and shared with `feedBackInfo`.
					Set<String> parentPics = parentBackSP.getStringSet(PARENTBACKPICS, null);
					if (parentPics != null) {
						Iterator<String> iterator = parentPics.iterator();
						while (iterator.hasNext()) {
							selectedPicture.add(iterator.next());
						}
						homeworkAttachment.setPictureURLs(selectedPicture);
						feedBackInfo.setPictureURLs(selectedPicture);
					}
				} else {
					String voiceURL = homeworkAttachment.getVoiceURL();
					if (StringUtils.isNotBlank(voiceURL)) {
						parent_back_voice_play_relative.setVisibility(View.VISIBLE);
						isPlay = true;
					} else {
						parent_back_voice_play_relative.setVisibility(View.GONE);
					}
					parent_back_contentET.setText(homeworkAttachment.getNote() + "");
				}

				// Created after `selectedPicture` is final for this load. Later changes go through
				// `notifyDataSetChanged`.
				parentBackAdapter = new ParentBackPicAdapter(AfterClassWorkAct.this);
				parent_back_picGV.setAdapter(parentBackAdapter);
				parent_back_picGV.setVisibility(View.VISIBLE);

				historyhomework_ll.setVisibility(View.GONE);
				historyhomework_scroll.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Completion listener for parent-voice playback (state 3). It resets the icon and releases the
	 * player.
	 */
	class MediaPlayerListener3 implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			parent_back_voice_play_imgIv.setImageResource(R.drawable.voice_play_img);
			stopPlayRecord();
			isPlayer = true;
		}
	}

	/**
	 * Completion listener for the popup preview (state 2). It restores the play icon so the next
	 * tap plays again.
	 */
	class MediaPlayerListener2 implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			record_img_play.setImageResource(R.drawable.record_paly_pop_img);
			stopPlayRecord();
			isPlay = true;
		}
	}

	/**
	 * Completion listener for the teacher voice (state 1). It restores the play icon and
	 * re-enables the play toggle.
	 */
	class MediaPlayerListener1 implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			history_homework_play.setImageDrawable(getResources().getDrawable(
					R.drawable.newplayer));
			stopPlayRecord();
			isPlayer = true;
		}
	}

	/**
	 * Grid adapter over the teacher's picture URLs. It loads the 145 thumbnail variant through
	 * Picasso and shows the failure image for blank URLs.
	 */
	class SeeHomeworkAdapter extends BaseAdapter {
		private List<String> picURLs;
		private LayoutInflater inflater;

		public SeeHomeworkAdapter(List<String> picURLs) {
			this.picURLs = picURLs;
			this.inflater = LayoutInflater.from(AfterClassWorkAct.this);
		}

		@Override
		public int getCount() {
			return picURLs.size();
		}

		@Override
		public Object getItem(int position) {
			return picURLs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.history_homework_item,
						null);
				holder.new_write_cruces_item_img = (ImageView) convertView
						.findViewById(R.id.new_write_cruces_item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String url = picURLs.get(position);
			if (StringUtils.isNotBlank(url)) {
				Picasso.with(AfterClassWorkAct.this)
						.load(StringUtils.thumbUrl_145(url))
						.placeholder(R.drawable.pic_failed_1)
						.error(R.drawable.pic_failed_1)
						.into(holder.new_write_cruces_item_img);
			} else {
				holder.new_write_cruces_item_img
						.setImageDrawable(getResources().getDrawable(
								R.drawable.pic_failed_1));
			}
			return convertView;
		}

		class ViewHolder {
			ImageView new_write_cruces_item_img;
		}
	}

	/**
	 * Grid adapter for the parent's pictures. It reads `selectedPicture` on every call, so
	 * reassigning that field is enough for the grid to follow.
	 */
	class ParentBackPicAdapter extends BaseAdapter {
		@SuppressWarnings("unused")
        private Context context;
		private LayoutInflater inflater;

		public ParentBackPicAdapter(Context context) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return selectedPicture.size();
		}

		@Override
		public Object getItem(int position) {
			return selectedPicture.get(position);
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
				convertView = inflater.inflate(R.layout.new_write_cruces_item,
						parent, false);
				holder.new_write_cruces_item_img = (ImageView) convertView
						.findViewById(R.id.new_write_cruces_item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (!selectedPicture.get(position).substring(0, 4).equals("http")) {
				imageLoader.displayImage(
						"file://" + selectedPicture.get(position),
						holder.new_write_cruces_item_img, options);
			} else {
				imageLoader.displayImage(
						StringUtils.thumbUrl(selectedPicture.get(position)),
						holder.new_write_cruces_item_img, options);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView new_write_cruces_item_img;
		}

	}

	/**
	 * Hides the state icon once the bottom of the viewport passes five sixths of the content
	 * height. For example, content 1800, viewport 800 and scrollY 800 give 1600 > 1500. Returning
	 * false lets scrolling go on.
	 */
	class ScrollViewTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY = v.getScrollY();
				int height = v.getHeight();
				int scrollViewMeasuredHeight = historyhomework_scroll
						.getChildAt(0).getMeasuredHeight();
				if (scrollY + height > scrollViewMeasuredHeight / 6 * 5) {
					parent_back_stateIv.setVisibility(View.GONE);

				}
				break;

			default:
				break;
			}
			return false;
		}
	}

	/**
	 * An empty draft (no note, voice or pictures) closes at once. Anything else asks for
	 * confirmation. Both paths release the player before finishing.
	 */
	private void finActivity() {
		String content = parent_back_contentET.getText().toString().trim();
		String vURL = feedBackInfo.getVoiceURL();
		List<String> pURL = feedBackInfo.getPictureURLs();

		if (!StringUtils.isNotBlank(content)
				&& !StringUtils.isNotBlank(vURL)
				&& pURL.size() <= 0) {
			fisAct();
			finishActivity();
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					AfterClassWorkAct.this);
			alertDialog
					.setTitle(getResources().getString(R.string.prompt))
					.setMessage(
							getResources().getString(R.string.confirm_exit))
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									fisAct();
									finishActivity();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel), null)
					.create().show();
		}
	}

	/**
	 * Stops and releases the player only while it is playing, but always drops the reference.
	 */
	private void fisAct() {
		try {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
				mPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mPlayer = null;
		}
	}

	/**
	 * The `CommentTeacherAct` intent is built on every click, but only `iv_Back` and `tv_Confirm`
	 * start it.
	 */
	@Override
	public void onClick(View v) {
		AlertDialog.Builder alertDialog = null;
		Intent intent = new Intent(AfterClassWorkAct.this,
				CommentTeacherAct.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("course", course);
		intent.putExtras(bundle);

		switch (v.getId()) {
		case R.id.iv_play:
			// A local unsent video takes precedence. A server video plays only when there is no
			// local path.
			if(!TextUtils.isEmpty(mRecordPath)){
				Intent intent2 = new Intent(this,PlayRecordActivity.class);
				intent2.putExtra("recordPath", mRecordPath);
				startActivity(intent2);
			}else if(TextUtils.isEmpty(mRecordPath) && !TextUtils.isEmpty(mNetRecordPath)){
				Intent intent2 = new Intent(this, PlayTeacherRecordActivity.class);
				intent2.putExtra("recordPath", mNetRecordPath);
				intent2.putExtra("video_ident", "video_parent");
				startActivity(intent2);
			}
			break;
		// With camera permission: an existing server video asks to delete it, a local video asks
		// to discard it, and otherwise the recorder panel toggles. Without permission, camera,
		// audio and storage permissions are requested together.
		case R.id.iv_record:
			mIv_close.setVisibility(View.VISIBLE);
			if (Utils.getPermissions1(AfterClassWorkAct.this, Manifest.permission.CAMERA)) {//判断权限是否开启
				if(homeworkAttachment != null && homeworkAttachment.getVideos() != null
						&& homeworkAttachment.getVideos().size() > 0){
					deleteBaiduYunRecord(homeworkAttachment.getVideos().get(0));
				}else if(!TextUtils.isEmpty(mRecordPath)){
					reRecord();
				}else{
					mLl_record.setVisibility(isShowRecord ? View.VISIBLE : View.GONE);
					isShowRecord = !isShowRecord;
					isInitCamera = true;
				}
			} else {
				ActivityCompat.requestPermissions(this, new String [] {  
						Manifest.permission.CAMERA,  
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_READ_REQUEST);
			}
			break;
		case R.id.iv_deleteRecord:
			deleteRecord();
			break;
		case R.id.iv_close:
			// Closing during a recording asks to discard it. Otherwise it just hides the recorder
			// panel.
			if(isRecording){
				giveUpVideos();
			}else{
				mLl_record.setVisibility(View.GONE);
			}
			break;
		case R.id.shoot_button:
			// The first tap starts recording and arms the 5-second close-button message. A second
			// tap stops only after `RECORD_TIME_MIN`; for example, a tap at 3 s does nothing.
			if (!recordFinish){
				if (!isRecording) {
					startRecordPrepare(course.getScheduleId(),mVideoLength);
					mShoot_button.setBackgroundResource(R.drawable.take_picture_finish);
					mVideosHandle.sendMessageDelayed(new Message(), 5000);
					isRecording = true;
				} else {
					if (mMediaObject.getDuration() >= RECORD_TIME_MIN) {
						stopRecordVideo();// 停止录制
					}
				}
			}
			break;
		case R.id.backButton:
			SharedPrefsUtil.putValue(this, "isSeeWrok", false);
			finActivity();
			break;
		case R.id.iv_Back:
			startActivity(intent);
			break;
		case R.id.rl_Video:
			if(mTeacherRecordPath != null){
				Intent intent2 = new Intent(this, PlayTeacherRecordActivity.class);
				intent2.putExtra("recordPath", mTeacherRecordPath);
				intent2.putExtra("video_ident", "video_teacher");
				startActivity(intent2);
			}
			break;
		case R.id.history_homework_play:
			// Toggles the teacher voice. Stopping also cancels the counter and the progress ticks
			// and resets the labels.
			if (isPlayer) {
				history_homework_play.setImageDrawable(getResources().getDrawable(R.drawable.newstop));
				startPlayRecord(voURL,1);
				mHandler.sendEmptyMessage(0);
				isPlayer = false;
			} else if (!isPlayer) {
				history_homework_play.setImageDrawable(getResources().getDrawable(R.drawable.newplayer));
				stopPlayRecord();
				isPlayer = true;
				teacherHandler.removeCallbacks(teacherRunnable);
				mHprogress.setProgress(0);
				mHandler.removeMessages(10);
				teacherPlayDuration = "";
				teacherCurrentSec = 0;
				teacherCurrentMin = 0;
				mTv_TeacherRecordPlayTime.setText("00:00");
			}
			break;
		case R.id.parent_back_voice_play_imgIv:
			if (isPlay) {
				parent_back_voice_play_imgIv
						.setImageResource(R.drawable.voice_pause_img);
				startPlayRecord();
				playDuration = "";
				isPlay = false;
			} else if (!isPlay) {
				parent_back_voice_play_imgIv
						.setImageResource(R.drawable.voice_play_img);
				// `outRunnable` may sit on either handler, as the first post uses
				// `teacherHandler`, so it is removed from both.
				recordHandler.removeCallbacks(outRunnable);
				teacherHandler.removeCallbacks(outRunnable);
				playDuration = "";
				outCurrentMin = 0;
				outCurrentSec = 0;
				stopPlayRecord();
				isPlay = true;
				mParent_back_voice_play_timeTv.setText("00:00");
			}
			break;
		// Discards the parent's voice. The file is deleted only when it is a local path, and the
		// voice URL is cleared in `feedBackInfo`.
		case R.id.iv_DeleteRecord:
			stopRecord();
			if (mPlayer != null) {
				stopPlayRecord();
			}
			if (StringUtils.isNotBlank(recordFilePath)) {
				if(!"http".equals(recordFilePath.substring(0, 4))){
					File tempFile = new File(recordFilePath);
					if (tempFile.exists()) {
						tempFile.delete();
					}
				}
				recordFilePath = "";
				feedBackInfo.setVoiceURL(recordFilePath);
			}
			parent_back_voice_play_relative.setVisibility(View.GONE);
			break;
		case R.id.parent_back_picIV:
			displayPicPOP();
			break;
		case R.id.parent_back_voiceIV:
			if(Utils.getPermissions1(AfterClassWorkAct.this, Manifest.permission.RECORD_AUDIO)){
				// A voice already on the teacher-side attachment opens the popup in playback mode.
				// Otherwise it opens in selection mode, and any playing audio is stopped first.
				recordFilePath = mFromFeedBackInfo.getVoiceURL();
				if(StringUtils.isNotBlank(recordFilePath)){
					record_select_relative.setVisibility(View.GONE);
					record_relative_img_popup.setVisibility(View.VISIBLE);
					record_img_start.setVisibility(View.GONE);
					record_img_stop.setVisibility(View.GONE);
					record_finish_popup.setVisibility(View.VISIBLE);
					record_img_play.setVisibility(View.VISIBLE);
					recording_re_linear.setVisibility(View.VISIBLE);
					isPlay = true;
					record_text_popup.setVisibility(View.VISIBLE);
					record_text_popup.setText(getResources().getString(R.string.chick_playRecord));
				}else{
					record_select_relative.setVisibility(View.VISIBLE);
					record_relative_img_popup.setVisibility(View.GONE);
					record_popup_select_view.setVisibility(View.VISIBLE);
					record_img_start_gzbj.setVisibility(View.VISIBLE);
					record_img_start.setVisibility(View.VISIBLE);
					record_img_stop.setVisibility(View.GONE);
					record_finish_popup.setVisibility(View.GONE);
					record_img_play.setVisibility(View.GONE);
					recording_re_linear.setVisibility(View.GONE);
					record_text_popup.setVisibility(View.GONE);
					record_text_popup.setText(getResources().getString(R.string.chick_startRecord));
				}
				if (mPlayer != null) {
					stopPlayRecord();
				}
				displayRecordPOP();
			}else{
				ActivityCompat.requestPermissions(this, new String [] {
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_READ_REQUEST);
			}
			break;
		case R.id.parent_back_sendIV:
			// Counters are reset before every send so the upload chain compares fresh totals.
			picAmount = 0;
			picCount = 0;
			voiceAmount = 0;
			voiceCount = 0;
			final String note = parent_back_contentET.getText().toString().trim();
			feedBackInfo.setNote(note);
			AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(
					AfterClassWorkAct.this);
			alertDialog1
					.setTitle(
							getResources().getString(
									R.string.send_prompt))
					.setMessage(
							getResources().getString(
									R.string.send_prompt1))
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Inside this listener, `dialog` is the confirmation dialog,
									// so the progress dialog is reached through the outer
									// instance.
									AfterClassWorkAct.this.dialog.show();
									//上传百度云视频
									if(!TextUtils.isEmpty(mRecordPath)){
										List<String> videos = new ArrayList<>();
										// Video key "1-<scheduleId>-<millis>", for example
										// "1-381-1700000000000". It is stored in the feedback and
										// passed with the local path to `Utils.putObjectToBaiDu`.
										String objectKey = "1-"+course.getScheduleId()+"-"+System.currentTimeMillis();
										videos.add(objectKey);
										feedBackInfo.setVideos(videos);
										Log.d("AfterClassWorkAct", objectKey);
										Utils.putObjectToBaiDu(mRecordPath, objectKey);
									}
									// Queued server pictures are deleted now, one request each.
									if(delKeys.size()>0){
										for (int i = 0;i < delKeys.size();i++){
											Map<String, Object> map = new HashMap<>();
											map.put("clientType", "1");
											map.put("userUuid", userUuid);
											map.put("userIconKey", delKeys.get(i));
											initDelURLTask();
											asynTask.execute(map);
										}
									}
									// Only local paths count as pictures to upload; http URLs are
									// already on the server.
									if(feedBackInfo.getPictureURLs() != null){
										int picUrls = feedBackInfo.getPictureURLs().size();
										for (int i = 0; i < picUrls; i++){
											if (!"http".equals(feedBackInfo.getPictureURLs().get(i).substring(0, 4))){
												picAmount++;
											}
										}
									}
									//录音操作
									if (StringUtils.isNotBlank(feedBackInfo.getVoiceURL())) {
										// A local voice file always counts. An http URL counts
										// only when it came from the external app.
										if (!"http".equals(feedBackInfo.getVoiceURL().substring(0, 4)))
											voiceAmount++;
										else {
											if (voiceState == 1) {
												voiceAmount++;
											}
										}
									}
									// Dispatch: pictures upload first and chain on to voice and
									// send; otherwise the voice uploads and chains to send; with
									// nothing to upload the feedback is sent directly. For
									// example, two local pictures and a local voice start two
									// uploads, then `uploadVoice`, then `sendFeedback`.
									if(picAmount != 0){
										for (int i =0; i< feedBackInfo.getPictureURLs().size(); i++){
											String imgUrl = feedBackInfo.getPictureURLs().get(i);
											if(StringUtils.isNotBlank(imgUrl)){
												if(!"http".equals(imgUrl.substring(0,4))){
													if(feedBackInfo.getPictureURLs() == null){
														feedBackInfo.setPictures(picturesURL);
													}
													downImage(imgUrl);
												}
											}
										}
									}else if (voiceAmount > 0){
										uploadVoice();
									}else{
										sendFeedback(feedBackInfo);
									}
									dialog.dismiss();
								}
							}).setNegativeButton(
							getResources().getString(R.string.cancel), null)
					.create().show();
			break;
		case R.id.tv_Cancel:
			fl_Tip.setVisibility(View.GONE);
			break;
		case R.id.tv_Confirm:
			startActivity(intent);
			break;
		case R.id.camera_popup:
			if(Utils.getPermissions1(AfterClassWorkAct.this, Manifest.permission.CAMERA)){
				getPhoto();
				clearPicPop();
			}else{
				ActivityCompat.requestPermissions(this, new String [] {  
						Manifest.permission.CAMERA}, CAMERA_READ_REQUEST);
			}
			break;
		case R.id.photo_popup:
			if(Utils.getPermissions1(AfterClassWorkAct.this, Manifest.permission.CAMERA)){
				getPhoto();
				clearPicPop();
			}else{
				ActivityCompat.requestPermissions(this, new String [] {  
						Manifest.permission.CAMERA}, CAMERA_READ_REQUEST);
			}
			break;
		case R.id.cancel_popup:
			clearPicPop();
			break;
		case R.id.record_cancel_popup:
			stopRecord();
			recordHandler.removeCallbacks(recordRunnable);
			if (mPlayer != null) {
				stopPlayRecord();
			}
			clearRecordPop();
			recordFilePath = "";
			// The inline player stays visible only when the teacher-side attachment already has a
			// voice.
			if (StringUtils.isBlank(mFromFeedBackInfo.getVoiceURL())) {
				parent_back_voice_play_relative.setVisibility(View.GONE);
			}
			break;
		case R.id.record_finish_popup:
			// Shows the inline player with the last recorded duration only when the teacher-side
			// attachment has a voice URL.
			if (StringUtils.isNotBlank(mFromFeedBackInfo.getVoiceURL())) {
				parent_back_voice_play_relative.setVisibility(View.VISIBLE);
				mParent_back_voice_play_timeAll.setText("/" + allDuration);
				isPlay = true;
			} else {
				parent_back_voice_play_relative.setVisibility(View.GONE);
			}
			clearRecordPop();
			break;
		case R.id.record_img_start_ydd:
			// The tapped option slides 180 px to the right over 1.5 s. As it starts, the divider
			// hides and the other option fades out over 1 s. When it ends, the popup switches to
			// microphone recording.
			AlphaAnimation aAnima = new AlphaAnimation(1, 0);
			aAnima.setDuration(1000);
			aAnima.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					record_img_start_gzbj.setVisibility(View.GONE);
				}
			});

			/**
			 * 该方法拥有4个参数， 第一个表示从哪个X坐标开始， 第二个表示移动到哪个X坐标， 第三个表示从哪个Y坐标开始，
			 * 第四个表示移动到哪个Y坐标
			 */
			TranslateAnimation tanim = new TranslateAnimation(0, 180, 0, 0);
			tanim.setDuration(1500);
			tanim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					record_popup_select_view.setVisibility(View.GONE);
					record_img_start_gzbj.startAnimation(aAnima);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					record_select_relative.setVisibility(View.GONE);
					record_relative_img_popup.setVisibility(View.VISIBLE);
					record_text_popup.setVisibility(View.VISIBLE);
				}
			});
			record_img_start_ydd.startAnimation(tanim);
			break;
		case R.id.record_img_start_gzbj:
			// Resets the voice source flag; it becomes 1 only if the external app returns a
			// result.
			voiceState = 0;
			boolean isAvilible = StringUtils.isAvilible(AfterClassWorkAct.this,"com.zonyek.zither");
			// 判断是否有这个App
			if (isAvilible) {
				// If the external app is installed, it is launched with a hashed user id and an
				// identity extra, and its result comes back as request 1122. Otherwise the parent
				// is offered a page to get it.
				alertDialog = new AlertDialog.Builder(AfterClassWorkAct.this);
				alertDialog
						.setTitle(
								getResources().getString(R.string.record_prompt))
						.setMessage(
								getResources().getString(
										R.string.record_prompt1))
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ComponentName com = new ComponentName(
												"com.zonyek.zither",
												"com.zonyek.zither.main.AcMain");
										Intent intent = new Intent();
										intent.putExtra("userId", StringUtils.getMD5(userUuid));
										intent.putExtra("identity", "aytParent");
										intent.setComponent(com);
										AfterClassWorkAct.this.startActivityForResult(intent,1122);
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel),
								null).create().show();

			} else {
				alertDialog = new AlertDialog.Builder(AfterClassWorkAct.this);
				alertDialog
						.setTitle(
								getResources().getString(
										R.string.installation_prompt))
						.setMessage(
								getResources().getString(
										R.string.installation_prompt1))
						.setPositiveButton(
								getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.zonyek.zither");
										Intent it = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.no), null)
						.create().show();
				showToast(AfterClassWorkAct.this,
						getResources().getString(
								R.string.installation_prompt2));
			}
			break;
		case R.id.record_img_start:
			if(Utils.getPermissions1(AfterClassWorkAct.this, Manifest.permission.RECORD_AUDIO)){
				startRecording();
			}else{
				ActivityCompat.requestPermissions(this, new String [] {
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_READ_REQUEST);
			}
			break;
		// Toggles the preview of the clip at `recordFilePath` inside the popup.
		case R.id.record_img_play:
			if (isPlay) {
				record_img_play
						.setImageResource(R.drawable.record_stop_pop_img);
				startPlayRecord(recordFilePath,2);
				isPlay = false;
			} else if (!isPlay) {
				record_img_play
						.setImageResource(R.drawable.record_paly_pop_img);
				stopPlayRecord();
				isPlay = true;
			}
			break;
		// Stops the microphone and switches the popup to play and finish. The file path is stored
		// in the draft and in `feedBackInfo` so it will be sent.
		case R.id.record_img_stop:
			record_img_start.setVisibility(View.GONE);
			record_img_stop.setVisibility(View.GONE);
			record_img_play.setVisibility(View.VISIBLE);
			record_finish_popup.setVisibility(View.VISIBLE);
			recordHandler.removeCallbacks(recordRunnable);
			record_text_popup.setText(R.string.record_finish);
			stopRecord();
			isPlay = true;
			SharedPreferences.Editor edit = parentBackSP.edit();
			if (StringUtils.isNotBlank(recordFilePath)) {
				edit.putString(PARENTBACKVOICE, recordFilePath);
			}
			edit.commit();
			feedBackInfo.setVoiceURL(recordFilePath);
			break;
		// Asks before discarding the current clip through `refreshRecord`.
		case R.id.re_recording_linear:
			alertDialog = new AlertDialog.Builder(AfterClassWorkAct.this);
			alertDialog
					.setTitle(
							getResources().getString(R.string.record_prompt))
					.setMessage(
							getResources().getString(R.string.record_prompt2))
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									refreshRecord();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel), null)
					.create().show();
			break;
		default:
			break;
		}
	}

}
