/*
 * Lets a parent review one homework item and send feedback on it. The screen loads the homework
 * from the server and shows the teacher's note, pictures, voice clip and video, then lets the
 * parent attach pictures, a voice clip and a short video before posting. onCreate runs initView,
 * initData and initEvent in that order, and initData starts the homework request whose callback
 * fills workInfo and subHomeworkInfo, then posts to homeWorkHandler to render the selected tab.
 * The parent's draft is kept in feedBackInfo and mirrored into a per-student, per-homework
 * SharedPreferences file so pictures and voice survive a restart, while mFromFeedBackInfo holds
 * the feedback currently on screen. Sending is a chain of callbacks: local pictures are uploaded
 * one token request at a time, then the voice, and the feedback is posted once the success
 * counters reach the expected amounts, while video capture uses a native recorder bound to the
 * SurfaceView that is prepared in onResume and released in onPause.
 */
package com.norratec.aytParent.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.entity.HomeworkAttachment;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.entity.SubHomeworkInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.widget.RoundImageView;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.HorizontalNumProgressBar;
import com.norratec.aytParent.widget.MyGridView;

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

/**
 * The activity is its own click listener for every button and popup control wired in initEvent,
 * and it receives the native recorder's error and encode callbacks. onEncodeComplete is the one
 * recorder callback that does real work: it hands the encoded clip to recordVideoFinish.
 */
public class ReviewClassActivity extends Activity implements View.OnClickListener,
        MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaRecorderBase.OnEncodeListener {

    /**
     * Request code for the runtime permission prompts raised from the picture popup and the voice
     * controls; onRequestPermissionsResult reacts to this code alone. The video-record button
     * passes the literal 2, which is the same value.
     */
    private static final int CAMERA_READ_REQUEST = 2;
    /**
     * Intent extra keys read by HomeworkSelectPictureActivity. INTENT_CAMARE is sent with its own
     * name as the value to mark that the camera option was chosen; INTENT_LAST_SELECTED_PICTURE
     * carries the current selection so the picker can start from it.
     */
    public static final String INTENT_CAMARE = "intent_camare";
    public static final String INTENT_LAST_SELECTED_PICTURE = "intent_last_selected_picture";
    private Button mBackButton;
    private ImageView mTitleRightButton;
    private TextView mTitleText;
    private RelativeLayout mRl_reviewActivity;
    private LinearLayout historyhomework_ll;

    private RoundImageView mRvPicture;
    private TextView mTvStudentName;
    private TextView mTvCourseName;
    private TextView mTvTeacherName;
    private TextView tv_CourseTime;
    private ImageView parent_back_stateIv;
    private ImageView history_homework_msg;

    private ImageView mIvCircleStarO;
    private TextView mTvAllRemark;
    private View mViewAllReview;
    private TextView mTvStudentRemark;
    private View mViewStudentReview;

    private ImageView mIvCircleStar;
    private TextView mTvTitleRemark;
    private TextView mTvCourseContent;
    private ImageView mIvCircleStarT;
    private TextView mTvAfterRecord;

    private ImageView mIvPlayer;
    private ImageView mIvNoVoice;
    private RelativeLayout mRlNoVoice;
    private ImageView mIvCircleStarTh;
    private TextView mTvPicture;
    private TextView mParent_back_voice_play_timeAll;
    private TextView mParent_back_voice_play_timeTv;
    private MyGridView mGvPicture;
    private ImageView mIvNoPicture;
    private ImageView mIvInput;
    private TextView mTvTEacherBack;
    private RelativeLayout tv_NoPicture;

    private ImageView mParentBackPicIV;
    private ImageView mParentBackVoiceIV;
    private ImageView mParentBackSendIV;
    private ImageView parent_back_voice_play_imgIv;
    private ImageView iv_DeleteRecord;
    private RelativeLayout parent_back_voice_play_relative;
    private RelativeLayout mParent_back;
    private RelativeLayout rl_Zither;

    private EditText mEditText;
    private PopupWindow picPop;
    private PopupWindow recordVideoPop;
    private LinearLayout picPopLL;
    private Button pic_photo_popup;
    private Button pic_camera_popup;
    private Button pic_cancel_popup;
    private PopupWindow recordPop;
    private RelativeLayout record_ll_popup;
    private Button record_cancel_popup;
    private Button record_finish_popup;
    private ImageView record_img_start;
    private ImageView record_img_stop;
    private ImageView record_img_play;

    private LinearLayout recording_re_linear;
    private TextView record_text_popup;
    private RelativeLayout record_select_relative;
    private ImageView record_img_start_ydd;
    private View record_popup_select_view;
    private LinearLayout record_img_start_gzbj;
    private RelativeLayout record_all_popup;
    private RelativeLayout record_relative_img_popup;
    private RelativeLayout picPopAllRL;

    private MyGridView parent_back_picGV;
    /**
     * Progress dialog shown while feedback is being sent; disDialog dismisses it from the network
     * callbacks, both on success and on failure.
     */
    private ProgressDialog dialog;  //加载对话框

    /**
     * Read from the "userInfo" preferences in initData, empty when absent, and sent as userUuid
     * with every server request made here.
     */
    private String userUuid;
    /**
     * Whole-class view of the homework, built by the homework request callback when it returns
     * code 1; it stays null until that response has been parsed.
     */
    private HomeworkInfo workInfo;
    /**
     * Built from the first element of the response's subHomeworks array, or left as an empty
     * instance when that array is empty. The send, history and video-deletion paths read its
     * homework id, schedule id and feedback.
     */
    private SubHomeworkInfo subHomeworkInfo;
    private SharedPreferences sp;
    private NetAsynTask asynTask;
    private NetAsynTask asynTaskHomeWork;
    /**
     * Draft being assembled for sending: note text, picture paths or URLs with their uploaded
     * keys, voice path or URL with its uploaded key, and the video key list.
     */
    private HomeworkAttachment feedBackInfo = new HomeworkAttachment();
    /**
     * Feedback shown for the current tab. homeWorkHandler replaces it with the server copy, and
     * the parent picture grid builds its viewer list from its picture URLs.
     */
    private HomeworkAttachment mFromFeedBackInfo = new HomeworkAttachment();
    /**
     * Copy re-sent after a sent video is deleted: it is refreshed from the student's feedback, its
     * video list is cleared, and it is posted again through sendFeedback.
     */
    private HomeworkAttachment backUpFeedBackInfo = new HomeworkAttachment();
    /**
     * Parent's pictures for the grid. Entries whose first four characters are "http" are already
     * on the server; every other entry is treated as a local file path, both by the adapter and by
     * the delete and send paths.
     */
    private List<String> selectedPicture = new ArrayList<String>();
    /**
     * Upload counters. The amounts are counted when the parent confirms sending and the counts
     * rise on each successful upload; equality moves the chain on. Example: two local pictures
     * plus a new recording give picAmount 2 and voiceAmount 1, the second picture success makes
     * picCount 2 and starts uploadVoice, and the voice success makes voiceCount 1 and posts the
     * feedback.
     */
    private int picCount;
    private int voiceCount;
    private int picAmount;
    private int voiceAmount;
    /**
     * Server keys of remote pictures the parent removed with a long press. They are held here and
     * deleted on the server, one request per key, when the parent confirms sending.
     */
    private List<String> delKeys = new ArrayList<String>();
    /**
     * Taken from the "workInfo" extra in initData. Its schedule id names the local video key and
     * the teacher-review score key read in onResume, and its student uuid and homework id name the
     * draft preferences file.
     */
    private HomeworkInfo course;  //当前作业实体类
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private ParentBackAdapter parentBackAdapter;
    /**
     * picturesURL and pictures are the lists the send path installs into feedBackInfo when it has
     * no list of its own yet; pictures receives the keys returned by picture uploads in that case.
     */
    private List<String> picturesURL = new ArrayList<String>();
    private List<String> pictures = new ArrayList<String>();
    /**
     * Request body for the feedback post, rebuilt on each sendFeedback call.
     */
    private Map<String, Object> mBackMap;
    /**
     * Set just before re-sending feedback after a video deletion. The feedback callback then skips
     * the success toast and the draft wipe once, and resets the flag.
     */
    private boolean isSendBaiduYun;
    /**
     * Teacher voice URL from the rendered attachment; the parameterless startPlayRecord plays it.
     */
    private String voURL;

    /**
     * Becomes 1 when an external app returns a recording (request 1122) and goes back to 0 when
     * the external-app option is tapped. With value 1, an http voice URL still counts as something
     * to send: uploadVoice drops the old voice key and posts the feedback without uploading.
     */
    private int voiceState = 0;
    /**
     * Toggle state of the teacher voice button: true means the next tap starts playback.
     * MediaPlayerListener1 and the stop branch in onClick set it back to true.
     */
    private boolean isPlayer = true;

    /**
     * A single player field shared by the teacher voice and both parent voice controls; each start
     * creates a new instance here, and stopPlayRecord stops and releases whichever instance is
     * current.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Audio recorder for the parent's voice, non-null from startRecord until stopRecord or a setup
     * failure releases it.
     */
    private MediaRecorder mRecorder = null;
    /**
     * Current parent voice source: a local file under USER_SOUND_PATH, an http URL from the
     * server, or the data string returned by the external recording app. Local and remote are told
     * apart by the first four characters.
     */
    private String recordFilePath = null;
    private String recordFileName = null;

    /**
     * File extension that matches the AMR_NB container chosen in startRecord.
     */
    private String RECORD_TYPE = ".amr";
    /**
     * Toggle state shared by the popup play button and the inline play button: true means the next
     * tap starts playback.
     */
    private boolean isPlay = true;
    /**
     * Minutes and seconds of the voice-recording clock, zeroed by startRecording and advanced by
     * recordRunnable.
     */
    private int currentSec = 0;
    private int currentMin = 0;
    /**
     * Length label in MM:SS form. The recording clock writes it while recording, and
     * startPlayRecord(String, int) writes it from the player duration; outRunnable stops playback
     * when its own label reaches this value.
     */
    private String allDuration;
    /**
     * True when external storage is mounted at initData time; startRecording refuses to record and
     * shows a toast when it is false.
     */
    private boolean sdCardExit = false;
    private boolean isInitCamera;
    /**
     * Toggles the video-recording panel on successive record-button taps when no video exists yet;
     * giveUpVideos and deleteRecord reset it to true so the next tap shows the panel.
     */
    private boolean isShowRecord = true;

    /**
     * Main-thread handler that drives both the recording clock and the parent playback clock, so
     * both runnables may update views directly.
     */
    private Handler recordHandler = new Handler();
    /**
     * Advances the recording clock once per second and writes MM:SS into the popup. Example: from
     * 0:09 the next tick gives "00:10"; at 59 the next tick makes currentSec 60, which rolls over
     * to minute 1 and shows "01:00".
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
            // The runnable reposts itself, so it keeps ticking until removeCallbacks is called
            // from the stop, cancel or failure paths.
            recordHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Elapsed-time clock for the parent's voice playback; playDuration holds the label last shown
     * and outCurrentMin and outCurrentSec the counters behind it.
     */
    private String playDuration;
    private int outCurrentMin;
    private int outCurrentSec;
    private Runnable outRunnable = new Runnable() {

        @Override
        public void run() {
            // Stops once the elapsed label equals the total. Example: with allDuration "00:04" the
            // ticks show 00:01 through 00:04, and the following tick finds a match, stops the
            // player and resets the label to 00:00. Both strings must be built in the same MM:SS
            // form for the match to happen.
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
                recordHandler.postDelayed(this, 1000);
            } else {
                recordHandler.removeCallbacks(outRunnable);
                playDuration = "";
                outCurrentSec = 0;
                outCurrentMin = 0;
                // When the completion listener has already released the player, the exception this
                // second release raises is caught inside stopPlayRecord.
                stopPlayRecord();
                isPlay = true;
                mParent_back_voice_play_timeTv.setText("00:00");
            }
        }
    };

    /**
     * Clock state for the teacher voice playback, mirroring the parent clock: teacherAllDuration
     * is set from the clip length in startPlayRecord, and teacherPlayDuration is the label last
     * shown.
     */
    private String teacherAllDuration;
    private String teacherPlayDuration;
    private int teacherCurrentSec;
    private int teacherCurrentMin;
    /**
     * Clip length in tenths of a second (duration in ms divided by 100). mHandler adds one to the
     * progress bar every 100 ms, so the bar fills over about the clip's length.
     */
    private int progressMax;
    private Handler teacherHandler = new Handler();
    private Runnable teacherRunnable = new Runnable() {

        @Override
        public void run() {
            // teacherPlayDuration starts as null, and equals(null) is false, so the first tick
            // always counts up rather than stopping.
            if (!teacherAllDuration.equals(teacherPlayDuration)) {
                teacherCurrentSec++;
                if (teacherCurrentSec < 10) {
                    teacherPlayDuration = "0" + teacherCurrentMin + ":0" + teacherCurrentSec;
                    mTv_TeacherRecordPlayTime.setText(teacherPlayDuration);
                } else if (teacherCurrentSec >= 10 && teacherCurrentSec < 60) {
                    teacherPlayDuration = "0" + teacherCurrentMin + ":" + teacherCurrentSec;
                    mTv_TeacherRecordPlayTime.setText(teacherPlayDuration);
                } else if (teacherCurrentSec == 60) {
                    teacherCurrentMin++;
                    teacherCurrentSec = 0;
                    teacherPlayDuration = "0" + teacherCurrentMin + ":0" + teacherCurrentSec;
                    mTv_TeacherRecordPlayTime.setText(teacherPlayDuration);
                }
                teacherHandler.postDelayed(this, 1000);
            } else {
                // On reaching the total, resets the play icon, counters and label and releases the
                // player, leaving the button ready to start again.
                teacherHandler.removeCallbacks(teacherRunnable);
                mIvPlayer.setImageResource(R.drawable.newplayer);
                teacherPlayDuration = "";
                teacherCurrentSec = 0;
                teacherCurrentMin = 0;
                stopPlayRecord();
                isPlay = true;
                mTv_TeacherRecordPlayTime.setText("00:00");
            }
        }
    };

    /**
     * 老师录音播放时推进水平进度条
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The maximum is set again on every tick from progressMax, which startPlayRecord fills
            // before the first message is sent. Example: a 7,300 ms clip gives a maximum of 73, so
            // about 73 ticks of 100 ms fill the bar, after which the bar resets to 0 and the loop
            // stops.
            mHprogress.setMax(progressMax);
            if (mHprogress.getProgress() >= mHprogress.getMax()) {
                removeMessages(10);
                mHprogress.setProgress(0);
            } else {
                // Messages use what=10; the stop branch in onClick and the reset here both remove
                // that code to end the loop.
                sendEmptyMessageDelayed(10, 100);
                mHprogress.setProgress(mHprogress.getProgress() + 1);
            }
        }
    };

    /**
     * Keys in parentBackSP for the draft note text, the picture path set and the voice path.
     */
    private static final String PARENTBACKET = "parentbackEt";
    private static final String PARENTBACKPICS = "parentbackPics";
    private static final String PARENTBACKVOICE = "parentbackVoice";
    /**
     * Draft store named from the student uuid and homework id; a successful normal send clears it.
     */
    private SharedPreferences parentBackSP;
    /**
     * Picture URL arrays and their labels handed to PhotoPagerActivity. The labels are 1-based
     * positions, so three pictures give "1", "2", "3".
     */
    private String[] urls;
    private String[] deses;
    private String[] parentBackUrls;
    private String[] parentBackDeses;
    /**
     * Key prefix for the unsent local video path in the "userInfo" preferences; initData appends
     * the schedule id, so schedule 42 gives "localRecordPath_Parent:42".
     */
    private String LOCALRECORD = "localRecordPath_Parent:";

    /**
     * Local path of the parent's encoded video, empty when there is none; restored from
     * preferences in initData and set by recordVideoFinish.
     */
    private String mRecordPath;
    /**
     * First video key of the feedback already on the server. While non-empty, the record button
     * asks to delete that video first, and the play button falls back to it when no local video
     * exists.
     */
    private String mNetRecordPath;  //网络路径
    //-------开始家长视频录制加上的
    private static final int HANDLE_INVALIDATE_PROGRESS = 0;
    /**
     * Message codes for mHandlerRecorder; the timer also sends the literal code 5 to stop once the
     * configured length is passed.
     */
    private static final int HANDLE_STOP_RECORD = 1;
    private static final int HANDLE_HIDE_RECORD_FOCUS = 2;

    /**
     * Set at the end of initView; the surface touch listener ignores touches until it is true.
     */
    private boolean mCreated;
    /**
     * Screen width and the 64 dp focus-marker size in pixels, used in checkCameraFocus to keep the
     * marker on screen.
     */
    private int mWindowWidth;
    private int mFocusWidth;
    private Animation mFocusAnimation;
    /**
     * True from the first shoot tap until stopRecordVideo or a confirmed give-up; onPause stops a
     * recording in progress when it is set, and recordVideoFinish shows the result only when it is
     * false.
     */
    private boolean isRecording;
    /**
     * Replaced by the videoLength setting in startRecordPrepare; it bounds the progress polling
     * and sets the delay of the stop message.
     */
    public int RECORD_TIME_MAX = 60 * 1000;

    /**
     * 5,000 ms minimum: a second shoot tap stops recording only past this length, and checkStatus
     * starts encoding only at or above it.
     */
    public static final int RECORD_TIME_MIN = 5 * 1000;

    /**
     * 拍摄按钮
     */
    private Button mShoot_button;
    /**
     * 拍摄布局
     */
    private RelativeLayout mLl_record;

    /**
     * 底部控制布局
     */
    private RelativeLayout mBottomLayout;

    /**
     * 聚焦动画
     */
    private ImageView mFocusImage;

    /**
     * 按下背景颜色
     */
    private int mBackgroundColorNormal;
    private int mBackgroundColorPress;

    /**
     * 显示录制时间
     */
    private TextView mTv_timer;
    /**
     * 进度条
     */
    private ProgressBar mProgressBar;
    /**
     * Timer text built on the Timer thread; mRecordHandler copies it into the TextView on the main
     * thread, where views may be touched.
     */
    private String mTime;
    private Handler mRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTv_timer.setText(mTime);
        }
    };
    /**
     * 摄像头渲染层
     **/
    private SurfaceView mSurfaceView;

    /**
     * 显示录制时间
     */
    private int mTimeCount;
    /**
     * 录制小视频
     */
    private Timer mTimer;
    /**
     * Configured video length read from preferences (default 0), passed to startRecordPrepare as
     * videoLength, where the timer compares it with elapsed seconds.
     */
    private int mVideoLength;
    //----------结束
    private ScrollView mSv_scrollView;

    /**
     * Elapsed and total labels of the teacher voice player, written by teacherRunnable and
     * startPlayRecord.
     */
    private TextView mTv_TeacherRecordPlayTime;
    private TextView mTv_teacherRecordAllTime;


    /**
     * initView must come first because initData writes into the views it looks up, and initEvent
     * attaches listeners to those same views and creates the parent picture adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();

    }

    @Override
    protected void onResume() {
        // Either a flag saying the teacher has been reviewed or a stored score of 5 for this
        // schedule turns the rating icon yellow each time the screen returns to the front.
        boolean is_review = SharedPrefsUtil.getValue(this, "is_review_teacher", false);
        int teaSroce = SharedPrefsUtil.getValue(this, YzConstant.SCHEDULEID_ + course.getScheduleId(), 0);
        if (is_review) {
            // The course also takes the stored review id, so the iv_Back button passes it on to
            // CommentTeacherAct.
            course.setReviewId(YzConstant.review_ID);
            mTitleRightButton.setImageResource(R.drawable.back_yellow);
        }
        if (teaSroce == 5) {
            mTitleRightButton.setImageResource(R.drawable.back_yellow);
        }

        // 重新初始化滤镜解析器
        UtilityAdapter.freeFilterParser();
        // The filter parser is freed and created again on every resume; onPause frees it again.
        UtilityAdapter.initFilterParser();
        // The recorder is null on the first resume only. onPause releases it without clearing the
        // field, so later resumes call prepare on the existing object.
        if (mMediaRecorder == null) {
            initMediaRecorder();
        } else {
            mMediaRecorder.prepare();
        }

        super.onResume();
    }

    /**
     * Reads the user settings and launch extra, fills the header views, chooses which layout and
     * popup mode to show, starts the homework request and restores a saved local video.
     */
    private void initData() {
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        userUuid = sp.getString("userUuid", "");
        mVideoLength = sp.getInt(YzConstant.VIDEOLENGTH, 0);

        // Image options for the student avatar and the parent picture grid: placeholders for
        // loading, empty and failed images, memory and disk caching, EXIF rotation and RGB_565
        // decoding, which uses two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                // 设置图片下载期间显示的图片
                .showImageOnLoading(R.drawable.ic_stub)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty)
                        // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.ic_error)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                        // 设置图片以如何的编码方式显示
                .considerExifParams(true)
                        // 设置图片的解码类型//
                .bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成

        // Checked once here; a card mounted or removed later is not seen by startRecording.
        sdCardExit = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        Intent intent = getIntent();
        course = (HomeworkInfo) intent.getExtras().getSerializable("workInfo");

        // Done before any read of LOCALRECORD so the video key is specific to this schedule.
        LOCALRECORD = LOCALRECORD + course.getScheduleId();
        // Drafts are kept per student and homework, so separate homework items do not share
        // pictures, voice or note.
        parentBackSP = getSharedPreferences(course.getStudentUuid() + "_" + course.getHomeworkId(), MODE_PRIVATE);

        imageLoader.displayImage(StringUtils.thumbUrl(course.getStudentIconURL()), mRvPicture, options);
        mTvStudentName.setText(course.getStudentName());
        mTvCourseName.setText(course.getCourseName());
        mTvTeacherName.setText(course.getTeacherName());
        // A positive homework id shows the review content; otherwise the history layout is shown
        // instead.
        if (course.getHomeworkId() > 0) {

            mSv_scrollView.setVisibility(View.VISIBLE);
            historyhomework_ll.setVisibility(View.GONE);

        } else {

            historyhomework_ll.setVisibility(View.VISIBLE);
            mSv_scrollView.setVisibility(View.GONE);
        }

        // A course name containing the fixed keyword opens the voice popup in chooser mode,
        // offering the external recording app alongside the built-in recorder; other courses open
        // straight into the record controls.
        if (course.getCourseName().contains("古筝")) {
            record_relative_img_popup.setVisibility(View.GONE);
            record_select_relative.setVisibility(View.VISIBLE);
            record_text_popup.setVisibility(View.GONE);
        } else {
            record_relative_img_popup.setVisibility(View.VISIBLE);
            record_select_relative.setVisibility(View.GONE);
            record_text_popup.setVisibility(View.VISIBLE);
        }
        // A review id of 0 shows the white icon and a positive id the yellow one; a negative id
        // leaves the icon as the layout set it.
        int reviewId = course.getReviewId();
        if (reviewId == 0) {// 未评论
            mTitleRightButton.setImageResource(R.drawable.back_white);
            mTitleRightButton.setVisibility(View.VISIBLE);
        } else if (reviewId > 0) { // 已评论
            mTitleRightButton.setImageResource(R.drawable.back_yellow);
            mTitleRightButton.setVisibility(View.VISIBLE);
        }

        // The start is formatted with month, day, hours and minutes and the end with hours and
        // minutes, and both are placed into the qingjia_date_time format string.
        String timeBegin = DateUtil.formatTimeToDateString(course.getTimeBegin(), "MM/dd HH:mm");
        String timeEnd = DateUtil.formatTimeToDateString(course.getTimeEnd(), "HH:mm");
        String str = getResources().getString(R.string.qingjia_date_time);
        String showStr = String.format(str, timeBegin, timeEnd);
        tv_CourseTime.setText("" + showStr);
        // Rendering of the homework waits for this request's callback, which posts to
        // homeWorkHandler.
        getHomeWorkInfoTask();

        // A local video recorded but not yet sent is restored from the "userInfo" preferences, and
        // its preview panel is shown again.
        mRecordPath = sp.getString(LOCALRECORD, "");
        if (!TextUtils.isEmpty(mRecordPath)) {
            mRl_recordPlay.setVisibility(View.VISIBLE);
            mIv_preview.setImageDrawable(Utils.getPreViewBitmapDrawble(mRecordPath));
        }
    }

    /**
     * Inflates the layout, looks up every view, sizes the camera surface, and builds the picture
     * and voice popups from their own layouts.
     */
    private void initView() {
        setContentView(R.layout.activity_reviewclass);
        initDialog();
        mTitleRightButton = (ImageView) findViewById(R.id.iv_Back);
        mRl_reviewActivity = (RelativeLayout) findViewById(R.id.rl_ReviewActivity);

        mTitleText = (TextView) findViewById(R.id.titleText);
        historyhomework_ll = (LinearLayout) findViewById(R.id.historyhomework_ll);
        mTitleText.setText(R.string.main_text1);
        mBackButton = (Button) findViewById(R.id.backButton);
        mBackButton.setVisibility(View.VISIBLE);

        mRvPicture = (RoundImageView) findViewById(R.id.rv_Picture);
        mTvStudentName = (TextView) findViewById(R.id.tv_StudentName);
        mTvCourseName = (TextView) findViewById(R.id.tv_CourseName);
        mTvTeacherName = (TextView) findViewById(R.id.tv_TeacherName);
        tv_CourseTime = (TextView) findViewById(R.id.tv_CourseTime);
        parent_back_stateIv = (ImageView) findViewById(R.id.parent_back_stateIv);

        mIvCircleStarO = (ImageView) findViewById(R.id.iv_CircleStarO);

        mTvAllRemark = (TextView) findViewById(R.id.tv_AllRemark);
        mViewAllReview = findViewById(R.id.view_AllReview);
        mTvStudentRemark = (TextView) findViewById(R.id.tv_StudentRemark);
        mViewStudentReview = findViewById(R.id.view_StudentReview);
        history_homework_msg = (ImageView) findViewById(R.id.history_homework_msg);

        mIvCircleStar = (ImageView) findViewById(R.id.iv_CircleStar);
        mTvTitleRemark = (TextView) findViewById(R.id.tv_TitleRemark);
        mTvCourseContent = (TextView) findViewById(R.id.tv_CourseContent);
        mIvCircleStarT = (ImageView) findViewById(R.id.iv_CircleStarT);
        mTvAfterRecord = (TextView) findViewById(R.id.tv_AfterRecord);

        mSv_scrollView = (ScrollView) findViewById(R.id.sv_ScrollView);
        // Lets the scroll view take focus ahead of its children, such as the feedback EditText,
        // and lets a touch give it focus.
        mSv_scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mSv_scrollView.setFocusable(true);
        mSv_scrollView.setFocusableInTouchMode(true);
        mSv_scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
        // ScrollViewTouch is the listener kept on the scroll view; it hides the state icon once
        // the user scrolls near the bottom.
        mSv_scrollView.setOnTouchListener(new ScrollViewTouch());

        mIvPlayer = (ImageView) findViewById(R.id.iv_Player);
        mIvNoVoice = (ImageView) findViewById(R.id.iv_NoVoice);
        mRlNoVoice = (RelativeLayout) findViewById(R.id.rl_NoVoice);

        mIvCircleStarTh = (ImageView) findViewById(R.id.iv_CircleStarTh);
        mTvPicture = (TextView) findViewById(R.id.tv_Picture);

        mParent_back_voice_play_timeAll = (TextView) findViewById(R.id.parent_back_voice_play_timeAll);
        mParent_back_voice_play_timeTv = (TextView) findViewById(R.id.parent_back_voice_play_timeTv);

        mGvPicture = (MyGridView) findViewById(R.id.gv_Picture);
        mIvNoPicture = (ImageView) findViewById(R.id.iv_NoPicture);

        mIvInput = (ImageView) findViewById(R.id.iv_Input);
        mTvTEacherBack = (TextView) findViewById(R.id.tv_TEacherBack);
        tv_NoPicture = (RelativeLayout) findViewById(R.id.rl_NoPicture);

        mParentBackPicIV = (ImageView) findViewById(R.id.parent_back_picIV);
        mParentBackVoiceIV = (ImageView) findViewById(R.id.parent_back_voiceIV);
        mParentBackSendIV = (ImageView) findViewById(R.id.parent_back_sendIV);
        parent_back_voice_play_imgIv = (ImageView) findViewById(R.id.parent_back_voice_play_imgIv);
        iv_DeleteRecord = (ImageView) findViewById(R.id.iv_DeleteRecord);
        parent_back_voice_play_relative = (RelativeLayout) findViewById(R.id.parent_back_voice_play_relative);

        mParent_back = (RelativeLayout) findViewById(R.id.parent_back);
        rl_Zither = (RelativeLayout) findViewById(R.id.rl_Zither);

        mEditText = (EditText) findViewById(R.id.editText);

        //视频录制
        mIv_record = (ImageView) findViewById(R.id.iv_record);
        mSurfaceView = (SurfaceView) findViewById(R.id.movieRecorderView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mTv_timer = (TextView) findViewById(R.id.tv_timer);
        mIv_close = (ImageView) findViewById(R.id.iv_close);
        mIv_finish = (ImageView) findViewById(R.id.iv_finish);
        mShoot_button = (Button) findViewById(R.id.shoot_button);
        mLl_record = (RelativeLayout) findViewById(R.id.ll_record);
        mBottomLayout = (RelativeLayout) findViewById(R.id.rl_movieControl);
        mRl_recordPlay = (RelativeLayout) findViewById(R.id.rl_recordPlay);
        mIv_play = (ImageView) findViewById(R.id.iv_play);
        mIv_preview = (ImageView) findViewById(R.id.iv_preview);
        mIv_deleteRecord = (ImageView) findViewById(R.id.iv_deleteRecord);
        mRl_video = (RelativeLayout) findViewById(R.id.rl_Video);
        mIv_previewVideo = (ImageView) findViewById(R.id.iv_previewVideo);
        mRl_noVideo = (RelativeLayout) findViewById(R.id.rl_NoVideo);
        mFocusImage = (ImageView) findViewById(R.id.record_focusing);
        // Touch-to-focus uses Camera.Area, which needs API level 14, so the listener is attached
        // only on devices that have it.
        if (DeviceUtils.hasICS()) {
            mSurfaceView.setOnTouchListener(mOnSurfaveViewTouchListener);
        }
        // Decoding the focus image can run out of memory; the error is logged and the screen
        // continues without that image.
        try {
            mFocusImage.setImageResource(R.drawable.video_focus);
        } catch (OutOfMemoryError e) {
            Logger.e(e);
        }
        // initSurfaceView reads the bottom layout and the surface view, so both must already be
        // looked up.
        initSurfaceView();

        loadIntent();
        // From here on the surface touch listener may start focus requests.
        mCreated = true;


        parent_back_picGV = (MyGridView) findViewById(R.id.parent_back_picGV);

        mHprogress = (HorizontalNumProgressBar) findViewById(R.id.hprogress);

        mTv_teacherRecordAllTime = (TextView) findViewById(R.id.tv_TeacherRecordAllTime);
        mTv_TeacherRecordPlayTime = (TextView) findViewById(R.id.tv_TeacherRecordPlayTime);


        picPop = new PopupWindow(this);
        View picPopView = this.getLayoutInflater().inflate(R.layout.new_write_cruces_popup, null);
        /** 全屏 */
        picPopAllRL = (RelativeLayout) picPopView.findViewById(R.id.parent_all_popup);

        picPopLL = (LinearLayout) picPopView.findViewById(R.id.ll_popup);
        pic_camera_popup = (Button) picPopView.findViewById(R.id.camera_popup);
        pic_photo_popup = (Button) picPopView.findViewById(R.id.photo_popup);
        pic_cancel_popup = (Button) picPopView.findViewById(R.id.cancel_popup);
        picPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        picPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set because, on older platform versions, PopupWindow dismissal
        // by outside touch relies on one; focusable plus outside-touchable then closes the popup
        // on a tap elsewhere.
        picPop.setBackgroundDrawable(new BitmapDrawable());
        picPop.setFocusable(true);
        picPop.setOutsideTouchable(true);
        picPop.setContentView(picPopView);

        // The voice popup holds the start, stop, play, re-record and finish controls, plus the
        // chooser used in keyword mode.
        recordPop = new PopupWindow(this);
        View recordPopView = this.getLayoutInflater().inflate(R.layout.new_write_record_popup, null);
        record_all_popup = (RelativeLayout) recordPopView.findViewById(R.id.record_all_popup);
        record_ll_popup = (RelativeLayout) recordPopView.findViewById(R.id.ll_record_popup);
        record_cancel_popup = (Button) recordPopView.findViewById(R.id.record_cancel_popup);
        record_finish_popup = (Button) recordPopView.findViewById(R.id.record_finish_popup);
        record_img_start = (ImageView) recordPopView.findViewById(R.id.record_img_start);
        record_img_stop = (ImageView) recordPopView.findViewById(R.id.record_img_stop);
        record_img_play = (ImageView) recordPopView.findViewById(R.id.record_img_play);
        recording_re_linear = (LinearLayout) recordPopView.findViewById(R.id.re_recording_linear);
        record_text_popup = (TextView) recordPopView.findViewById(R.id.record_text_popup);
        record_select_relative = (RelativeLayout) recordPopView.findViewById(R.id.record_select_relative);
        record_img_start_ydd = (ImageView) recordPopView.findViewById(R.id.record_img_start_ydd);
        record_popup_select_view = recordPopView.findViewById(R.id.record_popup_select_view);
        record_img_start_gzbj = (LinearLayout) recordPopView.findViewById(R.id.record_img_start_gzbj);
        record_relative_img_popup = (RelativeLayout) recordPopView.findViewById(R.id.record_relative_img_popup);

        recordPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        recordPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        recordPop.setBackgroundDrawable(new BitmapDrawable());
        recordPop.setFocusable(true);
        recordPop.setOutsideTouchable(true);
        recordPop.setContentView(recordPopView);
    }

    /**
     * Reads the screen width, the focus-marker size converted from 64 dp and the bottom-bar
     * colours used while recording video.
     */
    private void loadIntent() {
        mWindowWidth = DeviceUtils.getScreenWidth(this);
        mFocusWidth = ConvertToUtils.dipToPX(this, 64);

        mBackgroundColorNormal = getResources().getColor(R.color.camera_bottom_press_bg);
        mBackgroundColorPress = getResources().getColor(R.color.camera_bottom_press_bg);
    }

    /**
     * Left empty; the players in this class use the blocking prepare() call and never register
     * this listener.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Creates the progress dialog once, on the first call; it cannot be closed by tapping outside
     * it.
     */
    public void initDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCanceledOnTouchOutside(false);

        }
    }

    /**
     * Does nothing unless the dialog is showing, so every network callback path can call it
     * without tracking state.
     */
    private void disDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Creates the voice directory named by USER_SOUND_PATH, with its parents, when it does not
     * exist yet.
     */
    private void getFile() {
        File f = new File(YzConstant.USER_SOUND_PATH);

        if (!f.exists()) {
            f.mkdirs();
        }
    }


    /**
     * Sends clicks on the listed views to onClick and sets up the two picture grids and the parent
     * picture adapter.
     */
    private void initEvent() {
        mRl_video.setOnClickListener(this);
        mIv_deleteRecord.setOnClickListener(this);
        mIv_play.setOnClickListener(this);
        mIv_record.setOnClickListener(this);
        mIv_close.setOnClickListener(this);
        mIv_finish.setOnClickListener(this);
        mShoot_button.setOnClickListener(this);

        history_homework_msg.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mTitleRightButton.setOnClickListener(this);
        mTvAllRemark.setOnClickListener(this);
        mTvStudentRemark.setOnClickListener(this);
        mParentBackPicIV.setOnClickListener(this);
        mParentBackVoiceIV.setOnClickListener(this);
        mIvPlayer.setOnClickListener(this);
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
        mParentBackSendIV.setOnClickListener(this);

        record_img_start_ydd.setOnClickListener(this);
        record_img_start_gzbj.setOnClickListener(this);
        iv_DeleteRecord.setOnClickListener(this);

        // Opens the viewer over the teacher's pictures, using the urls and deses arrays that
        // homeWorkHandler built.
        mGvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);

                Intent intent = new Intent(ReviewClassActivity.this, PhotoPagerActivity.class);
                intent.putExtra("PhotoURLs", urls);
                intent.putExtra("descs", deses);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        parent_back_picGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The viewer list is rebuilt from the shown feedback's picture URLs on each tap;
                // when that list is empty, the arrays from the previous tap are passed unchanged.
                int size = mFromFeedBackInfo.getPictureURLs().size();
                if (size > 0) {

                    parentBackUrls = new String[size];
                    parentBackDeses = new String[size];
                    for (int i = 0; i < size; i++) {
                        parentBackUrls[i] = mFromFeedBackInfo.getPictureURLs()
                                .get(i);

                        parentBackDeses[i] = (i + 1) + "";
                    }
                }
                Intent intent = new Intent(ReviewClassActivity.this, PhotoPagerActivity.class);
                intent.putExtra("PhotoURLs", parentBackUrls);
                intent.putExtra("descs",
                        parentBackDeses);
                intent.putExtra("position", position);
                startActivity(intent);

            }
        });
        // A long press asks for confirmation and then removes the picture. A local path is dropped
        // and the remaining set is saved to the draft; a remote URL is also removed from the shown
        // feedback and its key is queued for server deletion.
        parent_back_picGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                AlertDialog dialog = new AlertDialog.Builder(ReviewClassActivity.this)
                        .setTitle(getResources().getString(R.string.prompt))
                        .setMessage(
                                getResources().getString(R.string.isDelete_photo))
                        .setPositiveButton(
                                getResources().getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    @Instrumented
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        // A local path counts as anything whose first four
                                        // characters are not "http".
                                        if (!"http"
                                                .equals(selectedPicture
                                                        .get(position)
                                                        .substring(0, 4))) {
                                            selectedPicture.remove(position);

                                            SharedPreferences.Editor edit = parentBackSP.edit();
                                            // A TreeSet keeps the saved paths sorted and without
                                            // duplicates, so a draft restored later lists pictures
                                            // in sorted order, not selection order.
                                            Set<String> pictureSet = new TreeSet<String>();

                                            if (selectedPicture != null
                                                    && selectedPicture.size() > 0) {
                                                for (int i = 0; i < selectedPicture
                                                        .size(); i++) {
                                                    pictureSet.add(selectedPicture
                                                            .get(i));
                                                }

                                                edit.putStringSet(PARENTBACKPICS,
                                                        pictureSet);
                                            } else {
                                                // An empty set is still written, so a later restore
                                                // finds no pictures rather than the old ones.
                                                edit.putStringSet(PARENTBACKPICS,
                                                        pictureSet);
                                            }
                                            edit.commit();

                                            parentBackAdapter.notifyDataSetChanged();
                                        } else if ("http"
                                                .equals(selectedPicture
                                                        .get(position)
                                                        .substring(0,
                                                                4))) {

                                            String url = selectedPicture
                                                    .get(position);
                                            // The key is the last path segment of the URL; a URL
                                            // ending in "/img7" yields "img7", which must match
                                            // the entry in the feedback's picture key list for the
                                            // removal to find it.
                                            String[] keyLast = url.split("/");
                                            String key = keyLast[keyLast.length - 1];

                                            // Server deletion is deferred: queued keys are sent
                                            // when the parent confirms the feedback.
                                            delKeys.add(key);
                                            mFromFeedBackInfo.getPictureURLs()
                                                    .remove(url);

                                            mFromFeedBackInfo.getPictures()
                                                    .remove(key);

                                            selectedPicture.remove(url);
                                            parentBackAdapter.notifyDataSetChanged();
                                        }
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(R.string.cancel), null)
                        .create();

                // The instanceof test is always true for this AlertDialog, so display goes through
                // VdsAgent.showDialog.
                if (!(dialog instanceof AlertDialog))

                    dialog.show();

                else

                    VdsAgent.showDialog((AlertDialog) dialog);
                // Returning true consumes the long press, so the grid does not also report a
                // normal item click for it.
                return true;
            }
        });

        // The adapter reads selectedPicture on every call, so swapping that list and calling
        // notifyDataSetChanged is enough to refresh the grid.
        parentBackAdapter = new ParentBackAdapter(ReviewClassActivity.this);
        parent_back_picGV.setAdapter(parentBackAdapter);
    }

    /**
     * Plays the teacher's voice from voURL. prepare() blocks until the source is ready, and the
     * duration is then turned into both the progress maximum and the total label.
     */
    private void startPlayRecord() {
        mPlayer = new MediaPlayer();

        try {
            mPlayer.reset();
            mPlayer.setDataSource(voURL);
            if (!mPlayer.isPlaying()) {

                mPlayer.prepare();
                // Example: 7,300 ms gives progressMax 73 and 73 / 10 = 7 seconds, shown as
                // "00:07"; 12,000 ms gives 120, 12 seconds and "00:12".
                progressMax = mPlayer.getDuration() / 100;
                teacherAllDuration = String.valueOf(progressMax / 10);
                if (teacherAllDuration.length() == 1) {
                    teacherAllDuration = "00:0" + teacherAllDuration;
                    mTv_teacherRecordAllTime.setText(teacherAllDuration);
                } else {
                    teacherAllDuration = "00:" + teacherAllDuration;
                    mTv_teacherRecordAllTime.setText(teacherAllDuration);
                }
                // The clock is posted with no delay, so its first tick shows 00:01 as playback
                // begins.
                teacherHandler.postDelayed(teacherRunnable, 0);
                mPlayer.start();
                // MediaPlayerListener1 resets the teacher button when the clip ends.
                mPlayer.setOnCompletionListener(new MediaPlayerListener1());
            } else {
                mPlayer.pause();
            }
        } catch (Exception e) {
            // A bad or missing URL ends here with only a stack trace, and the button keeps its
            // stop image until tapped again.
            e.printStackTrace();
        }
    }

    private void displayRecordVideoPOP() {
        mLl_record.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        PopupWindow recordVideoPop = ReviewClassActivity.this.recordVideoPop;
        RelativeLayout mRl_reviewActivity = ReviewClassActivity.this.mRl_reviewActivity;

        if (!(recordVideoPop instanceof PopupWindow))

            recordVideoPop.showAtLocation(mRl_reviewActivity, Gravity.BOTTOM,
                    0, 0);

        else

            VdsAgent.showAtLocation((PopupWindow) recordVideoPop, mRl_reviewActivity, Gravity.BOTTOM,
                    0, 0);
    }

    private void closeRecordVideoPOP() {
        recordVideoPop.dismiss();
        mLl_record.startAnimation(AnimationUtils.loadAnimation(
                this, R.anim.activity_translate_out));
        mLl_record.clearAnimation();
    }


    /**
     * Slides the picture choice sheet in and shows the popup at the bottom of the root layout; the
     * instanceof test is always true here, so VdsAgent.showAtLocation performs the display.
     */
    private void displayPicPOP() {
        picPopLL.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        PopupWindow picPop = ReviewClassActivity.this.picPop;
        RelativeLayout mRl_reviewActivity = ReviewClassActivity.this.mRl_reviewActivity;

        if (!(picPop instanceof PopupWindow))

            picPop.showAtLocation(mRl_reviewActivity, Gravity.BOTTOM,
                    0, 0);

        else

            VdsAgent.showAtLocation((PopupWindow) picPop, mRl_reviewActivity, Gravity.BOTTOM,
                    0, 0);
    }

    /**
     * Dismisses the picture popup and clears the sheet's animation.
     */
    private void clearPicPop() {
        picPop.dismiss();
        picPopLL.startAnimation(AnimationUtils.loadAnimation(
                this, R.anim.activity_translate_out));
        picPopLL.clearAnimation();
    }

    /**
     * Begins a voice recording: without mounted storage it shows a toast and stops there;
     * otherwise it resets the clock, switches the buttons to the recording state, builds a
     * "parent_<millis>.amr" path and starts the recorder.
     */
    private void startRecording() {
        if (!sdCardExit) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.please_SD), Toast.LENGTH_SHORT);

            if (!(toast instanceof Toast))

                toast.show();

            else

                VdsAgent.showToast((Toast) toast);
        } else {
            currentSec = 0;
            currentMin = 0;
            record_img_start.setVisibility(View.GONE);
            record_img_stop.setVisibility(View.VISIBLE);
            record_img_play.setVisibility(View.GONE);
            recording_re_linear.setVisibility(View.VISIBLE);
            recordFileName = "parent_" + System.currentTimeMillis() + RECORD_TYPE;
            recordFilePath = YzConstant.USER_SOUND_PATH + recordFileName;
            // The clock's first tick comes half a second after recording starts.
            recordHandler.postDelayed(recordRunnable, 500);
            startRecord();
        }
    }

    private void startRecord() {
        try {
            // Any failure in setup or start returns the popup to its start state and shows a
            // toast.
            mRecorder = new MediaRecorder();
            // The platform requires this order: source, output format, encoder, output file, then
            // prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(recordFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recordHandler.removeCallbacks(recordRunnable);
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            record_img_start.setVisibility(View.VISIBLE);
            record_img_stop.setVisibility(View.GONE);
            recording_re_linear.setVisibility(View.GONE);
            record_text_popup.setText(R.string.chick_startRecord);
            Utils.toast(this, getResources().getString(R.string.permissions_fail));
        }
    }

    /**
     * Slides the voice controls in and shows the voice popup at the bottom of the root layout.
     */
    private void displayRecordPOP() {
        record_ll_popup.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        PopupWindow recordPop = ReviewClassActivity.this.recordPop;
        RelativeLayout mRl_reviewActivity = ReviewClassActivity.this.mRl_reviewActivity;

        if (!(recordPop instanceof PopupWindow))

            recordPop.showAtLocation(mRl_reviewActivity, Gravity.BOTTOM,
                    0, 0);

        else

            VdsAgent.showAtLocation((PopupWindow) recordPop, mRl_reviewActivity, Gravity.BOTTOM,
                    0, 0);
    }

    /**
     * The player is stopped if it is playing, and then released.
     */
    private void stopPlayRecord() {
        // mPlayer is not cleared after release; a second call reaches isPlaying on the released
        // player, and the resulting exception is caught here.
        try {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the voice popup and clears its animation.
     */
    private void clearRecordPop() {
        recordPop.dismiss();
        record_ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_out));
        record_ll_popup.clearAnimation();
    }

    /**
     * Completion handler for the teacher voice button, also attached when startPlayRecord(String,
     * int) is given state 1.
     */
    class MediaPlayerListener1 implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {

            mIvPlayer.setImageResource(R.drawable.newplayer);
            stopPlayRecord();
            isPlayer = true;
        }

    }

    /**
     * Completion handler for the popup play button, attached for state 2; it restores the play
     * image and lets the next tap start playback.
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
     * Completion handler for the inline parent voice button, attached for state 3; it restores the
     * button image and releases the player.
     */
    class MediaPlayerListener3 implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            parent_back_voice_play_imgIv
                    .setImageResource(R.drawable.voice_play_img);
            stopPlayRecord();
            isPlayer = true;
        }

    }

    /**
     * stop() throws when the recorder captured nothing, for example when stopped right after
     * starting; the finally block releases and clears the recorder in every case.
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


    /**
     * Discards the current voice: stops any recording and playback, deletes the file when it is
     * local, clears the draft's voice, resets the popup to its start state and clears the saved
     * voice path.
     */
    private void refreshRecord() {
        stopRecord();
        if (mPlayer != null)
            stopPlayRecord();

        // Remote voices, those starting with "http", are cleared from the draft but no file is
        // deleted for them.
        if (StringUtils.isNotBlank(recordFilePath)) {
            if (!"http".equals(recordFilePath.substring(0, 4))) {
                File file = new File(recordFilePath);
                if (file.exists())
                    file.delete();
            }
            recordFilePath = "";
            feedBackInfo.setVoiceURL(recordFilePath);
        }
        record_popup_select_view.setVisibility(View.VISIBLE);
        record_img_start_gzbj.setVisibility(View.VISIBLE);
        recording_re_linear.setVisibility(View.GONE);
        record_img_play.setVisibility(View.GONE);
        record_text_popup.setText(R.string.chick_startRecord);
        record_img_start.setVisibility(View.VISIBLE);

        SharedPreferences.Editor editor = parentBackSP.edit();
        editor.putString(PARENTBACKVOICE, "");
        editor.commit();

    }

    /**
     * Plays the parent's voice from a path or URL and starts the elapsed clock; state picks the
     * completion handler.
     */
    private void startPlayRecord(String voicePath, int state) {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.reset();
            mPlayer.setDataSource(voicePath);
            if (!mPlayer.isPlaying()) {

                mPlayer.prepare();
                // The same millisecond-to-seconds conversion as the teacher player, and it also
                // sets allDuration. Example: 4,200 ms gives "00:04", and 75,000 ms gives "01:15".
                // The elapsed-time runnable starts after half a second.
                int max = mPlayer.getDuration() / 100;
                String maxDuration = String.valueOf(max / 10 % 60);
                if (maxDuration.length() == 1) {
                    allDuration = "0" + max / 600 + ":0" + maxDuration;
                    mParent_back_voice_play_timeAll.setText("/" + allDuration);
                } else {
                    allDuration = "0" + max / 600 + ":" + maxDuration;
                    mParent_back_voice_play_timeAll.setText("/" + allDuration);
                }
                recordHandler.postDelayed(outRunnable, 500);

                mPlayer.start();
                // 1 selects the teacher handler, 2 the popup handler and 3 the inline handler;
                // other values attach no completion handler.
                if (state == 1)
                    mPlayer.setOnCompletionListener(new MediaPlayerListener1());
                else if (state == 2)
                    mPlayer.setOnCompletionListener(new MediaPlayerListener2());
                else if (state == 3)
                    mPlayer.setOnCompletionListener(new MediaPlayerListener3());
            } else {
                mPlayer.pause();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first result is checked; a denial shows a toast, and the user must tap the
            // control again after granting access.
            case CAMERA_READ_REQUEST:
                //权限回调
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //不同意之后的处理
                    Utils.toast(this, getResources().getString(R.string.permissions_fail));
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches every click wired in initEvent. Some cases open popups or activities; others run
     * the voice and video state changes described at each case.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Built for every click but used only by the iv_Back case; the teacher-video case replaces
        // it with its own intent.
        Intent intent = new Intent(this, CommentTeacherAct.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Only the camera permission is checked, while the prompt asks for camera, audio and
            // storage together.
            case R.id.iv_record:    //录制
                mIv_close.setVisibility(View.VISIBLE);
                if (Utils.getPermissions1(this, Manifest.permission.CAMERA)) {
                    // A video already on the server must be deleted first; an unsent local video
                    // offers re-recording; with neither, each tap toggles the recording panel.
                    if (!TextUtils.isEmpty(mNetRecordPath))
                        deleteBaiduYunRecord(mNetRecordPath);
                    else if (!TextUtils.isEmpty(mRecordPath))
                        reRecord();
                    else {
                        if (isShowRecord)
                            mLl_record.setVisibility(View.VISIBLE);
                        else
                            mLl_record.setVisibility(View.GONE);
                        isShowRecord = !isShowRecord;
                        isInitCamera = true;
                    }
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
                break;
            // Discards the native recorder's media object with delete() before closing the screen;
            // onBackPressed does the same.
            case R.id.backButton:
                if (mMediaObject != null)
                    mMediaObject.delete();
                finish();
                break;
            // A local video plays first; the server copy plays only when there is no local one,
            // tagged "video_parent" for the player activity.
            case R.id.iv_play:
                //播放视频
                if (!TextUtils.isEmpty(mRecordPath)) {
                    Intent intent1 = new Intent(this, PlayRecordActivity.class);
                    intent1.putExtra("recordPath", mRecordPath);
                    startActivity(intent1);
                } else if (TextUtils.isEmpty(mRecordPath) && !TextUtils.isEmpty(mNetRecordPath)) {
                    Intent intent1 = new Intent(this, PlayTeacherRecordActivity.class);
                    intent1.putExtra("recordPath", mNetRecordPath);
                    intent1.putExtra("video_ident", "video_parent");
                    startActivity(intent1);
                }
                break;
            case R.id.iv_deleteRecord:
                //删除录制
                deleteRecord();
                break;
            // While recording, closing asks to discard the clip; otherwise it just hides the
            // panel.
            case R.id.iv_close:
                //取消录制
                if (isRecording) {
                    giveUpVideos();
                } else {
                    mLl_record.setVisibility(View.GONE);
                }
                break;
            case R.id.shoot_button:
                // After a finished recording the shoot button does nothing until reRecord,
                // deleteRecord, giveUpVideos or the server-video deletion resets recordFinish.
                if (!recordFinish) {

                    if (!isRecording) {
                        startRecordPrepare(course.getScheduleId(), mVideoLength);
                        mShoot_button.setBackgroundResource(R.drawable.take_picture_finish);
                        // Five seconds after starting, mVideosHandle hides the close button unless
                        // a give-up in between has cleared isCloseGone.
                        mVideosHandle.sendMessageDelayed(new Message(), 5000);
                        isRecording = true;
                    } else {
                        // A second tap stops only past the minimum; at 3,200 ms nothing happens,
                        // at 5,000 ms or more the clip is stopped and encoded.
                        int duration = mMediaObject.getDuration();
                        if (duration >= RECORD_TIME_MIN) {
                            stopRecordVideo();
                        }
                    }
                }
                break;
            // The two tabs set isAllRemark and re-render through homeWorkHandler, switching
            // between whole-class and student content.
            case R.id.tv_AllRemark:
                mTvAllRemark.setTextColor(
                        getResources().getColor(R.color.binded_color));
                mViewAllReview.setVisibility(View.VISIBLE);
                mTvStudentRemark.setTextColor(
                        getResources().getColor(R.color.review_text));
                mViewStudentReview.setVisibility(View.GONE);
                isAllRemark = true;
                homeWorkHandler.sendEmptyMessage(0);
                break;

            case R.id.tv_StudentRemark:
                mTvAllRemark.setTextColor(
                        getResources().getColor(R.color.review_text));
                mViewAllReview.setVisibility(View.GONE);
                mTvStudentRemark.setTextColor(
                        getResources().getColor(R.color.binded_color));
                mViewStudentReview.setVisibility(View.VISIBLE);
                isAllRemark = false;
                homeWorkHandler.sendEmptyMessage(0);
                break;
            case R.id.iv_Player:

                // Start sets the stop image, plays and starts the progress loop; stop releases the
                // player and resets the clock, progress bar and labels.
                if (isPlayer) {
                    mIvPlayer.setImageResource(R.drawable.newstop);
                    startPlayRecord();
                    mHandler.sendEmptyMessage(0);
                    isPlayer = false;
                } else if (!isPlayer) {
                    mIvPlayer.setImageResource(R.drawable.newplayer);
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
            // The teacher's video plays only after a render found one in the attachment.
            case R.id.rl_Video:
                //播放老师视频

                if (mTeacherRecordPath != null) {
                    intent = new Intent(this, PlayTeacherRecordActivity.class);
                    intent.putExtra("recordPath", mTeacherRecordPath);
                    intent.putExtra("video_ident", "video_teacher");
                    startActivity(intent);
                }

                break;
            // Needs subHomeworkInfo, which the homework request callback creates.
            case R.id.history_homework_msg:
                Intent hisIntent = new Intent(this, NewTeacherMessageActivity.class);

                Bundle hisBundle = new Bundle();
                hisBundle.putInt("homeworkId", subHomeworkInfo.getHomeworkId());
                hisBundle.putString("studentUUid", subHomeworkInfo.getStudentUuid());
                hisIntent.putExtras(hisBundle);
                startActivity(hisIntent);
                break;
            case R.id.iv_Back:
                // This local CourseInfo hides the field of the same name, so this.course is used
                // to reach the homework data.
                CourseInfo course = new CourseInfo();
                course.setReviewId(this.course.getReviewId());
                course.setScheduleId(this.course.getScheduleId());
                bundle.putSerializable("course", course);
                intent.putExtras(bundle);

                startActivity(intent);
                break;
            case R.id.parent_back_picIV:

                displayPicPOP();
                break;

            // The camera option checks the camera permission, passes the current selection and
            // marks camera mode; the popup closes whether or not permission was granted, and the
            // result comes back as request 101.
            case R.id.camera_popup:
                if (Utils.getPermissions1(this, Manifest.permission.CAMERA)) {
                    Intent intent1 = new Intent(this, HomeworkSelectPictureActivity.class);
                    intent1.putStringArrayListExtra(INTENT_LAST_SELECTED_PICTURE,
                            (ArrayList<String>) selectedPicture);

                    intent1.putExtra(INTENT_CAMARE, INTENT_CAMARE);
                    startActivityForResult(intent1, 101);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_READ_REQUEST);
                }
                clearPicPop();
                break;
            // The gallery option uses the same request code and selection, without the camera
            // marker; here the popup closes only when permission was granted.
            case R.id.photo_popup:
                //家长反馈照片选择多张
                if (Utils.getPermissions1(this, Manifest.permission.CAMERA)) {
                    Intent intent1 = new Intent(this, HomeworkSelectPictureActivity.class);
                    intent1.putStringArrayListExtra(INTENT_LAST_SELECTED_PICTURE,
                            (ArrayList<String>) selectedPicture);
                    startActivityForResult(intent1, 101);
                    clearPicPop();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_READ_REQUEST);
                }
                break;
            case R.id.cancel_popup:
                clearPicPop();
                break;

            // Opens the voice popup after the storage permission check; when the draft already has
            // a voice, the popup opens in the played-back state rather than the start state.
            case R.id.parent_back_voiceIV:
                //打开录音弹窗
                if (Utils.getPermissions1(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (null != feedBackInfo) {
                        recordFilePath = feedBackInfo.getVoiceURL();
                        if (StringUtils.isNotBlank(recordFilePath)) {
                            record_img_start.setVisibility(View.GONE);
                            record_img_stop.setVisibility(View.GONE);
                            record_finish_popup.setVisibility(View.VISIBLE);
                            record_img_play.setVisibility(View.VISIBLE);
                            //古筝模式下处理
                            if (record_select_relative.getVisibility() != View.VISIBLE)
                                recording_re_linear.setVisibility(View.VISIBLE);
                            // In chooser mode the re-record row stays hidden while the chooser
                            // layout is visible.
                            isPlay = true;
                            record_text_popup.setVisibility(View.VISIBLE);
                            record_text_popup
                                    .setText(R.string.chick_playRecord);
                        }
                    } else {
                        record_popup_select_view.setVisibility(View.VISIBLE);
                        record_img_start_gzbj.setVisibility(View.VISIBLE);
                        record_img_start.setVisibility(View.VISIBLE);
                        record_img_stop.setVisibility(View.GONE);
                        record_finish_popup.setVisibility(View.GONE);
                        record_img_play.setVisibility(View.GONE);
                        recording_re_linear.setVisibility(View.GONE);
                        record_text_popup.setText(R.string.chick_startRecord);
                    }
                    // Any playback still running is stopped before the popup appears.
                    if (mPlayer != null)
                        stopPlayRecord();
                    displayRecordPOP();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, CAMERA_READ_REQUEST);
                }
                break;

            // Resets the upload counters, stores the note in the draft and asks for confirmation;
            // the actual sending happens in the positive button handler.
            case R.id.parent_back_sendIV: {
                //家长反馈发布
                picAmount = 0;
                picCount = 0;
                voiceAmount = 0;
                voiceCount = 0;
                String note = mEditText.getText().toString().trim();
                feedBackInfo.setNote(note);

                AlertDialog.Builder backBuilder = new AlertDialog.Builder(this);
                backBuilder.setTitle(getResources().getString(R.string.send_prompt));
                backBuilder.setMessage(getResources().getString(R.string.send_prompt1));
                backBuilder.setPositiveButton(
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);

                                // The instanceof test is always true for the ProgressDialog, so it
                                // is shown through VdsAgent.showDialog.
                                ProgressDialog progressDialog = ReviewClassActivity.this.dialog;
                                if (!(progressDialog instanceof ProgressDialog))
                                    progressDialog.show();
                                else

                                    VdsAgent.showDialog((ProgressDialog) progressDialog);
                                if (!TextUtils.isEmpty(mRecordPath)) {
                                    List<String> videos = new ArrayList<>();
                                    // The video key is "1-<scheduleId>-<millis>"; schedule 42 at
                                    // millis 1000 gives "1-42-1000". That key becomes the draft's
                                    // single video entry.
                                    String objectKey = "1" + "-" + subHomeworkInfo.getScheduleId() + "-" + System.currentTimeMillis();
                                    videos.add(objectKey);
                                    Log.d("ReviewClassActivity", objectKey);
                                    Utils.putObjectToBaiDu(mRecordPath, objectKey);
                                    feedBackInfo.setVideos(videos);
                                }

                                if (delKeys.size() > 0) {
                                    for (int i = 0; i < delKeys.size(); i++) {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("clientType", "1");
                                        map.put("userUuid", userUuid);
                                        map.put("userIconKey", delKeys.get(i));
                                        // A new task is built before each execute, one per queued
                                        // key.
                                        initDelURLTask();
                                        asynTask.execute(map);
                                    }

                                }

                                // picAmount counts local entries only; entries already on the
                                // server are not uploaded again.
                                if (feedBackInfo.getPictureURLs() != null) {
                                    int picUrls = feedBackInfo.getPictureURLs().size();
                                    for (int j = 0; j < picUrls; j++) {
                                        if (!"http".equals(feedBackInfo
                                                .getPictureURLs().get(j)
                                                .substring(0, 4))) {
                                            picAmount++;
                                        }
                                    }
                                }

                                // A local voice needs uploading, and an external-app URL
                                // (voiceState 1) also counts, so uploadVoice runs for it.
                                if (StringUtils.isNotBlank(feedBackInfo.getVoiceURL())) {
                                    if (!"http".equals(feedBackInfo.getVoiceURL().substring(0, 4))) {
                                        voiceAmount++;
                                    } else if (voiceState == 1) {
                                        voiceAmount++;
                                    }
                                }

                                // Pictures go first and their last success callback starts the
                                // voice upload; with no pictures the voice goes first; with
                                // neither the feedback is posted directly.
                                if (picAmount > 0) {
                                    for (int j = 0; j < feedBackInfo
                                            .getPictureURLs().size(); j++) {
                                        String imgUrl = feedBackInfo
                                                .getPictureURLs().get(j);
                                        if (StringUtils.isNotBlank(imgUrl)) {
                                            if (!"http".equals(imgUrl.substring(0, 4))) {
                                                if (feedBackInfo.getPictureURLs() == null) {
                                                    feedBackInfo.setPictures(picturesURL);
                                                }
                                                downImage(imgUrl);
                                            }
                                        }
                                    }
                                } else if (voiceAmount > 0) {
                                    uploadVoice();
                                } else {
                                    sendFeedback(feedBackInfo);
                                }

                                // Here dialog is the confirm dialog's DialogInterface parameter,
                                // not the progress dialog field.
                                dialog.dismiss();
                            }
                        });
                backBuilder.setNegativeButton(
                        getResources().getString(R.string.cancel), null);

                AlertDialog dialog = backBuilder.create();

                if (!(dialog instanceof AlertDialog))

                    dialog.show();

                else

                    VdsAgent.showDialog((AlertDialog) dialog);
                break;
            }
            // Cancels the popup: stops the clock, recording and playback and clears the working
            // path, while leaving the draft's voice as it was.
            case R.id.record_cancel_popup:

                recordHandler.removeCallbacks(recordRunnable);
                stopRecord();
                if (mPlayer != null)
                    stopPlayRecord();

                clearRecordPop();

                recordFilePath = "";
                // The inline player is hidden only when the draft holds no voice.
                if (StringUtils.isBlank(feedBackInfo.getVoiceURL())) {
                    parent_back_voice_play_relative.setVisibility(View.GONE);
                }
                break;
            // Shows the inline player for the drafted voice with the last known total length, then
            // closes the popup.
            case R.id.record_finish_popup:

                if (StringUtils.isNotBlank(feedBackInfo.getVoiceURL())) {
                    parent_back_voice_play_relative.setVisibility(View.VISIBLE);
                    mParent_back_voice_play_timeAll.setText("/" + allDuration);
                    isPlay = true;
                }
                clearRecordPop();

                break;
            case R.id.record_img_start_ydd:

                // Chooser animation: the built-in option slides 180 px over 1.5 s; as it starts,
                // the divider is hidden and the external-app option fades over one second; when it
                // ends, the chooser is swapped for the record controls.
                final AlphaAnimation aAnima = new AlphaAnimation(1, 0);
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

                TranslateAnimation tanim = new TranslateAnimation(
                        0, 180, 0, 0);
                tanim.setDuration(1500);
                tanim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        record_select_relative.setVisibility(View.GONE);
                        record_relative_img_popup.setVisibility(View.VISIBLE);
                        record_text_popup.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        record_popup_select_view.setVisibility(View.GONE);
                        record_img_start_gzbj.startAnimation(aAnima);
                    }
                });
                record_img_start_ydd.startAnimation(tanim);

                break;
            case R.id.record_img_start_gzbj:

                // Resets voiceState before offering the external app, so a result from that app
                // sets it to 1 again.
                voiceState = 0;
                // When the external recording app is installed it is launched after confirmation;
                // otherwise the user is offered its store page and shown a toast.
                if (StringUtils.isAvilible(this, "com.zonyek.zither")) {
                    AlertDialog.Builder selectBuilder = new AlertDialog.Builder(this);
                    selectBuilder.setTitle(getResources().getString(R.string.record_prompt));
                    selectBuilder.setMessage(getResources().getString(R.string.record_prompt1));
                    selectBuilder.setPositiveButton(
                            getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    ComponentName comp = new ComponentName(
                                            "com.zonyek.zither", "com.zonyek.zither.main.AcMain");
                                    Intent intent = new Intent();
                                    // The app receives an MD5 of the user uuid and an identity
                                    // string, and returns its recording through request 1122.
                                    intent.putExtra("userId",
                                            StringUtils.getMD5(userUuid));
                                    intent.putExtra("identity", "aytParent");

                                    intent.setComponent(comp);
                                    startActivityForResult(intent, 1122);
                                }
                            });
                    selectBuilder
                            .setNegativeButton(getResources().getString(R.string.cancel), null);

                    AlertDialog dialog = selectBuilder.create();

                    if (!(dialog instanceof AlertDialog))

                        dialog.show();

                    else

                        VdsAgent.showDialog((AlertDialog) dialog);
                } else {

                    AlertDialog.Builder selectBuilder = new AlertDialog.Builder(this);
                    selectBuilder.setTitle(getResources().getString(R.string.installation_prompt));
                    selectBuilder.setMessage(getResources().getString(R.string.installation_prompt1));

                    selectBuilder.setPositiveButton(
                            getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);

                                    Uri uri = Uri
                                            .parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.zonyek.zither");
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(it);

                                }
                            });
                    selectBuilder
                            .setNegativeButton(getResources().getString(R.string.no), null);

                    AlertDialog dialog = selectBuilder.create();

                    if (!(dialog instanceof AlertDialog))

                        dialog.show();

                    else

                        VdsAgent.showDialog((AlertDialog) dialog);
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.installation_prompt2),
                            Toast.LENGTH_SHORT);

                    if (!(toast instanceof Toast))

                        toast.show();

                    else

                        VdsAgent.showToast((Toast) toast);
                }

                break;
            // Recording needs both storage and audio permissions; when either is missing, both are
            // requested together.
            case R.id.record_img_start:

                if (Utils.getPermissions1(ReviewClassActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && Utils.getPermissions1(ReviewClassActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    startRecording();
                } else {
                    ActivityCompat.requestPermissions(ReviewClassActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, CAMERA_READ_REQUEST);
                }
                break;
            // Stops the recording and switches the popup to playback and finish; isPlay is set so
            // the next play tap starts playback.
            case R.id.record_img_stop:
                record_img_start.setVisibility(View.GONE);
                record_img_stop.setVisibility(View.GONE);
                record_img_play.setVisibility(View.VISIBLE);
                record_finish_popup.setVisibility(View.VISIBLE);
                recordHandler.removeCallbacks(recordRunnable);
                record_text_popup.setText(R.string.record_finish);
                stopRecord();
                isPlay = true;

                // The path is saved to the draft store only when non-blank, but the draft's voice
                // is set either way.
                SharedPreferences.Editor editor = parentBackSP.edit();
                if (StringUtils.isNotBlank(recordFilePath)) {
                    editor.putString(PARENTBACKVOICE, recordFilePath);
                }
                editor.commit();
                feedBackInfo.setVoiceURL(recordFilePath);
                break;
            // Popup playback toggle; it starts with completion state 2 and stops by releasing the
            // player.
            case R.id.record_img_play:

                if (isPlay) {
                    record_img_play
                            .setImageResource(R.drawable.record_stop_pop_img);
                    record_text_popup.setText(R.string.recording_playing);
                    startPlayRecord(recordFilePath, 2);
                    isPlay = false;
                } else if (!isPlay) {
                    record_img_play.setImageResource(R.drawable.record_paly_pop_img);
                    record_text_popup.setText(R.string.record_stop);
                    stopPlayRecord();
                    isPlay = true;
                }
                break;
            case R.id.re_recording_linear: {

                AlertDialog.Builder reBuilder = new AlertDialog.Builder(this);
                reBuilder.setTitle(getResources().getString(R.string.record_prompt));
                reBuilder.setMessage(getResources().getString(R.string.record_prompt2));
                reBuilder.setPositiveButton(
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // Confirmation leads to refreshRecord, which deletes the current
                                // voice and resets the popup.
                                refreshRecord();
                            }
                        });
                reBuilder
                        .setNegativeButton(getResources().getString(R.string.cancel), null);

                AlertDialog dialog = reBuilder.create();

                if (!(dialog instanceof AlertDialog))

                    dialog.show();

                else

                    VdsAgent.showDialog((AlertDialog) dialog);
                break;
            }
            // Inline playback toggle, with completion state 3; stopping also clears the elapsed
            // clock and its label.
            case R.id.parent_back_voice_play_imgIv:
                if (isPlay) {
                    parent_back_voice_play_imgIv
                            .setImageResource(R.drawable.voice_pause_img);
                    startPlayRecord(recordFilePath, 3);
                    // The clock's first tick is posted half a second after start, so clearing the
                    // label here still comes before that tick.
                    playDuration = "";
                    isPlay = false;
                } else if (!isPlay) {
                    parent_back_voice_play_imgIv
                            .setImageResource(R.drawable.voice_play_img);
                    recordHandler.removeCallbacks(outRunnable);
                    playDuration = "";
                    outCurrentMin = 0;
                    outCurrentSec = 0;
                    stopPlayRecord();
                    isPlay = true;
                    mParent_back_voice_play_timeTv.setText("00:00");
                }
                break;
            // Deletes the drafted voice, hides the inline player and then calls refreshRecord,
            // which resets the popup and clears the saved voice path.
            case R.id.iv_DeleteRecord:
                stopRecord();
                if (mPlayer != null)
                    stopPlayRecord();
                if (StringUtils.isNotBlank(recordFilePath)) {
                    if (!"http".equals(recordFilePath.substring(0, 4))) {
                        File file = new File(recordFilePath);
                        if (file.exists())
                            file.delete();
                    }
                    recordFilePath = "";
                    feedBackInfo.setVoiceURL(recordFilePath);
                }
                parent_back_voice_play_relative.setVisibility(View.GONE);
                refreshRecord();
                break;
        }
    }

    /**
     * 删除百度云的录制作业视频
     */
    private void deleteBaiduYunRecord(final String objectKey) {
        // Confirming deletes the local copy and the server video, re-sends the student's feedback
        // without videos, and reopens the recording panel for a new clip.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Utils.getStrings(this, R.string.prompt1));
        builder.setMessage(Utils.getStrings(this, R.string.video_prompt));
        builder.setPositiveButton(Utils.getStrings(this, R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        // Clears the saved local path so a restart does not restore the deleted
                        // clip.
                        sp.edit().putString(LOCALRECORD, "").commit();
                        File file = new File(mRecordPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        mRecordPath = "";
                        Utils.deleteBaiduVideos(objectKey);
                        // When the student has no feedback object, the previous
                        // backUpFeedBackInfo, initially an empty attachment, is what gets re-sent.
                        if (subHomeworkInfo.getFeedback() != null) {
                            backUpFeedBackInfo = subHomeworkInfo.getFeedback();
                        }
                        backUpFeedBackInfo.setVideos(null);
                        // Marks the resend so its success callback leaves the draft store alone
                        // and shows no toast.
                        isSendBaiduYun = true;
                        sendFeedback(backUpFeedBackInfo);
                        mFromFeedBackInfo = backUpFeedBackInfo;
                        //显示录像菜单
                        mLl_record.setVisibility(View.VISIBLE);
                        mRl_recordPlay.setVisibility(View.GONE);
                        isRecording = false;
                        recordFinish = false;
                        mNetRecordPath = "";
                    }
                });
        builder.setNegativeButton(Utils.getStrings(this, R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        if (!(dialog instanceof AlertDialog))
            dialog.show();
        else
            VdsAgent.showDialog((AlertDialog) dialog);
    }

    /**
     * 放弃此次录像
     */
    private void giveUpVideos() {
        // Confirming a give-up stops the recorder and timer, resets the clock and progress,
        // deletes the local file and hides both video panels.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Utils.getStrings(this, R.string.prompt1));
        builder.setMessage(Utils.getStrings(this, R.string.video_prompt1));
        builder.setPositiveButton(Utils.getStrings(this, R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        // Clearing this makes the pending five-second message only reset the flag,
                        // so the close button stays visible.
                        isCloseGone = false;
                        mPressedStatus = false;
                        mHasStop = true;
                        if (mMediaRecorder != null) {
                            mMediaRecorder.stopRecord();
                        }
                        mHandlerRecorder.removeMessages(HANDLE_STOP_RECORD);
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mTv_timer.setText("00:00");
                        mProgressBar.setProgress(0);
                        sp.edit().putString(LOCALRECORD, "").commit();
                        File file = new File(mRecordPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        mRl_recordPlay.setVisibility(View.GONE);
                        mLl_record.setVisibility(View.GONE);
                        mIv_close.setVisibility(View.VISIBLE);
                        mShoot_button.setBackgroundResource(R.drawable.take_picture);
                        isShowRecord = true;
                        isRecording = false;
                        mRecordPath = "";
                        recordFinish = false;
                    }
                });
        builder.setNegativeButton(Utils.getStrings(this, R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        if (!(dialog instanceof AlertDialog))
            dialog.show();
        else
            VdsAgent.showDialog((AlertDialog) dialog);
    }

    /**
     * 重新录制
     */
    private void reRecord() {
        // Confirming deletes the unsent local video and reopens the recording panel.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Utils.getStrings(this, R.string.prompt1));
        builder.setMessage(Utils.getStrings(this, R.string.video_prompt2));
        builder.setPositiveButton(Utils.getStrings(this, R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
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
                });
        builder.setNegativeButton(Utils.getStrings(this, R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        if (!(dialog instanceof AlertDialog))
            dialog.show();
        else
            VdsAgent.showDialog((AlertDialog) dialog);
    }

    /**
     * 删除录制的视频
     */
    private void deleteRecord() {
        // Confirming clears the saved local path; when a server video exists it is deleted and the
        // feedback is re-sent without videos; then both video panels are hidden.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Utils.getStrings(this, R.string.prompt1));
        builder.setMessage(Utils.getStrings(this, R.string.video_prompt3));
        builder.setPositiveButton(Utils.getStrings(this, R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        sp.edit().putString(LOCALRECORD, "").commit();
                        if (!TextUtils.isEmpty(mNetRecordPath)) {
                            Utils.deleteBaiduVideos(mNetRecordPath);
                            if (subHomeworkInfo.getFeedback() != null) {
                                backUpFeedBackInfo = subHomeworkInfo.getFeedback();
                            }
                            backUpFeedBackInfo.setVideos(null);
                            isSendBaiduYun = true;
                            sendFeedback(backUpFeedBackInfo);
                            mFromFeedBackInfo = backUpFeedBackInfo;
                            mNetRecordPath = "";
                        }
                        mRl_recordPlay.setVisibility(View.GONE);
                        mLl_record.setVisibility(View.GONE);
                        isRecording = false;
                        isShowRecord = true;
                        mRecordPath = "";
                        recordFinish = false;
                    }
                });
        builder.setNegativeButton(Utils.getStrings(this, R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        if (!(dialog instanceof AlertDialog))
            dialog.show();
        else
            VdsAgent.showDialog((AlertDialog) dialog);
    }


    private void sendFeedback(HomeworkAttachment homeworkAttachment) {

        // A homework id of zero or less sends nothing and only dismisses the progress dialog.
        if (subHomeworkInfo.getHomeworkId() <= 0) {
            disDialog();
        } else {
            // The attachment object itself is placed in the request map; how it is serialised is
            // up to NetAsynTask.
            mBackMap = new HashMap<String, Object>();
            mBackMap.put("clientType", "1");
            mBackMap.put("userUuid", userUuid);
            mBackMap.put("uuid", subHomeworkInfo.getStudentUuid());
            mBackMap.put("homework_id", subHomeworkInfo.getHomeworkId());
            mBackMap.put("parent_feedback", homeworkAttachment);
            mBackMap.put("homeworks", 0);

            sendFeedbackTask();
            asynTask.execute(mBackMap);
        }
    }

    /**
     * Builds the task for the feedback post; its callback reports the outcome and dismisses the
     * progress dialog in the finally block, whatever the result.
     */
    private void sendFeedbackTask() {
        asynTask = new NetAsynTask("parent_feedback_ident", "https://appsvr.example:8902/AppSvr/FeedbackHomework/",
                new NetAsynTask.NetTaskCallback() {

                    @Override
                    public void beforeTask() {
                    }

                    @Override
                    public void afterTask(String result) {

                        try {
                            // A blank response shows the server error toast.
                            if (StringUtils.isBlank(result)) {

                                showToast(ReviewClassActivity.this,
                                        Utils.getStrings(ReviewClassActivity.this, R.string.server_error1));
                            } else {
                                JSONObject json = new JSONObject(result);
                                int code = json.getInt("code");
                                if (code == 1) {
                                    // A normal success shows a toast and wipes the draft store;
                                    // after a video-deletion resend it only resets the flag.
                                    if (!isSendBaiduYun) {
                                        showToast(ReviewClassActivity.this,
                                                Utils.getStrings(ReviewClassActivity.this, R.string.feedback_prompt1));
                                        parentBackSP.edit().clear().commit();
                                    } else {
                                        isSendBaiduYun = false;
                                    }
                                } else {
                                    // Other codes are shown after the message in parentheses, so
                                    // code 3 appears as "（3）".
                                    showToast(ReviewClassActivity.this,
                                            Utils.getStrings(ReviewClassActivity.this, R.string.feedback_prompt2)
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
     * Uploads one local picture: it first asks the server for an upload token sized to the file,
     * then uploads with that token and records the returned key. On success the picture counter
     * may start the voice upload or the feedback post; a failure shows a toast and dismisses the
     * progress dialog.
     */
    private void downImage(final String path) {
        File f = new File(path);
        Map<String, Object> imgMap = new HashMap<String, Object>();

        try {
            // The size limit sent with the token request comes from Utils.getFileSize and is sent
            // as a string.
            int sizeLimit = Utils.getFileSize(this, f);
            imgMap.put("clientType", "1");
            imgMap.put("userUuid", userUuid);
            imgMap.put("fileKey", "");
            imgMap.put("sizeLimit", sizeLimit + "");
            asynTask = new NetAsynTask("modify_user_head", "https://appsvr.example:8902/AppSvr/ResUpToken/",
                    new NetAsynTask.NetTaskCallback() {

                        @Override
                        public void beforeTask() {
                        }

                        @Override
                        public void afterTask(String result) {

                            try {
                                if (StringUtils.isBlank(result)) {

                                    showToast(
                                            ReviewClassActivity.this,
                                            Utils.getStrings(ReviewClassActivity.this,
                                                    R.string.uploadPhoto_serverError));
                                    disDialog();
                                } else {
                                    JSONObject o = new JSONObject(result);
                                    int code = o.getInt("code");
                                    if (code == 1) {
                                        String string = o.getString("token");
                                        UploadManager uploadManager = new UploadManager();
                                        uploadManager.put(path, null, string,
                                                new UpCompletionHandler() {

                                                    @Override
                                                    public void complete(
                                                            String key,
                                                            ResponseInfo info,
                                                            JSONObject res) {
                                                        try {
                                                            if (info.isOK()) {
                                                                // The returned key is appended to the draft's
                                                                // picture keys, installing the pictures list first
                                                                // when the draft has none.
                                                                if (feedBackInfo.getPictures() == null) {
                                                                    feedBackInfo
                                                                            .setPictures(pictures);

                                                                    feedBackInfo
                                                                            .getPictures()
                                                                            .add(res.getString("key"));
                                                                } else {
                                                                    feedBackInfo
                                                                            .getPictures()
                                                                            .add(res.getString("key"));
                                                                }
                                                                picCount += 1;

                                                                // Only the upload that brings the count up to the
                                                                // amount moves on, so the next step runs once even
                                                                // with several pictures.
                                                                if (picAmount != 0
                                                                        && picAmount == picCount) {
                                                                    if (voiceAmount == 0) {
                                                                        sendFeedback(feedBackInfo);
                                                                    } else {
                                                                        uploadVoice();
                                                                    }
                                                                }

                                                            } else {
                                                                showToast(
                                                                        ReviewClassActivity.this,
                                                                        Utils.getStrings(
                                                                                ReviewClassActivity.this,
                                                                                R.string.uploadPhoto_error));
                                                                disDialog();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, null);

                                    } else {
                                        // A refused token request shows its code in parentheses
                                        // and dismisses the dialog.
                                        showToast(
                                                ReviewClassActivity.this,
                                                Utils.getStrings(ReviewClassActivity.this,
                                                        R.string.uploadPhoto_error1)
                                                        + "(" + code + ")");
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
     * Decides how the drafted voice is sent: a local file is uploaded (after deleting any voice
     * key already stored), and an external-app URL with voiceState 1 clears the old key and posts
     * the feedback right away.
     */
    private void uploadVoice() {

        String voiceUrl = feedBackInfo.getVoiceURL();
        if (StringUtils.isNotBlank(voiceUrl)) {
            if (!"http".equals(voiceUrl.substring(0, 4))) {
                // The old key is deleted on the server before the new upload, so the server is not
                // left holding the replaced recording.
                if (StringUtils.isNotBlank(feedBackInfo.getVoice()))
                    delVoice();

                downVoice(voiceUrl);
            } else if (voiceState == 1) {
                if (StringUtils.isNotBlank(feedBackInfo.getVoice())) {
                    delVoice();
                }
                feedBackInfo.setVoice("");
                sendFeedback(feedBackInfo);
            }
        }

    }

    /**
     * Uploads the local voice file through the same token-then-upload flow as pictures, storing
     * the returned key as the draft's single voice key.
     */
    private void downVoice(final String path) {
        File f = new File(path);
        Map<String, Object> voMap = new HashMap<String, Object>();

        try {
            int sizeLimit = Utils.getFileSize(this, f);
            voMap.put("clientType", "1");
            voMap.put("userUuid", userUuid);
            voMap.put("fileKey", "");
            voMap.put("sizeLimit", sizeLimit + "");
            asynTask = new NetAsynTask("modify_user_head", "https://appsvr.example:8902/AppSvr/ResUpToken/",
                    new NetAsynTask.NetTaskCallback() {

                        @Override
                        public void beforeTask() {
                        }

                        @Override
                        public void afterTask(String result) {

                            try {
                                if (StringUtils.isBlank(result)) {

                                    showToast(ReviewClassActivity.this,
                                            Utils.getStrings(ReviewClassActivity.this,
                                                    R.string.uploadRecord_serverError));
                                    disDialog();
                                } else {
                                    JSONObject o = new JSONObject(result);
                                    int code = o.getInt("code");
                                    if (code == 1) {
                                        String string = o.getString("token");
                                        UploadManager uploadManager = new UploadManager();
                                        uploadManager.put(path, null, string,
                                                new UpCompletionHandler() {

                                                    @Override
                                                    public void complete(
                                                            String key,
                                                            ResponseInfo info,
                                                            JSONObject res) {
                                                        try {
                                                            if (info.isOK()) {
                                                                feedBackInfo
                                                                        .setVoice(res.getString("key"));
                                                                voiceCount += 1;
                                                                // The feedback is posted once the voice count
                                                                // reaches the expected amount.
                                                                if (voiceAmount != 0
                                                                        && voiceAmount == voiceCount) {
                                                                    sendFeedback(feedBackInfo);
                                                                }

                                                            } else {
                                                                showToast(
                                                                        ReviewClassActivity.this,
                                                                        Utils.getStrings(
                                                                                ReviewClassActivity.this,
                                                                                R.string.uploadRecord_error));
                                                                disDialog();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, null);

                                    } else {
                                        showToast(ReviewClassActivity.this,
                                                Utils.getStrings(ReviewClassActivity.this, R.string.uploadRecord_error1) + "("
                                                        + code + ")");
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
     * Deletes the draft's current voice key on the server; the key is sent under the userIconKey
     * field.
     */
    private void delVoice() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("clientType", "1");
        map.put("userUuid", userUuid);
        map.put("userIconKey", feedBackInfo.getVoice());
        initDelVoiceTask();
        asynTask.execute(map);
    }

    /**
     * A blank response dismisses the progress dialog and shows a toast; a successful deletion is
     * only logged, and the send chain carries on independently.
     */
    private void initDelVoiceTask() {
        asynTask = new NetAsynTask("del_head_ident", "https://appsvr.example:8902/AppSvr/ResDelete/", new NetAsynTask.NetTaskCallback() {

            @Override
            public void beforeTask() {

            }

            @Override
            public void afterTask(String result) {

                if (StringUtils.isBlank(result)) {

                    disDialog();
                    showToast(ReviewClassActivity.this,
                            Utils.getStrings(ReviewClassActivity.this, R.string.deleteServer_recordError));
                } else {
                    try {
                        JSONObject o = new JSONObject(result);
                        int code = o.getInt("code");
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
     * Task for deleting one removed picture key; a blank response or a code other than 1 shows a
     * toast, and the progress dialog is left as it is.
     */
    private void initDelURLTask() {
        asynTask = new NetAsynTask("del_head_ident", "https://appsvr.example:8902/AppSvr/ResDelete/",
                new NetAsynTask.NetTaskCallback() {

                    @Override
                    public void beforeTask() {
                    }

                    @Override
                    public void afterTask(String result) {
                        if (StringUtils.isBlank(result)) {
                            showToast(ReviewClassActivity.this,
                                    Utils.getStrings(ReviewClassActivity.this, R.string.deleteServer_photoError));
                        } else {
                            try {
                                JSONObject json = new JSONObject(result);
                                int code = json.getInt("code");
                                if (code != 1) {
                                    showToast(ReviewClassActivity.this,
                                            Utils.getStrings(ReviewClassActivity.this, R.string.deleteServer_photoError1) + "（" + code + "）");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Shows a short toast; the instanceof test is always true for this Toast, so display goes
     * through VdsAgent.showToast.
     */
    public void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);

        if (!(toast instanceof Toast))

            toast.show();

        else

            VdsAgent.showToast((Toast) toast);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request 101 brings back the new picture selection; request 1122 brings back a
            // recording from the external app. Results that are not RESULT_OK are ignored.
            if (requestCode == 101) {
                // The returned list replaces the selection and is shared with both the draft and
                // the shown feedback.
                selectedPicture = (ArrayList<String>) data
                        .getSerializableExtra("intent_selected_picture");
                parentBackAdapter.notifyDataSetChanged();
                parent_back_picGV.setVisibility(View.VISIBLE);

                if (feedBackInfo == null)
                    feedBackInfo = new HomeworkAttachment();

                feedBackInfo.setPictureURLs(selectedPicture);
                mFromFeedBackInfo.setPictureURLs(selectedPicture);
                SharedPreferences.Editor editor = parentBackSP.edit();
                // Only a non-empty selection is saved, so clearing every picture here leaves the
                // earlier saved set in the draft store.
                if (selectedPicture != null && selectedPicture.size() > 0) {
                    Set<String> pictureSet = new TreeSet<String>();
                    for (int i = 0; i < selectedPicture.size(); i++) {
                        pictureSet.add(selectedPicture.get(i));
                    }
                    editor.putStringSet(PARENTBACKPICS,
                            pictureSet);
                    editor.commit();
                }
            } else if (requestCode == 1122) {
                // The external app's data string becomes the voice source; a blank string hides
                // the inline player and stores nothing.
                voiceState = 1;
                String url = data.getDataString();
                SharedPreferences.Editor editor = parentBackSP.edit();
                if (StringUtils.isNotBlank(url)) {
                    feedBackInfo.setVoiceURL(url);
                    mFromFeedBackInfo.setVoiceURL(url);
                    recordFilePath = url;
                    parent_back_voice_play_relative.setVisibility(View.VISIBLE);
                    editor.putString(PARENTBACKVOICE, recordFilePath);

                } else {
                    parent_back_voice_play_relative.setVisibility(View.GONE);
                }
                editor.commit();
                // The voice popup closes once the external recording has been taken in.
                clearRecordPop();
            }
        }
    }

    /**
     * Grid adapter over selectedPicture, read fresh on each call so that replacing the list and
     * notifying is enough to refresh it.
     */
    class ParentBackAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public ParentBackAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            if (selectedPicture == null) {
                parent_back_picGV.setVisibility(View.GONE);
            }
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

            final ViewHolder holder;
            // Rows are inflated once and reused through the holder stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.new_write_cruces_item,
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
    }

    /**
     * Holder for the parent picture rows, keeping the looked-up image view with the recycled row.
     */
    class ViewHolder {
        ImageView new_write_cruces_item_img;
    }

    public void getHomeWorkInfoTask() {
        Map<String, Object> map = new HashMap<String, Object>();
        Log.d("ReviewClassActivity", userUuid + ">>>" + course.getStudentUuid() + ">MMMMM>" + course.getOrgid() + "????" + course.getHomeworkId());
        // The request names the student, the organisation and the homework id; the response feeds
        // initHomeWorkTask's callback.
        map.put("clientType", "1");
        map.put("userUuid", userUuid);
        map.put("studentUuids", course.getStudentUuid());
        map.put("orgId", course.getOrgid());
        map.put("homework_id", course.getHomeworkId());
        initHomeWorkTask();
        asynTaskHomeWork.execute(map);
    }

    /**
     * Parses the homework response into workInfo and subHomeworkInfo, then posts to
     * homeWorkHandler. A blank response, a code other than 1, or a missing key leaves the screen
     * unrendered; the JSON exception is only logged.
     */
    private void initHomeWorkTask() {
        asynTaskHomeWork = new NetAsynTask("history_subhomework", "https://appsvr.example:8902/AppSvr/GetStudentHomework/",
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
                                if (code == 1) {
                                    workInfo = new HomeworkInfo();
                                    int homeworkId = dataJson.getInt("homeworkId");
                                    Log.d("ReviewClassActivity>>>>", "homeworkId:" + homeworkId);
                                    boolean multi = dataJson.getBoolean("multi");
                                    String studentUuid = dataJson.getString("studentUuid");
                                    String studentName = dataJson.getString("studentName");
                                    String studentIconURL = dataJson.getString("studentIconURL");
                                    int orgId = dataJson.getInt("orgId");
                                    String teacherName = dataJson.getString("teacherName");
                                    String teacherPhotoURL = dataJson.getString("teacherPhotoURL");
                                    String courseName = dataJson.getString("courseName");
                                    String date = dataJson.getString("date");
                                    long homeworkTime = dataJson.getLong("homeworkTime");
                                    long setTime = dataJson.getLong("setTime");
                                    long getTime = dataJson.getLong("getTime");

                                    long timeBegin = dataJson.getLong("timeBegin");
                                    long timeEnd = dataJson.getLong("timeEnd");

                                    int grade1 = dataJson.getInt("grade1");
                                    int grade2 = dataJson.getInt("grade2");
                                    int grade3 = dataJson.getInt("grade3");
                                    int grade4 = dataJson.getInt("grade4");

                                    workInfo.setTimeBegin(timeBegin);
                                    workInfo.setTimeEnd(timeEnd);

                                    workInfo.setHomeworkId(homeworkId);
                                    workInfo.setMulti(multi);
                                    workInfo.setStudentUuid(studentUuid);
                                    workInfo.setStudentName(studentName);
                                    workInfo.setStudentIconURL(studentIconURL);
                                    workInfo.setOrgid(orgId);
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

                                    // Teacher's whole-class attachment: note, voice key and URL,
                                    // picture URLs and keys, and video keys.
                                    JSONObject attachmentJSON = dataJson.getJSONObject("attachment");
                                    String note = attachmentJSON.getString("note");
                                    String voice = attachmentJSON.getString("voice");
                                    String voiceURL = attachmentJSON.getString("voiceURL");
                                    List<String> pictureURLs = new ArrayList<String>();
                                    JSONArray picArray = attachmentJSON.getJSONArray("pictureURLs");
                                    for (int k = 0; k < picArray.length(); k++) {
                                        pictureURLs.add(picArray.getString(k));
                                    }
                                    List<String> pictureKeys = new ArrayList<String>();
                                    JSONArray picKeyArray = attachmentJSON.getJSONArray("pictures");
                                    for (int l = 0; l < picKeyArray.length(); l++) {
                                        pictureKeys.add(picKeyArray.getString(l));
                                    }
                                    /** 录制视频 */
                                    JSONArray attachmentVideosJson = attachmentJSON.getJSONArray("videos");
                                    List<String> attachmentVideos = new ArrayList<>();
                                    for (int t = 0; t < attachmentVideosJson.length(); t++) {
                                        attachmentVideos.add(attachmentVideosJson.getString(t));
                                        Log.d("ReviewClassActivity", "老师反馈>>>>" + attachmentVideosJson.getString(t));
                                    }

                                    HomeworkAttachment attachment = new HomeworkAttachment();
                                    attachment.setNote(note);
                                    attachment.setVoice(voice);
                                    attachment.setVoiceURL(voiceURL);
                                    attachment.setPictures(pictureKeys);
                                    attachment.setPictureURLs(pictureURLs);
                                    attachment.setVideos(attachmentVideos);

                                    workInfo.setAttachment(attachment);

                                    // feedback
                                    JSONObject feedbackJSON = dataJson.getJSONObject("feedback");
                                    // Whole-class parent feedback with the same fields, including
                                    // its video keys.
                                    String feedbackNote = feedbackJSON.getString("note");
                                    String feedbackVoice = feedbackJSON.getString("voice");
                                    String feedbackVoiceURL = feedbackJSON.getString("voiceURL");

                                    JSONArray feedbackVideosJson = feedbackJSON.getJSONArray("videos");
                                    Log.d("ReviewClassActivity", "feedbackVideosJson:" + feedbackVideosJson);
                                    List<String> feedbackVideos = new ArrayList<>();
                                    for (int t = 0; t < feedbackVideosJson.length(); t++) {
                                        feedbackVideos.add(feedbackVideosJson.getString(t));
                                        Log.d("ReviewClassActivity", "老师反馈" + feedbackVideosJson.getString(t));
                                    }

                                    List<String> feedbackPictureURLs = new ArrayList<String>();
                                    JSONArray backPicArray = feedbackJSON
                                            .getJSONArray("pictureURLs");
                                    for (int k = 0; k < backPicArray.length(); k++) {
                                        feedbackPictureURLs.add(backPicArray
                                                .getString(k));
                                    }
                                    List<String> feedbackPictureKeys = new ArrayList<String>();
                                    JSONArray backPicKeyArray = feedbackJSON
                                            .getJSONArray("pictures");
                                    for (int l = 0; l < backPicKeyArray
                                            .length(); l++) {
                                        feedbackPictureKeys.add(backPicKeyArray
                                                .getString(l));
                                    }

                                    HomeworkAttachment feedback = new HomeworkAttachment();
                                    feedback.setNote(feedbackNote);
                                    feedback.setVoice(feedbackVoice);
                                    feedback.setVoiceURL(feedbackVoiceURL);
                                    feedback.setPictures(feedbackPictureKeys);
                                    feedback.setPictureURLs(feedbackPictureURLs);
                                    feedback.setVideos(feedbackVideos);

                                    workInfo.setFeedback(feedback);

                                    // subHomeworks
                                    JSONArray subHomeworks = dataJson.getJSONArray("subHomeworks");
                                    // Replaced on each successful response; when there are no
                                    // sub-homeworks it stays an empty instance.
                                    subHomeworkInfo = new SubHomeworkInfo();
                                    if (subHomeworks != null && subHomeworks.length() > 0) {
                                        // Only the first sub-homework is read; its attachment is
                                        // built without a video list.
                                        JSONObject jsonObject = subHomeworks.getJSONObject(0);

                                        JSONObject subJSONAttachment = jsonObject
                                                .getJSONObject("attachment");
                                        int subHomeworkId = jsonObject.getInt("homeworkId");
                                        String subStudentUuid = jsonObject
                                                .getString("studentUuid");
                                        int scheduleId = jsonObject.getInt("scheduleId");
                                        String subNote = subJSONAttachment.getString("note");
                                        String subVoice = subJSONAttachment.getString("voice");
                                        String subVoiceURL = subJSONAttachment
                                                .getString("voiceURL");
                                        List<String> subPictureURLs = new ArrayList<String>();
                                        JSONArray subPicArray = subJSONAttachment
                                                .getJSONArray("pictureURLs");
                                        for (int k = 0; k < subPicArray.length(); k++) {
                                            subPictureURLs.add(subPicArray
                                                    .getString(k));
                                        }
                                        List<String> subPictureKeys = new ArrayList<String>();
                                        JSONArray subPicKeyArray = attachmentJSON
                                                .getJSONArray("pictures");
                                        for (int l = 0; l < subPicKeyArray
                                                .length(); l++) {
                                            subPictureKeys
                                                    .add(subPicKeyArray
                                                            .getString(l));
                                        }

                                        HomeworkAttachment subAttachment = new HomeworkAttachment();
                                        subAttachment.setNote(subNote);
                                        subAttachment.setVoice(subVoice);
                                        subAttachment.setVoiceURL(subVoiceURL);
                                        subAttachment.setPictures(subPictureKeys);
                                        subAttachment.setPictureURLs(subPictureURLs);

                                        subHomeworkInfo.setScheduleId(scheduleId);
                                        subHomeworkInfo.setAttachment(subAttachment);
                                        subHomeworkInfo.setHomeworkId(subHomeworkId);
                                        subHomeworkInfo.setStudentUuid(subStudentUuid);

                                        // subfeedback
                                        JSONObject subFeedbackJSON = jsonObject
                                                .getJSONObject("feedback");
                                        String subFeedbackNote = subFeedbackJSON.getString("note");
                                        String subFeedbackVoice = subFeedbackJSON
                                                .getString("voice");
                                        String subFeedbackVoiceURL = subFeedbackJSON
                                                .getString("voiceURL");

                                        JSONArray subFeedBackVideosJson = subFeedbackJSON.getJSONArray("videos");
                                        List<String> subFeedBackVideos = new ArrayList<>();
                                        for (int t = 0; t < subFeedBackVideosJson.length(); t++) {
                                            subFeedBackVideos.add(subFeedBackVideosJson.getString(t));
                                            Log.d("ReviewClassActivity", "老师反馈" + subFeedBackVideosJson.getString(t));
                                        }

                                        List<String> subFeedbackPictureURLs = new ArrayList<String>();
                                        JSONArray subFackPicArray = subFeedbackJSON
                                                .getJSONArray("pictureURLs");
                                        for (int k = 0; k < subFackPicArray.length(); k++) {
                                            subFeedbackPictureURLs
                                                    .add(subFackPicArray
                                                            .getString(k));
                                        }
                                        List<String> subFeedbackPictureKeys = new ArrayList<String>();
                                        JSONArray subBackPicKeyArray = subFeedbackJSON
                                                .getJSONArray("pictures");
                                        for (int l = 0; l < subBackPicKeyArray
                                                .length(); l++) {
                                            subFeedbackPictureKeys
                                                    .add(subBackPicKeyArray
                                                            .getString(l));
                                        }

                                        HomeworkAttachment subFeedback = new HomeworkAttachment();
                                        subFeedback.setNote(subFeedbackNote);
                                        subFeedback.setVoice(subFeedbackVoice);
                                        subFeedback.setVoiceURL(subFeedbackVoiceURL);
                                        subFeedback.setPictures(subFeedbackPictureKeys);
                                        subFeedback.setPictureURLs(subFeedbackPictureURLs);

                                        subHomeworkInfo.setFeedback(subFeedback);
                                    }
                                    // Rendering happens on the handler so it uses whichever tab is
                                    // selected at that moment.
                                    homeWorkHandler.sendEmptyMessage(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Renders either the whole-class or the student's attachment, depending on isAllRemark.
     * backUpFeedBackInfo is refreshed here only on the student tab; video deletion takes the
     * student's feedback itself before re-sending it.
     */
    private Handler homeWorkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeworkAttachment attachment;
            // The whole-class tab shows workInfo; the student tab shows subHomeworkInfo and also
            // refreshes the copy used when a video is deleted.
            if (isAllRemark) {
                attachment = workInfo.getAttachment();
                mFromFeedBackInfo = workInfo.getFeedback();
            } else {
                attachment = subHomeworkInfo.getAttachment();
                mFromFeedBackInfo = subHomeworkInfo.getFeedback();
                backUpFeedBackInfo = subHomeworkInfo.getFeedback();
            }
            if (attachment != null) {
                String note = attachment.getNote();
                if (TextUtils.isEmpty(note)) {
                    mTvCourseContent.setText(R.string.teacherIsNot_msg);
                    mTvCourseContent.setTextColor(Color.parseColor("#868686"));
                } else {
                    mTvCourseContent.setText(note);
                    mTvCourseContent.setTextColor(Color.BLACK);
                }
                List<String> pictureURLs = attachment.getPictureURLs();
                voURL = attachment.getVoiceURL();

                // An empty or missing picture list shows the no-picture panel instead of the grid.
                if (pictureURLs == null || pictureURLs.size() == 0) {
                    tv_NoPicture.setVisibility(View.VISIBLE);
                    mGvPicture.setVisibility(View.GONE);
                } else {
                    mGvPicture.setAdapter(new SeeHomeworkAdapter(pictureURLs));
                    tv_NoPicture.setVisibility(View.GONE);
                    mGvPicture.setVisibility(View.VISIBLE);
                }
                // Without a teacher voice URL the player row is swapped for the no-voice panel.
                if (StringUtils.isBlank(voURL)) {
                    mParent_back.setVisibility(View.GONE);
                    mRlNoVoice.setVisibility(View.VISIBLE);
                } else {
                    mRlNoVoice.setVisibility(View.GONE);
                    mParent_back.setVisibility(View.VISIBLE);
                }

                if (attachment != null) {
                    // The inline player then plays the voice already on the server for this tab.
                    if (mFromFeedBackInfo != null && mFromFeedBackInfo.getVoiceURL() != null) {
                        recordFilePath = mFromFeedBackInfo.getVoiceURL();
                    }
                    // The first teacher video is the one the video panel plays.
                    List<String> mTeacherVideos = attachment.getVideos();
                    if (mTeacherVideos != null && mTeacherVideos.size() > 0) {
                        mTeacherRecordPath = mTeacherVideos.get(0);
                        //需要显示布局框
                        mRl_video.setVisibility(View.VISIBLE);
                        mRl_noVideo.setVisibility(View.GONE);
                        mIv_previewVideo.setImageResource(R.drawable.preview_record);
                    } else {
                        //隐藏布局框
                        mRl_video.setVisibility(View.GONE);
                        mRl_noVideo.setVisibility(View.VISIBLE);
                    }
                    // With no pictures the arrays from an earlier render are kept.
                    int size = 0;
                    if (attachment.getPictureURLs() != null)
                        size = attachment.getPictureURLs().size();
                    if (size > 0) {
                        urls = new String[size];
                        deses = new String[size];
                        for (int i = 0; i < size; i++) {
                            urls[i] = attachment.getPictureURLs().get(i);

                            deses[i] = (i + 1) + "";
                        }
                    }
                    if (mFromFeedBackInfo != null) {

                        List<String> mFromTeacherVideos = mFromFeedBackInfo.getVideos();
                        // A sent parent video shows the playback panel; the stock preview image is
                        // used only when no local clip has supplied its own.
                        if (mFromTeacherVideos != null && mFromTeacherVideos.size() > 0) {
                            mNetRecordPath = mFromTeacherVideos.get(0);
                            Log.d("ReviewClassActivity", "key" + mNetRecordPath);
                            mRl_recordPlay.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(mRecordPath)) {
                                mIv_preview.setImageResource(R.drawable.preview_record);
                            }
                        }
                        // From here selectedPicture is the feedback's own list, so grid deletions
                        // change the shown feedback too.
                        if (mFromFeedBackInfo.getPictureURLs() != null) {
                            selectedPicture = mFromFeedBackInfo.getPictureURLs();
                        }
                        List<String> listPictures = mFromFeedBackInfo.getPictureURLs();
                        // When the server feedback has no note, no voice and no pictures, the
                        // unsent draft is restored from the draft store instead.
                        if (!StringUtils.isNotBlank(mFromFeedBackInfo.getNote())
                                && !StringUtils.isNotBlank(mFromFeedBackInfo.getVoiceURL())
                                && listPictures.size() <= 0) {

                            // The note is read from the draft key, and the voice path and picture
                            // set are restored after it.
                            String content = parentBackSP.getString(PARENTBACKET, "");
                            mFromFeedBackInfo.setNote(content);
                            mEditText.setText(content);

                            recordFilePath = parentBackSP.getString(PARENTBACKVOICE,
                                    "");
                            if (StringUtils.isNotBlank(recordFilePath)) {
                                parent_back_voice_play_relative.setVisibility(View.VISIBLE);
                            }
                            mFromFeedBackInfo.setVoiceURL(recordFilePath);

                            Set<String> parentPics = parentBackSP.getStringSet(
                                    PARENTBACKPICS, null);
                            // Saved pictures are appended to the selection, which at this point
                            // may be the feedback's own empty list.
                            if (parentPics != null) {
                                Iterator<String> iterator = parentPics.iterator();
                                while (iterator.hasNext()) {
                                    selectedPicture.add(iterator.next());
                                }
                                mFromFeedBackInfo.setPictureURLs(selectedPicture);
                            }
                        } else {
                            // Feedback already sent is shown as is: its note in the text box and
                            // its voice row when a voice URL exists.
                            String voiceURL = mFromFeedBackInfo.getVoiceURL();
                            if (StringUtils.isNotBlank(voiceURL)) {
                                parent_back_voice_play_relative.setVisibility(View.VISIBLE);
                            } else {
                                parent_back_voice_play_relative.setVisibility(View.GONE);
                            }
                            mEditText.setText(mFromFeedBackInfo.getNote() + "");
                        }
                    }
                    // The parent grid is refreshed and shown after every render that had an
                    // attachment.
                    parentBackAdapter.notifyDataSetChanged();
                    parent_back_picGV.setVisibility(View.VISIBLE);
                }
            } else {
                // With no attachment, every teacher section switches to its empty state.
                mTvCourseContent.setText(R.string.teacherIsNot_msg);
                mTvCourseContent.setTextColor(Color.parseColor("#868686"));
                tv_NoPicture.setVisibility(View.VISIBLE);
                mGvPicture.setVisibility(View.GONE);
                mParent_back.setVisibility(View.GONE);
                mRlNoVoice.setVisibility(View.VISIBLE);
                mRl_video.setVisibility(View.GONE);
                mRl_noVideo.setVisibility(View.VISIBLE);
            }
        }

    };


    /**
     * Grid adapter for the teacher's pictures; non-blank URLs load a 145 px thumbnail through
     * Picasso, and blank entries show the failure image.
     */
    class SeeHomeworkAdapter extends BaseAdapter {
        private List<String> picURLs;
        private LayoutInflater inflater;

        public SeeHomeworkAdapter(List<String> picURLs) {
            this.picURLs = picURLs;
            inflater = LayoutInflater.from(ReviewClassActivity.this);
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.history_homework_item, null);
                holder.new_write_cruces_item_img = (ImageView) convertView
                        .findViewById(R.id.new_write_cruces_item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String url = picURLs.get(position);
            if (StringUtils.isNotBlank(url)) {
                Picasso.with(ReviewClassActivity.this).load(
                        StringUtils.thumbUrl_145(url))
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
     * Hides the state icon once the bottom of the visible area passes five sixths of the content
     * height. Example: content 1,200 px and view 600 px give a threshold of 1,000, so scrollY 401
     * (1,001) hides it. Returning false lets the scroll view handle the move itself.
     */
    class ScrollViewTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY(); // 滚动条拖动距离
                    int height = v.getHeight(); // 控件可见高度
                    int scrollViewMeasuredHeight = mSv_scrollView.getChildAt(0)
                            .getMeasuredHeight(); // 滚动过程中控件实时高度
                    if ((scrollY + height) > (scrollViewMeasuredHeight / 6 * 5)) {
                        parent_back_stateIv.setVisibility(View.GONE);
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Starts true, so the first render shows the whole-class tab.
     */
    private boolean isAllRemark = true;

    /**
     * -----视频录制--------
     */
    private static final int REQUEST_PICK = 101;

    /**
     * 老师视频预览图
     */
    private ImageView mIv_previewVideo;
    /**
     * 布局
     */
    private RelativeLayout mRl_noVideo, mRl_video;

    /**
     * 拍摄录制 显示布局
     */
    private ImageView mIv_record;
    /**
     * 录制布局
     */
    private RelativeLayout mRl_recordPlay;

    /**
     * 播放按钮
     */
    private ImageView mIv_play;

    /**
     * 视频预览图片
     */
    private ImageView mIv_preview;

    /**
     * 删除按钮
     */
    private ImageView mIv_deleteRecord;

    /**
     * 关闭视频录制布局
     */
    private ImageView mIv_close;
    /**
     * The recording panel's finish button, wired in initEvent but not handled by any case in
     * onClick.
     */
    private ImageView mIv_finish;

    /**
     * 老师视频路径
     */
    private String mTeacherRecordPath;

    /***
     * 水平的进度条
     */
    private HorizontalNumProgressBar mHprogress;

    /**
     * True after stopRecordVideo; blocks the shoot button until a reset path clears it.
     */
    private boolean recordFinish;  //录制是否已结束
    /**
     * Read by mVideosHandle: true hides the close button after five seconds; false skips that once
     * and restores the flag.
     */
    private boolean isCloseGone = true;  //是否延时隐藏关闭按钮

    /**
     * 延时隐藏按钮
     */
    private Handler mVideosHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A give-up before the five seconds end leaves the button visible and re-arms the flag
            // for the next recording.
            if (isCloseGone) {
                mIv_close.setVisibility(View.GONE);
            } else {
                isCloseGone = true;
            }
        }
    };
    /**
     * Native recorder created in onResume, prepared again on later resumes and released in
     * onPause.
     */
    private MediaRecorderBase mMediaRecorder;
    private boolean mRebuild;
    /**
     * Output of the current recording session, created by setOutputDirectory; its duration gates
     * stopping and encoding.
     */
    private MediaObject mMediaObject;

    /**
     * Sizes the camera surface to a 3:4 portrait frame and places the control bar one screen width
     * below the top. Example: a 1,080 px wide screen gives a 1,080 px top margin and a 1,080 by
     * 1,440 surface.
     */
    private void initSurfaceView() {
        int w = DeviceUtils.getScreenWidth(this);
        ((RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams()).topMargin = w;

        int width = w;
        int height = w * 4 / 3;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mSurfaceView.setLayoutParams(lp);
    }

    /**
     * Creates the native recorder, registers this activity for error and encode callbacks, makes
     * sure the cache directory exists, and binds the recorder to the surface before preparing it.
     */
    private void initMediaRecorder() {
        mMediaRecorder = new MediaRecorderNative();
        mRebuild = true;
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setOnEncodeListener(this);

        File f = new File(VCamera.getVideoCachePath());
        if (!FileUtils.checkFile(f))
            f.mkdirs();

        // The current time in milliseconds names both the output key and its folder under the
        // video cache path.
        String key = String.valueOf(System.currentTimeMillis());

        mMediaObject = mMediaRecorder.setOutputDirectory(key,
                VCamera.getVideoCachePath() + key);

        mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
        mMediaRecorder.prepare();

    }

    private volatile boolean mReleased;

    /**
     * Stops a recording still running so it is encoded, frees the filter parser and releases the
     * recorder; the field keeps the released object, which onResume prepares again.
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
     * Once the recorder exists and the views are created, touches on the surface are consumed, and
     * a press starts a focus request.
     */
    private View.OnTouchListener mOnSurfaveViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            if (mMediaRecorder != null && mCreated) {
                ret = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        checkCameraFocus(event);
                        break;
                }
            }
            return ret;
        }
    };

    @SuppressLint("NewApi")
    @TargetApi(14)
    private boolean checkCameraFocus(MotionEvent event) {
        // The marker is hidden first, so a touch that yields no focus area leaves it off.
        mFocusImage.setVisibility(View.GONE);

        float x = event.getX();
        float y = event.getY();

        // The touch rectangle spans the touch ellipse's axes. Example: a touch at (100, 200) with
        // axes 40 and 30 gives (80, 185) to (120, 215).
        float touchMajor = event.getTouchMajor();
        float touchMinor = event.getTouchMinor();

        Rect touchRect = new Rect((int) (x - touchMajor / 2), (int) (y - touchMinor / 2),
                (int) (x + touchMajor / 2), (int) (y + touchMinor / 2));
        // The edges are kept inside the preview view. A rectangle that collapses after clamping
        // fails the check below, and then no focus request is made.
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
        if (touchRect.right < 0) {
            touchRect.right = 0;
        }
        if (touchRect.left < touchRect.right && touchRect.top < touchRect.bottom) {
            Rect focusRect = Utils.cameraFocusRect(touchRect, mSurfaceView.getWidth(),
                    mSurfaceView.getHeight());
            ArrayList<Camera.Area> focusAreas = new ArrayList<>();
            // 1000 is the largest weight Camera.Area accepts, so this single area gets full
            // priority.
            focusAreas.add(new Camera.Area(focusRect, 1000));
            // When the recorder refuses the manual focus, the marker stays hidden.
            if (!mMediaRecorder.manualFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    mFocusImage.setVisibility(View.GONE);
                }
            }, focusAreas)) {
                mFocusImage.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFocusImage.getLayoutParams();

            // The marker is placed half its size up and left of the rectangle's corner, then held
            // within the screen width on both axes. Example: width 1,080 and a 192 px marker put a
            // corner at 1,000 to 904 first, and since 904 + 192 exceeds 1,080 it moves to 888.
            int left = touchRect.left - mFocusWidth / 2;
            int top = touchRect.top - mFocusWidth / 2;
            if (left < 0) {
                left = 0;
            } else if (left + mFocusWidth > mWindowWidth) {
                left = mWindowWidth - mFocusWidth;
            }
            if (top + mFocusWidth > mWindowWidth) {
                top = mWindowWidth - mFocusWidth;
            }
            lp.leftMargin = left;
            lp.topMargin = top;
            mFocusImage.setLayoutParams(lp);
            mFocusImage.setVisibility(View.VISIBLE);

            // The focus animation is loaded once and reused on later touches.
            if (mFocusAnimation == null) {
                mFocusAnimation = AnimationUtils.loadAnimation(this, R.anim.record_focus);
            }
            mFocusImage.startAnimation(mFocusAnimation);

            mHandlerRecorder.sendEmptyMessageDelayed(HANDLE_HIDE_RECORD_FOCUS, 3500);
            return true;
        }
        return false;
    }

    /**
     * Discards the current media object with delete() before closing, as the back button does.
     */
    @Override
    public void onBackPressed() {
        if (mMediaObject != null)

            mMediaObject.delete();

        finish();
    }

    /**
     * 开始录制前的准备
     */
    public void startRecordPrepare(int scheduleId, int videoLength) {
        // The configured length becomes the limit for this session, and any stop message left from
        // an earlier session is removed.
        RECORD_TIME_MAX = videoLength;
        if (mHandlerRecorder.hasMessages(HANDLE_STOP_RECORD)) {
            mHandlerRecorder.removeMessages(HANDLE_STOP_RECORD);
        }
        if (mMediaRecorder != null) {
            startRecord(scheduleId, videoLength);
        }
    }


    /**
     * Ends a video recording: flags, then the native stop, then checkStatus, which encodes a long
     * enough clip, then the button, timer and progress reset.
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

    private volatile boolean mPressedStatus;
    private boolean mHasStop = false;

    /**
     * Returns the recorded duration in milliseconds, or 0 while finishing or without a media
     * object; encoding starts only at 5,000 ms or more, and onEncodeComplete follows when it
     * succeeds.
     */
    private int checkStatus() {
        int duration = 0;
        if (!isFinishing() && mMediaObject != null) {
            duration = mMediaObject.getDuration();
            if (duration >= RECORD_TIME_MIN) {  //时长达到5秒才合成
                mMediaRecorder.startEncoding();
            }
        }
        return duration;
    }

    /**
     * 开始录制
     */
    private void startRecord(final int scheduleId, final int videoLength) {
        // Resets the session flags and the seconds counter before the timer starts.
        mHasStop = false;
        mTimeCount = 0;//时间置0
        mTimer = new Timer();
        final MediaObject.MediaPart part;
        if (mMediaRecorder != null) {
            mTimeCount = 0;//时间置0
            mTimer.cancel();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mTimeCount++;
                    // The timer thread cannot touch views, so it sends code 5 to mHandlerRecorder
                    // to stop on the main thread. Example: with videoLength 30, the 31st tick
                    // sends the stop.
                    if (mTimeCount > videoLength) {
                        mHandlerRecorder.sendEmptyMessage(5);
                    } else {
                        // Labels run 00:01 to 00:09, then 00:10 onward. Counts from 60 on wrap
                        // into 01:ss; for example, 60 gives "01:00" and 75 gives "01:15".
                        if (mTimeCount <= 9) {    // 设置录制时间
                            mTime = "00:0" + mTimeCount;
                        } else if (mTimeCount >= 60) {
                            int seconds = mTimeCount % 60;
                            if (seconds > 9)
                                mTime = "01:" + seconds;
                            else
                                mTime = "01:0" + seconds;
                        } else
                            mTime = "00:" + mTimeCount;
                        // The label goes to the view through mRecordHandler, while the progress
                        // bar is set from the timer thread with videoLength as its maximum.
                        mRecordHandler.sendEmptyMessage(0);
                        mProgressBar.setProgress(mTimeCount);
                        mProgressBar.setMax(videoLength);
                    }
                }
            }, 0, 1000);
            // When the recorder returns no part, the method ends before the pressed state and the
            // stop message are set up.
            part = mMediaRecorder.startRecord();
            if (part == null)
                return;
        }

        mRebuild = true;
        mPressedStatus = true;
        mBottomLayout.setBackgroundColor(mBackgroundColorPress);
        if (mHandlerRecorder != null) {
            mHandlerRecorder.removeMessages(HANDLE_INVALIDATE_PROGRESS);
            mHandlerRecorder.sendEmptyMessage(HANDLE_INVALIDATE_PROGRESS);
            mHandlerRecorder.removeMessages(HANDLE_STOP_RECORD);
            // The stop message is delayed by what remains of the limit after the clip's current
            // duration.
            mHandlerRecorder.sendEmptyMessageDelayed(HANDLE_STOP_RECORD, RECORD_TIME_MAX - mMediaObject.getDuration());
        }
    }


    /**
     * Code 0 repolls every 30 ms while the recorder exists, the screen is not finishing, the clip
     * is under the limit and recording is pressed; code 5 stops the recording.
     */
    private Handler mHandlerRecorder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_INVALIDATE_PROGRESS:
                    if (mMediaRecorder != null && !isFinishing() && mMediaObject.getDuration() < RECORD_TIME_MAX && mPressedStatus) {
                        sendEmptyMessageDelayed(HANDLE_INVALIDATE_PROGRESS, 30);
                    }
                    break;
                case 5:  //计时超过视频时长后停止录制
                    stopRecordVideo();
                    break;
            }
        }
    };


    /**
     * Recorder error callbacks are left empty; a failed recording shows no message here.
     */
    @Override
    public void onAudioError(int what, String message) {
    }

    @Override
    public void onVideoError(int what, int extra) {
    }

    @Override
    public void onEncodeStart() {
    }

    @Override
    public void onEncodeProgress(int progress) {
        Logger.e("[MediaRecorderActivity]onEncodeProgress..." + progress);
    }

    /**
     * Called by the recorder once encoding has finished; the result is picked up by
     * recordVideoFinish.
     */
    @Override
    public void onEncodeComplete() {
        recordVideoFinish();
    }

    /**
     * Finds the encoded clip and, when not recording, shows its preview and saves its path under
     * LOCALRECORD so it survives a restart.
     */
    private void recordVideoFinish() {
        mRecordPath = mMediaObject.getOutputTempVideoPath();
        String subPath = Utils.getSubPath(mRecordPath);
        File file = new File(subPath);
        Log.d("NewHomeworkEditAct", "记录路径" + subPath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // File.listFiles gives no guaranteed order: with two files the first listed is taken,
            // otherwise the last one listed.
            if (files.length == 2) {
                mRecordPath = files[0].getAbsolutePath();
            } else {
                for (int i = 0; i < files.length; i++) {
                    mRecordPath = files[i].getAbsolutePath();
                }
            }
        }
        // The preview is shown only when a path was found and no new recording has started since.
        if (!TextUtils.isEmpty(mRecordPath) && !isRecording) {
            mIv_preview.setImageDrawable(Utils.getPreViewBitmapDrawble(mRecordPath));
            sp.edit().putString(LOCALRECORD, mRecordPath).commit();
            mRl_recordPlay.setVisibility(View.VISIBLE);
            mLl_record.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEncodeError() {
    }

}
