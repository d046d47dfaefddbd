/*
 * Holds the state for viewing one homework record and building a parent's feedback in two parallel
 * slots. Each slot has its own text, pictures, voice note and video, and the fields ending in 2
 * mirror the first slot. ident_video picks which slot the shared video controls act on.
 * mVideosHandle hides the close icon for the active slot, except that a cleared isCloseGone flag
 * makes it skip one hide and reset the flag. recordRunnable runs a once-per-second clock through
 * recordHandler, writing allDuration and the popup label.
 */
package com.norratec.aytParent.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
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
import com.yixia.camera.model.MediaObject;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkAttachment;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.widget.MyGridView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Implementing these interfaces lets the activity itself serve as the listener for clicks,
 * recorder errors, encode callbacks and media player preparation, so those callbacks share all the
 * fields below.
 */
public class HisNewMuchWorkActivity extends BaseActivity implements View.OnClickListener,
        MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {
    // 1 = first recording slot, 2 = second recording slot
    private int ident_video = 0;
    /**
     * The ALL_, PARENT_, PARENT_BACK_, TEACHER_ and TEACHER_BACK_ groups all reuse the values 1, 2
     * and 3, so a code only has meaning together with the group it came from.
     */
    private static final int ALL_FIRST = 1;
    private static final int ALL_SECOND = 2;
    private static final int ALL_THREE = 3;
    /**
     * CAMERA_READ_REQUEST and HANDLE_HIDE_RECORD_FOCUS are both 2 but belong to different
     * channels, one a request code and the other a handler message code, so they never collide.
     */
    private static final int CAMERA_READ_REQUEST = 2;
    private static final int HANDLE_HIDE_RECORD_FOCUS = 2;
    /**
     * The three handler message codes 0, 1 and 2 must stay distinct from each other, or one
     * message would be taken for another.
     */
    private static final int HANDLE_INVALIDATE_PROGRESS = 0;
    private static final int HANDLE_STOP_RECORD = 1;
    public static final String INTENT_CAMARE = "intent_camare";
    public static final String INTENT_LAST_SELECTED_PICTURE = "intent_last_selected_picture";
    private static final int PARENT_BACK_FIRST = 1;
    private static final int PARENT_BACK_SECOND = 2;
    private static final int PARENT_BACK_THREE = 3;
    private static final int PARENT_FIRST = 1;
    private static final int PARENT_SECOND = 2;
    private static final int PARENT_THREE = 3;
    public static final int RECORD_TIME_MIN = 5000;
    /**
     * Kept at 101 so a picked-picture result cannot be confused with the request code 2 used by
     * CAMERA_READ_REQUEST.
     */
    private static final int REQUEST_PICK = 101;
    private static final int TEACHER_BACK_FIRST = 1;
    private static final int TEACHER_BACK_SECOND = 2;
    private static final int TEACHER_BACK_THREE = 3;
    private static final int TEACHER_FIRST = 1;
    private static final int TEACHER_SECOND = 2;
    private static final int TEACHER_THREE = 3;

    private boolean isRecording;// 是否录制
    private boolean isRecording2;
    /**
     * Marked volatile so a write on one thread is seen by reads on another without locking; the
     * plain boolean flags beside them get no such guarantee.
     */
    private volatile boolean mPressedStatus;
    private volatile boolean mPressedStatus2;
    private boolean mRebuild;// 重新构建
    private boolean mRebuild2;

    /* 显示类 */
    private TextView titleText;
    private ImageView titleImage, titleRightButton, titleRightIv;
    private DisplayImageOptions options;

    private RatingBar history_homework_ratingbar_1;
    private RatingBar history_homework_ratingbar_2;
    private RatingBar history_homework_ratingbar_3;
    private RatingBar history_homework_ratingbar_4;

    private MyGridView history_homework_grid;
    private TextView history_homework_stuname, history_homework_teaname,
            history_homework_dateTv, history_homework_courseNumTv,
            history_homework_courseNameTv, history_homework_message;
    private ImageView history_homework_msg;

    /**
     * recordRunnable writes this as text of the form 0M:SS, for example 00:09 or 01:00, so
     * anything needing a count of seconds must parse it back.
     */
    private String allDuration;// 录音时长

    private ScrollView historyhomework_scroll;
    private TextView all_homework_message;
    private ImageView work_attendance_stateIv;
    private MyGridView all_homework_grid;
    private String userUuid;

    private AllHomeworkAdapter allAdapter;
    private SeeHomeworkAdapter adapter;
    private SeeHomeworkAdapter2 adapter2;

    //父母反馈
    private List<String> pictures = new ArrayList<String>();//图片路径
    private List<String> picturesURL = new ArrayList<String>();//图片地址

    private ImageView parent_back_picIV, parent_back_voiceIV, parent_back_sendIV, parent_back_videoIv2, parent_back_recIv2, parent_back_picIV2, parent_back_sendIV2;

    private TextView parent_back_contentTV2;
    private EditText parent_back_contentET;
    private MyGridView parent_back_picGV, parent_back_picGV2;
    private LinearLayout parent_back_linear2;

    private ParentBackPicAdapter parentBackAdapter;
    private ParentBackPicAdapter2 parentBackAdapter2;
    /**
     * Each first-slot array has a second-slot twin ending in 2, and code working on one slot must
     * use the matching pair.
     */
    private String[] parentBackDeses;
    private String[] parentBackDeses2;
    private String[] parentBackUrls;
    private String[] parentBackUrls2;

    /**
     * All four attachments and both HomeworkTeaAttachment fields are created eagerly, so any read
     * before data arrives sees an empty object rather than null.
     */
    private HomeworkAttachment feedBackInfo = new HomeworkAttachment();
    private HomeworkAttachment mFromFeedBackInfo = new HomeworkAttachment();
    private HomeworkAttachment backUpFeedBackInfo = new HomeworkAttachment();
    private HomeworkAttachment subFeedBack = new HomeworkAttachment();
    /**
     * Separate key lists for the two slots, so entries marked for deletion in one slot never touch
     * the other.
     */
    private List<String> delKeys = new ArrayList<String>();
    private List<String> delKeys2 = new ArrayList<String>();
    private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();
    private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();


    private LinearLayout allWork_LL, studentWork_LL;
    private ImageView allWork_Iv, studentWork_Iv;
    private TextView allWork_Tv, studentWork_Tv;
    private LinearLayout allWork_content_LL, studentWork_content_LL;
    private String teacherAllDuration,teacherPlayDuration;
    private int teacherCurrentMin;
    private int teacherCurrentSec;

    private NetAsynTask asynTask;

    private String[] alldeses;
    private String[] allurls;
    private String[] deses;
    private String[] deses2;
    private String[] urls;
    private String[] urls2;

    private Button backButton;
    private TextView class_address;
    private ProgressDialog dialog;
    private SharedPreferences sp;
    /**
     * Created up front so the homework object is never null, even before any record has been
     * loaded into it.
     */
    private HomeworkInfo work = new HomeworkInfo();

    /**
     * Per-slot flags; the first slot uses the plain names and the second the names ending in 2.
     */
    private boolean isInitCamera;
    private boolean isInitCamera2;
    private boolean isSendBaiduYun;
    private boolean isSendBaiduYun2;
    private int mBackgroundColorNormal;
    private int mBackgroundColorPress;
    private RelativeLayout mBottomLayout;
    private boolean mCreated;
    private Animation mFocusAnimation;
    private ImageView mFocusImage;
    private int mFocusWidth;
    private ImageView mIv_close;
    private ImageView mIv_finish;
    private ImageView mIv_record;
    private RelativeLayout mLl_record;
    private MediaObject mMediaObject;
    private MediaRecorderBase mMediaRecorder;
    private SurfaceView mMovieRecorderView;
    private String mNetRecordPath;
    private String mNetRecordPath2;
    private ProgressBar mProgressBar;
    private String mRecordPath;
    private String mRecordPath2;
    /**
     * volatile like the pressed flags, so a release made on one thread is visible to checks on
     * another.
     */
    private volatile boolean mReleased;
    private volatile boolean mReleased2;
    private Button mShoot_button;
    private SurfaceView mSurfaceView;
    private String mTeacherAllRecordPath;
    private String mTeacherRecordPath;
    private String mTeacherRecordPath2;
    private String mTime;
    private int mTimeCount;
    private Timer mTimer;
    private TextView mTv_timer;
    private int mVideoLength;
    private int mWindowWidth;
    private int outCurrentMin;
    private int outCurrentSec;

    private int picAmount;
    private int picCount;
    private RelativeLayout picPopAllRL;
    private LinearLayout picPopLL;
    private Button pic_camera_popup;
    private Button pic_cancel_popup;
    private Button pic_photo_popup;
    private String playDuration;
    private View pointView;
    private int progressMax;
    private boolean recordFinish;
    private boolean recordFinish2;
    private RelativeLayout record_all_popup;
    private Button record_cancel_popup;
    private Button record_finish_popup;
    private ImageView record_img_play;
    private ImageView record_img_start;
    private LinearLayout record_img_start_gzbj;
    private ImageView record_img_start_ydd;
    private ImageView record_img_stop;
    private RelativeLayout record_ll_popup;
    private View record_popup_select_view;
    private RelativeLayout record_relative_img_popup;
    private RelativeLayout record_select_relative;
    private TextView record_text_popup;
    private LinearLayout recording_re_linear;
    private LinearLayout rl_cover;
    private int voiceAmount;
    private int voiceCount;

    private boolean isPlayer = false;
    private String voURL = "";
    private String voURL2 = "";
    private String allVoURL = "";
    private PopupWindow recordPop = null;
    private PopupWindow picPop = null;
    private List<String> selectedPicture = new ArrayList<String>();
    private List<String> selectedPicture2 = new ArrayList<String>();
    private boolean sdCardExit = false;
    /**
     * Both start as null, so any code that stops, releases or reuses them must check for null
     * first.
     */
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    private String recordFilePath = null;
    private String recordFilePath2 = null;
    private String recordFileName = null;
    private String RECORD_TYPE = ".amr";
    private boolean isPlay = false;
    private boolean isPlay2 = false;
    private boolean isPlayTea = false;
    private boolean isPlayTea2 = false;
    private boolean isPlayTeaAll = false;
    /**
     * The only counters recordRunnable advances, and it never resets them below a full minute.
     * They must be set back to 0 before a new recording, or the clock resumes from the previous
     * value.
     */
    private int currentSec = 0;
    private int currentMin = 0;
    private boolean isShowRecord = true;
    private boolean isShowRecord2 = true;
    /**
     * A no-argument Handler binds to the looper of the thread constructing the activity, so
     * recordRunnable and its label updates run on that thread.
     */
    private Handler recordHandler = new Handler();
    /**
     * Read by mVideosHandle: true means the next message hides the close icon, false means the
     * next message only sets the flag back to true.
     */
    private boolean isCloseGone = true;
    private boolean isCloseGone2 = true;


    /**
     * handleMessage ignores msg.what, so every message sent here is treated as a request to hide
     * the close icon.
     */
    private Handler mVideosHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The test is less than or equal to 1, so the default value 0 is treated like slot 1;
            // any value above 2 does nothing.
            if (ident_video <= 1) {
                if (isCloseGone) {
                    mIv_close.setVisibility(View.GONE);
                } else {
                    // Resetting the flag skips exactly one hide, so the following message hides
                    // the icon as usual.
                    isCloseGone = true;
                }
            } else if (ident_video == 2) {
                if (isCloseGone2) {
                    mIv_close.setVisibility(View.GONE);
                } else {
                    isCloseGone2 = true;
                }
            }
        }
    };

    // Ticks once per second while recording and shows the elapsed time as mm:ss
    private Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            // Incrementing before formatting means the first tick shows 00:01, not 00:00.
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
            // The runnable reposts itself each second, so the clock keeps ticking until
            // recordHandler.removeCallbacks is called with it. Posting it twice would double the
            // counting speed.
            recordHandler.postDelayed(this, 1000L);
        }
    };

}
