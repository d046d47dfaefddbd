/*
 * Holds the state for viewing one homework record and building a parent's feedback in two parallel
 * slots. Each slot has its own text, pictures, voice note and video, and the fields ending in 2
 * mirror the first slot. ident_video picks which slot the shared video controls act on.
 * mVideosHandle hides the close icon for the active slot, except that a cleared isCloseGone flag
 * makes it skip one hide and reset the flag. recordRunnable runs a once-per-second clock through
 * recordHandler, writing allDuration and the popup label.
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
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.entity.HomeworkAttachment;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.entity.SubHomeworkInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.MyGridView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *Description:家长查看历史作业
 * 回家作业
 *
 * Implementing these interfaces lets the activity itself serve as the listener for clicks,
 * recorder errors, encode callbacks and media player preparation, so those callbacks share all the
 * fields below.
 */
@SuppressWarnings("deprecation")
public class HisNewMuchWorkActivity extends BaseActivity implements View.OnClickListener,
        MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {
    /**
     * Stays 0 unless set, and with 0 recordVideoFinish, reRecord and giveUpVideos change nothing.
     */
    /**
     * Stays 0 until set elsewhere, which leaves stopRecordVideo doing nothing.
     */
    //录音的时候：2代表 语音 ，1 代表录视频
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

    /**
     * While true, recordVideoFinish still resolves the path but neither saves it nor swaps the
     * adapter.
     */
    //录制状态标记
    //视频
    private boolean isRecording;// 是否录制
    //录制状态标记
    //录音
    private boolean isRecording2;
    /**
     * Declared volatile so a value written on another thread is seen by the polling loop in
     * mHandlerRcorder, which runs on the main thread.
     */
    //支持触摸点击事件
    /**
     * Marked volatile so a write on one thread is seen by reads on another without locking; the
     * plain boolean flags beside them get no such guarantee.
     */
    private volatile boolean mPressedStatus;
    //支持触摸点击事件
    private volatile boolean mPressedStatus2;
    private boolean mRebuild;// 重新构建
    private boolean mRebuild2;

    // 取得自定义标题栏上面的控件
    /* 显示类 */
    private TextView titleText;
    private ImageView titleImage, titleRightButton, titleRightIv;
    //定义图片加载选项对象
    /**
     * Display options passed to imageLoader for every picture row of ParentBackPicAdapter.
     */
    private DisplayImageOptions options;

    private RatingBar history_homework_ratingbar_1;
    private RatingBar history_homework_ratingbar_2;
    private RatingBar history_homework_ratingbar_3;
    private RatingBar history_homework_ratingbar_4;

    private MyGridView history_homework_grid;
    //老师姓名
    //课程
    //学生姓名.
    //父母view1
    private TextView history_homework_stuname, history_homework_teaname,
            history_homework_dateTv, history_homework_courseNumTv,
            history_homework_courseNameTv, history_homework_message;
    //学生头像
    private ImageView history_homework_msg;

    /**
     * recordRunnable writes this as text of the form 0M:SS, for example 00:09 or 01:00, so
     * anything needing a count of seconds must parse it back.
     */
    private String allDuration;// 录音时长

    private ScrollView historyhomework_scroll;
    private TextView all_homework_message;
    //出勤状态
    private ImageView work_attendance_stateIv;
    private MyGridView all_homework_grid;
    /**
     * Sent as "userUuid" in every request map built here: token requests, deletes and the final
     * feedback post.
     */
    private String userUuid;

    private AllHomeworkAdapter allAdapter;
    private SeeHomeworkAdapter adapter;
    private SeeHomeworkAdapter2 adapter2;

    /**
     * When a slot's picture list is null, this same list instance is handed to it, so keys land
     * here as well.
     */
    //父母反馈
    private List<String> pictures = new ArrayList<String>();//图片路径
    private List<String> picturesURL = new ArrayList<String>();//图片地址

    //家长图片按钮
    //家长语音按钮
    //家长发送按钮
    //家长录音
    //家长视屏
    private ImageView parent_back_picIV, parent_back_voiceIV, parent_back_sendIV, parent_back_videoIv2, parent_back_recIv2, parent_back_picIV2, parent_back_sendIV2;

    private TextView parent_back_contentTV2;
    //分享返回view2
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
    /**
     * Shared by both slots: deleting either slot's cloud video sets this object's whole video list
     * to null.
     */
    private HomeworkAttachment backUpFeedBackInfo = new HomeworkAttachment();
    private HomeworkAttachment subFeedBack = new HomeworkAttachment();
    /**
     * File-name keys of server pictures removed by long press, taken from the last "/" segment of
     * the URL; one list for each parent reply grid.
     */
    /**
     * File keys queued for deletion; at send time each key becomes its own delete request with
     * clientType "1" and the user's uuid.
     */
    /**
     * Separate key lists for the two slots, so entries marked for deletion in one slot never touch
     * the other.
     */
    private List<String> delKeys = new ArrayList<String>();
    private List<String> delKeys2 = new ArrayList<String>();
    /**
     * Editable reply contents of the two parent reply grids; deleting a picture removes its URL
     * and, for server pictures, its key.
     */
    /**
     * On delete its video list is replaced with a new empty list rather than null.
     */
    /**
     * The reply being built for each form; the send handler reads getPictureURLs().size() without
     * a null check, so the picture list is expected to exist.
     */
    // 家长反馈内容
    //家长反馈组件
    /**
     * Starts as an empty object rather than null. ParentBackPicAdapter reads its video list and
     * voice URL, and voice deletion blanks both its voiceURL and voice.
     */
    private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();
    /**
     * Slot 2 feedback. getVoiceURL holds the local path or remote URL of the clip, while getVoice
     * holds the Qiniu key that is sent and deleted.
     */
    /**
     * Holds the reply attachment whose videos and voice URL decide how rows 0 and 1 of
     * ParentBackPicAdapter2 are drawn.
     */
    private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();


    //所有作业
    //个人作业
    private LinearLayout allWork_LL, studentWork_LL;
    //所有作业图标
    //个人作业图标
    private ImageView allWork_Iv, studentWork_Iv;
    //所有作业
    //个人作业
    private TextView allWork_Tv, studentWork_Tv;
    //所有作业VIEW
    //个人作业VIEW
    private LinearLayout allWork_content_LL, studentWork_content_LL;
    private String teacherAllDuration,teacherPlayDuration;
    private int teacherCurrentMin;
    private int teacherCurrentSec;

    /**
     * Built by initSeeWorkTask just before execute in findViews, so it only exists on the paths
     * where a homework request is sent.
     */
    //获取作业的asyntask
    /**
     * Each task builder replaces this field, so every builder must be followed immediately by
     * execute on the task it just built.
     */
    private NetAsynTask asynTask;

    private String[] alldeses;
    private String[] allurls;
    private String[] deses;
    private String[] deses2;
    /**
     * Each pair is parallel arrays: index i holds a picture URL and a position label. For three
     * pictures the labels are "1/3", "2/3", "3/3". The arrays stay null when there are no
     * pictures.
     */
    /**
     * Picture URLs and their captions handed to PhotoPagerActivity by history_homework_grid; each
     * index in deses goes with the same index in urls.
     */
    private String[] urls;
    private String[] urls2;

    private Button backButton;
    //地点.
    private TextView class_address;
    private ProgressDialog dialog;
    /**
     * Every confirm handler writes through sp, so it must be assigned before any dialog is shown.
     */
    private SharedPreferences sp;
    /**
     * Must be populated before message 1 is handled. It supplies the header fields and the
     * whole-class attachment, and its course name and review id decide which controls are shown.
     */
    /**
     * The default instance is replaced in findViews by the "workInfo" serializable extra, so every
     * later read of work sees the intent's object, not this empty one.
     */
    //作业对象
    /**
     * Source of the scheduleId passed to startRecordPrepare and of the reviewId and scheduleId
     * copied into the CourseInfo for the comment screen.
     */
    /**
     * Created up front so the homework object is never null, even before any record has been
     * loaded into it.
     */
    private HomeworkInfo work = new HomeworkInfo();

    /**
     * Each pair keeps separate video state for form 1 and form 2; the shoot and close handlers
     * pick the flag that matches ident_video.
     */
    /**
     * Per-slot flags; the first slot uses the plain names and the second the names ending in 2.
     */
    private boolean isInitCamera;
    private boolean isInitCamera2;
    /**
     * Set true once the cloud copy has been deleted; nothing in this class resets it to false.
     */
    //是否删除百度云服务器上的视频
    // 是否从百度云端发送过反馈信息
    private boolean isSendBaiduYun;
    //是否删除百度云服务器上的视频
    private boolean isSendBaiduYun2;
    /**
     * Colours for the normal and pressed states, both read from resources in loadIntent.
     */
    private int mBackgroundColorNormal;
    private int mBackgroundColorPress;
    private RelativeLayout mBottomLayout;
    private boolean mCreated;
    private Animation mFocusAnimation;
    private ImageView mFocusImage;
    /**
     * Focus width of 64 dp converted to pixels for the current display, set in loadIntent.
     */
    private int mFocusWidth;
    //关闭
    private ImageView mIv_close;
    //录制完成
    private ImageView mIv_finish;
    //视频录制
    //视频
    //录制
    private ImageView mIv_record;
    /**
     * One view shared by both slots: reRecord and deleteBaiduYunRecord make it VISIBLE, while
     * deleteRecord, giveUpVideos and recordVideoFinish hide it.
     */
    //删除录制的视频
    private RelativeLayout mLl_record;
    private MediaObject mMediaObject;
    /**
     * Stays null until the first onResume creates the recorder; later resumes reuse the same
     * instance and only call prepare on it.
     */
    private MediaRecorderBase mMediaRecorder;
    private SurfaceView mMovieRecorderView;
    /**
     * Fallback recordings for cell 0 of the parent reply grids, played through
     * PlayTeacherRecordActivity tagged "video_parent" only when the matching local path is empty.
     */
    /**
     * Object key of slot 1's cloud copy; deleteRecord deletes it only when non-empty and then
     * blanks it.
     */
    //百度云上录制的视频
    /**
     * An mNetRecordPath value means a video already stored remotely, while mRecordPath is a local
     * recording not yet uploaded; the video button and send handler branch on which one is set.
     */
    private String mNetRecordPath;
    //百度云上录制的视频
    private String mNetRecordPath2;
    private ProgressBar mProgressBar;
    //记录本地文件路径截图
    /**
     * Local video paths for the two parent reply grids; when set, cell 0 prefers them over
     * mNetRecordPath and mNetRecordPath2.
     */
    /**
     * Local file path of slot 1's recording; the dialogs reset it to "" rather than null, and a
     * null value would make new File(mRecordPath) throw.
     */
    /**
     * When non-empty, ParentBackPicAdapter's video row becomes active and shows a preview frame
     * taken from this path.
     */
    private String mRecordPath;
    //记录本地文件路径截图
    private String mRecordPath2;
    /**
     * After checking these flags, onPause resets them to false, so the recorder is skipped at most
     * once per pause.
     */
    /**
     * volatile like the pressed flags, so a release made on one thread is visible to checks on
     * another.
     */
    private volatile boolean mReleased;
    private volatile boolean mReleased2;
    private Button mShoot_button;
    private SurfaceView mSurfaceView;
    //老师角色语音
    /**
     * When null or blank, the video row shows the no-video text and icon instead of the play
     * prompt.
     */
    private String mTeacherAllRecordPath;
    //老师角色语音
    /**
     * A non-blank value turns SeeHomeworkAdapter's video row into "点击观看视频". Otherwise the row
     * shows "没有视频".
     */
    private String mTeacherRecordPath;
    //老师角色语音
    /**
     * Same role as mTeacherRecordPath, but read by SeeHomeworkAdapter2.
     */
    private String mTeacherRecordPath2;
    private String mTime;
    private int mTimeCount;
    private Timer mTimer;
    private TextView mTv_timer;
    /**
     * Read from the "userInfo" preferences under YzConstant.VIDEOLENGTH, defaulting to 0 when
     * nothing is stored.
     */
    private int mVideoLength;
    /**
     * Screen width in pixels from DeviceUtils, set in loadIntent.
     */
    private int mWindowWidth;
    private int outCurrentMin;
    private int outCurrentSec;

    /**
     * Reset to zero at the start of each send so the picture and voice counts for that send start
     * clean.
     */
    /**
     * Expected upload totals. A callback moves on only when the total is nonzero and equals the
     * count: with picAmount 3, the third successful picture triggers the next step.
     */
    private int picAmount;
    // 已上传成功的图片/录音数量
    private int picCount;
    private RelativeLayout picPopAllRL;
    private LinearLayout picPopLL;
    //相机
    private Button pic_camera_popup;
    //取消
    private Button pic_cancel_popup;
    //相册
    //拍照
    private Button pic_photo_popup;
    private String playDuration;
    /**
     * Anchor view for both popups; displayPicPOP and displayRecordPOP show their popup at the
     * bottom of this view's window.
     */
    private View pointView;
    private int progressMax;
    /**
     * Cleared by reRecord, deleteRecord and giveUpVideos.
     */
    /**
     * Set true by stopRecordVideo, recordFinish for the ident_video 1 branch and recordFinish2 for
     * the 2 branch.
     */
    private boolean recordFinish;
    private boolean recordFinish2;
    //弹窗整个布局，点击用
    private RelativeLayout record_all_popup;
    //取消 完成按钮  两处控制
    //取消按钮，
    private Button record_cancel_popup;
    //完成按钮
    //录音
    private Button record_finish_popup;
    //录音开始按钮
    private ImageView record_img_play;
    //播放、两个按钮
    /**
     * Recording swaps these images: start is hidden and stop shown while recording, play is
     * hidden, and the play image is reset when playback completes.
     */
    private ImageView record_img_start;
    //文件选择
    private LinearLayout record_img_start_gzbj;
    //文件选择里面，把文件社选择的封装到一个布局。
    private ImageView record_img_start_ydd;
    private ImageView record_img_stop;
    //弹窗布局。
    private RelativeLayout record_ll_popup;
    //文件选择分割线
    private View record_popup_select_view;
    //默认2个选择录音和音乐
    private RelativeLayout record_relative_img_popup;
    //选择的layout,含有一个录音和文件2个
    private RelativeLayout record_select_relative;
    // 显示录音时间
    private TextView record_text_popup;
    //重新录的按钮，点击之后弹出需要重新录音
    private LinearLayout recording_re_linear;
    private LinearLayout rl_cover;
    private int voiceAmount;
    private int voiceCount;

    private boolean isPlayer = false;
    /**
     * Voice URL of the teacher's first per-student attachment; `voURL2` is the second one and
     * `allVoURL` the whole-class one. All three stay empty strings until message 1 assigns them.
     */
    //录制.播放录音
    /**
     * A non-blank value turns SeeHomeworkAdapter's voice row into "点击播放录音". The empty default
     * shows "没有录音".
     */
    private String voURL = "";
    /**
     * Same role as voURL, but read by SeeHomeworkAdapter2.
     */
    private String voURL2 = "";
    /** 全部声音地址 */
    private String allVoURL = "";
    //dialog
    // 录音，第一次选择的dialog
    private PopupWindow recordPop = null;
    //图片选择，相机或相册选择。
    //pop点击图片
    private PopupWindow picPop = null;
    /**
     * Starts as an empty list but is replaced with the first parent feedback's picture list in
     * message 1. Message 2 rebuilds the grid only when this list is non-empty.
     */
    /**
     * Backs the pictures of the first parent reply grid, so cell n maps to index n - 2; the
     * long-press handler reads it to find the picture to delete.
     */
    //发送的家长回复图片的路径
    /**
     * Handed to the picture picker as the previous selection; getPhoto casts it to ArrayList, so
     * it must keep holding one, as its initializer gives.
     */
    /**
     * Both lists are created as ArrayList because the picker handlers cast them to
     * ArrayList<String> for putStringArrayListExtra.
     */
    /**
     * Replaced wholesale by the picker's list in onActivityResult, never appended to;
     * selectedPicture2 does the same for slot 2.
     */
    /**
     * Sets ParentBackPicAdapter's row count and view type count. Entries starting with "http" are
     * loaded as remote thumbnails, and all others are loaded as local file paths.
     */
    private List<String> selectedPicture = new ArrayList<String>();
    //发送的家长回复图片的路径
    private List<String> selectedPicture2 = new ArrayList<String>();
    /**
     * Set once in onCreate from the external storage state and not rechecked afterwards.
     */
    //判断sd卡是否存在。
    /**
     * 是否拥有SD Card
     */
    private boolean sdCardExit = false;
    /**
     * 录音
     */
    /**
     * One player shared by all five playback methods and fisAct; each play call overwrites it with
     * a new instance, and fisAct sets it back to null.
     */
    /**
     * Voice deletion calls stopPlayRecord only when this is non-null.
     */
    /**
     * Both start as null, so any code that stops, releases or reuses them must check for null
     * first.
     */
    private MediaPlayer mPlayer = null;
    /**
     * A new recorder is created for every recording in startRecord; stopRecord releases it and
     * sets it back to null, so non-null means a recorder is active.
     */
    private MediaRecorder mRecorder = null;
    /**
     * Voice file of the first parent reply; cell 1 of parent_back_picGV toggles playback only when
     * this is not blank.
     */
    /**
     * 录音地址
     */
    //录音文件路径
    /**
     * Overwritten from parentBack.getVoiceURL() every time the voice row binds, so the delete
     * dialog acts on the most recently bound value.
     */
    private String recordFilePath = null;
    /**
     * Slot 2 clip location. As with recordFilePath, a value starting with "http" is treated as a
     * remote clip, and anything else as a local file that may be deleted.
     */
    //音频录音地址
    private String recordFilePath2 = null;
    /**
     * 录音文件名
     */
    private String recordFileName = null;
    /**
     * 录音文件格式
     */
    private String RECORD_TYPE = ".amr";
    /**
     * Each play flag starts false and is set true only when its matching voice URL is not blank.
     * Message 1 never resets any of them to false.
     */
    /**
     * Playback toggle for the first parent reply voice: true makes the next cell-1 click start
     * playback, false makes it stop; each click flips it.
     */
    /**
     * Play flags are set by the completion listeners below; isPlay2 is also set by the adapter
     * according to whether a voice path exists.
     */
    /**
     * Set during voice-row binding: true when recordFilePath is non-empty, false otherwise.
     */
    private boolean isPlay = false;
    private boolean isPlay2 = false;
    /**
     * Playback toggle for history_homework_grid; all_homework_grid uses isPlayTeaAll instead.
     */
    private boolean isPlayTea = false;
    private boolean isPlayTea2 = false;
    private boolean isPlayTeaAll = false;
    /**
     * Both are reset to 0 at the start of each recording, alongside the half-second recordRunnable
     * posting.
     */
    /**
     * The only counters recordRunnable advances, and it never resets them below a full minute.
     * They must be set back to 0 before a new recording, or the clock resumes from the previous
     * value.
     */
    private int currentSec = 0;
    private int currentMin = 0;
    //录制按钮显示状态
    /**
     * Both start true, so the first tap on a video button shows the recording panel and the next
     * tap hides it.
     */
    private boolean isShowRecord = true;
    //录制按钮显示状态
    private boolean isShowRecord2 = true;
    /**
     * Runs recordRunnable while voice recording is active; the stop handler removes its callbacks
     * before stopping the recorder.
     */
    /**
     * Created when the activity is constructed, so the no-argument Handler binds to that thread's
     * Looper and posted runnables run there.
     */
    /**
     * A no-argument Handler binds to the looper of the thread constructing the activity, so
     * recordRunnable and its label updates run on that thread.
     */
    private Handler recordHandler = new Handler();
    /**
     * Set false by giveUpVideos.
     */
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

	/*
	 * Shows a past homework entry together with the feedback attached to it. A Handler on the main
	 * thread fills the screen from three models, `work`, `subHomeworkInfo` and its feedback list, when
	 * it receives message 1. That message covers the class header, the whole-class teacher message, up
	 * to two parent feedback entries, the teacher's assignment and a second teacher comment. While it
	 * does so it stores each voice URL, first video path and picture list in fields and raises boolean
	 * flags, so that later handling can tell which media exist. Messages 2 to 8 only rebuild the
	 * parent picture grids or show a cover layout. A second Handler copies `mTime` into the timer
	 * label.
	 */

    private TextView teacher_backEt;
    private LinearLayout teacher_backLL;
    private MyGridView teacher_backGv;
    //子作业对象
    /**
     * Supplies the student uuid and homework id placed in the feedback request.
     */
    private SubHomeworkInfo subHomeworkInfo = new SubHomeworkInfo();
    /**
     * Runs on the thread that created the activity, so every view update here happens on the UI
     * thread. `msg.what` selects the step: 1 fills the whole screen, 2 to 7 rebuild one of the two
     * parent picture grids, and 8 shows the cover.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示基本信息
                case 1:
                    String text = "";
                    String showText = "";
                    history_homework_ratingbar_1.setRating((float) work.getGrade1());
                    history_homework_ratingbar_2.setRating((float) work.getGrade2());
                    history_homework_ratingbar_3.setRating((float) work.getGrade3());
                    history_homework_ratingbar_4.setRating((float) work.getGrade4());
                    history_homework_teaname.setText(work.getTeacherName() + "");
                    history_homework_stuname.setText(work.getStudentName() + "");
                    history_homework_courseNameTv.setText(work.getCourseName() + "");
                    text = getResources().getString(R.string.kaoq_item_time);
                    // The start time keeps month, day, hour and minute, while the end time keeps
                    // only hour and minute. Both go into the two placeholders of the string
                    // resource, giving something like "03月05日14:00" followed by "15:30".
                    String startTime = DateUtil.formatTimeToDateString(
                            work.getTimeBegin(), "MM月dd日HH:mm");
                    String endTime = DateUtil.formatTimeToDateString(work.getTimeEnd(),
                            "HH:mm");
                    showText = String.format(text, startTime, endTime);
                    history_homework_dateTv.setText(showText + "");
                    class_address.setText(work.getOrgName() + "");
                    history_homework_courseNumTv.setText("剩余" + (work.getPurchHours() - work.getPassHours()) + "节");
                    history_homework_courseNumTv.setVisibility(View.VISIBLE);

                    /* 显示全体留言信息 */
                    String allNote = work.getAttachment().getNote();
                    // A blank note falls back to a fixed text instead of leaving the label empty.
                    if (StringUtils.isNotBlank(allNote)) {
                        all_homework_message.setText(allNote + "");
                    } else {
                        all_homework_message.setText("老师什么也没有留下！");
                    }

                    // Only the first video is kept; any further videos are ignored.
                    List<String> teacherAllVideos = work.getAttachment().getVideos();
                    if (teacherAllVideos != null && teacherAllVideos.size() > 0) {
                        mTeacherAllRecordPath = teacherAllVideos.get(0);
                    }

                    allVoURL = work.getAttachment().getVoiceURL();
                    if (StringUtils.isNotBlank(allVoURL)) {
                        isPlayTeaAll = true;
                    }

                    // The outer check already guarantees size > 0, so the inner `picSize > 0` test
                    // is always true here.
                    List<String> allPicURLs = work.getAttachment()
                            .getPictureURLs();
                    if (allPicURLs != null && allPicURLs.size() > 0) {
                        int picSize = allPicURLs.size();
                        if (picSize > 0) {
                            allurls = new String[picSize];
                            alldeses = new String[picSize];
                            for (int i = 0; i < picSize; i++) {
                                allurls[i] = allPicURLs.get(i);
                                alldeses[i] = (i + 1) + "/" + picSize;
                            }
                        }
                        // The grid always receives an adapter, an empty list when there are no
                        // pictures. That way views left over from an earlier fill are not shown.
                        allAdapter = new AllHomeworkAdapter(allPicURLs);
                        all_homework_grid.setAdapter(allAdapter);
                    } else {
                        allAdapter = new AllHomeworkAdapter(new ArrayList<String>());
                        all_homework_grid.setAdapter(allAdapter);
                    }

                    /* 显示家长留言信息 */
                    if (subHomeworkInfo.getFeedback().getHomeworks() != null
                            && subHomeworkInfo.getFeedback().getHomeworks()
                            .size() > 0) {
                        // The feedback section is shown only when at least one parent feedback
                        // entry exists; otherwise the else branch hides it entirely.
                        teacher_backLL.setVisibility(View.VISIBLE);
                        // The entry at index 0 feeds the first feedback area: its voice URL,
                        // picture list, first video and note. An existing `parentBack` object is
                        // replaced, not merged.
                        parentBack = subHomeworkInfo.getFeedback().getHomeworks()
                                .get(0);
                        recordFilePath = parentBack.getVoiceURL();
                        selectedPicture = parentBack.getPictureURLs();
                        if (StringUtils.isNotBlank(recordFilePath)) {
                            isPlay = true;
                        }
                        List<String> videos = parentBack.getVideos();
                        if (videos != null && videos.size() > 0) {
                            mNetRecordPath = videos.get(0);
                        }
                        if (StringUtils.isNotBlank(parentBack.getNote())) {
                            parent_back_contentET.setText(parentBack.getNote() + "");
                        }
                        // Built from the activity alone, with no list passed in. Messages 2, 4 and
                        // 6 rebuild it the same way to refresh `parent_back_picGV`.
                        parentBackAdapter = new ParentBackPicAdapter(HisNewMuchWorkActivity.this);
                        parent_back_picGV.setAdapter(parentBackAdapter);

                        // A second feedback entry, at index 1, is read only when the list has more
                        // than one element. Entries past index 1 are never read.
                        if(subHomeworkInfo.getFeedback().getHomeworks().size()>1){
                            parentBack2 = subHomeworkInfo.getFeedback().getHomeworks()
                                    .get(1);

                            // The second feedback area is filled only if the entry has some
                            // content: a note, a voice URL, at least one picture or at least one
                            // video. An entry with none of these leaves every `*2` field
                            // unchanged.
                            if (StringUtils.isNotBlank(parentBack2.getNote())
                                    || StringUtils.isNotBlank(parentBack2.getVoiceURL())
                                    || parentBack2.getPictureURLs().size() > 0
                                    || parentBack2.getVideos().size() > 0) {
                                if (StringUtils.isNotBlank(parentBack2.getNote())) {
                                    parent_back_contentTV2.setText(parentBack2.getNote() + "");
                                }
                                // Assigned even when blank; `isPlay2` is what records whether a
                                // voice clip really exists.
                                recordFilePath2 = parentBack2.getVoiceURL();

                                if (StringUtils.isNotBlank(recordFilePath2)) {
                                    isPlay2 = true;
                                }
                                selectedPicture2 = parentBack2.getPictureURLs();
                                List<String> parentV2 = parentBack2.getVideos();
                                if (parentV2 != null && parentV2.size() > 0) {
                                    mNetRecordPath2 = parentV2.get(0);
                                }
                                parentBackAdapter2 = new ParentBackPicAdapter2(HisNewMuchWorkActivity.this);
                                parent_back_picGV2.setAdapter(parentBackAdapter2);
                            }
                        }else{
                            parentBack2.setPictureURLs(selectedPicture2);
                            parentBack2.setVideos(new ArrayList<String>());
                        }

                    } else {
                        // With no feedback entries, both replies start with the current picture
                        // lists and no videos.
                        parentBack.setPictureURLs(selectedPicture);
                        parentBack.setVideos(new ArrayList<String>());
                        parentBack2.setPictureURLs(selectedPicture2);
                        parentBack2.setVideos(new ArrayList<String>());
                        teacher_backLL.setVisibility(View.GONE);
                    }

                    /* 显示老师作业信息 */
                    if (subHomeworkInfo.getAttachment().getHomeworks() != null
                            && subHomeworkInfo.getAttachment().getHomeworks()
                            .size() > 0) {

                        // The teacher's first per-student attachment supplies the assignment:
                        // picture arrays, first video, note and voice URL.
                        HomeworkTeaAttachment teaAttachment = subHomeworkInfo
                                .getAttachment().getHomeworks().get(0);
                        // The picture list is read without a null check here, unlike `picURLs`
                        // below, which is checked for null.
                        int picSize = teaAttachment.getPictureURLs().size();
                        if (picSize > 0) {
                            urls = new String[picSize];
                            deses = new String[picSize];
                            for (int i = 0; i < picSize; i++) {
                                urls[i] = teaAttachment.getPictureURLs().get(i);
                                deses[i] = (i + 1) + "/" + picSize;
                            }

                        }

                        List<String> teacherVideos = teaAttachment.getVideos();

                        Log.d("HisNewWorkDatumActivity", "teacherVideos:" + teacherVideos);
                        if (teacherVideos != null && teacherVideos.size() > 0) {
                            mTeacherRecordPath = teacherVideos.get(0);
                        }

                        String note = teaAttachment.getNote();
                        if (StringUtils.isNotBlank(note)) {
                            history_homework_message.setText(note + "");
                        } else {
                            history_homework_message.setText("老师什么也没有留下！");
                        }

                        // `isPlayTea` becomes true only for a non-blank URL, so later logic can
                        // read the flag rather than test the string again.
                        voURL = teaAttachment.getVoiceURL();

                        if (StringUtils.isNotBlank(voURL)) {
                            isPlayTea = true;
                        }

                        // As with the whole-class grid, an empty adapter is set when there are no
                        // pictures, so the grid always has an adapter after message 1.
                        List<String> picURLs = teaAttachment.getPictureURLs();
                        if (picURLs != null && picURLs.size() > 0) {
                            adapter = new SeeHomeworkAdapter(picURLs);
                            history_homework_grid.setAdapter(adapter);
                        } else {

                            adapter = new SeeHomeworkAdapter(new ArrayList<String>());
                            history_homework_grid.setAdapter(adapter);
                        }

                        /**
                         * 显示老师评语信息
                         */
                        if (subHomeworkInfo.getAttachment().getHomeworks()
                                .size() > 1) {

                            // Index 1 of the attachment list holds the teacher's follow-up
                            // comment. It is shown in its own area with its own voice, video and
                            // picture fields, all suffixed with 2.
                            HomeworkTeaAttachment teaAttachment2 = subHomeworkInfo
                                    .getAttachment().getHomeworks().get(1);
                            String note2 = teaAttachment2.getNote();
                            if (StringUtils.isNotBlank(note2)) {
                                teacher_backEt.setText(note2 + "");
                            } else {
                                teacher_backEt.setText("老师什么也没有留下！");
                            }

                            voURL2 = teaAttachment2.getVoiceURL();

                            if (StringUtils.isNotBlank(voURL2)) {
                                isPlayTea2 = true;
                            }

                            List<String> teacherVideos2 = teaAttachment2.getVideos();
                            if (teacherVideos2 != null && teacherVideos2.size() > 0) {
                                mTeacherRecordPath2 = teacherVideos2.get(0);
                            }

                            // Fills `urls2` and `deses2` the same way as the first set. For two
                            // pictures the labels are "1/2" and "2/2".
                            List<String> picURLs2 = teaAttachment2
                                    .getPictureURLs();
                            if (picURLs2 != null && picURLs2.size() > 0) {
                                int picSize2 = picURLs2.size();
                                if (picSize2 > 0) {
                                    urls2 = new String[picSize2];
                                    deses2 = new String[picSize2];
                                    for (int i = 0; i < picSize2; i++) {
                                        urls2[i] = picURLs2.get(i);
                                        deses2[i] = (i + 1) + "/" + picSize2;
                                    }
                                }
                                adapter2 = new SeeHomeworkAdapter2(picURLs2);
                                teacher_backGv.setAdapter(adapter2);
                            } else {

                                adapter2 = new SeeHomeworkAdapter2(
                                        new ArrayList<String>());
                                teacher_backGv.setAdapter(adapter2);
                            }

                            // The second comment area is visible only when the entry has a note,
                            // voice, picture or video. Otherwise it is hidden, even though the
                            // adapter and text above have already been set.
                            if (StringUtils.isNotBlank(teaAttachment2.getNote())
                                    || StringUtils.isNotBlank(teaAttachment2.getVoiceURL())
                                    || teaAttachment2.getPictureURLs().size() > 0
                                    || teaAttachment2.getVideos().size() > 0) {
                                parent_back_linear2.setVisibility(View.VISIBLE);
                            } else {
                                parent_back_linear2.setVisibility(View.GONE);
                            }

                        }
                    }

                    // The course name decides which recording controls appear. When the name
                    // contains the literal in this check, the image popup and text popup are
                    // hidden and the select layout is shown; every other course gets the reverse.
                    if (work.getCourseName().contains("古筝")) {
                        record_relative_img_popup.setVisibility(View.GONE);
                        record_select_relative.setVisibility(View.VISIBLE);
                        record_text_popup.setVisibility(View.GONE);
                    } else {
                        record_relative_img_popup.setVisibility(View.VISIBLE);
                        record_select_relative.setVisibility(View.GONE);
                        record_text_popup.setVisibility(View.VISIBLE);
                    }


                    // A review id of 0 shows the white icon and a positive id shows the yellow
                    // one. A negative id leaves the button's image and visibility as they were.
                    int reviewId = work.getReviewId();
                    if (reviewId == 0) {
                        titleRightButton.setImageResource(R.drawable.back_white);
                        titleRightButton.setVisibility(View.VISIBLE);
                    } else if (reviewId > 0) {
                        titleRightButton.setImageResource(R.drawable.back_yellow);
                        titleRightButton.setVisibility(View.VISIBLE);
                    }
                    break;
                // Refreshes the first parent picture grid only when `selectedPicture` has entries.
                // With an empty list the previous adapter stays in place.
                case 2:
                    if (selectedPicture.size() > 0) {
                        parentBackAdapter = new ParentBackPicAdapter(HisNewMuchWorkActivity.this);
                        parent_back_picGV.setAdapter(parentBackAdapter);
                    }
                    break;

                // Same as message 2, but for the second feedback area and `selectedPicture2`.
                case 3:
                    if (selectedPicture2.size() > 0) {
                        parentBackAdapter2 = new ParentBackPicAdapter2(HisNewMuchWorkActivity.this);
                        parent_back_picGV2.setAdapter(parentBackAdapter2);
                    }
                    break;
                // Uses the voice path rather than the picture list as its condition. The grid is
                // rebuilt only when `recordFilePath` is not blank.
                case 4:
                    if (StringUtils.isNotBlank(recordFilePath)) {
                        parentBackAdapter = new ParentBackPicAdapter(HisNewMuchWorkActivity.this);
                        parent_back_picGV.setAdapter(parentBackAdapter);
                    }
                    break;

                // Rebuilds the second grid only when `recordFilePath2` is not blank, mirroring
                // message 4.
                case 5:
                    if (StringUtils.isNotBlank(recordFilePath2)) {
                        parentBackAdapter2 = new ParentBackPicAdapter2(HisNewMuchWorkActivity.this);
                        parent_back_picGV2.setAdapter(parentBackAdapter2);
                    }
                    break;

                // Rebuilds the first grid unconditionally, whatever pictures or voice path exist.
                case 6:
                    parentBackAdapter = new ParentBackPicAdapter(HisNewMuchWorkActivity.this);
                    parent_back_picGV.setAdapter(parentBackAdapter);
                    break;

                // Rebuilds the second grid unconditionally, matching message 6.
                case 7:
                    parentBackAdapter2 = new ParentBackPicAdapter2(HisNewMuchWorkActivity.this);
                    parent_back_picGV2.setAdapter(parentBackAdapter2);
                    break;

                // Shows the cover layout; no message in this handler hides it again.
                case 8:
                    rl_cover.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created with no callback, so it only delivers Runnables posted to it.
     */
    private Handler teacherHandler = new Handler();

    /**
     * findViews appends the schedule id to this key after mRecordPath has been read, so that read
     * adds the suffix itself. Every use of LOCALRECORD carries the suffix, for example
     * "localRecordPath_Parent42" for schedule id 42.
     */
    //记录本地文件的key
    /**
     * SharedPreferences keys for each slot's local recording path; "" marks a slot as having none
     * saved.
     */
    /**
     * Key names kept as strings so the two parent feedback areas use separate keys, one ending in
     * 2.
     */
    private String LOCALRECORD = "localRecordPath_Parent";
    //记录本地文件的key
    private String LOCALRECORD2 = "localRecordPath_Parent2";
    /**
     * Copies whatever `mTime` holds when the message arrives. The message content is not read, so
     * `mTime` must be set before the message is sent.
     */
    private Handler mRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTv_timer.setText(mTime);
        }
    };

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

	/**
	 * Copied from work in findViews; a value above 0 means homework exists and a request is sent,
	 * while 0 or less in the attendance path leads to the attendance-only display.
	 */
	private int homeworkId=0;
	/**
	 * All four start at 0 and are set together to 1 or 2 by the form-specific buttons, so later
	 * popup actions know which form to update.
	 */
	/**
	 * The values 1 and 2 pick which feedback object sendFeedback posts and the "homeworks" value.
	 * Any other value posts the request without either field.
	 */
	private int ident_homework=0;				//正在用来判断是否含有此作业
	/**
	 * ident_pic picks where image upload keys go and which slot uploadVoice handles; ident_voice
	 * picks the recording path, the playback source and where the voice upload key goes.
	 */
	/**
	 * Values 1 and 2 pick the slot. onPause takes the slot-1 branch for any ident_video of 1 or
	 * less, including the initial 0.
	 */
	//由于视频，录音，图片都是可以多选的，所以为了防止反复访问接口，这里添加上标识
	private int ident_pic = 0;
	private int ident_voice = 0;
	/**
	 * Read from the "work_ident" extra; findViews calls equals on it, so the extra must be
	 * present, and only "His_OneToMany" and "kaoqin_OneToMany" lead to any further setup.
	 */
	private String work_ident="";//判断是哪个页面进来的判断值
	
    /**
     * Set to 1 by allWork_LL and to 2 by studentWork_LL, then handed to showWorkView to switch the
     * displayed section.
     */
    /**
     * Passed to showWorkView: 1 selects the class-wide tab, 2 the student tab, and any other value
     * leaves the tab views as they are.
     */
    private int work_type_ident = 1;

	/**
	 * A voice URL that already starts with "http" is only counted for upload when the matching
	 * state is 1; the external-app record tap resets both to 0.
	 */
	/**
	 * A value of 1 makes uploadVoice drop a remote voice: it deletes the stored key, clears it and
	 * posts the feedback.
	 */
	/**
	 * Set to 1 whenever a voice result arrives for the slot, even when the returned URL is blank
	 * and no path is stored.
	 */
	private int voiceState = 0;
	private int voiceState2 = 0;
	/**
	 * Default limit of 1*60*1000 = 60000; startRecordPrepare overwrites it with the caller's
	 * videoLength.
	 */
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
		 mRecordPath = sp.getString(LOCALRECORD + work.getScheduleId(), "");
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
	/**
	 * Reacts only to move events, toggling the title on the scroll view's vertical offset.
	 */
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

	/*
	 * Fetches one student's homework from the server and turns the JSON reply into a HomeworkInfo with
	 * its attachment. When the reply has sub-homeworks, it also fills a SubHomeworkInfo with the first
	 * one's attachment and feedback, then reports the result to handler through a message code.
	 * initSeeWorkTask only builds the network task, and its callback shows a loading dialog before the
	 * request and dismisses it on every path afterwards. The work and subHomeworkInfo fields are
	 * shared state that the callback fills in place. loadIntent reads the screen width, a focus size
	 * and the background colours, and onResume resets the filter parser and sets up the media recorder
	 * each time the screen comes back.
	 */

    //初始化获取作业的asynTask
    private void initSeeWorkTask() {
        // Builds the request task with its callback but does not run it, so the caller must start
        // asynTask afterwards; calling this again replaces the previous task held in the field.
        asynTask = new NetAsynTask("is_see_work_ident", "https://server.example:8902/AppSvr/GetStudentHomework/",
                new NetAsynTask.NetTaskCallback() {
                    @Override
                    public void beforeTask() {
                        // The loading dialog opens before the request, and every path through
                        // afterTask closes it, either in the blank-result branch or in the finally
                        // block.
                        showDialog();
                    }
                    @Override
                    public void afterTask(String result) {
                        // A blank reply counts as a failure that sends no handler message and
                        // shows no toast; the dialog is closed here because this return happens
                        // before the try block, so its finally never runs.
                        if (StringUtils.isBlank(result)) {
                            dismissDialog();
                            return;
                        }
                        try {
                            JSONObject dataJson = new JSONObject(result);
                            // code picks the outcome: 1 means data follows and is parsed, 32 sends
                            // message 8, and any other value shows a toast containing the code.
                            int code = dataJson.getInt("code");
                            if (code == 1) {
                                //json重新读取得到数据
                                int scheduleId = dataJson.getInt("scheduleId");
                                // Each of these getters throws if its key is missing or has the
                                // wrong type; the exception lands in the catch, so no handler
                                // message is sent and work may be left partly updated.
                                boolean multi = dataJson.getBoolean("multi");
                                long setTime = dataJson.getLong("setTime");
                                int grade1 = dataJson.getInt("grade1");
                                int grade2 = dataJson.getInt("grade2");
                                int grade3 = dataJson.getInt("grade3");
                                int grade4 = dataJson.getInt("grade4");
                                int purchHours = dataJson.getInt("purchHours");
                                int passHours = dataJson.getInt("passHours");
                                // Values are written into the existing work instance instead of a
                                // new object, so anything holding a reference to work sees the new
                                // data, and a second fetch overwrites the first.
                                work.setMulti(multi);
                                work.setSetTime(setTime);
                                work.setGrade1(grade1);
                                work.setGrade2(grade2);
                                work.setGrade3(grade3);
                                work.setGrade4(grade4);
                                work.setScheduleId(scheduleId);
                                work.setPurchHours(purchHours);
                                work.setPassHours(passHours);


                                // The main attachment holds a note, a voice key with its URL, and
                                // three string arrays: videos, pictures and pictureURLs.
                                JSONObject attachmentJSON = dataJson.getJSONObject("attachment");
                                String note = attachmentJSON.getString("note");
                                String voice = attachmentJSON.getString("voice");
                                String voiceURL = attachmentJSON.getString("voiceURL");


                                HomeworkAttachment attachment = new HomeworkAttachment();
                                JSONArray feedbackVideosJson = attachmentJSON.getJSONArray("videos");
                                List<String> feedbackVideos = new ArrayList<>();
                                for (int t = 0; t < feedbackVideosJson.length(); t++) {
                                    feedbackVideos.add(feedbackVideosJson.getString(t));
                                }
                                List<String> pictureURLs = new ArrayList<>();
                                JSONArray picArray = attachmentJSON.getJSONArray("pictureURLs");
                                for (int k = 0; k < picArray.length(); k++) {
                                    pictureURLs.add(picArray.getString(k));
                                }
                                //去掉重复的图片
                                for(int i=0;i<pictureURLs.size();i++){
                                    for(int j=0;j<pictureURLs.size();j++){
                                        if(i!=j&&pictureURLs.get(i).equals(pictureURLs.get(j))){
                                            pictureURLs.remove(j);
                                        }
                                    }
                                }
                                // Picture keys come from the "pictures" array and are stored with
                                // setPictures, while the URLs above go to setPictureURLs.
                                List<String> pictureKeys = new ArrayList<>();
                                JSONArray picKeyArray = attachmentJSON.getJSONArray("pictures");
                                for (int l = 0; l < picKeyArray.length(); l++) {
                                    pictureKeys.add(picKeyArray.getString(l));
                                }
                                //去掉重复的图片
                                for(int i=0;i<pictureKeys.size();i++){
                                    for(int j=0;j<pictureKeys.size();j++){
                                        if(i!=j&&pictureKeys.get(i).equals(pictureKeys.get(j))){
                                            pictureKeys.remove(j);
                                        }
                                    }
                                }
                                attachment.setNote(note);
                                attachment.setVoice(voice);
                                attachment.setVoiceURL(voiceURL);
                                attachment.setPictures(pictureKeys);
                                attachment.setPictureURLs(pictureURLs);
                                attachment.setVideos(feedbackVideos);
                                // The attachment is set only after all its lists are built, so a
                                // parse failure above leaves work with its previous attachment.
                                work.setAttachment(attachment);

                                // Only the first element is read, giving a single sub-homework;
                                // with an empty array, subHomeworkInfo keeps whatever values it
                                // already had.
                                JSONArray subHomeworks = dataJson.getJSONArray("subHomeworks");
                                if(subHomeworks != null && subHomeworks.length()>0){
                                    // The sub-homework carries its own homeworkId, studentUuid and
                                    // scheduleId, separate from the scheduleId stored on work.
                                    JSONObject jsonObject = subHomeworks.getJSONObject(0);
                                    int subHomeworkId = jsonObject.getInt("homeworkId");
                                    String subStudentUuid = jsonObject.getString("studentUuid");
                                    int subScheduleId = jsonObject.getInt("scheduleId");
                                    //附件赋值
                                    JSONObject subJSONAttachment = jsonObject.getJSONObject("attachment");
                                    String subNote = subJSONAttachment.getString("note");
                                    String subVoice = subJSONAttachment.getString("voice");
                                    String subVoiceURL = subJSONAttachment.getString("voiceURL");
                                    // Unlike the main attachment, the sub-homework's picture lists
                                    // are kept as received, duplicates included.
                                    List<String> subPictureURLs = new ArrayList<>();
                                    JSONArray subPicArray = subJSONAttachment.getJSONArray("pictureURLs");
                                    for (int k = 0; k < subPicArray.length(); k++) {
                                        subPictureURLs.add(subPicArray.getString(k));
                                    }
                                    List<String> subPictureKeys = new ArrayList<>();
                                    JSONArray subPicKeyArray = subJSONAttachment.getJSONArray("pictures");
                                    for (int l = 0; l < subPicKeyArray.length(); l++) {
                                        subPictureKeys.add(subPicKeyArray.getString(l));
                                    }
                                    JSONArray subFeedbackVideosJson = subJSONAttachment.getJSONArray("videos");
                                    List<String> subFeedbackVideos = new ArrayList<>();
                                    for (int t = 0; t < subFeedbackVideosJson.length(); t++) {
                                        subFeedbackVideos.add(subFeedbackVideosJson.getString(t));
                                    }
                                    // Each entry of "homeworks" has the same note, voice,
                                    // voiceURL, pictures, pictureURLs and videos shape and becomes
                                    // one HomeworkTeaAttachment, kept in server order.
                                    JSONArray subAttArray = subJSONAttachment.getJSONArray("homeworks");
                                    List<HomeworkTeaAttachment> subTeaHomeList = new ArrayList<>();
                                    for(int at =0;at < subAttArray.length();at++){
                                        HomeworkTeaAttachment subTeaHome = new HomeworkTeaAttachment();
                                        JSONObject attObj = subAttArray.getJSONObject(at);
                                        String attNote = attObj.getString("note");
                                        String attVoice = attObj.getString("voice");
                                        String attVoiceURL = attObj.getString("voiceURL");
                                        List<String> attPictureKeys = new ArrayList<>();
                                        JSONArray attPicKeyArray = attObj.getJSONArray("pictures");
                                        for (int l = 0; l < attPicKeyArray.length(); l++) {
                                            attPictureKeys.add(attPicKeyArray.getString(l));
                                        }
                                        List<String> attPictureURLs = new ArrayList<>();
                                        JSONArray attPicArray = attObj.getJSONArray("pictureURLs");
                                        for (int k = 0; k < attPicArray.length(); k++) {
                                            attPictureURLs.add(attPicArray.getString(k));
                                        }
                                        JSONArray attVideosJson = attObj.getJSONArray("videos");
                                        List<String> attVideos = new ArrayList<>();
                                        for (int t = 0; t < attVideosJson.length(); t++) {
                                            attVideos.add(attVideosJson.getString(t));
                                        }
                                        subTeaHome.setNote(attNote);
                                        subTeaHome.setVoice(attVoice);
                                        subTeaHome.setVoiceURL(attVoiceURL);
                                        subTeaHome.setPictures(attPictureKeys);
                                        subTeaHome.setPictureURLs(attPictureURLs);
                                        subTeaHome.setVideos(attVideos);
                                        subTeaHomeList.add(subTeaHome);
                                    }
                                    // The sub attachment reuses HomeworkAttachment but also
                                    // carries the nested homeworks list, which the main attachment
                                    // never sets.
                                    HomeworkAttachment subAttachment = new HomeworkAttachment();
                                    subAttachment.setNote(subNote);
                                    subAttachment.setVoice(subVoice);
                                    subAttachment.setVoiceURL(subVoiceURL);
                                    subAttachment.setPictures(subPictureKeys);
                                    subAttachment.setPictureURLs(subPictureURLs);
                                    subAttachment.setVideos(subFeedbackVideos);
                                    subAttachment.setHomeworks(subTeaHomeList);
                                    subHomeworkInfo.setScheduleId(subScheduleId);
                                    subHomeworkInfo.setHomeworkId(subHomeworkId);
                                    subHomeworkInfo.setStudentUuid(subStudentUuid);
                                    subHomeworkInfo.setAttachment(subAttachment);

                                    //反馈区域
                                    JSONObject subFeedbackJSON = jsonObject.getJSONObject("feedback");
                                    String subFeedbackNote = subFeedbackJSON.getString("note");
                                    String subFeedbackVoice = subFeedbackJSON.getString("voice");
                                    String subFeedbackVoiceURL = subFeedbackJSON.getString("voiceURL");
                                    JSONArray subFeedBackVideosJson = subFeedbackJSON.getJSONArray("videos");
                                    List<String> subFeedBackVideos = new ArrayList<>();
                                    for (int t = 0; t < subFeedBackVideosJson.length(); t++) {
                                        subFeedBackVideos.add(subFeedBackVideosJson.getString(t));
                                    }

                                    List<String> subFeedbackPictureURLs = new ArrayList<>();
                                    JSONArray subFackPicArray = subFeedbackJSON.getJSONArray("pictureURLs");
                                    for (int k  = 0; k  < subFackPicArray.length(); k ++) {
                                        subFeedbackPictureURLs.add(subFackPicArray.getString(k));
                                    }

                                    List<String> subFeedbackPictureKeys = new ArrayList<>();
                                    JSONArray subBackPicKeyArray = subFeedbackJSON.getJSONArray("pictures");
                                    for (int l  = 0; l  < subBackPicKeyArray.length(); l ++) {
                                        subFeedbackPictureKeys.add(subBackPicKeyArray.getString(l));
                                    }

                                    // Entries use the same per-item parsing as the attachment's
                                    // homeworks loop, so a change to that JSON shape must be made
                                    // in both loops.
                                    JSONArray subParentArray = subFeedbackJSON.getJSONArray("homeworks");
                                    List<HomeworkTeaAttachment> subParentHomeList = new ArrayList<>();
                                    for(int pt =0;pt < subParentArray.length();pt++){
                                        HomeworkTeaAttachment subParentHome = new HomeworkTeaAttachment();
                                        JSONObject attObj = subParentArray.getJSONObject(pt);
                                        String attNote = attObj.getString("note");
                                        String attVoice = attObj.getString("voice");
                                        String attVoiceURL = attObj.getString("voiceURL");
                                        List<String> attPictureKeys = new ArrayList<>();
                                        JSONArray attPicKeyArray = attObj.getJSONArray("pictures");
                                        for (int l = 0; l < attPicKeyArray.length(); l++) {
                                            attPictureKeys.add(attPicKeyArray.getString(l));
                                        }
                                        List<String> attPictureURLs = new ArrayList<>();
                                        JSONArray attPicArray = attObj.getJSONArray("pictureURLs");
                                        for (int k = 0; k < attPicArray.length(); k++) {
                                            attPictureURLs.add(attPicArray.getString(k));
                                        }
                                        JSONArray attVideosJson = attObj.getJSONArray("videos");
                                        List<String> attVideos = new ArrayList<>();
                                        for (int t = 0; t < attVideosJson.length(); t++) {
                                            attVideos.add(attVideosJson.getString(t));
                                        }
                                        subParentHome.setNote(attNote);
                                        subParentHome.setVoice(attVoice);
                                        subParentHome.setVoiceURL(attVoiceURL);
                                        subParentHome.setPictures(attPictureKeys);
                                        subParentHome.setPictureURLs(attPictureURLs);
                                        subParentHome.setVideos(attVideos);
                                        subParentHomeList.add(subParentHome);
                                    }

                                    HomeworkAttachment subFeedback = new HomeworkAttachment();
                                    subFeedback.setNote(subFeedbackNote);
                                    subFeedback.setVoice(subFeedbackVoice);
                                    subFeedback.setVoiceURL(subFeedbackVoiceURL);
                                    subFeedback.setPictures(subFeedbackPictureKeys);
                                    subFeedback.setPictureURLs(subFeedbackPictureURLs);
                                    subFeedback.setVideos(subFeedBackVideos);
                                    subFeedback.setHomeworks(subParentHomeList);
                                    // Feedback is set last, so an exception while parsing it
                                    // leaves subHomeworkInfo with the new ids and attachment but
                                    // the old feedback.
                                    subHomeworkInfo.setFeedback(subFeedback);
                                }
                                //向handler发生消息
                                handler.sendEmptyMessage(1);
                            } else if (code == 32) {
                                // Code 32 is passed on as message 8 without reading any data; what
                                // it means is left to the handler.
                                handler.sendEmptyMessage(8);
                            } else {
                                // The toast shows the raw code so failures can be told apart; for
                                // example, a reply with code 5 reads 获取点评内容失败，错误码(5).
                                showToast(HisNewMuchWorkActivity.this, "获取点评内容失败，错误码(" + code + ")");
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed: the user sees no toast and handler
                            // gets no message.
                            e.printStackTrace();
                        } finally {
                            // Runs after success, after any error code and after an exception, so
                            // the dialog from beforeTask never stays open.
                            dismissDialog();
                        }
                    }
                });
    }

    private void loadIntent() {
        // Reads display metrics and colours once; it needs the activity's resources, so it must
        // run after the activity has been created.
        mWindowWidth = DeviceUtils.getScreenWidth(this);
        // Converting 64 dp to pixels keeps the focus area the same physical size across screen
        // densities.
        mFocusWidth = ConvertToUtils.dipToPX(this, 64.0F);
        mBackgroundColorNormal = getResources().getColor(R.color.camera_bottom_press_bg);
        mBackgroundColorPress = getResources().getColor(R.color.camera_bottom_press_bg);
    }

    /**
     * The player callback has an empty body, so prepared players are not started here.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The filter parser is freed and then set up again on every resume, so each return to the
        // screen starts with a newly set-up parser; the free comes first so the init never runs on
        // top of the earlier one.
        UtilityAdapter.freeFilterParser();
        UtilityAdapter.initFilterParser();

        //记得打开相机
        if (mMediaRecorder == null) {
            // Once mMediaRecorder is non-null, later resumes take the prepare branch instead of
            // creating another recorder.
            initMediaRecorder();
        } else {
            // Prepares the existing recorder again each time the activity returns to the
            // foreground, for example after a pause.
            mMediaRecorder.prepare();
        }

    }

	/*
	 * Wires every click target on a parent's history-homework screen: the full-homework grid, the
	 * student homework grid, the teacher reply grid and two parent reply grids. Each grid's cells
	 * follow one layout. Cell 0 opens a recording or video. Cell 1 toggles voice playback and swaps
	 * the cell's icon and label. Cells from 2 on are pictures, opened in PhotoPagerActivity at index
	 * position - 2. The two parent reply grids also let a long-pressed picture be deleted from
	 * parentBack or parentBack2, recording server keys in delKeys or delKeys2. The view fields must be
	 * bound before setListener runs.
	 */



	/**
	 * Registers this activity as the OnClickListener for all buttons and image views, then
	 * installs an anonymous item listener per grid; every handler begins by reporting the event to
	 * VdsAgent.
	 */
	private void setListener() {
		mIv_record.setOnClickListener(this);
		mIv_close.setOnClickListener(this);
		mIv_finish.setOnClickListener(this);
		mShoot_button.setOnClickListener(this);
		backButton.setOnClickListener(this);
		history_homework_msg.setOnClickListener(this);
		parent_back_picIV.setOnClickListener(this);
		parent_back_voiceIV.setOnClickListener(this);
		//底部弹出框的点击事件
		pic_cancel_popup.setOnClickListener(this);
		pic_camera_popup.setOnClickListener(this);
		pic_photo_popup.setOnClickListener(this);
		//录音底部弹出框按钮的点击事件
		record_cancel_popup.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
		record_finish_popup.setOnClickListener(this);
		record_img_start.setOnClickListener(this);
		record_img_play.setOnClickListener(this);
		record_img_stop.setOnClickListener(this);
		recording_re_linear.setOnClickListener(this);

		parent_back_sendIV.setOnClickListener(this);


		record_img_start_ydd.setOnClickListener(this);
		record_img_start_gzbj.setOnClickListener(this);

		parent_back_picIV2.setOnClickListener(this);
		parent_back_recIv2.setOnClickListener(this);
		parent_back_videoIv2.setOnClickListener(this);
		parent_back_sendIV2.setOnClickListener(this);
		titleRightIv.setOnClickListener(this);
		allWork_LL.setOnClickListener(this);
		studentWork_LL.setOnClickListener(this);
		titleImage.setOnClickListener(this);

		// Cell 0 opens the whole-homework teacher recording, cell 1 toggles its voice playback,
		// and later cells open allurls at position - 2.
		all_homework_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				//老师回复录音
				if(position == 0){

					// A blank path makes cell 0 do nothing, so no player opens without a
					// recording.
					if(StringUtils.isNotBlank(mTeacherAllRecordPath)) {

						Intent intent = new Intent(HisNewMuchWorkActivity.this, PlayTeacherRecordActivity.class);
						intent.putExtra("recordPath", mTeacherAllRecordPath);
						intent.putExtra("video_ident","video_teacher");
						startActivity(intent);

					}
				}
				else if (position == 1) {
					// Cell 1 is assumed to be built by AllHomeworkAdapter with a ViewHolder02 tag;
					// the cast relies on that.
					AllHomeworkAdapter.ViewHolder02 viewHolder02  = (AllHomeworkAdapter.ViewHolder02) view.getTag();

					// When isPlayTeaAll is true the cell shows the playing icon and
					// startPlayBackAllRecord is called; otherwise playback stops and the idle icon
					// returns; the flag then flips either way.
					if(isPlayTeaAll){
						viewHolder02.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
						viewHolder02.homework_voiceStateTv.setText("正在播放录音");
						startPlayBackAllRecord(viewHolder02);
						isPlayTeaAll = false;
					}else if(!isPlayTeaAll){
						viewHolder02.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
						viewHolder02.homework_voiceStateTv.setText("点击播放录音");
						stopPlayRecord();
						isPlayTeaAll = true;
					}

				}else {

					Intent intent = new Intent(HisNewMuchWorkActivity.this, PhotoPagerActivity.class);
					intent.putExtra("PhotoURLs", allurls);
					intent.putExtra("descs", alldeses);
					// Pictures start at cell 2, so for example cell 4 opens the pager at picture
					// index 2.
					intent.putExtra("position", position - 2);
					startActivity(intent);
				}
			}
		});

		// Same three-part layout as the grid above, but it plays mTeacherRecordPath, calls
		// startPlayBackRecord, and pages through urls and deses.
		history_homework_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);

				if(position == 0){

					if(StringUtils.isNotBlank(mTeacherRecordPath)) {

						Intent intent = new Intent(HisNewMuchWorkActivity.this, PlayTeacherRecordActivity.class);
						intent.putExtra("recordPath", mTeacherRecordPath);
						intent.putExtra("video_ident","video_teacher");
						startActivity(intent);

					}
				}else if (position == 1) {
					// The tag must be a SeeHomeworkAdapter.ViewHolder2, which that grid's adapter
					// is expected to set on its cell-1 view.
					SeeHomeworkAdapter.ViewHolder2 viewHolder2  = (SeeHomeworkAdapter.ViewHolder2) view.getTag();

					if(isPlayTea){
						viewHolder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
						viewHolder2.homework_voiceStateTv.setText("正在播放录音");
						startPlayBackRecord(viewHolder2);
						isPlayTea = false;
					}else if(!isPlayTea){
						viewHolder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
						viewHolder2.homework_voiceStateTv.setText("点击播放录音");
						stopPlayRecord();
						isPlayTea = true;
					}

				}else {

					Intent intent = new Intent(HisNewMuchWorkActivity.this, PhotoPagerActivity.class);
					intent.putExtra("PhotoURLs", urls);
					intent.putExtra("descs", deses);
					intent.putExtra("position", position - 2);
					startActivity(intent);
				}
			}
		});

		// Teacher reply grid; it keeps its own toggle isPlayTea2, its own recording
		// mTeacherRecordPath2, and its own picture arrays urls2 and deses2.
		teacher_backGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				if(position == 0){

					if(StringUtils.isNotBlank(mTeacherRecordPath2)) {

						Intent intent = new Intent(HisNewMuchWorkActivity.this, PlayTeacherRecordActivity.class);
						intent.putExtra("recordPath", mTeacherRecordPath2);
						intent.putExtra("video_ident","video_teacher");
						startActivity(intent);
					}

				} else if(position == 1 )
				{
					SeeHomeworkAdapter2.ViewHolder22 viewHolder22  = (SeeHomeworkAdapter2.ViewHolder22) view.getTag();

					// Same start/stop flip as the other grids, using isPlayTea2 and
					// startPlayBackRecord2, with stopPlayRecord for the stop branch.
					if(isPlayTea2){
						viewHolder22.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
						viewHolder22.homework_voiceStateTv.setText("正在播放录音");
						startPlayBackRecord2(viewHolder22);
						isPlayTea2 = false;
					}else if(!isPlayTea2){
						viewHolder22.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
						viewHolder22.homework_voiceStateTv.setText("点击播放录音");
						stopPlayRecord();
						isPlayTea2 = true;
					}

				}
				 else{
					Intent intent = new Intent(HisNewMuchWorkActivity.this, PhotoPagerActivity.class);
					intent.putExtra("PhotoURLs", urls2);
					intent.putExtra("descs", deses2);
					intent.putExtra("position", position - 2);
					startActivity(intent);
				}
			}
		});




		// First parent reply grid: cell 0 plays the parent's video, cell 1 toggles the parent's
		// voice, and later cells page through pictures rebuilt from parentBack.
		parent_back_picGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				if(position == 0){
					// A non-empty local mRecordPath goes to PlayRecordActivity; the network path
					// is used only when no local one exists.
					if(!TextUtils.isEmpty( mRecordPath)){

						Intent intent = new Intent(HisNewMuchWorkActivity.this,PlayRecordActivity.class);
						intent.putExtra("recordPath", mRecordPath);
						startActivity(intent);
					}else if(!TextUtils.isEmpty( mNetRecordPath )&&TextUtils.isEmpty( mRecordPath )){

						Intent intent = new Intent(HisNewMuchWorkActivity.this,PlayTeacherRecordActivity.class);
						intent.putExtra("recordPath", mNetRecordPath);
						intent.putExtra("video_ident","video_parent");
						startActivity(intent);
					}

				}else if(position == 1){
					ParentBackPicAdapter.ViewHolder5 viewHolder3 = (ParentBackPicAdapter.ViewHolder5) view.getTag();

					// With no recordFilePath the click is ignored, and neither the icon nor isPlay
					// changes.
					if(StringUtils.isNotBlank(recordFilePath)){

						if(isPlay){
							viewHolder3.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
							viewHolder3.homework_voiceStateTv.setText("正在播放");
							startPlayPageRecord(viewHolder3);
							isPlay = false;
						}
						else   if(!isPlay){
							viewHolder3.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
							viewHolder3.homework_voiceStateTv.setText("点击播放录音");

							stopPlayRecord();
							isPlay = true;
						}
					}
				}else {
					// Rebuilds the pager arrays from parentBack on every click so deletions show
					// up. Three pictures give the captions "1/3", "2/3" and "3/3". With no
					// pictures the arrays keep their last contents, which may be null.
					int imgNum = parentBack.getPictureURLs().size();
					if (imgNum > 0) {
						parentBackUrls = new String[imgNum];
						parentBackDeses = new String[imgNum];
						for (int i = 0; i < imgNum; i++) {
							parentBackUrls[i] = parentBack.getPictureURLs().get(i);
							parentBackDeses[i] = (i + 1) + "/" + imgNum;
						}
					}

					Intent intent = new Intent(HisNewMuchWorkActivity.this, PhotoPagerActivity.class);
					intent.putExtra("PhotoURLs", parentBackUrls);
					intent.putExtra("descs", parentBackDeses);
					intent.putExtra("position", position - 2);
					startActivity(intent);
				}
			}
		});

		// Long press on a picture cell (position 2 or more) asks for confirmation before removing
		// it; cells 0 and 1 ignore it. Returning true consumes the gesture, so no item click
		// follows.
		parent_back_picGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if (position >= 2) {
					AlertDialog dialog = new AlertDialog.Builder(HisNewMuchWorkActivity.this)
							.setTitle(getResources().getString(R.string.prompt))
							.setMessage(getResources().getString(R.string.isDelete_photo))
							.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(DialogInterface dialog, int which) {
									VdsAgent.onClick(this, dialog, which);
									// Paths that do not start with "http" are local picks and are
									// only dropped from the URL list; server URLs also record
									// their key for deletion.
									if (!"http".equals(selectedPicture.get(position - 2).substring(0, 4))) {
										String url = selectedPicture.get(position - 2);
										parentBack.getPictureURLs().remove(url);
										// Message 6 is posted to handler after the first grid's
										// data changes; the second grid uses 7.
										handler.sendEmptyMessage(6);
									}else if("http".equals(selectedPicture.get(position - 2).substring(0, 4))){
										String url = selectedPicture.get(position - 2);
										String[] keyLast = url.split("/");
										String key = keyLast[keyLast.length-1];
										delKeys.add(key);
										parentBack.getPictureURLs().remove(url);
										parentBack.getPictures().remove(key);
										handler.sendEmptyMessage(6);
									}
								}
							}).setNegativeButton(getResources().getString(R.string.cancel), null)
							.create();
					// Shows the dialog through VdsAgent.showDialog when it is an AlertDialog, and
					// calls show directly otherwise.
					if (!(dialog instanceof AlertDialog)) {
						dialog.show();
					} else {
						VdsAgent.showDialog(dialog);
					}

				}
				return true;
			}
		});

		// Second parent reply grid, the same as parent_back_picGV but reading mRecordPath2,
		// mNetRecordPath2, recordFilePath2, isPlay2 and parentBack2.
		parent_back_picGV2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);

				if(position == 0){

					// Like the first grid, a local video path takes priority over the network
					// recording.
					if(!TextUtils.isEmpty( mRecordPath2)){

						Intent intent = new Intent(HisNewMuchWorkActivity.this,PlayRecordActivity.class);
						intent.putExtra("recordPath", mRecordPath2);
						startActivity(intent);
					}else if(!TextUtils.isEmpty( mNetRecordPath2 )&&TextUtils.isEmpty(mRecordPath2)) {

						Intent intent = new Intent(HisNewMuchWorkActivity.this,PlayTeacherRecordActivity.class);
						intent.putExtra("recordPath", mNetRecordPath2);
						intent.putExtra("video_ident","video_parent");
						startActivity(intent);
					}

				}else if(position == 1){

					ParentBackPicAdapter2.ViewHolder55 viewHolder55 = (ParentBackPicAdapter2.ViewHolder55) view.getTag();


					// Playback needs recordFilePath2; the ViewHolder55 tag is updated only when it
					// is present.
					if(StringUtils.isNotBlank(recordFilePath2)){
						if(isPlay2){
							viewHolder55.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
							viewHolder55.homework_voiceStateTv.setText("正在播放");
							startPlayPageRecord2(viewHolder55);
							isPlay2 = false;
						}

						else   if(!isPlay2){
							viewHolder55.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
							viewHolder55.homework_voiceStateTv.setText("点击播放录音");

							stopPlayRecord();
							isPlay2 = true;
						}
					}

				}else {
					// Pager arrays are rebuilt from parentBack2 with "i/n" captions; an empty list
					// keeps the previous arrays.
					int imgNum = parentBack2.getPictureURLs().size();
					if (imgNum > 0) {
						parentBackUrls2 = new String[imgNum];
						parentBackDeses2 = new String[imgNum];
						for (int i = 0; i < imgNum; i++) {
							parentBackUrls2[i] = parentBack2.getPictureURLs().get(i);
							parentBackDeses2[i] = (i + 1) + "/" + imgNum;
						}


					}

					Intent intent = new Intent(HisNewMuchWorkActivity.this, PhotoPagerActivity.class);
					intent.putExtra("PhotoURLs", parentBackUrls2);
					intent.putExtra("descs", parentBackDeses2);
					intent.putExtra("position", position - 2);
					startActivity(intent);
				}
			}
		});

		// Delete-on-long-press for the second reply grid, indexing selectedPicture2 and collecting
		// server keys in delKeys2.
		parent_back_picGV2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if (position >= 2) {
					AlertDialog dialog = new AlertDialog.Builder(HisNewMuchWorkActivity.this)
							.setTitle(getResources().getString(R.string.prompt))
							.setMessage(getResources().getString(R.string.isDelete_photo))
							.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(DialogInterface dialog, int which) {
									VdsAgent.onClick(this, dialog, which);
									// The index position - 2 assumes selectedPicture2 matches the
									// grid's picture cells in order.
									if (!"http".equals(selectedPicture2.get(position - 2).substring(0, 4))) {
										String url = selectedPicture2.get(position - 2);
										parentBack2.getPictureURLs().remove(url);
										handler.sendEmptyMessage(7);
									}else if("http".equals(selectedPicture2.get(position - 2).substring(0, 4))){
										String url = selectedPicture2.get(position - 2);
										String[] keyLast = url.split("/");
										String key = keyLast[keyLast.length-1];
										delKeys2.add(key);
										parentBack2.getPictureURLs().remove(url);
										parentBack2.getPictures().remove(key);
										handler.sendEmptyMessage(7);
									}
								}
							}).setNegativeButton(getResources().getString(R.string.cancel), null)
							.create();
					if (!(dialog instanceof AlertDialog)) {
						dialog.show();
					} else {
						VdsAgent.showDialog(dialog);
					}

				}
				// The long press is always consumed, even on cells 0 and 1 where nothing happens.
				return true;
			}
		});


	}

	/*
	 * Runs a homework feedback screen where a parent attaches pictures and up to two recorded videos,
	 * each kept in its own slot: every field ending in 2 mirrors the first set, and ident_video (1 or
	 * 2) picks the slot that recordVideoFinish, reRecord and giveUpVideos act on. A finished
	 * recording's real file path is resolved from the recorder's temp output, saved in
	 * SharedPreferences and shown through a new grid adapter. Every delete or discard runs from an
	 * AlertDialog confirm button and clears the saved path, the local file and the slot's flags; cloud
	 * copies are also removed through Utils.
	 */


	/**
	 * Request code passed with the picker intent, so the result returned for it carries this
	 * value.
	 */
	private final int PICTURE_REQUEST_CODE = 101;


	/**
	 * On confirm, removes slot 1's recording both locally and in the cloud under objectKey, then
	 * reopens mLl_record; cancel only dismisses.
	 */
	private void deleteBaiduYunRecord(final String objectKey) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.prompt1));
		builder.setMessage(getResources().getString(R.string.video_prompt));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// commit writes the cleared key synchronously, so the saved path is gone
						// before the file is deleted.
						sp.edit().putString(LOCALRECORD, "").commit();
						File file = new File(mRecordPath);
						if (file.exists()) {
							file.delete();
						}
						mRecordPath = "";
						// Remote delete uses the caller's objectKey, not mNetRecordPath, which
						// stays unchanged here.
						Utils.deleteBaiduVideos(objectKey);
						backUpFeedBackInfo.setVideos(null);
						List<String> videoss = new ArrayList<String>();
						parentBack.setVideos(videoss);
						isSendBaiduYun = true;
						mLl_record.setVisibility(View.VISIBLE);
						isRecording = false;
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();

		// create() returns an AlertDialog, so this test is always false and the dialog is always
		// shown through VdsAgent.showDialog.
		if (!(dialog instanceof AlertDialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog((AlertDialog) dialog);
		}
	}

	/**
	 * Slot 2 version of deleteBaiduYunRecord, using LOCALRECORD2, mRecordPath2 and parentBack2,
	 * but it still nulls the shared backUpFeedBackInfo videos.
	 */
	private void deleteBaiduYunRecord2(final String objectKey) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.prompt1));
		builder.setMessage(getResources().getString(R.string.video_prompt));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						sp.edit().putString(LOCALRECORD2, "").commit();
						File file = new File(mRecordPath2);
						if (file.exists()) {
							file.delete();
						}
						mRecordPath2 = "";
						Utils.deleteBaiduVideos(objectKey);
						backUpFeedBackInfo.setVideos(null);
						List<String> videoss = new ArrayList<String>();
						parentBack2.setVideos(videoss);
						isSendBaiduYun2 = true;
						mLl_record.setVisibility(View.VISIBLE);
						isRecording2 = false;
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();

		if (!(dialog instanceof AlertDialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog((AlertDialog) dialog);
		}
	}

	/**
	 * Discards only the local file of the slot chosen by ident_video; any cloud copy, isShowRecord
	 * and the adapter stay as they were.
	 */
	private void reRecord() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.prompt1));
		builder.setMessage(getResources().getString(R.string.video_prompt));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						if(ident_video == 1){
							sp.edit().putString(LOCALRECORD, "").commit();
							File file = new File(mRecordPath);
							if (file.exists()) {
								file.delete();
							}
							mLl_record.setVisibility(View.VISIBLE);
							isRecording = false;
							mRecordPath = "";
							recordFinish = false;
						}else if(ident_video == 2){
							sp.edit().putString(LOCALRECORD2, "").commit();
							File file = new File(mRecordPath2);
							if (file.exists()) {
								file.delete();
							}
							mLl_record.setVisibility(View.VISIBLE);
							isRecording2 = false;
							mRecordPath2 = "";
							recordFinish2 = false;
						}
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();

		if (!(dialog instanceof AlertDialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog((AlertDialog) dialog);
		}
	}

	/**
	 * Deletes the cloud copy and the local file of slot 1 only where each path is non-empty, so a
	 * slot with only a local recording never calls the cloud delete.
	 */
	private void deleteRecord() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.prompt1));
		builder.setMessage(getResources().getString(R.string.video_prompt3));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						sp.edit().putString(LOCALRECORD, "").commit();
						if (!TextUtils.isEmpty(mNetRecordPath)) {
							Utils.deleteBaiduVideos(mNetRecordPath);
							backUpFeedBackInfo.setVideos(null);
							List<String> videoss = new ArrayList<String>();
							parentBack.setVideos(videoss);
							isSendBaiduYun = true;
							mNetRecordPath = "";
						}
						if (!TextUtils.isEmpty(mRecordPath)) {
							File file = new File(mRecordPath);
							if (file.exists()) {
								file.delete();
							}
							mRecordPath = "";
						}
						// Runs whether or not either branch ran, so parentBack always ends with an
						// empty list.
						List<String> videoss = new ArrayList<String>();
						parentBack.setVideos(videoss);
						mLl_record.setVisibility(View.GONE);
						isRecording = false;
						isShowRecord = true;
						mRecordPath = "";
						recordFinish = false;
						// Message 6 is sent last, after every slot 1 field has been reset.
						handler.sendEmptyMessage(6);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();

		if (!(dialog instanceof AlertDialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog((AlertDialog) dialog);
		}
	}

	/**
	 * Slot 2 version of deleteRecord with literal dialog texts instead of string resources; it
	 * ends by sending message 7.
	 */
	private void deleteRecord2() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定删除这段视频吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						sp.edit().putString(LOCALRECORD2, "").commit();
						if (!TextUtils.isEmpty(mNetRecordPath2)) {
							Utils.deleteBaiduVideos(mNetRecordPath2);
							backUpFeedBackInfo.setVideos(null);
							List<String> videoss = new ArrayList<String>();
							parentBack2.setVideos(videoss);
							isSendBaiduYun2 = true;
							mNetRecordPath2 ="";
						}
						if (!TextUtils.isEmpty(mRecordPath2)) {
							File file = new File(mRecordPath2);
							if (file.exists()) {
								file.delete();
							}
							mRecordPath2 = "";
						}
						List<String> videoss = new ArrayList<String>();
						parentBack2.setVideos(videoss);
						mLl_record.setVisibility(View.GONE);
						isRecording2 = false;
						isShowRecord2 = true;
						recordFinish2 = false;
						handler.sendEmptyMessage(7);

					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();

		if (!(dialog instanceof AlertDialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog((AlertDialog) dialog);
		}
	}


	/**
	 * Opens the picture picker with the current selection so it can preselect it; the reply comes
	 * back under PICTURE_REQUEST_CODE.
	 */
	private void getPhoto() {
		Intent intent = new Intent(this, HomeworkSelectPictureActivity.class);
		intent.putStringArrayListExtra("intent_last_selected_picture",
				(ArrayList<String>) selectedPicture);
		startActivityForResult(intent, PICTURE_REQUEST_CODE);
	}

	/**
	 * Only request code 2 is handled, and only the first result is read; an empty result array
	 * shows no toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 2) {
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {Utils.toast(this, getResources().getString(R.string.permissions_fail));
			}
		}
	}

	/**
	 * Turns the recorder's temp output into the real video path for the slot in ident_video and,
	 * unless that slot is still recording, saves it and rebuilds the grid.
	 */
	private void recordVideoFinish() {
		if(ident_video == 1){
			// mMediaObject must be set before this runs; its temp path is the fallback when the
			// directory below holds no file.
			mRecordPath = mMediaObject.getOutputTempVideoPath();
			String subPath = Utils.getSubPath(mRecordPath);
			File file = new File(subPath);
			Log.d("NewHomeworkEditAct", "记录路径" + subPath);
			// Scans the directory that Utils.getSubPath derives from the temp path.
			if (file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				// With exactly two entries the first is taken; otherwise the loop keeps the last,
				// e.g. three files give files[2], and zero files leave the temp path.
				// File.listFiles guarantees no order.
				if (files.length == 2) {
					mRecordPath = files[0].getAbsolutePath();
				} else {
					for (int i = 0; i < files.length; i++) {
						mRecordPath = files[i].getAbsolutePath();
					}
				}
			}
			// Saved and shown only for a non-empty path outside recording, so a finish during
			// recording leaves the preference unchanged.
			if (!TextUtils.isEmpty(mRecordPath) && !isRecording) {
				// A new adapter is set each time, so the grid is rebuilt from current state
				// instead of notified.
				parentBackAdapter = new ParentBackPicAdapter(this);
				parent_back_picGV.setAdapter(parentBackAdapter);
				sp.edit().putString(LOCALRECORD, mRecordPath)
						.commit();
				mLl_record.setVisibility(View.GONE);
			}
		}else if(ident_video == 2){
			// Same resolution as slot 1, writing mRecordPath2 and saving under LOCALRECORD2.
			mRecordPath2 = mMediaObject.getOutputTempVideoPath();
			String subPath = Utils.getSubPath(mRecordPath2);
			File file = new File(subPath);
			Log.d("NewHomeworkEditAct", "记录路径" + subPath);
			if (file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				if (files.length == 2) {
					mRecordPath2 = files[0].getAbsolutePath();
				} else {
					for (int i = 0; i < files.length; i++) {
						mRecordPath2 = files[i].getAbsolutePath();
					}
				}
			}
			if (!TextUtils.isEmpty(mRecordPath2) && !isRecording2) {
				parentBackAdapter2 = new ParentBackPicAdapter2(this);
				parent_back_picGV2.setAdapter(parentBackAdapter2);
				sp.edit().putString(LOCALRECORD2, mRecordPath2)
						.commit();
				mLl_record.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Discards the selected slot's local recording and puts the screen back to its shooting state:
	 * shoot button icon restored, close icon shown, mLl_record hidden.
	 */
	private void giveUpVideos() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.prompt1));
		builder.setMessage(getResources().getString(R.string.video_prompt1));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						if(ident_video == 1){
							// Both this flag and the close icon's visibility change here, so the
							// close tap is affected after a discard.
							isCloseGone = false;//关闭标签的点击事件是否生效
							sp.edit().putString(LOCALRECORD, "").commit();
							File file = new File(mRecordPath);
							if (file.exists()) {
								file.delete();
							}
							// Cloud copy and parentBack videos are left unchanged; only the local
							// file and flags are reset.
							mLl_record.setVisibility(View.GONE);
							mIv_close.setVisibility(View.VISIBLE);
							mShoot_button
									.setBackgroundResource(R.drawable.take_picture);
							isShowRecord = true;
							isRecording = false;
							mRecordPath = "";
							recordFinish = false;
						}else if(ident_video == 2){
							isCloseGone2 = false;//关闭标签的点击事件是否生效
							sp.edit().putString(LOCALRECORD2, "").commit();
							File file = new File(mRecordPath2);
							if (file.exists()) {
								file.delete();
							}
							mLl_record.setVisibility(View.GONE);
							mIv_close.setVisibility(View.VISIBLE);
							mShoot_button
									.setBackgroundResource(R.drawable.take_picture);
							isShowRecord2 = true;
							isRecording2 = false;
							mRecordPath2 = "";
							recordFinish2 = false;
						}


					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();

		if (!(dialog instanceof AlertDialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog((AlertDialog) dialog);
		}

	}

	/*
	 * Handles every tap on a homework feedback screen that holds two parallel reply forms, each with
	 * its own text, pictures, voice clip and video. The ident_* fields record whether the last tapped
	 * control belongs to form 1 or form 2. The shared picture popup, voice popup and video panel read
	 * them to choose between parentBack, selectedPicture, recordFilePath and mRecordPath and their
	 * counterparts ending in 2. Sending a form uploads any local video, sends one delete request per
	 * removed file key, and counts local pictures and voice. It then starts the upload chain with
	 * downImage, uploadVoice or sendFeedback, in that order of preference. Permission-gated actions
	 * request the missing permissions with request code 2 instead of running.
	 */


	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		// Video button for form 1: with camera permission it deletes an existing remote video
		// first, re-records over a local one, or else toggles the recording panel.
		case R.id.iv_record:
			ident_homework = 1;
			ident_pic = 1;
			ident_voice = 1;
			ident_video = 1;
			mIv_close.setVisibility(View.VISIBLE);
			if (Utils.getPermissions1(HisNewMuchWorkActivity.this, Manifest.permission.CAMERA)) {
				Log.d("HisNewWorkDatumActivity",mNetRecordPath+">>>>>>>>>>"+mRecordPath);
				// A remote video takes priority: deleteBaiduYunRecord runs instead of opening the
				// panel, even when a local recording also exists.
				if(!TextUtils.isEmpty(mNetRecordPath)){
					deleteBaiduYunRecord(mNetRecordPath);
				}else {
					if (!TextUtils.isEmpty(mRecordPath)){
						reRecord();
					}else {
						// Example: isShowRecord is true, so the panel becomes visible and the flag
						// flips to false; the next tap in this branch hides it again.
						mLl_record.setVisibility(isShowRecord ? View.VISIBLE : View.GONE);
						isShowRecord = !isShowRecord;
						isInitCamera = true;
					}
				}
			} else {
				// Camera, audio and storage are requested together because video recording needs
				// all three.
				ActivityCompat.requestPermissions(HisNewMuchWorkActivity.this, new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
			break;
		case R.id.backButton:
			// Clears the "isSeeWrok" preference before leaving the screen.
			SharedPrefsUtil.putValue(HisNewMuchWorkActivity.this, "isSeeWrok", false);
			finishActivity();
			break;
		// Marks form 1 as the target before the picture popup opens, so the camera and gallery
		// handlers pick selectedPicture.
		case R.id.parent_back_picIV:
			ident_voice = 1;
			ident_video = 1;
			ident_pic = 1;
			ident_homework = 1;
			displayPicPOP();
			break;
		case R.id.parent_back_voiceIV:
			ident_voice = 1;
			ident_video = 1;
			ident_pic = 1;
			ident_homework = 1;
			if (Utils.getPermissions1(HisNewMuchWorkActivity.this, Manifest.permission.RECORD_AUDIO)) {
				// The popup mode depends on whether form 1 already has a voice URL; this stored
				// value is also what playback uses.
				recordFilePath = parentBack.getVoiceURL();
				if (StringUtils.isNotBlank(recordFilePath)) {
					// An existing clip opens the popup in playback mode, with play and finish
					// shown and start and stop hidden, and isPlay true so the first play tap
					// starts playback.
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
				} else {
					// With no clip the popup opens on the selection view offering built-in
					// recording or the external-app option, with playback controls hidden.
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
				// Any playback still running from an earlier popup is stopped before the popup is
				// shown again.
				if (mPlayer != null) {
					stopPlayRecord();
				}
				displayRecordPOP();
			} else {
				ActivityCompat.requestPermissions(HisNewMuchWorkActivity.this, new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE }, 2);
			}

			break;

		// Send for form 1; it only proceeds when there is text, a voice URL, a local or remote
		// video, or at least one picture.
		case R.id.parent_back_sendIV:
			ident_pic = 1;
			ident_video = 1;
			ident_voice = 1;
			ident_homework = 1;
			// These counters are the same fields that form 2 uses, so a send from either form
			// restarts the counting.
			picAmount = 0;
			picCount = 0;
			voiceAmount = 0;
			voiceCount = 0;

			int size = 0;
			String voiceURL = "";

			if (parentBack != null) {
				size = parentBack.getPictureURLs().size();
				voiceURL = parentBack.getVoiceURL();
			}

			String content = parent_back_contentET.getText().toString().trim();
			// Example: empty text, no voice, no video and two pictures gives size 2, so the
			// confirm dialog still appears; with all five empty the toast asks for reply content.
			if (StringUtils.isNotBlank(content) || StringUtils.isNotBlank(voiceURL) || StringUtils.isNotBlank(mRecordPath) || StringUtils.isNotBlank(mNetRecordPath) || size > 0) {
				parentBack.setNote(content);
				AlertDialog.Builder builder = new AlertDialog.Builder(HisNewMuchWorkActivity.this);
				builder.setTitle(getResources().getString(R.string.send_prompt));
				builder.setMessage(getResources().getString(R.string.send_prompt1));
				builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// The progress dialog field is shown before any upload starts; the
						// qualified name is needed because the listener's own parameter is also
						// called dialog.
						if (HisNewMuchWorkActivity.this.dialog instanceof ProgressDialog) {
							VdsAgent.showDialog(HisNewMuchWorkActivity.this.dialog);
						} else {
							HisNewMuchWorkActivity.this.dialog.show();
						}

						// A local video is uploaded with a generated key that is also stored in
						// parentBack's video list so the feedback refers to it. Example:
						// scheduleId 42 gives "1-42-" followed by the current milliseconds.
						if (!TextUtils.isEmpty(mRecordPath)) {
							List<String> videos = new ArrayList<>();
							String dir = "1-" + subHomeworkInfo.getScheduleId()+"-"+System.currentTimeMillis();
							Log.d("HisNewWorkDatumActivity",dir);
							videos.add(dir);
							parentBack.setVideos(videos);
							Utils.putObjectToBaiDu(mRecordPath, dir);
						}

						if (delKeys.size() > 0) {
							for (int i = 0; i < delKeys.size(); i++) {
								Map<String, Object> paramPick = new HashMap<String, Object>();
								paramPick.put("clientType", "1");
								paramPick.put("userUuid", userUuid);
								paramPick.put("userIconKey", delKeys.get(i));
								// asynTask is re-initialised through initDelURLTask before every
								// execute, so each queued key is sent by its own task.
								initDelURLTask();
								asynTask.execute(paramPick);
							}
						}

						// Only entries not starting with "http" count as needing upload. Example:
						// one "http…" entry and one local file path give picAmount 1.
						if (parentBack.getPictureURLs() != null) {
							int photoSize = parentBack.getPictureURLs().size();
							for (int i = 0; i < photoSize; i++) {
								if (!"http".equals(parentBack.getPictureURLs().get(i).substring(0, 4))) {
									picAmount++;
								}
							}
						}

						// A local voice path always counts; a remote one counts only when
						// voiceState is 1.
						if (StringUtils.isNotBlank(parentBack.getVoiceURL())) {

							if (!"http".equals(parentBack.getVoiceURL().substring(0, 4))) {
								voiceAmount++;
							} else {
								if (voiceState == 1) {
									voiceAmount++;
								}
							}
						}

						// The chain starts with pictures when any are local, then voice, and only
						// calls sendFeedback directly when neither needs uploading.
						if (picAmount > 0) {

							for (int i = 0; i < parentBack.getPictureURLs().size(); i++) {
								String picUrl = parentBack.getPictureURLs().get(i);
								if (StringUtils.isNotBlank(picUrl)) {
									if (!"http".equals(picUrl.substring(0, 4))) {
										if (parentBack.getPictureURLs() == null) {
											parentBack.setPictures(picturesURL);
										}
										// downImage is called once for each local picture; remote
										// entries are skipped because they are already stored.
										downImage(picUrl);
									}
								}
							}
						} else {
							if (voiceAmount > 0) {
								uploadVoice();
							} else {
								sendFeedback();
							}
						}
						// This dismisses the confirm dialog passed to the listener, not the
						// progress dialog shown above.
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
				VdsAgent.showDialog(builder.create());

			} else {
				Utils.toast(HisNewMuchWorkActivity.this, "请编辑回复内容！");
			}
			break;
		// Closing the video panel discards the recording through giveUpVideos when the matching
		// form is mid-recording, otherwise it just hides the panel.
		case R.id.iv_close:
			if (ident_video == 1) {
				if (isRecording) {
					giveUpVideos();
				} else {
					mLl_record.setVisibility(View.GONE);
				}
			} else if (ident_video == 2) {
				if (isRecording2) {
					giveUpVideos();
				} else {
					mLl_record.setVisibility(View.GONE);
				}
			}
			break;
		// Ignored once the current form's recording is finished; while recording, a tap stops it
		// only after at least 5000 ms have been captured.
		case R.id.shoot_button:
			if (ident_video == 1) {
				if (recordFinish)
					return;
				if (isRecording) {
					// Example: a tap at 3200 ms of captured video does nothing, while a tap at
					// 5000 ms or later calls stopRecordVideo.
					int duration = mMediaObject.getDuration();
					if (duration >= 5000) {
						stopRecordVideo();
					}
				} else {
					// Starting uses work's scheduleId and mVideoLength, swaps the button to the
					// finish image and posts a message to mVideosHandle after 5000 ms.
					startRecordPrepare(work.getScheduleId(), mVideoLength);
					mShoot_button.setBackgroundResource(R.drawable.take_picture_finish);
					mVideosHandle.sendMessageDelayed(new Message(), 5000);
					isRecording = true;
				}
			} else if (ident_video == 2) {
				if (recordFinish2)
					return;
				if (isRecording2) {
					int duration = mMediaObject.getDuration();
					if (duration >= 5000) {
						stopRecordVideo();
					}
				} else {
					startRecordPrepare(work.getScheduleId(), mVideoLength);
					mShoot_button.setBackgroundResource(R.drawable.take_picture_finish);
					mVideosHandle.sendMessageDelayed(new Message(), 5000);
					isRecording2 = true;
				}
			}
			break;
		case R.id.titleImage:
			//老师详细信息
			Intent intent = new Intent(HisNewMuchWorkActivity.this, NewTeacherMessageActivity.class);
			Bundle hisBundle = new Bundle();
			hisBundle.putInt("homeworkId", subHomeworkInfo.getHomeworkId());
			hisBundle.putString("studentUUid", subHomeworkInfo.getStudentUuid());
			intent.putExtras(hisBundle);
			startActivity(intent);
			break;
		case R.id.titleRightIv:
			//评论
			CourseInfo course = new CourseInfo();
			course.setReviewId(work.getReviewId());
			course.setScheduleId(work.getScheduleId());
			Intent intentComent = new Intent(HisNewMuchWorkActivity.this, CommentTeacherAct.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("course", course);
			intentComent.putExtras(bundle);
			startActivity(intentComent);
			break;
		case R.id.allWork_LL:
			work_type_ident = 1;
			showWorkView(work_type_ident);
			break;
		case R.id.studentWork_LL:
			work_type_ident = 2;
			showWorkView(work_type_ident);
			break;
		// Form 2 buttons set all four ident fields to 2 so the shared popups and panels update
		// parentBack2 and the other fields ending in 2.
		case R.id.parent_back_picIV2:
			ident_voice = 2;
			ident_video = 2;
			ident_pic = 2;
			ident_homework = 2;
			displayPicPOP();
			break;
		case R.id.parent_back_recIv2:
			ident_voice = 2;
			ident_video = 2;
			ident_pic = 2;
			ident_homework = 2;
			if (Utils.getPermissions1(HisNewMuchWorkActivity.this, Manifest.permission.RECORD_AUDIO)) {
				// Same popup logic as form 1 but reads parentBack2's voice URL and sets isPlay2.
				recordFilePath2 = parentBack2.getVoiceURL();
				if (StringUtils.isNotBlank(recordFilePath2)) {
					record_select_relative.setVisibility(View.GONE);
					record_relative_img_popup.setVisibility(View.VISIBLE);
					record_img_start.setVisibility(View.GONE);
					record_img_stop.setVisibility(View.GONE);
					record_finish_popup.setVisibility(View.VISIBLE);
					record_img_play.setVisibility(View.VISIBLE);
					recording_re_linear.setVisibility(View.VISIBLE);
					isPlay2 = true;
					record_text_popup.setVisibility(View.VISIBLE);
					record_text_popup.setText(getResources().getString(R.string.chick_playRecord));
				} else {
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
			} else {
				ActivityCompat.requestPermissions(HisNewMuchWorkActivity.this, new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE }, 2);
			}
			break;
		// Video button for form 2, mirroring form 1 with mNetRecordPath2, mRecordPath2,
		// isShowRecord2 and deleteBaiduYunRecord2.
		case R.id.parent_back_videoIv2:
			ident_video = 2;
			ident_pic = 2;
			ident_voice = 2;
			ident_homework = 2;
			mIv_close.setVisibility(View.VISIBLE);
			if (Utils.getPermissions1(HisNewMuchWorkActivity.this, Manifest.permission.CAMERA)) {
				Log.d("HisNewWorkDatumActivity",mNetRecordPath2+">>>>>>>>>>"+mRecordPath2);
				if(!TextUtils.isEmpty(mNetRecordPath2)){
					deleteBaiduYunRecord2(mNetRecordPath2);
				}else {
					if (!TextUtils.isEmpty(mRecordPath2)){
						reRecord();
					}else {
						mLl_record.setVisibility(isShowRecord2 ? View.VISIBLE : View.GONE);
						isShowRecord2 = !isShowRecord2;
						isInitCamera2 = true;
					}
				}
			} else {
				ActivityCompat.requestPermissions(HisNewMuchWorkActivity.this, new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
			break;
		// Send for form 2 mirrors form 1 but reads its text from parent_back_contentTV2 and uses
		// parentBack2, mRecordPath2, delKeys2 and voiceState2.
		case R.id.parent_back_sendIV2:
			ident_pic = 2;
			ident_video = 2;
			ident_voice = 2;
			ident_homework = 2;
			picAmount = 0;
			picCount = 0;
			voiceAmount = 0;
			voiceCount = 0;

			int size2 = 0;
			String voiceURL2 = "";
			if (parentBack2 != null) {
				size2 = parentBack2.getPictureURLs().size();
				voiceURL2 = parentBack2.getVoiceURL();
			}
			String content2 = parent_back_contentTV2.getText().toString().trim();
			if (StringUtils.isNotBlank(content2) || StringUtils.isNotBlank(voiceURL2) || StringUtils.isNotBlank(mRecordPath2) || StringUtils.isNotBlank(mNetRecordPath2) || size2 > 0) {
				parentBack2.setNote(content2);
				AlertDialog.Builder builder = new AlertDialog.Builder(HisNewMuchWorkActivity.this);
				builder.setTitle(getResources().getString(R.string.send_prompt));
				builder.setMessage(getResources().getString(R.string.send_prompt1));
				builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						if (HisNewMuchWorkActivity.this.dialog instanceof ProgressDialog) {
							VdsAgent.showDialog(HisNewMuchWorkActivity.this.dialog);
						} else {
							HisNewMuchWorkActivity.this.dialog.show();
						}

						if (!TextUtils.isEmpty(mRecordPath2)) {
							List<String> videos = new ArrayList<>();
							// Video keys use the same "1-" prefix and subHomeworkInfo scheduleId
							// as form 1, so only the timestamp tells the two apart.
							String dir = "1-" + subHomeworkInfo.getScheduleId()+"-"+System.currentTimeMillis();
							Log.d("HisNewWorkDatumActivity",dir);
							videos.add(dir);
							parentBack2.setVideos(videos);
							Utils.putObjectToBaiDu(mRecordPath2, dir);
						}

						if (delKeys2.size() > 0) {
							for (int i = 0; i < delKeys2.size(); i++) {
								Map<String, Object> paramPick = new HashMap<String, Object>();
								paramPick.put("clientType", "1");
								paramPick.put("userUuid", userUuid);
								paramPick.put("userIconKey", delKeys2.get(i));
								initDelURLTask();
								asynTask.execute(paramPick);
							}
						}

						if (parentBack2.getPictureURLs() != null) {
							int photoSize = parentBack2.getPictureURLs().size();
							for (int i = 0; i < photoSize; i++) {
								if (!"http".equals(parentBack2.getPictureURLs().get(i).substring(0, 4))) {
									picAmount++;
								}
							}
						}

						if (StringUtils.isNotBlank(parentBack2.getVoiceURL())) {

							if (!"http".equals(parentBack2.getVoiceURL().substring(0, 4))) {
								voiceAmount++;
							} else {
								if (voiceState2 == 1) {
									voiceAmount++;
								}
							}
						}

						// Picture uploads still go through the shared downImage, and the shared
						// picAmount counter is what this form's send has just filled.
						if (picAmount > 0) {
							for (int i = 0; i < parentBack2.getPictureURLs().size(); i++) {
								String picUrl = parentBack2.getPictureURLs().get(i);
								if (StringUtils.isNotBlank(picUrl)) {
									if (!"http".equals(picUrl.substring(0, 4))) {
										if (parentBack2.getPictureURLs() == null) {
											parentBack2.setPictures(picturesURL);
										}
										downImage(picUrl);
									}
								}
							}
						} else {
							if (voiceAmount > 0) {
								uploadVoice();
							} else {
								sendFeedback();
							}
						}
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
				VdsAgent.showDialog(builder.create());

			} else {
				Utils.toast(HisNewMuchWorkActivity.this, "请编辑回复内容！");
			}
			break;

		case R.id.camera_popup:// 拍照
			// Both camera and gallery open the same picker with request code 101, passing the
			// current form's previous selection; the camera variant adds the "intent_camare"
			// extra.
			if (Utils.getPermissions1(HisNewMuchWorkActivity.this, Manifest.permission.CAMERA)) {
				Intent intent1 = new Intent(HisNewMuchWorkActivity.this, HomeworkSelectPictureActivity.class);
				if (ident_pic == 1) {
					intent1.putStringArrayListExtra("intent_last_selected_picture", (ArrayList<String>) selectedPicture);
				} else if (ident_pic == 2) {
					intent1.putStringArrayListExtra("intent_last_selected_picture", (ArrayList<String>) selectedPicture2);
				}
				intent1.putExtra("intent_camare", "intent_camare");
				startActivityForResult(intent1, 101);
				clearPicPop();
			} else {
				ActivityCompat.requestPermissions(HisNewMuchWorkActivity.this, new String[] { Manifest.permission.CAMERA }, 2);
			}
			break;
		case R.id.photo_popup:// 图库
			// The gallery path is also gated on the camera permission rather than a storage
			// permission.
			if (Utils.getPermissions1(HisNewMuchWorkActivity.this, Manifest.permission.CAMERA)) {
				Intent intent1 = new Intent(HisNewMuchWorkActivity.this, HomeworkSelectPictureActivity.class);
				if (ident_pic == 1) {
					intent1.putStringArrayListExtra("intent_last_selected_picture", (ArrayList<String>) selectedPicture);
				} else if (ident_pic == 2) {
					intent1.putStringArrayListExtra("intent_last_selected_picture", (ArrayList<String>) selectedPicture2);
				}
				startActivityForResult(intent1, 101);
				clearPicPop();
			} else {
				ActivityCompat.requestPermissions(HisNewMuchWorkActivity.this, new String[] { Manifest.permission.CAMERA }, 2);
			}
			break;
		case R.id.cancel_popup:// 取消
			clearPicPop();
			break;

		case R.id.record_cancel_popup:// 取消录音
			// Cancelling stops recording and playback and clears the current form's local path
			// field; the voice URL already stored on parentBack or parentBack2 is left as it was.
			stopRecord();
			if (mPlayer != null) {
				stopPlayRecord();
			}
			clearRecordPop();
			if (ident_voice == 1) {
				recordFilePath = "";
			} else if (ident_voice == 2) {
				recordFilePath2 = "";
			}
			break;
		case R.id.record_finish_popup:// 完成录音

			// Finishing rebuilds the current form's grid adapter when that form has a voice URL,
			// so the grid redraws with the clip, and readies the play toggle.
			if (ident_voice == 1) {
				if (StringUtils.isNotBlank(parentBack.getVoiceURL())) {
					parentBackAdapter = new ParentBackPicAdapter(HisNewMuchWorkActivity.this);
					parent_back_picGV.setAdapter(parentBackAdapter);
					isPlay = true;
				}
			} else if (ident_voice == 2) {
				if (StringUtils.isNotBlank(parentBack2.getVoiceURL())) {
					parentBackAdapter2 = new ParentBackPicAdapter2(HisNewMuchWorkActivity.this);
					parent_back_picGV2.setAdapter(parentBackAdapter2);
					isPlay2 = true;
				}
			}
			clearRecordPop();
			break;
		case R.id.record_img_start_ydd:// 第一步--引导点击
			// The fade runs for 1000 ms and hides the external-app option when it ends.
			AlphaAnimation aAnima = new AlphaAnimation(1.0f, 0.0f);
			aAnima.setDuration(1000);
			aAnima.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					record_img_start_gzbj.setVisibility(View.GONE);
				}
			});

			// Slides the hint 180 pixels right over 1500 ms; its start hides the selection view
			// and begins the fade, and its end switches to the recording controls.
			TranslateAnimation tanim = new TranslateAnimation(0.0f, 180.0f, 0.0f, 0.0f);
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
		case R.id.record_img_start_gzbj: //自律琴
			// Both voice states are reset before handing recording to the external app, which is
			// launched for result with request code 1122.
			voiceState = 0;
			voiceState2 = 0;
			// When the app is installed, the user confirms and it is started with the MD5 of
			// userUuid and an identity extra; otherwise an install prompt opens a store page and a
			// toast is shown.
			if (StringUtils.isAvilible(HisNewMuchWorkActivity.this, "com.zonyek.zither")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HisNewMuchWorkActivity.this);
				builder.setTitle(getResources().getString(R.string.record_prompt));
				builder.setMessage(getResources().getString(R.string.record_prompt1));
				builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						ComponentName comp = new ComponentName("com.zonyek.zither", "com.zonyek.zither.main.AcMain");
						Intent mIntent = new Intent();
						mIntent.putExtra("userId", StringUtils.getMD5(userUuid));
						mIntent.putExtra("identity", "aytParent");
						mIntent.setComponent(comp);
						startActivityForResult(mIntent, 1122);
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
				VdsAgent.showDialog(builder.create());
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(HisNewMuchWorkActivity.this);
				builder.setTitle(getResources().getString(R.string.installation_prompt));
				builder.setMessage(getResources().getString(R.string.installation_prompt1));
				builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.zonyek.zither");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.no), null);
				VdsAgent.showDialog(builder.create());
				showToast(HisNewMuchWorkActivity.this, getResources().getString(R.string.installation_prompt2));
			}

			break;
		case R.id.record_img_start: //开始录音
			if (Utils.getPermissions1(HisNewMuchWorkActivity.this, Manifest.permission.RECORD_AUDIO)) {
				// Recording only starts with audio permission; otherwise audio and read-storage
				// permissions are requested.
				startRecording();
			} else {
				ActivityCompat.requestPermissions(HisNewMuchWorkActivity.this, new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE }, 2);
			}
			break;
		case R.id.record_img_stop: //停止录音
			// Stopping switches the popup to playback controls and removes recordRunnable before
			// stopping the recorder.
			record_img_start.setVisibility(View.GONE);
			record_img_stop.setVisibility(View.GONE);
			record_img_play.setVisibility(View.VISIBLE);
			record_finish_popup.setVisibility(View.VISIBLE);
			recordHandler.removeCallbacks(recordRunnable); // 从Handler中清除线程
			record_text_popup.setText(R.string.record_finish);
			stopRecord();
			// The finished path is written into the current form's voice URL, which is what the
			// send handler later checks and counts.
			if (ident_voice == 1) {
				isPlay = true;
				parentBack.setVoiceURL(recordFilePath);
			} else if (ident_voice == 2) {
				isPlay2 = true;
				parentBack2.setVoiceURL(recordFilePath2);
			}
			break;
		case R.id.record_img_play:
			//播放录音
			if (ident_voice == 1) {
				if (isPlay) {
					record_img_play.setImageResource(R.drawable.record_stop_pop_img);
					record_text_popup.setText("正在播放录音");
					startPlayRecord();
					isPlay = false;
				} else {
					if (!isPlay) {
						record_img_play.setImageResource(R.drawable.record_paly_pop_img);
						record_text_popup.setText("已停止播放录音");
						stopPlayRecord();
						isPlay = true;
					}
				}
			} else if (ident_voice == 2) {
				if (isPlay2) {
					record_img_play.setImageResource(R.drawable.record_stop_pop_img);
					record_text_popup.setText("正在播放录音");
					startPlayRecord();
					isPlay2 = false;
				} else {
					if (!isPlay2) {
						record_img_play.setImageResource(R.drawable.record_paly_pop_img);
						record_text_popup.setText("已停止播放录音");
						stopPlayRecord();
						isPlay2 = true;
					}
				}
			}
			break;
		case R.id.re_recording_linear:// 重录

			// Re-recording asks for confirmation first and only calls refreshRecord when the user
			// confirms.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(HisNewMuchWorkActivity.this);
			builder1.setTitle(getResources().getString(R.string.record_prompt));
			builder1.setMessage(getResources().getString(R.string.record_prompt2));
			builder1.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					refreshRecord();
				}
			});
			builder1.setNegativeButton(getResources().getString(R.string.cancel), null);
			VdsAgent.showDialog(builder1.create());

			break;
		}
	}

	/*
	 * Collects a parent's feedback on a homework item (pictures and a recorded AMR voice clip),
	 * uploads the files to Qiniu storage, then posts the resulting file keys to the app server. Each
	 * upload first asks the server for an upload token through NetAsynTask, then UploadManager.put
	 * sends the file. Completion callbacks count successes in picCount and voiceCount, and once a
	 * count reaches picAmount or voiceAmount they chain into uploadVoice or sendFeedback, so pictures
	 * always go before the voice and the feedback post comes last. Two feedback slots run in parallel:
	 * parentBack with recordFilePath for slot 1, and parentBack2 with recordFilePath2 for slot 2. The
	 * slot is chosen by ident_homework, ident_pic and ident_voice, which must be set before these
	 * methods run, and every request shares the one asynTask field.
	 */



    //录音的播放完成监听
    /**
     * Completion handler for slot 2 playback: resets the play icon, shows the finished text, calls
     * stopPlayRecord and sets isPlay2.
     */
    class MyMediaPlayerListener2 implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            record_img_play.setImageResource(R.drawable.record_paly_pop_img);
            record_text_popup.setText("播放完成");
            stopPlayRecord();
            isPlay2 = true;
        }
    }

    //录音的播放完成监听
    /**
     * Slot 1 counterpart of MyMediaPlayerListener2; it sets isPlay instead of isPlay2.
     */
    class MyMediaPlayerListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            record_img_play.setImageResource(R.drawable.record_paly_pop_img);
            record_text_popup.setText("播放完成");
            stopPlayRecord();
            isPlay = true;
        }
    }

    /*
         * 客户端(点击发送)-->服务器 信息反馈
         */
    private void sendFeedback() {
        // Builds the final request from the feedback objects, which by now hold the uploaded
        // picture keys and voice key. It runs after the last picture when there is no voice, after
        // the last voice upload, or directly from uploadVoice when a remote voice is cleared.
        Map<String, Object> backMap = new HashMap<>();
        backMap.put("clientType", "1");// Android客户端标识
        backMap.put("userUuid", userUuid);
        backMap.put("uuid", subHomeworkInfo.getStudentUuid());
        backMap.put("homework_id", subHomeworkInfo.getHomeworkId());
        // ident_homework decides whether slot 1 or slot 2 feedback is attached; the numeric
        // "homeworks" value matches the slot.
        if (ident_homework == 1) {
            backMap.put("parent_feedback", parentBack);//家长回馈(图片/语音)
            backMap.put("homeworks", 1);
        } else if (ident_homework == 2) {
            backMap.put("parent_feedback", parentBack2);//家长回馈(图片/语音)
            backMap.put("homeworks", 2);
        }
        // Must run before execute, because it replaces asynTask with the feedback task.
        sendFeedbackTask();
        asynTask.execute(backMap);
    }

    /**
     * Builds the feedback task. Its callback reads "code" from the JSON reply, closes the screen
     * on success and reports failures with the code.
     */
    private void sendFeedbackTask(){
        asynTask = new NetAsynTask("parent_feedback_ident",
                "https://app-server.example:8902/AppSvr/FeedbackHomework/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void afterTask(String result) {
                try {
                    // An empty reply means the server gave no answer. The return still passes
                    // through finally, so the dialog is dismissed.
                    if (StringUtils.isBlank(result)) {
                        showToast(HisNewMuchWorkActivity.this, getResources().getString(R.string.server_error1));
                        return;
                    }
                    int code = new JSONObject(result).getInt("code");
                    // Code 1 is success: a toast, then the screen closes. Any other code is shown
                    // after the prompt, for example code 3 appears as "（3）".
                    if (code == 1) {
                        showToast(HisNewMuchWorkActivity.this,
                                getResources().getString(R.string.feedback_prompt1));
                        if (!isSendBaiduYun) {
                            isSendBaiduYun = false;
                        }
                        finishActivity();
                    } else {
                        showToast(HisNewMuchWorkActivity.this,
                                getResources().getString(R.string.feedback_prompt2) + "（"
                                        + code + "）");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block dismisses the dialog on every path: success, server error
                    // code, blank reply and JSON parse failure.
                    disDialog();
                }
            }
        });
    }

    /**
     * 七牛上传图片
     */
    private void downImage(final String path) {
        // Uploads one local picture in two steps: a token request to the server, then Qiniu's put.
        // The stored key is appended to the slot chosen by ident_pic.
        File f = new File(path);
        int sizeLimit;
        Map<String, Object> imgMap = new HashMap<>();
        try {
            // The size in bytes is sent so the server can issue a token for it. If getFileSize
            // throws, the outer catch logs it and no request is made.
            sizeLimit = Utils.getFileSize(HisNewMuchWorkActivity.this, f);

            imgMap.put("clientType", "1");
            imgMap.put("userUuid", userUuid);
            imgMap.put("fileKey", "");//如果原相册中不存在此文件,则为空.存在则是原相册中的文件名称
            imgMap.put("sizeLimit", sizeLimit + "");//文件大小(单位:B)
            asynTask = new NetAsynTask("modify_user_head",
                    "https://app-server.example:8902/AppSvr/ResUpToken/", new NetAsynTask.NetTaskCallback() {

                @Override
                public void beforeTask() {

                }

                @Override
                public void afterTask(String result) {
                    try {
                        if (StringUtils.isBlank(result)) {
                            showToast(HisNewMuchWorkActivity.this,
                                    getResources().getString(R.string.uploadPhoto_serverError));
                        } else {
                            JSONObject dataJson = new JSONObject(result);
                            int code = dataJson.getInt("code");

                            // Only code 1 carries a "token". Other codes show an error with the
                            // code and skip the upload.
                            if (code == 1) {// 成功获取token
                                final String token = dataJson.getString("token");
                                UploadManager uploadManager = new UploadManager();
                                // No key is passed, so the stored key is read back from the
                                // response's "key" field afterwards.
                                uploadManager.put(path, null, token, new UpCompletionHandler() {

                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject response) {
                                        try {
                                            if (info.isOK()) {// 文件上传成功
                                                // ident_pic is read when the upload finishes, not
                                                // when it starts, so changing it while uploads are
                                                // pending redirects their keys to the other slot.
                                                if (ident_pic == 1) {// 家长反馈1（content1）图片上传成功
                                                    if (parentBack.getPictures() == null) {
                                                        parentBack.setPictures(pictures);
                                                        parentBack.getPictures().add(
                                                                response.getString("key"));
                                                    } else {
                                                        parentBack.getPictures().add(
                                                                response.getString("key"));
                                                    }
                                                    // Counts only successful uploads. A failed upload
                                                    // shows an error and dismisses the dialog, so
                                                    // picCount never reaches picAmount and nothing
                                                    // further is sent.
                                                    picCount++;
                                                    if (picAmount != 0) {
                                                        // Example: picAmount 2 and voiceAmount 1. The second
                                                        // successful picture calls uploadVoice; with
                                                        // voiceAmount 0 it would call sendFeedback directly.
                                                        if (picAmount == picCount) {
                                                            if (voiceAmount == 0) {
                                                                sendFeedback();
                                                            } else {
                                                                uploadVoice();
                                                            }
                                                        }
                                                    }
                                                } else if (ident_pic == 2) {// 家长反馈2（content2）图片上传成功
                                                    if (parentBack2.getPictures() == null) {
                                                        parentBack2.setPictures(pictures);
                                                        parentBack2.getPictures().add(
                                                                response.getString("key"));
                                                    } else {
                                                        parentBack2.getPictures().add(
                                                                response.getString("key"));
                                                    }
                                                    picCount++;
                                                    if (picAmount != 0) {
                                                        if (picAmount == picCount) {
                                                            if (voiceAmount == 0) {
                                                                sendFeedback();
                                                            } else {
                                                                uploadVoice();
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // The upload failed inside Qiniu. The error toast
                                                // and dialog dismissal end this chain for the slot.
                                                showToast(HisNewMuchWorkActivity.this,
                                                        getResources().getString(
                                                                R.string.uploadPhoto_error));
                                                dismissDialog();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, null);
                            } else {
                                showToast(HisNewMuchWorkActivity.this,
                                        getResources().getString(R.string.uploadPhoto_error1)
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

    /*
     * 七牛上传录音
     */
    private void uploadVoice() {
        // Handles the voice for the slot chosen by ident_pic. A local path means a new recording:
        // the old stored key is deleted if present, then the new clip is uploaded. An "http" URL
        // with voiceState 1 means the remote clip is removed: its key is deleted and cleared, and
        // the feedback is posted. A blank URL, or an http URL with another voiceState, does
        // nothing here.
        if (ident_pic == 1) {// 家长反馈1中的内容(语音)
            String voiceUrl = parentBack.getVoiceURL();
            if (StringUtils.isNotBlank(voiceUrl)) {
                // 判断是否修过语音文件
                if (!"http".equals(voiceUrl.substring(0, 4))) {// 语音url中未匹配到http,即新添加一条语音,则进行上传操作
                    // 删除七牛服务器对应的录音
                    if (StringUtils.isNotBlank(parentBack.getVoice())) {
                        // The delete request is started before the upload; both run independently,
                        // and the delete's result is only logged.
                        delVoice();
                    }
                    downVoice(voiceUrl);

                } else if (voiceState == 1) {// 语音没有重新修改保持原语音url
                    // 删除七牛服务器对应的录音
                    if (StringUtils.isNotBlank(parentBack.getVoice())) {
                        delVoice();
                    }
                    // Clearing the key before sendFeedback posts the feedback with an empty voice
                    // for this slot.
                    parentBack.setVoice("");
                    sendFeedback();
                }
            }
        } else if (ident_pic == 2) {// 家长反馈2中的内容(语音)
            // Slot 2 follows the same rules as slot 1, using parentBack2. The later upload
            // callback in downVoice files the key by ident_voice rather than ident_pic.
            String voiceUrl = parentBack2.getVoiceURL();
            if (StringUtils.isNotBlank(voiceUrl)) {
                if (!"http".equals(voiceUrl.substring(0, 4))) {// 语音url中未匹配到http,即新添加一条语音,则进行上传操作
                    // 删除七牛服务器对应的录音
                    if (StringUtils.isNotBlank(parentBack2.getVoice())) {
                        delVoice();
                    }
                    downVoice(voiceUrl);

                } else if (voiceState2 == 1) {// 语音没有重新修改保持原语音url
                    // 删除七牛服务器对应的录音
                    if (StringUtils.isNotBlank(parentBack2.getVoice())) {
                        delVoice();
                    }
                    parentBack2.setVoice("");
                    sendFeedback();
                }
            }
        }
    }

    /**
     * 删除七牛服务器上的原录音
     */

    private void delVoice() {
        // Asks the server to delete the stored voice key of the slot chosen by ident_pic; the key
        // is sent under "userIconKey".
        Map<String, Object> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("userUuid", userUuid);

        if (ident_pic == 1) {
            map.put("userIconKey", parentBack.getVoice());
        } else if (ident_pic == 2) {
            map.put("userIconKey", parentBack2.getVoice());
        }

        // Replaces asynTask with the delete task right before it executes.
        initDelVoiceTask();
        asynTask.execute(map);
    }

    /**
     * Builds a delete task whose callback only reports problems: a blank reply, or a non-1 code
     * shown in parentheses.
     */
    private void initDelURLTask() {
        asynTask = new NetAsynTask("del_head_ident",
                "https://app-server.example:8902/AppSvr/ResDelete/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void afterTask(String result) {
                if (StringUtils.isBlank(result)) {
                    showToast(HisNewMuchWorkActivity.this,
                            getResources().getString(R.string.deleteServer_photoError));
                } else {
                    try {
                        int code = new JSONObject(result).getInt("code");
                        if (code != 1) {
                            showToast(
                                    HisNewMuchWorkActivity.this,
                                    getResources().getString(R.string.deleteServer_photoError1)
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
     * 七牛上传录音
     *
     * @param path
     */
    private void downVoice(final String path) {
        // Uploads a recorded clip with the same token-then-put flow as downImage, but stores the
        // key on the slot chosen by ident_voice.
        File f = new File(path);
        int sizeLimit;
        Map<String, Object> voMap = new HashMap<>();
        try {
            sizeLimit = Utils.getFileSize(HisNewMuchWorkActivity.this, f);

            voMap.put("clientType", "1");
            voMap.put("userUuid", userUuid);
            voMap.put("fileKey", "");//如果原相册中不存在此文件,则为空.存在则是原相册中的文件名称
            voMap.put("sizeLimit", sizeLimit + "");//文件大小(单位:B)
            asynTask = new NetAsynTask("modify_user_head",
                    "https://app-server.example:8902/AppSvr/ResUpToken/", new NetAsynTask.NetTaskCallback() {

                @Override
                public void beforeTask() {
                }

                @Override
                public void afterTask(String result) {
                    try {
                        if (StringUtils.isBlank(result)) {
                            showToast(HisNewMuchWorkActivity.this,
                                    getResources().getString(R.string.uploadRecord_serverError));
                        } else {
                            JSONObject dataJson = new JSONObject(result);
                            int code = dataJson.getInt("code");

                            // Code 1 carries the upload token. Other codes show the recording
                            // upload error with the code appended.
                            if (code == 1) {// 成功获取token
                                final String token = dataJson.getString("token");
                                UploadManager uploadManager = new UploadManager();
                                uploadManager.put(path, null, token, new UpCompletionHandler() {

                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject response) {
                                        try {
                                            if (info.isOK()) {// 文件上传成功
                                                // setVoice replaces any earlier key instead of
                                                // appending, so each slot keeps only one voice.
                                                if (ident_voice == 1) {// 家长反馈1（content1）录音上传成功
                                                    parentBack.setVoice(response.getString("key"));

                                                    voiceCount++;
                                                    // With voiceAmount 1, the first successful voice
                                                    // upload posts the feedback. A failure leaves
                                                    // voiceCount short, so nothing is posted.
                                                    if (voiceAmount != 0) {
                                                        if (voiceAmount == voiceCount) {
                                                            sendFeedback();
                                                        }
                                                    }
                                                } else if (ident_voice == 2) {// content2（家长反馈2）录音上传成功
                                                    parentBack2.setVoice(response.getString("key"));
                                                    voiceCount++;
                                                    if (voiceAmount != 0) {
                                                        if (voiceAmount == voiceCount) {
                                                            sendFeedback();
                                                        }
                                                    }
                                                }
                                            } else {
                                                // The upload failed inside Qiniu; the dialog is
                                                // dismissed and no feedback is posted.
                                                showToast(HisNewMuchWorkActivity.this,
                                                        getResources().getString(
                                                                R.string.uploadRecord_error));
                                                dismissDialog();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, null);
                            } else {
                                showToast(HisNewMuchWorkActivity.this,
                                        getResources().getString(R.string.uploadRecord_error1)
                                                + "(" + code + ")");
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
     * Builds the voice delete task. A blank reply dismisses the dialog and shows an error; code 1
     * only logs; other codes are ignored.
     */
    private void initDelVoiceTask() {
        asynTask = new NetAsynTask("del_head_ident",
                "https://app-server.example:8902/AppSvr/ResDelete/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void afterTask(String result) {
                if (StringUtils.isBlank(result)) {
                    disDialog();
                    showToast(HisNewMuchWorkActivity.this,
                            getResources().getString(R.string.deleteServer_recordError));
                } else {
                    try {
                        JSONObject dataJson = new JSONObject(result);
                        int code = dataJson.getInt("code");
                        if (code == 1) {// 删除成功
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
     * 录音逻辑start
     */

    private void startRecording() {
        // sdCardExit must already be true, because nothing in this method checks storage again.
        if (!sdCardExit) {
            showToast(HisNewMuchWorkActivity.this, getResources().getString(R.string.please_SD));
        } else {
            currentSec = 0;
            currentMin = 0;
            record_img_start.setVisibility(View.GONE);
            record_img_stop.setVisibility(View.VISIBLE);
            record_img_play.setVisibility(View.GONE);
            recording_re_linear.setVisibility(View.VISIBLE);
            // Names the file "parent_" plus the current milliseconds plus ".amr", so successive
            // recordings get distinct names in the sound folder.
            recordFileName = "parent_" + System.currentTimeMillis() + RECORD_TYPE;
            // Only the chosen slot's path is set; the other slot keeps its earlier clip.
            if (ident_voice == 1) {
                recordFilePath = YzConstant.USER_SOUND_PATH + recordFileName;
            } else if (ident_voice == 2) {
                recordFilePath2 = YzConstant.USER_SOUND_PATH + recordFileName;
            }
            // The first refresh is scheduled half a second ahead, just before the recorder starts.
            recordHandler.postDelayed(recordRunnable, 500);// 半秒刷新

            startRecord();
        }
    }


    private void startRecord() {
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The AMR_NB container and encoder match the ".amr" suffix in RECORD_TYPE.
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//  AMR_NB
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//AMR_NB
            if (ident_voice == 1) {
                mRecorder.setOutputFile(recordFilePath);
            } else if (ident_voice == 2) {
                mRecorder.setOutputFile(recordFilePath2);
            }
            // MediaRecorder requires source, output format, encoder and output file to be set
            // before prepare, and prepare before start. Any failure is only logged.
            mRecorder.prepare();

            // 开始录音
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        recordHandler.removeCallbacks(recordRunnable);
        try {
            // The null check lets refreshRecord call this even when no recording is running. stop
            // throws if no valid audio was captured, and the catch logs that.
            if (mRecorder != null) {
                // 停止录音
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
     * 刷新录音
     */
    private void refreshRecord() {
        // Throws away the current clip: it stops recording and playback, deletes a local file, and
        // clears both the path and the slot's voice URL so uploadVoice sees a blank URL. It then
        // restores the start-recording controls.
        stopRecord();
        if (mPlayer != null) {
            stopPlayRecord();
        }

        if (ident_voice == 1) {
            if (StringUtils.isNotBlank(recordFilePath)) {
                // Only local paths are deleted from disk. An "http" URL is just cleared, leaving
                // the remote copy to uploadVoice.
                if (!"http".equals(recordFilePath.substring(0, 4))) {
                    // 删除本地录音
                    File file = new File(recordFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                recordFilePath = "";
                parentBack.setVoiceURL(recordFilePath);
            }
        } else if (ident_voice == 2) {
            if (StringUtils.isNotBlank(recordFilePath2)) {
                if (!"http".equals(recordFilePath2.substring(0, 4))) {
                    // 删除本地录音
                    File file = new File(recordFilePath2);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                recordFilePath2 = "";
                parentBack2.setVoiceURL(recordFilePath2);
            }
        }
        record_relative_img_popup.setVisibility(View.GONE);
        record_select_relative.setVisibility(View.VISIBLE);
        record_popup_select_view.setVisibility(View.VISIBLE);
        record_img_start_gzbj.setVisibility(View.VISIBLE);

        recording_re_linear.setVisibility(View.GONE);
        record_img_play.setVisibility(View.GONE);
        record_text_popup.setVisibility(View.GONE);// 清除文字
        // The prompt text is reset even though the view is hidden, so it reads correctly when
        // shown again.
        record_text_popup.setText(R.string.chick_startRecord);
        record_img_start.setVisibility(View.VISIBLE);

    }

    /**
     * 播放录音
     */
    private void startPlayRecord() {
        // A fresh player is created on each call, with the source taken from the current slot's
        // path.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.reset();
            if (ident_voice == 1) {
                mPlayer.setDataSource(recordFilePath);// 用于播放录音用
            } else if (ident_voice == 2) {
                mPlayer.setDataSource(recordFilePath2);
            }
            if (!mPlayer.isPlaying()) {
                // prepare is synchronous, so start can follow at once. The completion listener is
                // attached per slot after playback begins.
                mPlayer.prepare();
                // 开始播放录音
                mPlayer.start();
                if (ident_voice == 1) {
                    mPlayer.setOnCompletionListener(new MyMediaPlayerListener());
                } else if (ident_voice == 2) {
                    mPlayer.setOnCompletionListener(new MyMediaPlayerListener2());
                }
            } else {
                // 暂停播放录音
                mPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player if it is playing, then releases it and clears the field. mPlayer must be
     * non-null here, and refreshRecord checks that before calling.
     */
    private void stopPlayRecord() {
        try {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/*
	 * This Android screen lets a parent build homework feedback in two slots, 1 and 2, each with
	 * pictures, a voice clip and recorded video, and plays back teacher and parent audio. Before
	 * launching a picker or recorder, the code sets ident_pic, ident_voice or ident_video to choose
	 * the slot. onActivityResult then writes the result into parentBack or parentBack2 and posts a
	 * handler message. Each play method creates a fresh MediaPlayer into the shared mPlayer field, and
	 * a completion listener resets the tapped row. Leaving the screen goes through onKeyDown, then
	 * finActivity, then fisAct.
	 */


	/**
	 * Each completion listener keeps the view holder of the row that started playback. On
	 * completion it restores that row's idle icon and prompt text, calls stopPlayRecord, and sets
	 * the matching play flag back to true.
	 * Sets isPlayTeaAll, the flag used by the whole-class grid.
	 */
	class TeacherAllBackPlayerListener implements MediaPlayer.OnCompletionListener{
		private AllHomeworkAdapter.ViewHolder02 holder02;
		public TeacherAllBackPlayerListener(AllHomeworkAdapter.ViewHolder02 holder02){
			this.holder02 = holder02;
		}
		@Override
		public void onCompletion(MediaPlayer mp) {
			holder02.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
			holder02.homework_voiceStateTv.setText("点击播放录音");
			stopPlayRecord();
			isPlayTeaAll = true;
		}
	}

	/**
	 * Resets a voice row of ParentBackPicAdapter2 and sets isPlay2, the flag the adapter
	 * itself uses for that row.
	 */
	class ParentBackPlayerListener2 implements MediaPlayer.OnCompletionListener{
		private ParentBackPicAdapter2.ViewHolder55 holder55;
		public ParentBackPlayerListener2(ParentBackPicAdapter2.ViewHolder55 holder55){
			this.holder55 = holder55;
		}
		@Override
		public void onCompletion(MediaPlayer mp) {
			holder55.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
			holder55.homework_voiceStateTv.setText("点击播放录音");
			stopPlayRecord();
			isPlay2 = true;
		}
	}

	/**
	 * Same reset for ParentBackPicAdapter rows, setting isPlay.
	 */
	class ParentBackPlayerListener implements MediaPlayer.OnCompletionListener{
		private ParentBackPicAdapter.ViewHolder5 holder5;
		public ParentBackPlayerListener(ParentBackPicAdapter.ViewHolder5 holder5){
			this.holder5 = holder5;
		}
		@Override
		public void onCompletion(MediaPlayer mp) {
			holder5.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
			holder5.homework_voiceStateTv.setText("点击播放录音");
			stopPlayRecord();
			isPlay = true;
		}
	}

	/**
	 * Same pattern as TeacherBackPlayerListener2 but for SeeHomeworkAdapter rows, setting
	 * isPlayTea.
	 */
	class TeacherBackPlayerListener implements MediaPlayer.OnCompletionListener{

		private SeeHomeworkAdapter.ViewHolder2 holder2;

		public TeacherBackPlayerListener(SeeHomeworkAdapter.ViewHolder2 holder2){
			this.holder2 = holder2;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
			holder2.homework_voiceStateTv.setText("点击播放录音");
			stopPlayRecord();
			isPlayTea = true;
		}

	}

	/**
	 * Keeps the holder of the row that started playback, so completion resets that row's icon
	 * and text rather than whichever row is on screen.
	 */
	class TeacherBackPlayerListener2 implements MediaPlayer.OnCompletionListener{

		private SeeHomeworkAdapter2.ViewHolder22 holder22;

		public TeacherBackPlayerListener2(SeeHomeworkAdapter2.ViewHolder22 holder22){
			this.holder22 = holder22;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			holder22.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
			holder22.homework_voiceStateTv.setText("点击播放录音");
			stopPlayRecord();
			isPlayTea2 = true;
		}

	}
	private void displayPicPOP() {
		// 加载动画
		picPopLL.startAnimation(AnimationUtils.loadAnimation(
				this, R.anim.activity_translate_in));

		VdsAgent.showAtLocation(picPop, pointView, Gravity.BOTTOM, 0, 0);

	}
	/**
	 * The popup is dismissed first. The exit animation is then started and cleared in the same
	 * call, so picPopLL is left with no animation and displayPicPOP starts fresh.
	 */
	private void clearPicPop() {
		picPop.dismiss();
		picPopLL.startAnimation(AnimationUtils.loadAnimation(
				this, R.anim.activity_translate_out));
		picPopLL.clearAnimation();
	}

	private void displayRecordPOP() {
		// 加载动画
		record_ll_popup.startAnimation(AnimationUtils.loadAnimation(
				this, R.anim.activity_translate_in));

		VdsAgent.showAtLocation(recordPop, pointView, Gravity.BOTTOM, 0, 0);

	}
	/**
	 * Same order as clearPicPop, applied to the recording popup and its layout.
	 */
	private void clearRecordPop() {
		recordPop.dismiss();
		record_ll_popup.startAnimation(AnimationUtils.loadAnimation(
				this, R.anim.activity_translate_out));
		record_ll_popup.clearAnimation();
	}
	

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(requestCode == 101){
				if(ident_pic == 1){
					selectedPicture = (ArrayList<String>)data.getSerializableExtra("intent_selected_picture");
					parent_back_picGV.setVisibility(View.VISIBLE);
					parentBack.setPictureURLs(selectedPicture);
					handler.sendEmptyMessage(2);
				}else if(ident_pic == 2){
					selectedPicture2 = (ArrayList<String>)data.getSerializableExtra("intent_selected_picture");
					parent_back_picGV2.setVisibility(View.VISIBLE);
					parentBack2.setPictureURLs(selectedPicture2);
					handler.sendEmptyMessage(3);
				}
			}else if(requestCode == 1122){
				if(ident_voice == 1){
					voiceState = 1;
					// A blank data string leaves the previous path and voice URL untouched, but
					// the record popup is still closed below.
					String url = data.getDataString();
					if(StringUtils.isNotBlank(url)){
						recordFilePath = url;
						parentBack.setVoiceURL(recordFilePath);
						handler.sendEmptyMessage(4);
					}
					clearRecordPop();
				}else if(ident_voice == 2){
					voiceState2 = 1;
					String url = data.getDataString();
					if(StringUtils.isNotBlank(url)){
						recordFilePath2 = url;
						parentBack2.setVoiceURL(recordFilePath2);
						handler.sendEmptyMessage(5);
					}
					clearRecordPop();
				}
			}
			
		}
	}

	/**
	 * A newly created player is never playing, so the first branch always runs here: prepare
	 * synchronously, start, then attach the completion listener. Any exception is only printed, so
	 * the row's icon and text are not reset by a listener.
	 */
	private void startPlayBackAllRecord(AllHomeworkAdapter.ViewHolder02 holder02) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.reset();
			mPlayer.setDataSource(allVoURL);
			if (!mPlayer.isPlaying()) {
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new TeacherAllBackPlayerListener(holder02));
			} else {
				mPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as startPlayBackAllRecord, using voURL and resetting a SeeHomeworkAdapter row on
	 * completion.
	 */
	private void startPlayBackRecord(SeeHomeworkAdapter.ViewHolder2 holder2) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.reset();
			mPlayer.setDataSource(voURL);
			if (!mPlayer.isPlaying()) {
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new TeacherBackPlayerListener(holder2));
			} else {
				mPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startPlayBackRecord2(SeeHomeworkAdapter2.ViewHolder22 holder22) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.reset();
			mPlayer.setDataSource(voURL2);
			if (!mPlayer.isPlaying()) {
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new TeacherBackPlayerListener2(holder22));
			} else {
				mPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the slot-1 parent recording from recordFilePath; startPlayPageRecord2 below does the
	 * same for slot 2 with recordFilePath2.
	 */
	private void startPlayPageRecord(ParentBackPicAdapter.ViewHolder5 holder5) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.reset();
			mPlayer.setDataSource(recordFilePath);
			if (!mPlayer.isPlaying()) {
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new ParentBackPlayerListener(holder5));
			} else {
				mPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startPlayPageRecord2(ParentBackPicAdapter2.ViewHolder55 holder55) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.reset();
			mPlayer.setDataSource(recordFilePath2);
			if (!mPlayer.isPlaying()) {
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new ParentBackPlayerListener2(holder55));
			} else {
				mPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void finActivity() {
		String content = parent_back_contentET.getText().toString().trim();
		String vURL = parentBack.getVoiceURL();
		List<String> pURL = parentBack.getPictureURLs();
		
		if(StringUtils.isNotBlank(content)
				|| StringUtils.isNotBlank(vURL)
				|| (pURL!=null && pURL.size()>0)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.prompt));
			builder.setMessage(getResources().getString(R.string.confirm_exit));
			builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					fisAct();
					finishActivity();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.cancel), null);
			VdsAgent.showDialog(builder.create());
		}else{
			fisAct();
			finishActivity();
		}
	}

	/**
	 * Stop and release run only while the player is playing. In every case, including an
	 * exception, finally sets mPlayer to null.
	 */
	private void fisAct() {
		try {
			if(mPlayer!=null && mPlayer.isPlaying()){
				mPlayer.stop();
				mPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mPlayer = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Only the first back event is handled (repeat count 0). The preference "isSeeWrok" is set
		// to false, and returning true consumes the key so the default back handling does not also
		// close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 点击手机物理键盘返回
			SharedPrefsUtil.putValue(this, "isSeeWrok", false);
			finActivity();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private void initSurfaceView() {
		int w = DeviceUtils.getScreenWidth(this);
		// The preview keeps a 3:4 shape, for example width 1080 gives height 1440.
		int h = w * 4 / 3;
		((RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams()).topMargin = w;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
		params.width = w;
		params.height = h;
		mSurfaceView.setLayoutParams(params);
	}

	/**
	 * Creates the native recorder and registers this activity for errors and encoding. It makes
	 * sure the video cache directory exists, then uses the current millisecond timestamp both as
	 * the recording key and as the name of its subdirectory. mSurfaceView must already be set,
	 * because its holder is passed in before prepare.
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
		mMediaObject = mMediaRecorder.setOutputDirectory(key, VCamera.getVideoCachePath() + key);
		mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
		mMediaRecorder.prepare();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(ident_video <= 1){
			if (!mHasStop && isRecording) {
				stopRecordVideo();
			}
			UtilityAdapter.freeFilterParser();
			if (!mReleased) {
				if (mMediaRecorder != null)
					mMediaRecorder.release();
			}
			mReleased = false;
		}else if(ident_video == 2){
			if (!mHasStop2 && isRecording2) {
				stopRecordVideo();
			}
			UtilityAdapter.freeFilterParser();
			if (!mReleased2) {
				if (mMediaRecorder != null)
					mMediaRecorder.release();
			}
			mReleased2 = false;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private boolean checkCameraFocus(MotionEvent event) {
		mFocusImage.setVisibility(View.GONE);
		float x = event.getX();
		float y = event.getY();
		float touchMajor = event.getTouchMajor();
		float touchMinor = event.getTouchMinor();

		Rect touchRect = new Rect((int) (x - touchMajor / 2), (int) (y - touchMinor / 2), (int) (x + touchMajor / 2), (int) (y + touchMinor / 2));
		if (touchRect.right > mSurfaceView.getWidth())
			touchRect.right = mSurfaceView.getWidth();
		if (touchRect.bottom > mSurfaceView.getHeight())
			touchRect.bottom = mSurfaceView.getHeight();
		if (touchRect.left < 0)
			touchRect.left = 0;
		if (touchRect.top < 0)
			touchRect.top = 0;
		if (touchRect.left < touchRect.right && touchRect.top < touchRect.bottom) {
			Rect focusRect = Utils.cameraFocusRect(touchRect, mSurfaceView.getWidth(),
					mSurfaceView.getHeight());
			List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
			// A single focus area at the maximum weight of 1000.
			focusAreas.add(new Camera.Area(focusRect, 1000));
			boolean ret = mMediaRecorder.manualFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					mFocusImage.setVisibility(View.GONE);
				}
			}, focusAreas);
			if (!ret)
				mFocusImage.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFocusImage.getLayoutParams();
			// The indicator is placed half its width above and left of the rectangle's top-left
			// corner. It is kept inside mWindowWidth horizontally, and its top is capped against
			// the same width.
			int left = touchRect.left - mFocusWidth / 2;
			int top = touchRect.top - mFocusWidth / 2;
			if (left < 0)
				left = 0;
			else if (left + mFocusWidth > mWindowWidth)
				left = mWindowWidth - mFocusWidth;
			if (top < 0)
				top = 0;
			else if (top + mFocusWidth > mWindowWidth)
				top = mWindowWidth - mFocusWidth;

			params.leftMargin = left;
			params.topMargin = top;
			mFocusImage.setLayoutParams(params);
			mFocusImage.setVisibility(View.VISIBLE);
			if (mFocusAnimation == null)
				mFocusAnimation = AnimationUtils.loadAnimation(this, R.anim.record_focus);
			mFocusImage.startAnimation(mFocusAnimation);
			// Message 2 is queued 3.5 seconds later on mHandlerRcorder.
			mHandlerRcorder.sendEmptyMessageDelayed(2, 3500);
			return true;
		}
		return false;
	}

	/**
	 * With zero delay, the timer's first tick runs at once, making mTimeCount 1 and the label
	 * "00:01". Ticks follow every second on the timer thread. Counts 1-9 give "00:0n" and 10-59
	 * give "00:nn"; from 60 on the label uses the remainder, so 75 gives "01:15". Once the count
	 * exceeds videoLength, each tick sends message 5 instead of updating the label.
	 */
	private void startRecord(int scheduleId, int videoLength) {
		mTimeCount = 0;// 时间计数器重新赋值
		mTimer = new Timer();

		if (mMediaRecorder != null) {
			// 开始录制
			mTimeCount = 0;// 时间计数器重新赋值
			mTimer.cancel();
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
			
				@Override
				public void run() {
					mTimeCount++;
					if (mTimeCount > videoLength) {
						mHandlerRcorder.sendEmptyMessage(5);
					} else {
						if (mTimeCount <= 9) {
							mTime = "00:0" + mTimeCount;
						} else if (mTimeCount >= 60) {
							int mTimeCount2 = mTimeCount % 60;
							if (mTimeCount2 > 9) {
								mTime = "01:" + mTimeCount2;
							} else {
								mTime = "01:0" + mTimeCount2;
							}
						} else {
							mTime = "00:" + mTimeCount;
						}
						mRecordHandler.sendEmptyMessage(0);
						mProgressBar.setProgress(mTimeCount);
						mProgressBar.setMax(videoLength);
					}
				}
			}, 0, 1000);
			// If the recorder returns no part, the method returns before the slot flags,
			// background and handler messages are set, while the timer scheduled above keeps
			// running.
			MediaObject.MediaPart part = mMediaRecorder.startRecord();
			if (part == null) {
				// start recording failure
				return;
			}
		}

		// Marks the active slot as recording and pressed; slot 1 and slot 2 keep separate flags.
		if (ident_video == 1) {
			mHasStop = false;
			mRebuild = true;
			mPressedStatus = true;
		} else if (ident_video == 2) {
			mHasStop2 = false;
			mRebuild2 = true;
			mPressedStatus2 = true;
		}
		mBottomLayout.setBackgroundColor(mBackgroundColorPress);

		// Message 0 is re-sent right away. Message 1 is rescheduled for the time left before
		// RECORD_TIME_MAX: for example, a limit of 10000 ms with 3000 ms already recorded gives a
		// delay of 7000 ms.
		if (mHandlerRcorder != null) {
			mHandlerRcorder.removeMessages(0);
			mHandlerRcorder.sendEmptyMessage(0);

			mHandlerRcorder.removeMessages(1);
			mHandlerRcorder.sendEmptyMessageDelayed(1, RECORD_TIME_MAX - mMediaObject.getDuration());
		}
	}

	/*
	 * Records video through MediaRecorderBase, plays back voice recordings, and lists a homework reply
	 * as a video row, a voice row and the selected pictures. Stopping a recording resets the timer and
	 * progress display, then checkStatus starts encoding when the MediaObject is long enough, and
	 * onEncodeComplete hands off to recordVideoFinish. The many MediaPlayer completion listeners all
	 * end in stopPlayRecord and differ only in which row's views they reset and which play flag they
	 * set. Fields such as ident_video, the recording flags, parentBack2 and selectedPicture2 are
	 * shared between the recording code and the adapter that draws them.
	 */


	@Override
	public void onBackPressed() {

		// Stays 0 when nothing was recorded, so the screen closes without asking.
		int mDuration = 0;
		if (mMediaObject != null)
			mDuration = mMediaObject.getDuration();
		// Any recorded duration above 1 asks before discarding; otherwise the recording, if any,
		// is deleted and the screen closes at once.
		if (mDuration > 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.hint)
					.setMessage(R.string.record_camera_exit_dialog_message)
					.setNegativeButton(
							R.string.record_camera_cancel_dialog_yes,
							new DialogInterface.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(DialogInterface dialog,int which) {
									// Reports the click to the GrowingIO agent before the
									// handler's own work.
									VdsAgent.onClick(this, dialog, which);
									// The recorded media is deleted before finishing, so leaving
									// through this dialog never keeps a partial recording.
									mMediaObject.delete();
									finish();
								}
							})
					.setPositiveButton(
							R.string.record_camera_cancel_dialog_no, null)
					.setCancelable(false);
			// Shows the dialog through the GrowingIO agent so its display is tracked.
			if(!(builder instanceof AlertDialog.Builder)){builder.show();}else{VdsAgent.showAlertDialogBuilder(builder);}
		} else {
			if (mMediaObject != null)
				mMediaObject.delete();
			finish();
		}
	}

	//停止录制视频
	private void stopRecordVideo() {
		// Both branches reset the same views and timer, but each writes its own stop, press,
		// recording and finish flags; with ident_video at its default 0 nothing happens.
		if (ident_video ==1) {
			mHasStop=true;
			mPressedStatus = false;
			mBottomLayout.setBackgroundColor(mBackgroundColorNormal);
			if(mMediaRecorder!=null){
				mMediaRecorder.stopRecord();
			}
			// Runs after stopRecord, so encoding is only started on a recording that is no longer
			// being written.
			checkStatus();
			mIv_close.setImageResource(R.drawable.close_gray);
			mShoot_button.setBackgroundResource(R.drawable.take_picture);
			isRecording = false;
			recordFinish = true;
			if (mTimer != null) {
				// A cancelled java.util.Timer cannot schedule again, so the next recording needs a
				// new Timer.
				mTimer.cancel();
			}
			// Timer text and progress bar go back to zero so the next recording starts from an
			// empty display.
			mTv_timer.setText("00:00");
			mProgressBar.setProgress(0);
		}else if (ident_video ==2) {
			mHasStop2=true;
			mPressedStatus2 = false;
			mBottomLayout.setBackgroundColor(mBackgroundColorNormal);
			if(mMediaRecorder!=null){
				mMediaRecorder.stopRecord();
			}
			checkStatus();
			mIv_close.setImageResource(R.drawable.close_gray);
			mShoot_button.setBackgroundResource(R.drawable.take_picture);
			isRecording2 = false;
			recordFinish2 = true;
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTv_timer.setText("00:00");
			mProgressBar.setProgress(0);
		}
	}
	//录音
	public void startRecordPrepare(int scheduleId ,int videoLength)  {	
		RECORD_TIME_MAX = videoLength;
		// Drops any pending what=1 message on mHandlerRcorder so it cannot act on the new
		// recording.
		if (mHandlerRcorder.hasMessages(1)) {
			mHandlerRcorder.removeMessages(1);
		}
		// Without a recorder only the time limit changes and no recording starts.
		if (mMediaRecorder != null) {
			startRecord(scheduleId, videoLength);
		}
	}
	/**
	 * Returns the recorded duration, or 0 when the activity is finishing or there is no
	 * MediaObject; encoding starts only at 5*1000 or more, so 3200 is returned without encoding
	 * while 7000 starts it.
	 */
	private int checkStatus() {  
		int duration = 0;
		if (!isFinishing() && mMediaObject != null) {
			duration = mMediaObject.getDuration();
			if (duration < 5*1000) {
				
			} else  {
				// 合成视频
				mMediaRecorder.startEncoding();// 停止就合成
			}
		}
		return duration;
	}


	@Override
	public void onEncodeStart() {
	}

	@Override
	public void onEncodeProgress(int progress) {
		// Progress is only logged; no view shows it.
		Logger.e("[MediaRecorderActivity]onEncodeProgress..."+progress);
	}

	@Override
	public void onEncodeComplete() {
		// Encoding completion is the only path shown to recordVideoFinish.
		recordVideoFinish();
	}

	@Override
	public void onEncodeError() {}

	@Override
	public void onVideoError(int what, int extra) {

	}

	@Override
	public void onAudioError(int what, String message) {

	}
	
	/**
	 * Position 0 is the video row, position 1 the voice row, and position n from 2 up shows
	 * selectedPicture2 at index n - 2.
	 */
	class ParentBackPicAdapter2 extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public ParentBackPicAdapter2(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {

			// Two fixed rows are always present: no pictures gives 2, three pictures give 5.
			if (selectedPicture2.size() == 0) {
				return 2;
			} else {
				return selectedPicture2.size() + 2;
			}

		}
		@Override
		public int getItemViewType(int position) {
			// Maps position 0 to type 1, 1 to type 2 and every later position to type 3.
			if(position==0){ return 1; }else if(position==1){ return  2;}else {	return 3;	}
		}

		@Override
		public int getViewTypeCount() {
			// Reports 3 types only once there are pictures, since type 3 never appears otherwise.
			if(selectedPicture2.size()>0){ return 3;}else{ return 2;  }
		}

		@Override
		public Object getItem(int position) {
			// Rows read their data from the activity's fields, not from getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder44 holder44 = null;
			ViewHolder55 holder55 = null;
			ViewHolder66 holder66 = null;
		    int type=getItemViewType(position);
			// A new view gets the holder for its type stored as its tag; a recycled view has its
			// holder read back from the tag by the same type.
			if (convertView == null) {
				switch (type){
					case 1:
						convertView = inflater.inflate(R.layout.homework_item1,parent, false);
						holder44 = new ViewHolder44();
						holder44.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
						holder44.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
						holder44.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);
						holder44.delete_video = (ImageView) convertView.findViewById(R.id.delete_video);
						convertView.setTag(holder44);
						break;
					case 2:
						convertView = inflater.inflate(R.layout.homework_item2,parent, false);
						holder55 = new ViewHolder55();
						holder55.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
						holder55.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);
						holder55.delete_sound = (ImageView) convertView.findViewById(R.id.delete_sound);
						convertView.setTag(holder55);
						break;
					case 3:
						holder66 = new ViewHolder66();
						convertView = inflater.inflate(R.layout.new_write_cruces_item, parent, false);
						holder66.new_write_cruces_item_img = (ImageView) convertView
								.findViewById(R.id.new_write_cruces_item_img);
						convertView.setTag(holder66);
						break;
				}
			} else {
				switch (type){
					case 1:
						holder44 = (ViewHolder44) convertView.getTag();
						break;
					case 2:
						holder55 = (ViewHolder55) convertView .getTag();
						break;
					case 3:
						holder66=(ViewHolder66) convertView.getTag();
						break;
				}
			}
			switch(type){
				case 1:
					// Starts as an empty list and is replaced by parentBack2's videos, which may
					// be null, hence the size check after.
					List<String> videos = new ArrayList<>();
					if(parentBack2 != null ) 	videos=parentBack2.getVideos();
					int size = 0;
					if(videos != null) size = videos.size();
					// With no local path and no uploaded video the row shows the "no video" state
					// and hides delete.
					if(TextUtils.isEmpty(mRecordPath2) && size <= 0){
						holder44.delete_video.setVisibility(View.GONE);
						holder44.homework_videoBg2.setImageResource(R.drawable.no_video);
						holder44.homework_videoStateTv.setText("没有录制视频");
					}else{
						holder44.homework_videoBg2.setImageResource(R.drawable.video_img2);
						holder44.homework_videoStateTv.setText("点击观看视频");
						holder44.delete_video.setVisibility(View.VISIBLE);

						// The preview bitmap comes only from the local path; a row backed only by
						// uploaded videos keeps its existing background.
						if (!TextUtils.isEmpty(mRecordPath2)) {

							holder44.homework_videoBg.setImageDrawable(Utils.getPreViewBitmapDrawble(mRecordPath2));
						}
						holder44.delete_video.setOnClickListener(new View.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(View v) {
								VdsAgent.onClick(this, v);
								deleteRecord2();
							}
						});
					}
					break;
				case 2:
					// Re-read on every bind, so recordFilePath2 always follows the attachment's
					// voice URL.
					if(parentBack2 != null ) recordFilePath2=	parentBack2.getVoiceURL();
					// A non-empty path marks the row as playable and shows delete; an empty one
					// shows "no recording" and clears isPlay2.
					if (!TextUtils.isEmpty(recordFilePath2)) {
						isPlay2 = true;
						holder55.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
						holder55.delete_sound.setVisibility(View.VISIBLE);
						holder55.homework_voiceStateTv
								.setText("点击播放录音");
						holder55.delete_sound.setOnClickListener(new View.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(View v) {
								VdsAgent.onClick(this, v);
								AlertDialog.Builder delBulider = new AlertDialog.Builder(HisNewMuchWorkActivity.this);
								delBulider.setTitle("录音提示");
								delBulider.setMessage("确定要删除录音？");
								delBulider.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(DialogInterface dialog, int which) {
										VdsAgent.onClick(this, dialog, which);
										// Playback is stopped first so the file is not in use when
										// it is removed.
										if (mPlayer != null) {
											stopPlayRecord();
										}
										if (StringUtils.isNotBlank(recordFilePath2)) {
											// 网络地址不删除本地文件
											if (!"http".equals(recordFilePath2.substring(0, 4))) {
												// Reached only when the path does not start with
												// "http"; remote recordings keep their server copy
												// and only the reference is cleared.
												File file = new File(recordFilePath2);
												if (file.exists()) {
													file.delete();
												}
											}
											// Blanking both voiceURL and voice makes the next bind
											// of row 1 take the no-recording branch.
											recordFilePath2 = "";
											parentBack2.setVoiceURL(recordFilePath2);
											parentBack2.setVoice(recordFilePath2);
											// Posts what=7 to handler once the attachment has been
											// cleared.
											handler.sendEmptyMessage(7);
											dialog.dismiss();
										}

									}
								});
								delBulider.setNegativeButton("取消", null);
								if(!(delBulider instanceof AlertDialog.Builder))
								{delBulider.show();}
								else{
									VdsAgent.showAlertDialogBuilder(delBulider);
								}
							}
						});
					} else {
						isPlay2 = false;
						holder55.homework_voiceStateIv.setImageResource(R.drawable.no_record);
						holder55.delete_sound.setVisibility(View.GONE);
						holder55.homework_voiceStateTv.setText("没有录音");
						}
					break;
				case 3:
					if(!selectedPicture2.get(position - 2).substring(0,4).equals("http")){
						imageLoader.displayImage("file://"+selectedPicture2.get(position - 2),holder66.new_write_cruces_item_img, options);

					}else{
						imageLoader.displayImage(StringUtils.thumbUrl(selectedPicture2.get(position - 2)),	holder66.new_write_cruces_item_img, options);
					}
					break;
			}
			return convertView;
		}
		/**
		 * Holder for the voice row; the completion listener keeps one to reset it when playback
		 * ends.
		 */
		class ViewHolder55{
			ImageView homework_voiceStateIv; //语音播放状态图标
			TextView homework_voiceStateTv; //语音播放
			ImageView delete_sound;

		}
		/**
		 * Holder for the video row: preview background, state icon, state text and delete button.
		 */
		class ViewHolder44{
			ImageView homework_videoBg; //展示界面背景图片
			ImageView homework_videoBg2; //视频播放状态图标
			TextView homework_videoStateTv; //视频播放
			ImageView  delete_video;

		}
		/**
		 * Holder for a picture row, caching its single image view.
		 */
		class ViewHolder66{
			ImageView  new_write_cruces_item_img;

		}
	}

	/*
	 * Shows homework attachments in three list adapters, each with the same row layout: row 0 is a
	 * video row, row 1 is a voice row, and rows from 2 on are pictures. SeeHomeworkAdapter and
	 * SeeHomeworkAdapter2 are read-only and differ only in the activity fields they read:
	 * mTeacherRecordPath with voURL, or mTeacherRecordPath2 with voURL2. ParentBackPicAdapter builds
	 * its rows from parentBack, mRecordPath and selectedPicture, and offers delete buttons. Deleting
	 * the voice row stops mPlayer, clears parentBack's voice fields and sends message 6 through
	 * handler, so those fields must be current before the adapter binds.
	 */


	/**
	 * Read-only adapter whose video and voice rows depend on mTeacherRecordPath2 and voURL2, and
	 * whose picture rows come from the given URL list.
	 */
	class SeeHomeworkAdapter2 extends BaseAdapter {
		private List<String> picURLs;
		private LayoutInflater inflater;

		public SeeHomeworkAdapter2(List<String> picURLs) {
			this.picURLs = picURLs;
			inflater = LayoutInflater.from(HisNewMuchWorkActivity.this);
		}

		// 1: video item, 2: voice item, 3: picture items
		@Override
		public int getItemViewType(int position) {
			// Position decides the row kind. For example, 0 gives video, 1 gives voice, and 4
			// gives picture, which then reads picURLs index 2.
			int p;
			if (position == 0) {
				p = 1;
			} else if (position == 1) {
				p = 2;
			} else {
				p = 3;
			}
			return p;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getCount() {
			// Two fixed rows come before the pictures. For example, 3 URLs give 5 rows, and an
			// empty list still gives the video and voice rows.
			return picURLs.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed, so callers must work from the position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder11 holder11 = null;
			ViewHolder22 holder22 = null;
			ViewHolder33 holder33 = null;
			int type = getItemViewType(position);
			// A holder is built and stored as the tag only for a freshly inflated view. A recycled
			// view gets its holder back from the tag, cast by the type of the current position.
			if (convertView == null) {
				switch (type) {
				case 1:
					convertView = inflater.inflate(R.layout.homework_item1, parent, false);
					holder11 = new ViewHolder11();
					holder11.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
					holder11.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
					holder11.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);
					convertView.setTag(holder11);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.homework_item2, parent, false);
					holder22 = new ViewHolder22();
					holder22.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
					holder22.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);
					convertView.setTag(holder22);
					break;
				case 3:
					holder33 = new ViewHolder33();
					convertView = inflater.inflate(R.layout.history_homework_item, null);
					holder33.new_write_cruces_item_img = (ImageView) convertView.findViewById(R.id.new_write_cruces_item_img);
					convertView.setTag(holder33);
					break;
				}

			} else {
				switch (type) {
				case 1:
					holder11 = (ViewHolder11) convertView.getTag();
					break;
				case 2:
					holder22 = (ViewHolder22) convertView.getTag();
					break;
				case 3:
					holder33 = (ViewHolder33) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case 1:
				// The video row's state comes from an activity field, not from picURLs, so
				// changing that field needs a rebind to show.
				if (StringUtils.isNotBlank(mTeacherRecordPath2)) {
					holder11.homework_videoStateTv.setText("点击观看视频");
					holder11.homework_videoBg2.setImageResource(R.drawable.video_img2);
				} else {
					holder11.homework_videoStateTv.setText("没有视频");
					holder11.homework_videoBg2.setImageResource(R.drawable.no_video);
				}
				break;
			case 2:
				if (StringUtils.isNotBlank(voURL2)) {
					holder22.homework_voiceStateTv.setText("点击播放录音");
					
					holder22.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
				} else {
					holder22.homework_voiceStateTv.setText("没有录音");
					
					holder22.homework_voiceStateIv.setImageResource(R.drawable.no_record);
				}
				break;
			case 3:
				// Rows 2 and later map to picture index position - 2. For example, row 2 reads
				// picURLs.get(0).
				if (picURLs != null && picURLs.size() > 0) {
					String url = picURLs.get(position - 2);
					if (StringUtils.isNotBlank(url)) {
						// Loads the thumbnail form of the URL, using the same error drawable both
						// while loading and on failure.
						Picasso.with(HisNewMuchWorkActivity.this).load(StringUtils.thumbUrl(url))
								.placeholder(R.drawable.homework_pic_error).error(R.drawable.homework_pic_error)
								.into(holder33.new_write_cruces_item_img);
					} else {
						// A blank URL shows the error drawable directly, without a request.
						holder33.new_write_cruces_item_img.setImageDrawable(
								getResources().getDrawable(R.drawable.homework_pic_error));
					}
				}
				break;
			}
			return convertView;
		}

		class ViewHolder33 {
			ImageView new_write_cruces_item_img;
		}

		class ViewHolder22 {
			ImageView homework_voiceStateIv,delete_sound;
			TextView homework_voiceStateTv;
		}

		class ViewHolder11 {
			ImageView homework_videoBg, delete_video, homework_videoBg2 ;
			TextView homework_videoStateTv;
		}
	}

	/**
	 * Read-only adapter with the same layout as SeeHomeworkAdapter2, but its video and voice rows
	 * depend on mTeacherRecordPath and voURL.
	 */
	class SeeHomeworkAdapter extends BaseAdapter {
		private List<String> picURLs;
		private LayoutInflater inflater;

		public SeeHomeworkAdapter(List<String> picURLs) {
			this.picURLs = picURLs;
			inflater = LayoutInflater.from(HisNewMuchWorkActivity.this);
		}

		// 1: video item, 2: voice item, 3: picture items
		@Override
		public int getItemViewType(int position) {
			int p;
			if (position == 0) {
				p = 1;
			} else if (position == 1) {
				p = 2;
			} else {
				p = 3;
			}
			return p;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getCount() {
			// Pictures plus the fixed video and voice rows. For example, 0 URLs give 2 rows.
			return picURLs.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			ViewHolder3 holder3 = null;
			int type = getItemViewType(position);
			// A new view gets a fresh holder stored as its tag. A recycled view's holder is
			// recovered by casting the tag for this position's type.
			if (convertView == null) {
				switch (type) {
				case 1:
					convertView = inflater.inflate(R.layout.homework_item1, parent, false);
					holder1 = new ViewHolder1();
					holder1.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
					holder1.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
					holder1.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);
					convertView.setTag(holder1);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.homework_item2, parent, false);
					holder2 = new ViewHolder2();
					holder2.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
					holder2.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);
					convertView.setTag(holder2);
					break;
				case 3:
					holder3 = new ViewHolder3();
					convertView = inflater.inflate(R.layout.history_homework_item, null);
					holder3.new_write_cruces_item_img = (ImageView) convertView.findViewById(R.id.new_write_cruces_item_img);
					convertView.setTag(holder3);
					break;
				}

			} else {
				switch (type) {
				case 1:
					holder1 = (ViewHolder1) convertView.getTag();
					break;
				case 2:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				case 3:
					holder3 = (ViewHolder3) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case 1:
				if (StringUtils.isNotBlank(mTeacherRecordPath)) {
					holder1.homework_videoStateTv.setText("点击观看视频");
					holder1.homework_videoBg2.setImageResource(R.drawable.video_img2);
				} else {
					holder1.homework_videoStateTv.setText("没有视频");
					holder1.homework_videoBg2.setImageResource(R.drawable.no_video);
				}
				break;
			case 2:
				if (StringUtils.isNotBlank(voURL)) {
					holder2.homework_voiceStateTv.setText("点击播放录音");
					
					holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
				} else {
					holder2.homework_voiceStateTv.setText("没有录音");
					
					holder2.homework_voiceStateIv.setImageResource(R.drawable.no_record);
				}
				break;
			case 3:
				if (picURLs != null && picURLs.size() > 0) {
					// Picture rows start at position 2, so row 3 shows picURLs.get(1).
					String url = picURLs.get(position - 2);
					if (StringUtils.isNotBlank(url)) {
						Picasso.with(HisNewMuchWorkActivity.this).load(StringUtils.thumbUrl(url))
								.placeholder(R.drawable.homework_pic_error).error(R.drawable.homework_pic_error)
								.into(holder3.new_write_cruces_item_img);
					} else {
						holder3.new_write_cruces_item_img.setImageDrawable(
								getResources().getDrawable(R.drawable.homework_pic_error));
					}
				}
				break;
			}
			return convertView;
		}

		class ViewHolder3 {
			ImageView new_write_cruces_item_img;
		}

		class ViewHolder2 {
			ImageView homework_voiceStateIv,delete_sound;
			TextView homework_voiceStateTv;
		}

		class ViewHolder1 {
			ImageView homework_videoBg, delete_video, homework_videoBg2;
			TextView homework_videoStateTv;
		}

	}

	/**
	 * Editable adapter for the parent's own feedback. The video and voice rows carry delete
	 * buttons, and picture rows show selectedPicture entries from disk or network.
	 */
	class ParentBackPicAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public ParentBackPicAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getViewTypeCount() {
			// With no pictures only the video and voice kinds exist, so the count is 2. Any
			// selected picture adds the third kind. For example, 1 picture gives 3.
			int typeNum = 2;
			if (selectedPicture.size() > 0) {
				typeNum = typeNum + 1;
			}
			return typeNum;
		}

		// 1: video item, 2: voice item, 3: picture items
		@Override
		public int getItemViewType(int position) {
			int p;
			if (position == 0) {
				p = 1;
			} else if (position == 1) {
				p = 2;
			} else {
				p = 3;
			}
			return p;
		}

		@Override
		public int getCount() {
			// With no pictures only the two fixed rows show. With 3 pictures the count is 5.
			if (selectedPicture.size() == 0) {
				return 2;
			}
			return selectedPicture.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder6 holder=null;
			ViewHolder5 holder2=null;
			// Only this adapter's holders fill delete_video and delete_sound, which the bind step
			// toggles and wires.
			ViewHolder4 holder1=null;
			if (convertView == null) {
				switch (type) {
				case 1:
					convertView = inflater.inflate(R.layout.homework_item1, parent, false);
					holder1 = new ViewHolder4();
					holder1.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
					holder1.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
					holder1.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);
					holder1.delete_video=(ImageView) convertView.findViewById(R.id.delete_video);
					convertView.setTag(holder1);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.homework_item2, parent, false);
					holder2 = new ViewHolder5();
					holder2.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
					holder2.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);
					holder2.delete_sound=(ImageView) convertView.findViewById(R.id.delete_sound);
					convertView.setTag(holder2);
					break;
				case 3:
					holder = new ViewHolder6();
					convertView =inflater.inflate(R.layout.new_write_cruces_item,parent, false);

					holder.new_write_cruces_item_img =(ImageView)convertView.findViewById(R.id.new_write_cruces_item_img);
					convertView.setTag(holder);
					break;
			}

			} else {
				switch (type) {
				case 1:
					holder1 = (ViewHolder4) convertView.getTag();
					break;
				case 2:
					holder2 = (ViewHolder5) convertView.getTag();
					break;
				case 3:
					holder = (ViewHolder6) convertView.getTag();
					break;
			}
			}

			switch (type) {
			case 1: 
				// Starts as an empty list so videoNum stays 0 if parentBack is null. The null
				// check below also covers getVideos returning null.
				List<String> videos = new ArrayList<String>();
				if (parentBack != null) {
					videos = parentBack.getVideos();
				}
				int videoNum = 0;
				if (videos != null) {
					videoNum = videos.size();
				}
				// The row is active if there is a local recording or at least one stored video.
				// For example, no mRecordPath but 1 video makes the row active with delete shown,
				// but no preview frame is set.
				if (!TextUtils.isEmpty(mRecordPath) || videoNum > 0) {
					holder1.homework_videoBg2.setImageResource(R.drawable.video_img2);
					holder1.homework_videoStateTv.setText("点击观看视频");
					holder1.delete_video.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mRecordPath)) {
						// 设置视频文件的截图
						holder1.homework_videoBg.setImageDrawable(Utils.getPreViewBitmapDrawble(mRecordPath));
					}
					// A new listener is attached on every bind, so a recycled row always deletes
					// through deleteRecord for this activity.
					holder1.delete_video.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View view) {
							VdsAgent.onClick(this, view);
							deleteRecord();
						}
					});
				} else {
					holder1.homework_videoBg2.setImageResource(R.drawable.no_video);
					holder1.delete_video.setVisibility(View.GONE);
					holder1.homework_videoStateTv.setText("没有录制视频");
				}
				break;
			case 2:
				// Refreshes recordFilePath from parentBack on each bind, so later deletion uses
				// the stored voice URL.
				if (parentBack != null) {
					recordFilePath = parentBack.getVoiceURL();
				}
				if (!TextUtils.isEmpty(recordFilePath)) {
					isPlay = true;
					holder2.delete_sound.setVisibility(View.VISIBLE);
					holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
					holder2.homework_voiceStateTv.setText("点击播放录音");
					holder2.delete_sound.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							AlertDialog.Builder delBulider = new AlertDialog.Builder(HisNewMuchWorkActivity.this);
							delBulider.setTitle("录音提示");
							delBulider.setMessage("确定要删除录音？");
							delBulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(DialogInterface dialog, int which) {
									VdsAgent.onClick(this, dialog, which);
									// Playback is stopped before the file is removed.
									if (mPlayer != null) {
										stopPlayRecord();
									}
									if (StringUtils.isNotBlank(recordFilePath)) {
										// only local recordings are deleted from disk
										if (!"http".equals(recordFilePath.substring(0, 4))) {
											File file = new File(recordFilePath);
											if (file.exists()) {
												file.delete();
											}
										}

										// Blanks the field and both parentBack voice values so the
										// next bind shows "没有录音". Message 6 then goes to handler.
										recordFilePath = "";
										parentBack.setVoiceURL(recordFilePath);
										parentBack.setVoice(recordFilePath);
										handler.sendEmptyMessage(6);
										dialog.dismiss();
									}
								}
							});
							delBulider.setNegativeButton("取消", null);
							// delBulider is declared as an AlertDialog.Builder, so the dialog is
							// shown through VdsAgent.showAlertDialogBuilder.
							if (!(delBulider instanceof AlertDialog.Builder)) {
								delBulider.show();
							} else {
								VdsAgent.showAlertDialogBuilder((AlertDialog.Builder) delBulider);
							}
						}
					});
				} else {
					// Without a recording the delete button is hidden, so no delete dialog can
					// open for this row.
					isPlay = false;
					holder2.homework_voiceStateIv.setImageResource(R.drawable.no_record);
					holder2.delete_sound.setVisibility(View.GONE);
					holder2.homework_voiceStateTv.setText("没有录音");
				}
				break;
			case 3:
					if (!selectedPicture.get(position - 2).substring(0, 4).equals("http")) {
						imageLoader.displayImage("file://" + selectedPicture.get(position - 2),
						holder.new_write_cruces_item_img, options);
						} else {
							imageLoader.displayImage(StringUtils.thumbUrl(selectedPicture.get(position - 2)),
									holder.new_write_cruces_item_img, options);
						}
				break;
			}

			return convertView;
		}

		class ViewHolder6 {
			ImageView new_write_cruces_item_img;
		}

		class ViewHolder5 {
			ImageView homework_voiceStateIv,delete_sound;
			TextView homework_voiceStateTv;
			}
		
		class ViewHolder4 {
			ImageView homework_videoBg, delete_video, homework_videoBg2;
			TextView homework_videoStateTv;
		}
	}

	/*
	 * Shows a finished homework as a list and fades its title in on scroll. The list has a video
	 * status row at position 0 and a voice status row at position 1, followed by one image row per
	 * picture URL. The adapter reads the activity's mTeacherAllRecordPath and allVoURL fields to
	 * decide whether each status row offers playback or reports that nothing was recorded.
	 */

	/**
	 * 作业的适配 数据共享适配
	 * @ClassName: AllHomeworkAdapter
	 */
	class AllHomeworkAdapter extends BaseAdapter{
		// 给每一个列表项 添加一个数据源
		private List<String> picURLs;
		private LayoutInflater inflater;
		/**
		 * picURLs must not be null, because getCount calls size() on it unconditionally.
		 */
		public AllHomeworkAdapter(List<String> picURLs) {
			this.picURLs = picURLs;
			inflater = LayoutInflater.from(HisNewMuchWorkActivity.this);
		}
		
		/**
		 * 返回总共有多少种样式
		 */
		@Override
		public int getViewTypeCount() {
			return 3;
		}
		/**
		 * 给每一个position 上的view 条目类型
		 */
		@Override
		public int getItemViewType(int position) {
			// Row roles are fixed by position: 0 is the video row, 1 is the voice row, and
			// everything after is a picture row.
			if (position == 0) {
				return 1;
			} else if (position == 1) {
				return 2;
			} else {
				return 3;
			}
		}
		
		@Override
		public int getCount() {
			// The two fixed rows come before the pictures. For example, 3 URLs give 5 rows, and
			// positions 2 to 4 show pictures 0 to 2.
			return picURLs.size()+2;
		}

		@Override
		public Object getItem(int position) {
			// Rows read picURLs and the activity fields directly, so no item object is exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder01 holder01 = null;
			ViewHolder02 holder02 = null;
			ViewHolder03 holder03 = null;
			
			// The type chooses both the layout to inflate and the holder class that goes with it.
			int type = getItemViewType(position);
			
			// A recycled view already carries the holder for its type in its tag. Only a new view
			// needs inflating and its child lookups cached.
			if (convertView == null) {
				switch (type) {
				case 1:
					convertView = inflater.inflate(R.layout.homework_item1, parent,false);
					holder01 = new ViewHolder01();
					holder01.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
					holder01.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
					holder01.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);
					convertView.setTag(holder01);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.homework_item2, parent,false);
					holder02 = new ViewHolder02();
					holder02.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
					holder02.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);
					convertView.setTag(holder02);
					break;
				case 3:
					holder03 = new ViewHolder03();
					convertView = inflater.inflate(R.layout.history_homework_item, null);
					holder03.new_write_cruces_item_img = (ImageView) convertView.findViewById(R.id.new_write_cruces_item_img);					
					convertView.setTag(holder03);
					break;
				}
			} else {
				switch (type) {
				case 1:
					holder01 = (ViewHolder01) convertView.getTag();
					break;
				case 2:
					holder02 = (ViewHolder02) convertView.getTag();
					break;
				case 3:
					holder03 = (ViewHolder03) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case 1://视频
				if (StringUtils.isNotBlank(mTeacherAllRecordPath)) {
					holder01.homework_videoStateTv.setText("点击观看视频");
					holder01.homework_videoBg2.setImageResource(R.drawable.video_img2);
				} else {
					holder01.homework_videoStateTv.setText("没有视频");
					holder01.homework_videoBg2.setImageResource(R.drawable.no_video);
				}
					break;
			case 2://声音
				if (StringUtils.isNotBlank(allVoURL) ) {
					holder02.homework_voiceStateTv.setText("点击播放录音");
					holder02.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
				} else {
					holder02.homework_voiceStateTv.setText("没有录音");
					holder02.homework_voiceStateIv.setImageResource(R.drawable.no_record);
				}
				break;
			case 3://图片	
				if(picURLs!=null && picURLs.size() > 0){
					// Subtracts the two fixed rows to get the list index. For example, position 2
					// reads picURLs index 0.
					String url = picURLs.get(position-2);
											
							if (StringUtils.isNotBlank(url)) {
								// Loads a thumbnail version of the URL. The error drawable is
								// shown both while it loads and if loading fails.
								Picasso.with(HisNewMuchWorkActivity.this)
								.load(StringUtils.thumbUrl(url))
								.placeholder(R.drawable.homework_pic_error)
								.error(R.drawable.homework_pic_error).into(holder03.new_write_cruces_item_img);
							} else {
								// A blank URL shows the error drawable directly, without a network
								// request.
								holder03.new_write_cruces_item_img.setImageDrawable(getResources().getDrawable(R.drawable.homework_pic_error));
							}
				}
				break;
			}
			return convertView;
		}
		

		
		/**
		 * Holders cache child views so a reused row skips findViewById.
		 */
		class ViewHolder01 {
			ImageView homework_videoBg;
			ImageView homework_videoBg2;
			TextView homework_videoStateTv;
			ImageView delete_video;
		}
		class ViewHolder02 {			
			ImageView homework_voiceStateIv;
			TextView homework_voiceStateTv;
			ImageView delete_sound;
		}
		class ViewHolder03 {
			ImageView new_write_cruces_item_img;
		}
	}
}
