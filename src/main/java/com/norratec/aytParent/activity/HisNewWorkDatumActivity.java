/*
 * Holds the state of a screen that shows a homework feedback record alongside teacher and parent
 * replies, each of which can carry pictures, text, voice clips and recorded video. Two parallel
 * sets of fields, those with and without a trailing 2, keep the first and second parent reply
 * apart, and ident_video selects which video slot the close-button logic applies to. The
 * voice-recording timer is driven by recordRunnable posted on recordHandler; it shares currentMin
 * and currentSec and writes the elapsed time into record_text_popup and allDuration.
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
 * 作业资料
 * 看他人作业
 * 历史作业页面
 *
 * The activity itself receives clicks, recorder error and encode callbacks, and the media player's
 * prepared callback, so every one of these events is handled on this single object.
 * The activity registers itself as the recorder's error and encode listener in initMediaRecorder.
 *
 * Every field ending in 2 mirrors the unnumbered one for the second slot, and each method's slot-2
 * branch repeats the slot-1 steps on those fields.
 */
public class HisNewWorkDatumActivity extends BaseActivity implements View.OnClickListener
,MediaRecorderBase.OnErrorListener,MediaPlayer.OnPreparedListener,MediaRecorderBase.OnEncodeListener{
  
    /**
     * Written only by recordRunnable as a "mm:ss" string, for example "00:07" after seven ticks,
     * and mirrors what record_text_popup shows.
     */
    private String allDuration;
	private String playDuration; 
	private String teacherAllDuration;
	private String teacherPlayDuration;
	
	//控件
	//点击弹出悬浮窗口的点view
	private View pointView;
	private static final int HANDLE_INVALIDATE_PROGRESS = 0;
    private static final int HANDLE_STOP_RECORD = 1;
    private static final int HANDLE_HIDE_RECORD_FOCUS = 2;
    public static final String INTENT_LAST_SELECTED_PICTURE = "intent_last_selected_picture";
	public static final String INTENT_CAMARE = "intent_camare";
	private static final int REQUEST_PICK = 101;
	private static final int CAMERA_READ_REQUEST = 2;
	private int outCurrentMin; //播放视频的分
	private int outCurrentSec;//播放视频的秒
	
	private int teacherCurrentMin;
	private int teacherCurrentSec;
	
	private MyGridView history_homework_grid;//作业反馈图片
	//教师评语
	private TextView history_homework_message;//作业反馈文字说明
	private ImageView history_homework_msg;//作业反馈声音
	//老师评语第二次照片
	private MyGridView teacher_backGv;//老师回复的图片
	//老师评语第二次文字
	private TextView teacher_backEt;//老师回复的文字
	private LinearLayout teacher_backLL;//老师回复
	//我要录音第一次文字框
	//录制文字
	//录音提示文档
	private TextView record_text_popup;
	/**
	 * ScrollViewTouch reads the measured height of this view's first child during moves.
	 */
	private ScrollView historyhomework_scroll;
	//录制背景
	//底部关闭
	private LinearLayout record_img_start_gzbj;
	//不可录音文字框
	//选择控件
	private RelativeLayout record_select_relative;
	/**
	 * Hidden while the scroll view is near the top and shown once it scrolls further;
	 * ScrollViewTouch sets this.
	 */
	private TextView titleText;
	//学生名字
	private TextView history_homework_stuname;
	//老师名字
	private TextView history_homework_teaname;
	//上课时间
	private TextView history_homework_dateTv;
	//课程名称
	private TextView history_homework_courseNameTv;
	//剩余课时
	private TextView history_homework_courseNumTv;
	//学生作业次数星数
	private RatingBar history_homework_ratingbar_1;
	//学生作业次数星数
	private RatingBar history_homework_ratingbar_2;
	//学生作业次数星数
	private RatingBar history_homework_ratingbar_3;
	//学生作业次数星数
	private RatingBar history_homework_ratingbar_4;
	private ImageView work_attendance_stateIv;
	private TextView class_address;
	
	//头部布局编辑图标
	private ImageView titleRightIv;
	/**
	 * Its icon is chosen in message 1 from work.getReviewId(): 0 shows back_white and any positive
	 * value shows back_yellow. A negative value leaves the button as it was.
	 */
	//右上角按钮
	private ImageView titleRightButton;
	//检查作业评估  输入框
	//内容编辑框
	private EditText parent_back_contentET;//家长回复输入框
	private LinearLayout parent_back_linear2;//家长回复2
	//检查作业评估  序号2
	//内容编辑框2
	private TextView parent_back_contentTV2;//家长回复2文字
	//学生拍摄评语照片显示
	//展示图片
	private MyGridView parent_back_picGV;//家长回复图片1
	// 图片+语音权限
	//照片添加
	//添加图片
	private ImageView parent_back_picIV;//家长回复图片添加
	//学生拍摄评语照片显示 序号2
	//展示图片2
	private MyGridView parent_back_picGV2;//家长回复图片2
	
	//录音添加
	//录音按钮
	private ImageView parent_back_recIv2;//家长回复声音2
	// 视频权限
	//录制视频
	private ImageView parent_back_videoIv2;//家长回复视频2
	//发送2
	private ImageView parent_back_sendIV2;//家长回复视频按钮(或声音按钮)2
	
	/**
	 * urls and deses are parallel arrays: urls[i] is a picture URL and deses[i] is its position
	 * label "(i+1)/count". For example, three pictures give "1/3", "2/3" and "3/3". Both stay null
	 * until message 1 sees at least one teacher picture.
	 */
	/**
	 * Picture URLs and captions handed unchanged to PhotoPagerActivity when a picture in
	 * history_homework_grid is tapped; urls2 and deses2 serve teacher_backGv.
	 */
	private String[] urls;//作业反馈图片
	private String[] deses;//作业反馈对应的说明
	//家长反馈视频地址第一次
	/**
	 * Network object key of an uploaded video; deleteRecord only contacts the server when this is
	 * non-empty.
	 */
	/**
	 * When non-empty, the video button deletes this stored copy before doing anything else; it
	 * also counts as content in the send check.
	 */
	//服务器录制网址
	private String mNetRecordPath;//作业反馈录音对应的地址
	//家长反馈视频地址第二次
	//服务器录制网址2
	private String mNetRecordPath2;//作业反馈视频对应的地址
	
	/**
	 * Rebuilt from parentBack on every picture tap in parent_back_picGV, and only when its URL
	 * list is non-empty.
	 */
	private String[]parentBackUrls;//家长回复图片
	private String[]parentBackDeses;//家长回复图片对应的备注
	private String[]parentBackUrls2;//家长回复图片2
	private String[]parentBackDeses2;//家长回复图片2对应的备注
	
	private String[]urls2;//作业反馈图片
	private String[]deses2;//作业反馈对应的说明
	//本地录制网址2
	/**
	 * When this is non-empty, the adapter's video row shows the watch label and delete button even
	 * if parentBack2 lists no videos.
	 */
	private String mRecordPath2;
	
	//录短视频需要
	
	
	//老师评语图片
	private SeeHomeworkAdapter adapter;//显示作业反馈图片的适配器
	private SeeHomeworkAdapter2 adapter2;//显示老师回复图片的适配器
	//图片adapter
	private ParentBackPicAdapter parentBackAdapter;//显示图片的适配器
	//图片adapter
	private ParentBackPicAdapter2 parentBackAdapter2;//显示图片适配器2
	
	//头部布局老师图标
	private ImageView titleImage;
	//取消按钮
	private Button record_cancel_popup;
	//录音完成按钮
	private Button record_finish_popup;
	//录音视频的布局
	private RelativeLayout record_ll_popup;
	
	//选择录音、拍照子视图
	private View record_popup_select_view; 
	//录音按钮
	//录制播放停止完成按钮
	//录音与播放子视图选择布局
	private RelativeLayout record_relative_img_popup;
	private RelativeLayout record_all_popup;
	//开始录音按钮
	//开始录音控件
	private ImageView record_img_start;
	//录制移动点
	private ImageView record_img_start_ydd;
	//播放录音按钮
	//播放控件
	// 录音播放弹窗
	private ImageView record_img_play;
	//停止录音按钮
	//停止录音控件
	private ImageView record_img_stop;
	//重录录音
	//录音控件布局（正在录音那个界面）
	private LinearLayout recording_re_linear;
	
	private ImageView parent_back_sendIV;//发送按钮
	//语音添加
	//录音
	private ImageView parent_back_voiceIV;//后面的小喇叭,对录音进行试听
	// 图片+语音视频权限
	//照片添加
	//添加图片2
	private ImageView parent_back_picIV2;//添加试听图片2
	//counter
	private int picCount;//图片全部加载完，图片的数量计数器
	/**
	 * Reset to 0 on each send, then raised once for each picture path that does not start with
	 * "http".
	 */
	//需要上传的图片数量
	/**
	 * Number of pictures expected. picCount counts successful uploads, and the flow moves on only
	 * when the two are equal; with picAmount 0 the picture callback never moves on.
	 */
	private int picAmount;//图片的总数量
	/**
	 * voiceAmount and voiceCount are both reset to 0 at the start of each send.
	 */
	//counter
	private int voiceCount;//语音全部加载完成
	//需要上传的录音数量
	/**
	 * When voiceAmount is 0, finishing the pictures goes straight to sendFeedback. voiceCount is
	 * compared with it after each voice upload.
	 */
	//语音数量
	private int voiceAmount;//语音的总数量
	private int progressMax;
	
	//加载框
	//等待框
	private ProgressDialog dialog;
	/**
	 * Holds the local video path under LOCALRECORD or LOCALRECORD2; clearing a slot writes ""
	 * there, not a removal of the key.
	 */
	private SharedPreferences sp;
	/**
	 * Holds the task built by initSeeWorkTask; this code only assigns it and never runs it.
	 */
	/**
	 * Rebuilt by initDelURLTask before every execute in the delete loops of the send handlers.
	 */
	//请求删除云数据
	/**
	 * Each request builder replaces this field, so a builder must run right before its execute
	 * call. A later builder overwrites the reference but does not stop a task that is already
	 * running.
	 */
	private NetAsynTask asynTask;
	/**
	 * Assigned in onCreate before the layout is inflated, so it is never null once the views are
	 * bound.
	 */
	/**
	 * Display settings passed to imageLoader for every picture row in ParentBackPicAdapter.
	 */
	private DisplayImageOptions options;
	/**
	 * Cleared by reRecord, deleteRecord and giveUpVideos; nothing here sets it to true.
	 */
	// 是否录制完成
	/**
	 * While true, shutter presses for box 1 are ignored.
	 */
	//初始未完成录制
	/** 录制状态 */
	private boolean recordFinish=false;
	//初始未完成录制2
	/**
	 * stopRecordVideo sets this to true for slot 2 while isRecording2 goes false. The unsuffixed
	 * pair does the same for slot 1.
	 */
	private boolean recordFinish2=false;
	private boolean isPlayer = false;
	private String userUuid;
	//老师评语图片
	/**
	 * Starts as an empty HomeworkInfo but is replaced in findViews by the serialized "workInfo"
	 * extra, so every later read uses the passed-in record.
	 */
	/**
	 * Created once and filled in place by the network callback, never replaced, so values set
	 * before a parse failure stay on it.
	 */
	//作业对象
	/**
	 * Supplies homeworkId, studentUuid, reviewId and scheduleId to the intents and to the video
	 * key.
	 */
	//作业
	/**
	 * Supplies the student uuid and homework id that sendFeedback puts in the request.
	 */
	private HomeworkInfo work=new HomeworkInfo();
	/**
	 * It starts empty rather than null, and isPlayTea turns true only when message 1 stores a
	 * non-blank voice URL here.
	 */
	/**
	 * voURL is the source played by startPlayBackRecord, and voURL2 is the source played by
	 * startPlayBackRecord2.
	 */
	/**
	 * Starts empty, so SeeHomeworkAdapter shows the no-recording state on row 1 until a value is
	 * assigned.
	 */
	private String voURL="";//录音的http地址
	/**
	 * Same role as voURL, but read by SeeHomeworkAdapter2.
	 */
	private String voURL2="";
	//头部布局返回按钮
	private Button backButton;
	// 录音视频PopupWindow
	private PopupWindow recordPop = null;
	// 选择图片的PopupWindow
	private PopupWindow picPop = null;//添加照片的窗口
	private Button pic_camera_popup;
	private Button pic_photo_popup;
	private Button pic_cancel_popup;
	private RelativeLayout picPopAllRL;
	private LinearLayout picPopLL;
	/**
	 * Message 1 replaces this by reference with the first feedback entry's picture list. When
	 * there is no feedback, this empty list is handed to parentBack instead, so the field and
	 * parentBack share one list.
	 */
	//学生拍摄评语照片
	/**
	 * Read by the long-click delete with index position − 2, so its order must match the picture
	 * cells of parent_back_picGV, which start at position 2.
	 */
	// 家长适用多图片
	/**
	 * Sent to the picture chooser as the previous selection for box 1.
	 */
	/**
	 * Replaced wholesale by the list returned for request 101 when ident_pic is 1;
	 * selectedPicture2 is replaced the same way when ident_pic is 2.
	 */
	// 已选择的图片
	/**
	 * Entries that start with "http" are loaded as remote thumbnails, and all other entries are
	 * loaded as local files. ParentBackPicAdapter shows entry i at list position i + 2.
	 */
	//照片
	private List<String> selectedPicture = new ArrayList<String>();
	//学生拍摄评语照片
	/**
	 * Same role as selectedPicture, but for parent_back_picGV2 and its delete dialog.
	 */
	// 家长适用多图片+video
	// 已选择的图片
	/**
	 * 遍历所有家长回复图片
	 */
	private List<String> selectedPicture2 = new ArrayList<String>();
	/**
	 * Whichever feedback object has no picture list is given this same list instance, so uploaded
	 * keys are appended to it.
	 */
	//图片集合
	private List<String> pictures = new ArrayList<String>();
	/**
	 * Assigned to a reply only when that reply's picture list is null.
	 */
	private List<String> picturesURL = new ArrayList<String>();
	
	/**
	 * Set once in onCreate; true only when external storage reports MEDIA_MOUNTED at creation
	 * time, and not rechecked afterwards.
	 */
	//判断SD卡装载成功与否
	private boolean sdCardExit=false;
	/**
	 * Shared by all four playback methods; each call assigns a new instance, and fisAct sets it
	 * back to null.
	 */
	//播放录音器
	// 播放录音
	/**
	 * Non-null means a recording may be playing. The delete dialog checks this before stopping
	 * playback.
	 */
	private MediaPlayer mPlayer = null;//播放作业反馈里面的录音
	private MediaRecorder mRecorder = null;//录音
	/**
	 * Set from the first feedback entry's voice URL. Message 4 rebuilds the first parent grid only
	 * while this is non-blank.
	 */
	//录音文件地址
	/**
	 * When blank, a tap on voice slot 1 of the matching parent grid does nothing at all.
	 */
	/**
	 * Loaded from parentBack's voice URL when the voice popup opens, written back on stop, and set
	 * to "" on cancel.
	 */
	/**
	 * Used when ident_voice is 1, while recordFilePath2 is used when it is 2. Either can hold a
	 * local path or an http cloud address.
	 */
	//录音路径
	//录音文件存放地址
	/**
	 * Filled from parentBack.getVoiceURL() when the voice row is bound, and reset to an empty
	 * string after a delete.
	 */
	private String recordFilePath = null;//录音文件的地址
	//录音文件地址
	//家长录音路径
	//录音文件存放地址
	/**
	 * Each bind of the voice row overwrites this with parentBack2.getVoiceURL(). The delete dialog
	 * clears it, and the voice fields of parentBack2, to an empty string.
	 */
	private String recordFilePath2 = null;//录音文件的地址
	//录音文件名
	private String recordFileName = null;
	//录音格式
	private String RECORD_TYPE=".amr";
	/**
	 * Toggle flags with inverted meaning. When true, the next tap starts playback and clears the
	 * flag. When false, the next tap calls stopPlayRecord and sets the flag.
	 */
	//  家长家园的语音播放状态
	/**
	 * When true, the next press of the play button starts playback for box 1; each press flips it.
	 */
	/**
	 * Set to true by MyMediaPlayerListener and ParentBackPlayerListener when playback ends.
	 * isPlay2 is also set on every bind of the voice row: true when recordFilePath2 is non-empty,
	 * false otherwise.
	 */
	private boolean isPlay=false;
	// 家长家园的语音播放状态
	private boolean isPlay2=false;
	// 查看老师作业的语音播放状态
	private boolean isPlayTea=false;
	// 查看老师作业的语音播放状态
	private boolean isPlayTea2=false;
	
	/**
	 * Both are reset to 0 each time startRecording begins.
	 */
	//当前录音秒数
	/**
	 * Both counters start at 0 and are advanced only by recordRunnable; because the seconds are
	 * incremented before formatting, the first tick displays "00:01".
	 */
	private int currentSec=0;
	private int currentMin=0;
	/**
	 * Both set back to true by deleteRecord/deleteRecord2 and giveUpVideos.
	 */
	/**
	 * Toggled each time box 1's video button is pressed while it has no video, so presses
	 * alternate between showing and hiding the recording panel.
	 */
	//是否显示录制
	private boolean isShowRecord=true;
	//是否显示录制2
	private boolean isShowRecord2=true;
	 /**
	  * recordRunnable is posted here; the stop button removes it.
	  */
	 /**
	  * Posts recordRunnable 500 ms after a recording starts.
	  */
	 //录音控制
	 /**
	  * Created with the no-argument constructor during field initialisation, so it uses the looper
	  * of the thread that builds the activity, and recordRunnable therefore updates its TextView
	  * on that thread.
	  */
	 private Handler recordHandler = new Handler();
	
	
	// =========================视频录制==============================================
	// 录制
	/**
	 * Set true on the first shutter press for box 1; the close button then gives up the video
	 * instead of only hiding the panel.
	 */
	//初始未开始录制
	private boolean isRecording;// 录制视频状态
	/**
	 * Set back to false by every delete, re-record and give-up action; recordVideoFinish only
	 * stores a new path and rebuilds the adapter while it is false.
	 */
	//初始未开始录制2
	private boolean isRecording2;// 录制视频状态
	
    private boolean mRebuild; // 是否重新开始录制
    private boolean mRebuild2;
    
    // 是否已经初始化相机
    private boolean isInitCamera;// 摄像头初始化
    // 是否已经初始化相机2
    private boolean isInitCamera2;// 摄像头初始化
    
	/**
	 * SurfaceView来显示图像
	 */
	private SurfaceView mSurfaceView;
	private SurfaceView mMovieRecorderView;
	//录短视频需要
	private LinearLayout rl_cover;
	// 对焦的ImageView
	private ImageView mFocusImage;
    //开始录制视频的button
    private Button mShoot_button;
    // 关闭
    //取消录制的imageview
    private ImageView mIv_close;
    // 完成
    //完成录制的imageview
    private ImageView mIv_finish;
    //开始录制的imageview
    private ImageView mIv_record;
    /** 录音 移动录音 **/
    // 倒计时Textview
    // 录制时间
    private TextView mTv_timer;
    // 录音下一步完成布局
    private RelativeLayout mLl_record;
    // 底部的布局
    // 底部整个布局
    private RelativeLayout mBottomLayout;
    // 时间进度条
    private ProgressBar mProgressBar;
    /**
     * Put back onto mBottomLayout as its background colour when either slot stops recording.
     */
    private int mBackgroundColorNormal;
    //背景色
    private int mBackgroundColorPress;
    
    /**
     * These groups reuse the values 1, 2 and 3, so a bare number does not tell which group it came
     * from; the meaning depends on which field or comparison it is used with.
     */
    private static final int PARENT_BACK_FIRST =1;
    private static final int PARENT_BACK_SECOND =2;
    private static final int PARENT_BACK_THREE =3;
    private static final int PARENT_FIRST =1;//作业反馈的boolean字段值为1
    private static final int PARENT_SECOND =2;//作业反馈的boolean字段值为2
    private static final int PARENT_THREE =3;//作业反馈的boolean字段值为3
    private static final int TEACHER_FIRST =1;//老师回复
    private static final int TEACHER_BACK_FIRST=1;
    private static final int TEACHER_BACK_SECOND =2;
    private static final int TEACHER_BACK_THREE =3;
    private static final int TEACHER_SECOND =2;
    private static final int TEACHER_THREE =3;
    public static final int RECORD_TIME_MIN = 5000;
    /**
     * 0 until a slot is chosen; while it is 0, the branches in reRecord, recordVideoFinish and
     * giveUpVideos match neither 1 nor 2 and do nothing.
     */
    // 点击的哪个录制视频
    // 录制时的标识
    /**
     * Starts at 0, which mVideosHandle handles like 1 because it tests for <= 1; only 2 selects
     * the second slot, and any other value makes the handler do nothing.
     */
    private int ident_video=0;
    
    private Animation mFocusAnimation;
	
	/**
	 * finActivity checks only feedBackInfo for an unsaved voice clip or pictures; parentBack and
	 * parentBack2 receive each slot's picked pictures and voice path.
	 */
	private HomeworkAttachment feedBackInfo = new HomeworkAttachment();//作业反馈
	private HomeworkAttachment mFromFeedBackInfo = new HomeworkAttachment();//从新作业反馈页传递过来的作业反馈
	/**
	 * Shared by both slots: clearing either slot sets its videos to null.
	 */
	private HomeworkAttachment backUpFeedBackInfo = new HomeworkAttachment();//备份从新作业反馈页传递过来的作业反馈
	/**
	 * Collects the last path segment of each http picture the user deleted from parentBack;
	 * delKeys2 does the same for parentBack2. Nothing in the shown code clears these lists.
	 */
	/**
	 * Each key becomes a separate delete request with clientType "1" when box 1's send is
	 * confirmed.
	 */
	//需要删除的云地址
	private List<String> delKeys = new ArrayList<String>();//需要删除的作业反馈的key
	//需要删除的云地址2
	private List<String> delKeys2 = new ArrayList<String>();//需要删除的作业反馈的key
	/**
	 * These default instances matter when feedback is missing. Message 1 then gives them the
	 * current picture list and an empty video list, so later size() calls on them have lists to
	 * work on.
	 */
	/**
	 * getPictureURLs() drives both the pager arrays and deletion. getPictures() is keyed by the
	 * same last-segment key that goes into delKeys.
	 */
	/**
	 * The reply being built for box 1: note, picture paths, voice URL and video keys.
	 */
	/**
	 * Two separate feedback targets. ident_homework decides which one sendFeedback sends, and
	 * ident_pic or ident_voice decide which one the uploads fill.
	 */
	//家长反馈
	/**
	 * Created empty at construction, so the reply adapter starts with no videos and no voice until
	 * this object is filled in.
	 */
	private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();//家长回复
	//课后小作业
	// 学生家长上次上传录音、视频内容数据
	private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();//家长回复
	
	/**
	 * Written on the timer thread in startRecord and shown on the main thread by mRecordHandler.
	 */
	private String mTime;
	//窗口宽度
	private int mWindowWidth;
	
	/**
	 * mFocusWidth and mWindowWidth keep the focus frame inside the window in checkCameraFocus.
	 */
	//对焦框的长度
	private int mFocusWidth;
    /**
     * Becomes true at the end of the recorder setup inside findViews and is never reset here.
     */
    private boolean mCreated;
    /**
     * Set to true whenever a network copy is passed to Utils.deleteBaiduVideos; it is never set
     * false here.
     */
    // 是否发送百度云
    private boolean isSendBaiduYun;
    
    private boolean isSendBaiduYun2;

    //计时器
    /**
     * Cancelled whenever a recording stops. A cancelled java.util.Timer cannot be scheduled again.
     */
    private Timer mTimer;
    /**
     * Counts elapsed seconds; the timer task in startRecord resets it to 0 and increments it once
     * per tick.
     */
    //时间计数
    private int mTimeCount;// 时间计数
    /**
     * Read from the "userInfo" preferences with a default of 0 when nothing was stored.
     */
    /**
     * Passed unchanged to startRecordPrepare for both boxes.
     */
    private int mVideoLength;// 视频长度

    /**
     * Local file of the recorded video; it is emptied to "" and never set to null, because the
     * delete paths pass it straight to new File(...).
     */
    /**
     * A local video path; when non-empty at send time it is uploaded under a newly built key.
     */
    //本地录制网址
    /**
     * When non-empty, ParentBackPicAdapter treats the reply as having a video even if parentBack
     * lists none, and it builds the row's preview image from this path.
     */
    // 录制的视频路径
    private String mRecordPath;
    //老师评语视频地址第一次
    /**
     * Video paths for slot 0. mTeacherRecordPath and mTeacherRecordPath2 feed the teacher grids.
     * In the parent grids, mRecordPath/mRecordPath2 win over mNetRecordPath/mNetRecordPath2
     * whenever they are non-empty.
     */
    //新作业
    //老师录像
    private String mTeacherRecordPath;
    //老师评语视频地址第二次
    /**
     * Second teacher video, read only by SeeHomeworkAdapter2 for its row 0.
     */
    //老师录像
    private String mTeacherRecordPath2;
    /**
     * 录制视频封装类
     */
    /**
     * Null until the first onResume calls initMediaRecorder; every later resume calls prepare on
     * the same instance instead of building a new one.
     */
    // 录制相机
    private MediaRecorderBase mMediaRecorder;

    // 多媒体对象，通俗可以理解为视频片段，一个视频片段可以有多个视频片段
    /**
     * Source of the temporary output path read by recordVideoFinish, so it must be set before that
     * method runs.
     */
    /**
     * Shared by both boxes; its duration enforces the 5000 ms minimum on the second shutter press.
     */
    private MediaObject mMediaObject;

    /**
     * Declared volatile so that a write made on one thread is visible to reads on another without
     * extra locking.
     */
    private volatile boolean mReleased;
    private volatile boolean mReleased2;
    /**
     * 是否点击了录制按钮 没有抬起
     */
    /**
     * These are volatile because they are shared with the timer thread; startRecord sets the
     * pressed flag of the active slot, and onPause reads the released flags.
     */
    /** 录制状态 */
    private volatile boolean mPressedStatus;
    /**
     * Declared volatile, so a write to it is seen at once by any other thread that reads it.
     */
    private volatile boolean mPressedStatus2;


	// 根据当前视频序号决定是否隐藏关闭按钮
	private Handler mVideosHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A false flag only re-arms itself on this message and leaves the button visible, so
			// the button is hidden on the following message. With the default value true, the very
			// first message hides it at once.
			if(ident_video<=1){
				if (isCloseGone) {
					mIv_close.setVisibility(View.GONE);
				} else {
					isCloseGone = true;
				}
			}else if(ident_video==2){
				// Same two-step rule as the first slot, but using the second flag, so the two
				// video slots do not interfere with each other.
				if (isCloseGone2) {
					mIv_close.setVisibility(View.GONE);
				} else {
					isCloseGone2 = true;
				}
			}

		}
	};
	/**
	 * Set to false by giveUpVideos when the close icon is made visible again.
	 */
	/**
	 * These are declared after the handler, but the handler reads them only when a message
	 * arrives, not at construction, so the order of the declarations has no effect.
	 */
	private boolean isCloseGone=true;
	private boolean isCloseGone2=true;
	//录制过程定时器，每秒更新一次时长
	private Runnable recordRunnable=new Runnable() {
		
		@Override
		public void run() {
			// Incrementing first means a run after 59 seconds reaches 60 and takes the rollover
			// branch instead of displaying 60.
			currentSec++;
			if(currentSec<10){//秒数小于10时前面加0
				// Minutes always get a single leading "0", and seconds below 10 get one as well;
				// for example, minute 2 and second 5 produce "02:05".
				allDuration="0"+currentMin+":"+"0"+currentSec;
				record_text_popup.setText(allDuration);
			}else if(currentSec>=10&&currentSec<60){
				allDuration="0"+currentMin+":"+currentSec;
				record_text_popup.setText(allDuration);
			}else if(currentSec==60){//秒数等于60时，分钟加1，秒钟归0
				currentMin++;
				currentSec=0;
				allDuration="0"+currentMin+":"+"0"+currentSec;
				record_text_popup.setText(allDuration);
			}
			
			// The runnable always re-posts itself, so once posted it keeps ticking about once
			// every 1000 ms until it is removed from recordHandler. Posting it a second time
			// without removing it first would make the count advance twice per second.
			recordHandler.postDelayed(this, 1000);
		}
	};

	/*
	 * Displays a past homework record by filling views from the HomeworkInfo held in `work` once a
	 * Handler receives message 1. The feedback and attachment lists are each split into a first and a
	 * second entry, and each entry has its own note, voice URL, first video and picture list. Those
	 * values are copied into fields such as recordFilePath, voURL, mNetRecordPath, selectedPicture and
	 * the isPlay flags, which other members read later. Messages 2 to 7 rebuild the parent picture
	 * grids after those fields change, and message 8 reveals the recording cover. A touch listener
	 * ignores touches until a MediaRecorderBase exists and mCreated is set.
	 */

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
					parentBack2.setPictureURLs(selectedPicture2);
					parentBack2.setVideos(new ArrayList<String>());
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
	

				
	
	/**
	 * Preference key for the saved recording path; findViews appends the schedule id, so uses
	 * after that point are per schedule.
	 */
	/**
	 * SharedPreferences keys for slot 1 and slot 2 respectively.
	 */
	private  String LOCALRECORD = "localRecordPath_Parent";
	private  String LOCALRECORD2 = "localRecordPath_Parent2";
	 /**
	  * Any message, whatever its what value, copies the current mTime into mTv_timer, so the timer
	  * thread can update the label through the main thread.
	  */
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
	 
	 /**
	  * Stays 0 unless the tag is one of the two one-to-one values; only a value above 0 triggers
	  * the network request.
	  */
	 private int homeworkId = 0;
	 
	 // 当前操作的是第几条输入框（1或2）
	 /**
	  * In each flag, 1 selects parentBack and recordFilePath and 2 selects parentBack2 and
	  * recordFilePath2. voiceState 1 means the user changed the recording.
	  */
	 private int ident_homework = 0;
	 /**
	  * Every branch of onClick sets all four ident fields to the same value; they stay 0 only until
	  * the first box action.
	  */
	 /**
	  * The value 1 or 2 selects the slot; with any other value, onActivityResult and startRecord
	  * change nothing for that kind of attachment.
	  */
	 private int ident_pic = 0;
	 private int ident_voice = 0;
	 //这个字段用来区分上来拿的数据是老师作业还是考勤
	 private String work_ident = "";
	 /**
	  * Reset to 0 when the external recording app is opened; at send, a voice URL that already
	  * starts with http counts for upload only when this is 1.
	  */
	 private int voiceState = 0;
	 private int voiceState2 = 0;
	 
	 /**
	  * 可以录制的最大时间
	  */
	 /**
	  * Starts at 60 * 1000 = 60000. startRecordPrepare replaces it with its videoLength argument
	  * before a recording starts.
	  */
	 /**
	  * 1 × 60 × 1000 = 60,000 ms, one minute. The field is public and not final, so it can be
	  * changed at runtime.
	  */
	 public int RECORD_TIME_MAX = 1*60*1000;
	 /**
	  * If still false when onPause runs for that slot, stopRecordVideo is called first.
	  */
	 /** 是否已停止 */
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
			mRecordPath = sp.getString(LOCALRECORD + work.getScheduleId(), "");
			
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
					 // a scrollY of 50 hides it, and a scrollY of 51 shows it.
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

	/*
	 * Fetches another student's homework record and holds it in the shared work object, and keeps
	 * camera-recording state alive across resumes. initSeeWorkTask builds a network task whose
	 * callback shows a dialog before the request. It then parses the JSON reply into work: schedule,
	 * time, grade and hour numbers, the attachment with its nested homework items, and the feedback
	 * with its own nested items. It signals the handler with message 1, or with 8 for code 32.
	 * loadIntent caches the screen width, a focus width and two colours, and onResume resets the
	 * filter parser before creating or re-preparing mMediaRecorder.
	 */


    //查看作业
    private void initSeeWorkTask() {
        // Only constructs the task with its identifier and endpoint; nothing here starts it, so a
        // caller must run asynTask for the callback to fire.
        asynTask = new NetAsynTask("is_see_work_ident", "https://homework.example:8902/AppSvr/GetStudentHomework/", new NetAsynTask.NetTaskCallback() {

            @Override
            public void beforeTask() {
                // The dialog opened here is closed on every path of afterTask: directly for a
                // blank reply, and in the finally block otherwise.
                showDialog();
            }

            @Override
            public void afterTask(String result) {
                // A blank reply only closes the dialog: no handler message and no toast are sent,
                // and work keeps whatever it held before.
                if(StringUtils.isBlank(result)){
                    dismissDialog();
                }else{
                    try {
                        // Every getX call below throws JSONException when a key is missing or has
                        // the wrong type, and the catch block handles that.
                        JSONObject dataJson=new JSONObject(result);
                        int code=dataJson.getInt("code");
                        if(code==1){
                            // All nine top-level values are read before any setter runs, so a
                            // missing one leaves these fields of work unchanged.
                            int scheduleId=dataJson.getInt("scheduleId");
                            boolean multi=dataJson.getBoolean("multi");
                            long setTime=dataJson.getLong("setTime");
                            int grade1=dataJson.getInt("grade1");
                            int grade2=dataJson.getInt("grade2");
                            int grade3=dataJson.getInt("grade3");
                            int grade4=dataJson.getInt("grade4");
                            int purchHours=dataJson.getInt("purchHours");
                            int passHours=dataJson.getInt("passHours");
                            work.setMulti(multi);
                            work.setSetTime(setTime);
                            work.setGrade1(grade1);
                            work.setGrade2(grade2);
                            work.setGrade3(grade3);
                            work.setGrade4(grade4);
                            work.setScheduleId(scheduleId);
                            work.setPurchHours(purchHours);
                            work.setPassHours(passHours);

                            // note, voice and voiceURL are required strings here; an absent key
                            // aborts the whole parse before the attachment is stored.
                            JSONObject attachmentJSON=dataJson.getJSONObject("attachment");
                            String note=attachmentJSON.getString("note");
                            String voice=attachmentJSON.getString("voice");
                            String voiceURL=attachmentJSON.getString("voiceURL");
                            HomeworkAttachment attachment=new HomeworkAttachment();
                            //视频
                            JSONArray feedbackVideosJson = attachmentJSON.getJSONArray("videos");
                            List<String> feedbackVideos = new ArrayList<String>();
                            for(int t=0 ; t < feedbackVideosJson.length(); t++){
                                feedbackVideos.add(feedbackVideosJson.getString(t));
                            }

                            List<String> pictureURLs=new ArrayList<String>();		//照片URL
                            JSONArray picArray=attachmentJSON.getJSONArray("pictureURLs");
                            for(int k=0;k<picArray.length();k++){
                                pictureURLs.add(picArray.getString(k));
                            }
                            //去重
                            for(int i=0; i<pictureURLs.size(); i++) {
                                for(int j=0; j<pictureURLs.size();j++) {
                                    if(i != j && pictureURLs.get(i).equals(pictureURLs.get(j))) {
                                        pictureURLs.remove(j);
                                    }
                                }
                            }
                            List<String> pictureKeys=new ArrayList<String>();		//照片Key
                            JSONArray picKeyArray=attachmentJSON.getJSONArray("pictures");
                            for(int l=0;l<picKeyArray.length();l++){
                                pictureKeys.add(picKeyArray.getString(l));
                            }
                            //去重
                            for(int i=0; i<pictureKeys.size(); i++) {
                                for(int j=0; j<pictureKeys.size();j++) {
                                    if(i != j && pictureKeys.get(i).equals(pictureKeys.get(j))) {
                                        pictureKeys.remove(j);
                                    }
                                }
                            }
                            // Each element becomes a HomeworkTeaAttachment carrying its own note,
                            // voice, picture keys, picture URLs and videos; these nested picture
                            // lists are copied without the duplicate pass used above.
                            JSONArray attArray=attachmentJSON.getJSONArray("homeworks");		//老师作业内容
                            List<HomeworkTeaAttachment> teaHomeList=new ArrayList<HomeworkTeaAttachment>();
                            for(int at=0;at<attArray.length();at++){
                                HomeworkTeaAttachment teaHome=new HomeworkTeaAttachment();
                                JSONObject attObj=attArray.getJSONObject(at);
                                String attNote=attObj.getString("note");
                                String attVoice=attObj.getString("voice");
                                String attVoiceURL=attObj.getString("voiceURL");
                                List<String> attPictureKeys=new ArrayList<String>();
                                JSONArray attPicKeyArray=attObj.getJSONArray("pictures");
                                for(int l=0;l<attPicKeyArray.length();l++){
                                    attPictureKeys.add(attPicKeyArray.getString(l));
                                }
                                List<String> attPictureURLs=new ArrayList<String>();
                                JSONArray attPicArray=attObj.getJSONArray("pictureURLs");
                                for(int k=0;k<attPicArray.length();k++){
                                    attPictureURLs.add(attPicArray.getString(k));
                                }
                                //老师作业视频
                                JSONArray attVideosJson = attObj.getJSONArray("videos");
                                List<String> attVideos = new ArrayList<String>();
                                for(int t=0 ; t < attVideosJson.length(); t++){
                                    attVideos.add(attVideosJson.getString(t));
                                }
                                teaHome.setNote(attNote);
                                teaHome.setVoice(attVoice);
                                teaHome.setVoiceURL(attVoiceURL);
                                teaHome.setPictures(attPictureKeys);
                                teaHome.setPictureURLs(attPictureURLs);
                                teaHome.setVideos(attVideos);
                                teaHomeList.add(teaHome);
                            }

                            // The attachment is stored on work only after every nested array has
                            // parsed, so a failure inside the loops leaves the previous attachment
                            // in place.
                            attachment.setNote(note);
                            attachment.setVoice(voice);
                            attachment.setVoiceURL(voiceURL);
                            attachment.setPictures(pictureKeys);
                            attachment.setPictureURLs(pictureURLs);
                            attachment.setVideos(feedbackVideos);
                            attachment.setHomeworks(teaHomeList);
                            work.setAttachment(attachment);
                            //家长作业
                            JSONObject feedbackJSON=dataJson.getJSONObject("feedback");
                            String feedbackNote=feedbackJSON.getString("note");	//文本内容
                            String feedbackVoice=feedbackJSON.getString("voice");	//语音内容
                            String feedbackVoiceURL=feedbackJSON.getString("voiceURL");//语音内容URL
                            List<String> feedbackPictureURLs=new ArrayList<String>();	//图片内容URL
                            JSONArray backPicArray=feedbackJSON.getJSONArray("pictureURLs");
                            for(int k=0;k<backPicArray.length();k++){
                                feedbackPictureURLs.add(backPicArray.getString(k));
                            }
                            List<String> feedbackPictureKeys=new ArrayList<String>();		//图片内容key
                            JSONArray backPicKeyArray=feedbackJSON.getJSONArray("pictures");
                            for(int l=0;l<backPicKeyArray.length();l++){
                                feedbackPictureKeys.add(backPicKeyArray.getString(l));
                            }
                            //家长作业视频
                            JSONArray subFeedBackVideosJson = feedbackJSON.getJSONArray("videos");
                            List<String> subFeedBackVideos = new ArrayList<String>();
                            for(int t=0 ; t < subFeedBackVideosJson.length(); t++){
                                subFeedBackVideos.add(subFeedBackVideosJson.getString(t));
                            }

                            // Nested feedback items reuse HomeworkTeaAttachment, so both sides of
                            // the record expose identical item structures.
                            JSONArray parentArray=feedbackJSON.getJSONArray("homeworks");		//针对家长作业
                            List<HomeworkTeaAttachment> parentHomeList=new ArrayList<HomeworkTeaAttachment>();
                            for(int pt=0;pt<parentArray.length();pt++){
                                HomeworkTeaAttachment parentHome=new HomeworkTeaAttachment();
                                JSONObject attObj=parentArray.getJSONObject(pt);
                                String attNote=attObj.getString("note");
                                String attVoice=attObj.getString("voice");
                                String attVoiceURL=attObj.getString("voiceURL");
                                List<String> attPictureKeys=new ArrayList<String>();
                                JSONArray attPicKeyArray=attObj.getJSONArray("pictures");
                                for(int l=0;l<attPicKeyArray.length();l++){
                                    attPictureKeys.add(attPicKeyArray.getString(l));
                                }
                                List<String> attPictureURLs=new ArrayList<String>();
                                JSONArray attPicArray=attObj.getJSONArray("pictureURLs");
                                for(int k=0;k<attPicArray.length();k++){
                                    attPictureURLs.add(attPicArray.getString(k));
                                }
                                //家长作业视频
                                JSONArray attVideosJson = attObj.getJSONArray("videos");
                                List<String> attVideos = new ArrayList<String>();
                                for(int t=0 ; t < attVideosJson.length(); t++){
                                    attVideos.add(attVideosJson.getString(t));
                                }
                                parentHome.setNote(attNote);
                                parentHome.setVoice(attVoice);
                                parentHome.setVoiceURL(attVoiceURL);
                                parentHome.setPictures(attPictureKeys);
                                parentHome.setPictureURLs(attPictureURLs);
                                parentHome.setVideos(attVideos);
                                parentHomeList.add(parentHome);
                            }

                            // A second HomeworkAttachment instance is used so that feedback and
                            // attachment never share lists.
                            HomeworkAttachment feedback=new HomeworkAttachment();
                            feedback.setNote(feedbackNote);
                            feedback.setVoice(feedbackVoice);
                            feedback.setVoiceURL(feedbackVoiceURL);
                            feedback.setPictures(feedbackPictureKeys);
                            feedback.setPictureURLs(feedbackPictureURLs);
                            feedback.setVideos(subFeedBackVideos);
                            feedback.setHomeworks(parentHomeList);
                            work.setFeedback(feedback);
                            // Message 1 is sent only after both attachment and feedback are
                            // stored, so the handler always sees a fully populated work object for
                            // this reply.
                            handler.sendEmptyMessage(1);
                        }else if(code==32){
                            // Code 32 gets its own handler message instead of a toast; work is not
                            // modified on this path.
                            handler.sendEmptyMessage(8);
                        }else{
                            // Any other code shows a toast that includes the number, e.g. code 5
                            // yields "获取点评内容失败，错误码(5)"; no handler message follows.
                            showToast(HisNewWorkDatumActivity.this, "获取点评内容失败，错误码("+code+")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally{
                        // Runs for success, for both code branches and for exceptions alike, so
                        // the dialog never outlives a non-blank reply.
                        dismissDialog();
                    }
                }
            }
        });
    }

    /**
     * Reads device metrics and colours into fields; it must run before any code that uses
     * mWindowWidth, mFocusWidth or the colour fields.
     */
    private void loadIntent(){
        // 屏幕宽度
        mWindowWidth = DeviceUtils.getScreenWidth(this);
        // The focus width is fixed at 64 dp, converted to pixels for the current screen.
        mFocusWidth = ConvertToUtils.dipToPX(this, 64f);
        // 默认
        mBackgroundColorNormal = getResources().getColor(R.color.camera_bottom_press_bg);
        // 按下
        mBackgroundColorPress = getResources().getColor(R.color.camera_bottom_press_bg);
    }

    /**
     * Empty callback: a prepared MediaPlayer gets no follow-up action from this class.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
    }


    @Override
    protected void onResume() {
        // The superclass call comes first, as Android requires for lifecycle overrides.
        super.onResume();
        //初始化滤镜解析器
        UtilityAdapter.freeFilterParser();
        UtilityAdapter.initFilterParser();
        //初始化摄像头
        if(mMediaRecorder == null){
            initMediaRecorder();
        }else{
            mMediaRecorder.prepare();
        }
    }

	/*
	 * Click handling for a homework detail screen that shows two parallel sets of grids, each with a
	 * "2" twin: teacher attachment grids (history_homework_grid, teacher_backGv) and parent reply
	 * grids (parent_back_picGV, parent_back_picGV2). Every grid uses the same layout: position 0 is
	 * the video slot, position 1 is the voice slot, and positions from 2 upward are pictures indexed
	 * as position − 2. setListener routes all buttons and image views to this activity's onClick and
	 * installs the item listeners. Voice taps flip the isPlay* flags and share stopPlayRecord.
	 * Long-pressing a parent picture deletes it from parentBack or parentBack2, then posts message 6
	 * or 7 to handler.
	 */


    /**
     * Must run only after every view field here has been assigned, because each one is
     * dereferenced to attach a listener. Plain views all share this activity as their
     * View.OnClickListener.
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

        pic_cancel_popup.setOnClickListener(this);
        pic_camera_popup.setOnClickListener(this);
        pic_photo_popup.setOnClickListener(this);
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
        titleImage.setOnClickListener(this);

        history_homework_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reports the click to the analytics agent before the screen's own logic runs.
                // Every instrumented listener below does the same.
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Slot 0 opens the teacher video, but only when a path is known; a tap on an empty
                // slot is ignored.
                if (position == 0) {
                    if (StringUtils.isNotBlank(mTeacherRecordPath)) {
                        Intent intent = new Intent(HisNewWorkDatumActivity.this, PlayTeacherRecordActivity.class);
                        intent.putExtra("recordPath", mTeacherRecordPath);
                        intent.putExtra("video_ident", "video_teacher");
                        startActivity(intent);
                    }
                } else if (position == 1) {
                    // Relies on the adapter having stored a SeeHomeworkAdapter.ViewHolder2 as the
                    // tag of the view at position 1. Any other tag type throws ClassCastException.
                    SeeHomeworkAdapter.ViewHolder2 holder2 = (SeeHomeworkAdapter.ViewHolder2) view.getTag();
                    // The icon, label and playback change together. The flag is flipped after the
                    // action, so taps alternate between start and stop.
                    if (isPlayTea) {
                        holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
                        holder2.homework_voiceStateTv.setText("正在播放录音");
                        startPlayBackRecord(holder2);
                        isPlayTea = false;
                    } else if (!isPlayTea) {
                        holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
                        holder2.homework_voiceStateTv.setText("点击播放录音");
                        // stopPlayRecord is shared by all four grids, so this stops whichever
                        // recording is playing, not only this grid's.
                        stopPlayRecord();
                        isPlayTea = true;
                    }
                } else {
                    // Picture cells start at position 2, so the pager index is position − 2. For
                    // example, tapping position 4 opens urls[2], the third picture.
                    Intent intent = new Intent(HisNewWorkDatumActivity.this, PhotoPagerActivity.class);
                    intent.putExtra("PhotoURLs", urls);
                    intent.putExtra("descs", deses);
                    intent.putExtra("position", position - 2);
                    startActivity(intent);
                }
            }
        });

        // Mirror of the history_homework_grid listener. It uses mTeacherRecordPath2,
        // SeeHomeworkAdapter2.ViewHolder22, isPlayTea2, startPlayBackRecord2, urls2 and deses2.
        teacher_backGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (position == 0) {
                    if (StringUtils.isNotBlank(mTeacherRecordPath2)) {
                        Intent intent = new Intent(HisNewWorkDatumActivity.this, PlayTeacherRecordActivity.class);
                        intent.putExtra("recordPath", mTeacherRecordPath2);
                        intent.putExtra("video_ident", "video_teacher");
                        startActivity(intent);
                    }
                } else if (position == 1) {
                    SeeHomeworkAdapter2.ViewHolder22 holder22 = (SeeHomeworkAdapter2.ViewHolder22) view.getTag();
                    if (isPlayTea2) {
                        holder22.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
                        holder22.homework_voiceStateTv.setText("正在播放录音");
                        startPlayBackRecord2(holder22);
                        isPlayTea2 = false;
                    } else if (!isPlayTea2) {
                        holder22.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
                        holder22.homework_voiceStateTv.setText("点击播放录音");
                        stopPlayRecord();
                        isPlayTea2 = true;
                    }

                } else {
                    Intent intent = new Intent(HisNewWorkDatumActivity.this, PhotoPagerActivity.class);
                    intent.putExtra("PhotoURLs", urls2);
                    intent.putExtra("descs", deses2);
                    intent.putExtra("position", position - 2);
                    startActivity(intent);
                }
            }
        });

        parent_back_picGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // A local recording opens in PlayRecordActivity. Only when that is empty does the
                // network copy open in PlayTeacherRecordActivity, tagged "video_parent" rather
                // than "video_teacher".
                if (position == 0) {
                    if (!TextUtils.isEmpty(mRecordPath)) {
                        Intent intent = new Intent(HisNewWorkDatumActivity.this, PlayRecordActivity.class);
                        intent.putExtra("recordPath", mRecordPath);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(mNetRecordPath) && TextUtils.isEmpty(mRecordPath)) {
                        Intent intent = new Intent(HisNewWorkDatumActivity.this, PlayTeacherRecordActivity.class);
                        intent.putExtra("recordPath", mNetRecordPath);
                        intent.putExtra("video_ident", "video_parent");
                        startActivity(intent);
                    }
                } else if (position == 1) {
                    ParentBackPicAdapter.ViewHolder5 holder5 = (ParentBackPicAdapter.ViewHolder5) view.getTag();
                    // The voice toggle is guarded by recordFilePath. If it is blank, neither the
                    // icon nor isPlay changes.
                    if (StringUtils.isNotBlank(recordFilePath)) {
                        if (isPlay) {
                            holder5.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
                            holder5.homework_voiceStateTv.setText("正在播放");
                            startPlayPageRecord(holder5);
                            isPlay = false;
                        } else if (!isPlay) {
                            holder5.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
                            holder5.homework_voiceStateTv.setText("点击播放录音");
                            stopPlayRecord();
                            isPlay = true;
                        }
                    }
                } else {
                    // Builds pager arrays from the current parentBack list, captioning each
                    // picture as i/size. For example, with size 3 the captions are "1/3", "2/3"
                    // and "3/3". When the list is empty, the arrays keep their last built values,
                    // or null if never built.
                    int size = parentBack.getPictureURLs().size();
                    if (size > 0) {
                        parentBackUrls = new String[size];
                        parentBackDeses = new String[size];
                        for (int i = 0; i < size; i++) {
                            parentBackUrls[i] = parentBack.getPictureURLs().get(i);
                            parentBackDeses[i] = (i + 1) + "/" + size;
                        }
                    }
                    Intent intent = new Intent(HisNewWorkDatumActivity.this, PhotoPagerActivity.class);
                    intent.putExtra("PhotoURLs", parentBackUrls);
                    intent.putExtra("descs", parentBackDeses);
                    intent.putExtra("position", position - 2);
                    startActivity(intent);
                }
            }
        });
        // Only picture cells (position ≥ 2) offer deletion. Returning true for every position
        // consumes the long press, so no item click follows, even on slots 0 and 1.
        parent_back_picGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                if (position >= 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HisNewWorkDatumActivity.this); // 先得到构造器
                    AlertDialog alertDialog = builder.setTitle(getResources().getString(R.string.prompt)) // 设置标题
                            .setMessage(getResources().getString(R.string.isDelete_photo)) // 设置内容
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    VdsAgent.onClick(this, dialogInterface, which);
                                    // The first four characters decide the kind of picture.
                                    // Anything not starting with "http" is a local pick and is
                                    // only dropped from the URL list. This call throws for strings
                                    // shorter than four characters.
                                    if (!"http".equals(selectedPicture.get(position - 2).substring(0, 4))) {
                                        String url = selectedPicture.get(position - 2);
                                        parentBack.getPictureURLs().remove(url);
                                        // Message 6 is this grid's signal to handler after
                                        // parentBack changes; the second grid uses 7.
                                        handler.sendEmptyMessage(6);
                                    } else if ("http".equals(selectedPicture.get(position - 2).substring(0, 4))) {
                                        String url = selectedPicture.get(position - 2);
                                        String[] keyLast = url.split("/");
                                        String key = keyLast[keyLast.length - 1];
                                        delKeys.add(key);
                                        parentBack.getPictureURLs().remove(url);
                                        parentBack.getPictures().remove(key);
                                        handler.sendEmptyMessage(6);
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .create();
                    // create() returns a non-null AlertDialog, so the else branch always runs and
                    // the dialog is shown through the analytics agent.
                    if (!(alertDialog instanceof AlertDialog)) {
                        alertDialog.show();
                    } else {
                        VdsAgent.showDialog((AlertDialog) alertDialog);
                    }
                }
                return true;
            }
        });

        // Mirror of the parent_back_picGV click listener. It uses mRecordPath2, mNetRecordPath2,
        // recordFilePath2, isPlay2, ParentBackPicAdapter2.ViewHolder55 and parentBack2.
        parent_back_picGV2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (position == 0) {
                    if (!TextUtils.isEmpty(mRecordPath2)) {
                        Intent intent = new Intent(HisNewWorkDatumActivity.this, PlayRecordActivity.class);
                        intent.putExtra("recordPath", mRecordPath2);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(mNetRecordPath2) && TextUtils.isEmpty(mRecordPath2)) {
                        Intent intent = new Intent(HisNewWorkDatumActivity.this, PlayTeacherRecordActivity.class);
                        intent.putExtra("recordPath", mNetRecordPath2);
                        intent.putExtra("video_ident", "video_parent");
                        startActivity(intent);
                    }
                } else if (position == 1) {
                    ParentBackPicAdapter2.ViewHolder55 holder55 = (ParentBackPicAdapter2.ViewHolder55) view.getTag();
                    if (StringUtils.isNotBlank(recordFilePath2)) {
                        if (isPlay2) {
                            holder55.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
                            holder55.homework_voiceStateTv.setText("正在播放");
                            startPlayPageRecord2(holder55);
                            isPlay2 = false;
                        } else if (!isPlay2) {
                            holder55.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
                            holder55.homework_voiceStateTv.setText("点击播放录音");
                            stopPlayRecord();
                            isPlay2 = true;
                        }
                    }
                } else {
                    // Same caption scheme as the first parent grid, applied to parentBack2. For
                    // example, 2 pictures give "1/2" and "2/2".
                    int size = parentBack2.getPictureURLs().size();
                    if (size > 0) {
                        parentBackUrls2 = new String[size];
                        parentBackDeses2 = new String[size];
                        for (int i = 0; i < size; i++) {
                            parentBackUrls2[i] = parentBack2.getPictureURLs().get(i);
                            parentBackDeses2[i] = (i + 1) + "/" + size;
                        }
                    }
                    Intent intent = new Intent(HisNewWorkDatumActivity.this, PhotoPagerActivity.class);
                    intent.putExtra("PhotoURLs", parentBackUrls2);
                    intent.putExtra("descs", parentBackDeses2);
                    intent.putExtra("position", position - 2);
                    startActivity(intent);
                }
            }
        });
        // Same delete flow as parent_back_picGV, reading selectedPicture2 and updating delKeys2
        // and parentBack2.
        parent_back_picGV2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                if (position >= 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HisNewWorkDatumActivity.this); // 先得到构造器
                    AlertDialog alertDialog = builder.setTitle(getResources().getString(R.string.prompt)) // 设置标题
                            .setMessage(getResources().getString(R.string.isDelete_photo)) // 设置内容
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    VdsAgent.onClick(this, dialogInterface, which);
                                    // Same "http" prefix test as the first grid. A local path is
                                    // only removed from the URL list, while a remote URL also
                                    // records its last-segment key.
                                    if (!"http".equals(selectedPicture2.get(position - 2).substring(0, 4))) {
                                        String url = selectedPicture2.get(position - 2);
                                        parentBack2.getPictureURLs().remove(url);
                                        handler.sendEmptyMessage(7);
                                    } else if ("http".equals(selectedPicture2.get(position - 2).substring(0, 4))) {
                                        String url = selectedPicture2.get(position - 2);
                                        String[] keyLast = url.split("/");
                                        String key = keyLast[keyLast.length - 1];
                                        delKeys2.add(key);
                                        parentBack2.getPictureURLs().remove(url);
                                        parentBack2.getPictures().remove(key);
                                        // Message 7 tells handler that parentBack2 changed,
                                        // matching message 6 for the first grid.
                                        handler.sendEmptyMessage(7);
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .create();
                    if (!(alertDialog instanceof AlertDialog)) {
                        alertDialog.show();
                    } else {
                        VdsAgent.showDialog((AlertDialog) alertDialog);
                    }
                }
                return true;
            }
        });
    }

	/*
	 * Manages a parent's video replies for a homework screen, kept as two independent slots picked by
	 * ident_video (1 or 2). Each slot has its own recorded file path, network object key, flags,
	 * SharedPreferences key and HomeworkTeaAttachment. Recording ends in recordVideoFinish, which
	 * finds the output file, stores its path and swaps in a fresh grid adapter. Re-record, delete and
	 * give-up actions each open a confirmation dialog, and only its positive button clears the stored
	 * path, the file on disk and that slot's flags. Both slots share one record layout, one close icon
	 * and one backUpFeedBackInfo, so every action on either slot changes those shared views and that
	 * object.
	 */


	/**
	 * Asks for confirmation, then drops slot 1's video both locally and on the network using
	 * objectKey; cancel only dismisses the dialog.
	 */
	private void deleteBaiduYunRecord(final String objectKey) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				HisNewWorkDatumActivity.this);
		builder.setTitle(getResources().getString(R.string.prompt1));
		builder.setMessage(getResources().getString(R.string.video_prompt));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);

						// commit() writes synchronously, so the empty path is stored before the
						// file is deleted.
						sp.edit().putString(LOCALRECORD, "").commit(); // --
																		// 清空
																		// 录制的视频
																		// 返回为空

						File file = new File(mRecordPath);
						// Deletes only when the file exists, so a path that is already gone is
						// skipped quietly.
						if (file.exists()) {
							file.delete();
						}
						mRecordPath = "";
						Utils.deleteBaiduVideos(objectKey);
						// Leaves slot 1 with an empty list rather than null, while the shared
						// backup gets null.
						backUpFeedBackInfo.setVideos(null);
						List<String> videoss = new ArrayList<String>();
						parentBack.setVideos(videoss);
						isSendBaiduYun = true;
						// Shows the record layout again so a new video can be taken.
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
		// builder.create() always returns an AlertDialog, so the else branch always runs and the
		// dialog is shown through VdsAgent.showDialog.
		if (!(dialog instanceof AlertDialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog((AlertDialog) dialog);
		}
	}

	/**
	 * Same flow as deleteBaiduYunRecord, but it clears slot 2's preference key, path, attachment
	 * and flags.
	 */
	private void deleteBaiduYunRecord2(final String objectKey) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				HisNewWorkDatumActivity.this);
		builder.setTitle(getResources().getString(R.string.prompt1));
		builder.setMessage(getResources().getString(R.string.video_prompt));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);

						sp.edit().putString(LOCALRECORD2, "").commit(); // --
																		// 清空录制的视频
																		// 返回为空

						File file = new File(mRecordPath2);
						if (file.exists()) {
							file.delete();
						}
						mRecordPath2 = "";
						Utils.deleteBaiduVideos(objectKey);
						// Clears the same shared backup object that slot 1 uses.
						backUpFeedBackInfo.setVideos(null);
						List<String> videoss = new ArrayList<String>();
						parentBack2.setVideos(videoss);
						isSendBaiduYun2 = true;
						// mLl_record is the single record layout for both slots.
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
	 * Drops only the local recording of the slot given by ident_video, then shows the record
	 * layout again; it sends nothing to the network and leaves the attachments as they are.
	 */
	private void reRecord() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				HisNewWorkDatumActivity.this);
		builder.setTitle(getResources().getString(R.string.prompt1));
		builder.setMessage(getResources().getString(R.string.video_prompt));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);

						// Example: ident_video == 2 clears LOCALRECORD2 and mRecordPath2, and slot
						// 1 keeps its file.
						if (ident_video == 1) {
							sp.edit().putString(LOCALRECORD, "").commit(); // --
																			// 清空
																			// 录制的视频
																			// 返回为空
							File file = new File(mRecordPath);
							if (file.exists()) {
								file.delete();
							}
							mLl_record.setVisibility(View.VISIBLE); // 录制视频按钮可显示
							isRecording = false;
							mRecordPath = "";
							recordFinish = false;
						} else if (ident_video == 2) {
							sp.edit().putString(LOCALRECORD2, "").commit(); // --
																			// 清空录制的视频
																			// 返回为空
							File file = new File(mRecordPath2);
							if (file.exists()) {
								file.delete();
							}
							mLl_record.setVisibility(View.VISIBLE); // 录制视频按钮可显示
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
	 * Full delete for slot 1: removes the network copy if a key exists, the local file if a path
	 * exists, and in every case resets the attachment and flags, then sends message 6 to handler.
	 */
	private void deleteRecord() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				HisNewWorkDatumActivity.this);
		builder.setTitle(getResources().getString(R.string.prompt1));
		builder.setMessage(getResources().getString(R.string.video_prompt3));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);

						sp.edit().putString(LOCALRECORD, "").commit(); // --
																		// 清空
																		// 录制的视频
																		// 返回为空
						if (!TextUtils.isEmpty(mNetRecordPath)) {
							// Skipped when mNetRecordPath is empty, so a video that was only
							// recorded locally makes no network call.
							Utils.deleteBaiduVideos(mNetRecordPath);// ---服务器视频也要删除----------
							backUpFeedBackInfo.setVideos(null);
							List<String> videoss = new ArrayList<String>();
							parentBack.setVideos(videoss);
							isSendBaiduYun = true;
							mNetRecordPath = "";
						}
						// The empty check guards new File(""), which could not be a real
						// recording.
						if (!TextUtils.isEmpty(mRecordPath)) {
							File file = new File(mRecordPath);
							if (file.exists()) {
								file.delete();
							}
							mRecordPath = "";
						}
						// Runs even without a network copy, so slot 1 always ends with an empty
						// video list.
						List<String> videoss = new ArrayList<String>();
						parentBack.setVideos(videoss);
						// Unlike reRecord, the layout is hidden here, not shown.
						mLl_record.setVisibility(View.GONE);
						isRecording = false;
						isShowRecord = true;
						mRecordPath = "";
						recordFinish = false;
						// Sent only after all of slot 1's state is reset.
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
	 * Slot-2 counterpart of deleteRecord; it uses literal dialog strings instead of resources and
	 * finishes by sending message 7.
	 */
	private void deleteRecord2() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				HisNewWorkDatumActivity.this);
		// Literal Chinese texts, so this dialog does not follow the app's string resources.
		builder.setTitle("温馨提示");
		builder.setMessage("确定删除这段视频吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);

				sp.edit().putString(LOCALRECORD2, "").commit(); // -- 清空录制的视频
																// 返回为空
				if (!TextUtils.isEmpty(mNetRecordPath2)) {
					Utils.deleteBaiduVideos(mNetRecordPath2);// ---服务器视频也要删除----------
					backUpFeedBackInfo.setVideos(null);
					List<String> videoss = new ArrayList<String>();
					parentBack2.setVideos(videoss);
					isSendBaiduYun2 = true;
					mNetRecordPath2 = "";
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
				// mRecordPath2 is already "" at this point, because of the empty check just above
				// or the assignment inside it.
				handler.sendEmptyMessage(7);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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

	// 获取图片
	private void getPhoto() {
		// Passes the current selection so the picker opens with it already chosen; the cast holds
		// only while selectedPicture is an ArrayList, as its initializer gives.
		Intent intent = new Intent(HisNewWorkDatumActivity.this,
				HomeworkSelectPictureActivity.class);
		intent.putStringArrayListExtra("intent_last_selected_picture",
				(ArrayList<String>) selectedPicture);
		// Request code 101 identifies this result when it comes back to the activity.
		startActivityForResult(intent, 101);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 2 is handled; results for other codes are ignored.
		if (requestCode == 2) {

			// 0 is PackageManager.PERMISSION_GRANTED, so any other value in the first result
			// counts as a refusal and shows a toast; an empty result array shows nothing.
			if (grantResults.length > 0 && grantResults[0] != 0) {
				// 表示授权失败
				Utils.toast(HisNewWorkDatumActivity.this, getResources()
						.getString(R.string.permissions_fail));

			}

		}

	}

	// ============录制结束==============

	private void recordVideoFinish() {
		// Turns the recorder's temporary output into a stored path for the active slot and shows
		// it in that slot's grid; with ident_video 0 it does nothing.
		if (ident_video == 1) {
			// Used as it is if the directory from Utils.getSubPath does not exist or is not a
			// directory.
			mRecordPath = mMediaObject.getOutputTempVideoPath();
			String subPath = Utils.getSubPath(mRecordPath);
			File file = new File(subPath);
			Log.d("NewHomeworkEditAct", "记录路径" + subPath);
			// The listing replaces the temporary path with an actual file in that directory.
			if (file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();

				// Example: with exactly 2 entries the first listed is taken; with 3 entries the
				// loop leaves files[2]; with 0 entries the temporary path stays.
				if (files.length == 2) {
					mRecordPath = files[0].getAbsolutePath();
				} else {
					for (int i = 0; i < files.length; i++) {
						mRecordPath = files[i].getAbsolutePath();
					}
				}
			}

			if (!TextUtils.isEmpty(mRecordPath)) {
				// Only when the slot is not marked as recording is the adapter rebuilt and the
				// path saved, so the grid picks up the new video.
				if (!isRecording) {
					parentBackAdapter = new ParentBackPicAdapter(
							HisNewWorkDatumActivity.this);
					parent_back_picGV.setAdapter(parentBackAdapter);

					// Persists the path so the slot's recording is stored under its key; the
					// record layout is then hidden.
					sp.edit().putString(LOCALRECORD, mRecordPath).commit();
					mLl_record.setVisibility(View.GONE);
				}
			}
		} else if (ident_video == 2) {
			// Same selection rule as slot 1, written to mRecordPath2 and LOCALRECORD2.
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

			if (!TextUtils.isEmpty(mRecordPath2)) {
				if (!isRecording2) {
					parentBackAdapter2 = new ParentBackPicAdapter2(
							HisNewWorkDatumActivity.this);
					parent_back_picGV2.setAdapter(parentBackAdapter2);

					sp.edit().putString(LOCALRECORD2, mRecordPath2).commit();
					mLl_record.setVisibility(View.GONE);
				}
			}
		}

	}

	// 放弃当前录制的视频
	private void giveUpVideos() {

		// Discards the active slot's unsent recording after confirmation and puts the camera back
		// into its ready state: shoot button image reset, close icon shown, layout hidden.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				HisNewWorkDatumActivity.this);
		builder.setTitle(getResources().getString(R.string.prompt1));
		builder.setMessage(getResources().getString(R.string.video_prompt1));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// Neither branch runs when ident_video is 0, so the dialog then closes
						// with no effect.
						if (ident_video == 1) {
							// Marks the close icon as no longer hidden for this slot, matching the
							// setVisibility(VISIBLE) below.
							isCloseGone = false;
							sp.edit().putString(LOCALRECORD, "").commit(); // --
																			// 清空
																			// 录制的视频
																			// 返回为空
							File file = new File(mRecordPath);
							if (file.exists()) {
								file.delete();
							}
							
							mLl_record.setVisibility(View.GONE);
							mIv_close.setVisibility(View.VISIBLE);
							// Puts back the normal shooting image on the shared shoot button.
							mShoot_button
									.setBackgroundResource(R.drawable.take_picture);
							isShowRecord = true;
							isRecording = false;
							mRecordPath = "";
							recordFinish = false;
						} else if (ident_video == 2) {
							// Slot-2 mirror of the block above, using LOCALRECORD2 and the slot-2
							// fields.
							isCloseGone2 = false;
							sp.edit().putString(LOCALRECORD2, "").commit(); // --
																			// 清空录制的视频
																			// 返回为空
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
	 * Lets a parent reply to a homework item in two reply boxes, each able to hold text, pictures, a
	 * voice recording and a video. The state comes in pairs: plain names belong to box 1 and names
	 * ending in 2 belong to box 2. The ident_* fields record which box the last action came from, so
	 * the shared picture popup, voice popup and video panel know which set to read and write. onClick
	 * routes every button press: picture choosing, voice record and playback, video capture with a
	 * five-second minimum, and sending. Sending counts the local pictures and voice that still need
	 * uploading, then uploads pictures, uploads the voice, or sends directly.
	 */

	
	/**
	 * Each case handles one view id; cases that act on a reply box first set the ident fields to 1
	 * or 2, and cases that use the camera or microphone check permission first and request it with
	 * code 2 when it is missing.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports every click to VdsAgent before the switch runs.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:
			// Stores isSeeWrok as false before leaving.
			SharedPrefsUtil.putValue(HisNewWorkDatumActivity.this, "isSeeWrok", false);
            finishActivity();
			break;
		case R.id.titleImage://点击跳转到老师留言
			
			// Opens teacher messages for this homework, keyed by homeworkId and the student's
			// uuid.
			Intent intent=new Intent(this,NewTeacherMessageActivity.class);
			Bundle bundle=new Bundle();
			bundle.putInt("homeworkId",work.getHomeworkId());
			bundle.putString("studentUUid", work.getStudentUuid());
			intent.putExtras(bundle);
			startActivity(intent);
			
			
			break;
		case R.id.titleRightIv://点击跳转到评价老师
			// The CourseInfo carries only reviewId and scheduleId.
			CourseInfo cInfo=new CourseInfo();
			cInfo.setReviewId(work.getReviewId());
			cInfo.setScheduleId(work.getScheduleId());
			Intent intent1=new Intent(HisNewWorkDatumActivity.this,CommentTeacherAct.class);
			Bundle bundle1=new Bundle();
			bundle1.putSerializable("course", cInfo);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;
		
		case R.id.parent_back_picIV://第一条输入框添加图片
			// Marks box 1 as active before the popup opens, so the later chooser result and the
			// stored selection belong to box 1.
			ident_video=1;
			ident_pic=1;
			ident_voice=1;
			ident_homework=1;
			displayPicPOP();
			break;
		
		case R.id.parent_back_picIV2://第二条输入框添加图片
			ident_video=2;
			ident_pic=2;
			ident_voice=2;
			ident_homework=2;
			displayPicPOP();
			break;
			
		case R.id.cancel_popup:
			clearPicPop();
			break;
		case R.id.photo_popup://点击从图库中选取图片
			
			// Gallery choosing also requires CAMERA permission; when it is missing, the popup
			// stays open and only the request is made.
			if(Utils.getPermissions1(this,Manifest.permission.CAMERA)){
				Intent intent2=new Intent(HisNewWorkDatumActivity.this,HomeworkSelectPictureActivity.class);
				if(ident_pic==1){
					// The cast holds because both selection lists are created as ArrayList.
					intent2.putStringArrayListExtra("intent_last_selected_picture", (ArrayList<String>)selectedPicture);
				}else if(ident_pic==2){
					intent2.putStringArrayListExtra("intent_last_selected_picture", (ArrayList<String>)selectedPicture2);
				}
				// Gallery and camera both use request code 101; the camera path differs only by
				// the intent_camare extra.
				startActivityForResult(intent2, 101);//选择本地图片
				clearPicPop();
			}else{
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},2);
			}
			
			
			break;
		case R.id.camera_popup://点击从照相机拍摄
			
			if(Utils.getPermissions1(this,Manifest.permission.CAMERA)){
				
				Intent intent3=new Intent(HisNewWorkDatumActivity.this,HomeworkSelectPictureActivity.class);
				if(ident_pic==1){
					intent3.putStringArrayListExtra("intent_last_selected_picture", (ArrayList<String>)selectedPicture);
				}else if(ident_pic==2){
					intent3.putStringArrayListExtra("intent_last_selected_picture", (ArrayList<String>)selectedPicture2);
				}
				intent3.putExtra("intent_camare", "intent_camare");
				startActivityForResult(intent3, 101);//照相机拍摄
				clearPicPop();
				
			}else{
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},2);
			}
			
			break;
		case R.id.parent_back_voiceIV://第一条输入框添加录音
			ident_voice=1;
			ident_video=1;
			ident_pic=1;
			ident_homework=1;
			if(Utils.getPermissions1(this,Manifest.permission.RECORD_AUDIO)){
				
				// The popup has two layouts. With an existing recording it shows play, finish and
				// re-record, and isPlay is set so the first press plays. With no recording it
				// shows the start screen with the movable dot.
				recordFilePath=parentBack.getVoiceURL();
				if(StringUtils.isNotBlank(recordFilePath)){//有录音
					record_select_relative.setVisibility(View.GONE);
					record_relative_img_popup.setVisibility(View.VISIBLE);
					record_img_start.setVisibility(View.GONE);
					record_img_stop.setVisibility(View.GONE);
					record_finish_popup.setVisibility(View.VISIBLE);
					record_img_play.setVisibility(View.VISIBLE);
					recording_re_linear.setVisibility(View.VISIBLE);
					isPlay=true;
					record_text_popup.setVisibility(View.VISIBLE);
					record_text_popup.setText(getResources().getString(R.string.chick_playRecord));
					
				}else{//没有录音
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
				
				// Stops any playback left over from an earlier popup before showing this one.
				if(mPlayer!=null){
					stopPlayRecord();
				}
				
				displayRecordPOP();
			}else{
				// Asks for RECORD_AUDIO and READ_EXTERNAL_STORAGE together, although only
				// RECORD_AUDIO was checked.
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE},2);
			}
			
			break;
		case R.id.parent_back_recIv2://第二条输入框添加录音
			ident_voice=2;
			ident_video=2;
			ident_pic=2;
			ident_homework=2;
			if(Utils.getPermissions1(this,Manifest.permission.RECORD_AUDIO)){
				
				// Same as box 1, but uses parentBack2, recordFilePath2 and isPlay2.
				recordFilePath2=parentBack2.getVoiceURL();
				if(StringUtils.isNotBlank(recordFilePath2)){//有录音
					record_select_relative.setVisibility(View.GONE);
					record_relative_img_popup.setVisibility(View.VISIBLE);
					record_img_start.setVisibility(View.GONE);
					record_img_stop.setVisibility(View.GONE);
					record_finish_popup.setVisibility(View.VISIBLE);
					record_img_play.setVisibility(View.VISIBLE);
					recording_re_linear.setVisibility(View.VISIBLE);
					isPlay2=true;
					record_text_popup.setVisibility(View.VISIBLE);
					record_text_popup.setText(getResources().getString(R.string.chick_playRecord));
				}else{//没有录音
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
				if(mPlayer!=null){
					stopPlayRecord();
				}
				displayRecordPOP();
			}else{
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE},2);
			}
			
			
			break;
		case R.id.record_finish_popup://点击录音完成
			
			// If the active box now has a voice URL, a new adapter is set so the grid is rebuilt
			// from the current attachments; the popup closes either way.
			if(ident_voice==1){
				if(StringUtils.isNotBlank(parentBack.getVoiceURL())){
					parentBackAdapter=new ParentBackPicAdapter(HisNewWorkDatumActivity.this);
					parent_back_picGV.setAdapter(parentBackAdapter);
					
					isPlay=true;
				}
			}else if(ident_voice==2){
				if(StringUtils.isNotBlank(parentBack2.getVoiceURL())){
					parentBackAdapter2=new ParentBackPicAdapter2(HisNewWorkDatumActivity.this);
					parent_back_picGV2.setAdapter(parentBackAdapter2);
					
					isPlay2=true;
				}
			}
			
			clearRecordPop();
			
			break;
		case R.id.record_cancel_popup://点击取消
			// Stops recording and playback before closing the popup, then clears only the path
			// field; the reply's stored voice URL keeps whatever value it had.
			stopRecord();
			
			if(mPlayer!=null){
				stopPlayRecord();
			}
			
			clearRecordPop();
			
			if(ident_voice==1){
				recordFilePath="";
			}else if(ident_voice==2){
				recordFilePath2="";
			}
			
			break;
		case R.id.record_img_start_gzbj://打开zither
			
			// Both boxes' voiceState are reset, whichever box is active.
			voiceState=0;
			
			voiceState2=0;
			
			// If the external recording app is installed, confirming opens its main activity for
			// request 1122 with the MD5 of userUuid and identity "aytParent".
			boolean flag=StringUtils.isAvilible(this, "com.zonyek.zither");
			if(flag){//安装打开
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.record_prompt));
				builder.setMessage(getResources().getString(R.string.record_prompt1));
				builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
					
						ComponentName com = new ComponentName("com.zonyek.zither", "com.zonyek.zither.main.AcMain");
						Intent intent=new Intent();
						intent.putExtra("userId", StringUtils.getMD5(userUuid));
						intent.putExtra("identity", "aytParent");
						intent.setComponent(com);
						startActivityForResult(intent, 1122);	
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
				VdsAgent.showDialog(builder.create());
				
			}else{//未安装
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.installation_prompt));
				builder.setMessage(getResources().getString(R.string.installation_prompt1));
				builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// Opens a download page in the browser when the user agrees.
						Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.zonyek.zither");  
						Intent it = new Intent(Intent.ACTION_VIEW, uri);   
						startActivity(it); 
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.no), null);
				VdsAgent.showDialog(builder.create());
				
				// This toast shows as soon as the dialog opens, before the user answers.
				showToast(this, getResources().getString(R.string.installation_prompt2));
				
			}
			
			break;
			
		case R.id.record_img_start_ydd://移动点动画后显示录音按钮
			
			 // The background fades out over 1000 ms and is hidden when the fade ends; the fade is
			 // started from the slide's start callback.
			 AlphaAnimation aAnima = new AlphaAnimation(1.0f, 0.0f);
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
						record_img_start_gzbj.setVisibility(View.GONE);;
					}
				});
		    
			// The dot slides 180 px to the right over 1500 ms; when the slide ends, the start
			// screen is swapped for the control buttons and text.
			TranslateAnimation tanim=new TranslateAnimation(0.0F,180.0F,0.0F,0.0F);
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
			record_img_start_ydd.startAnimation(tanim);//开始播放
			
			break;
			
		case R.id.record_img_start://开始录音，无权限时申请录音权限
			// Recording starts only when RECORD_AUDIO is already granted; otherwise this press
			// only requests permissions.
			if(Utils.getPermissions1(this,Manifest.permission.RECORD_AUDIO)){
				//录音
				startRecording();
			}else{
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE},2);
			}
			break;
		case R.id.record_img_stop://录音完成
			record_img_start.setVisibility(View.GONE);
			record_img_stop.setVisibility(View.GONE);
			record_img_play.setVisibility(View.VISIBLE);
			record_finish_popup.setVisibility(View.VISIBLE);
			// Cancels the pending recordRunnable before stopping, so it does not run after
			// recording has ended.
			recordHandler.removeCallbacks(recordRunnable);
			record_text_popup.setText(R.string.record_finish);
			
			stopRecord();
			
			// Saves the recorded path into the active reply's voice URL and arms the play toggle
			// for the first press.
			if(ident_voice==1){
				isPlay=true;
				parentBack.setVoiceURL(recordFilePath);
			}else if(ident_voice==2){
				isPlay2=true;
				parentBack2.setVoiceURL(recordFilePath2);
			}
			
			break;
		case R.id.record_img_play:
			
			// Toggles per box: when the flag is true, the press plays and clears the flag; when
			// false, it stops and sets the flag again.
			if(ident_voice==1){
				if(isPlay){
					record_img_play.setImageResource(R.drawable.record_stop_pop_img);
					record_text_popup.setText("正在播放录音");
					startPlayRecord();
					isPlay=false;
				}else if(!isPlay){
					record_img_play.setImageResource(R.drawable.record_paly_pop_img);
					record_text_popup.setText("已停止播放录音");
					stopPlayRecord();
					isPlay=true;
				}
			}else if(ident_voice==2){
				if(isPlay2){
					record_img_play.setImageResource(R.drawable.record_stop_pop_img);
					record_text_popup.setText("正在播放录音");
					startPlayRecord();
					isPlay2=false;
				}else if(!isPlay2){
					record_img_play.setImageResource(R.drawable.record_paly_pop_img);
					record_text_popup.setText("已停止播放录音");
					stopPlayRecord();
					isPlay2=true;
				}
			}
			
			break;
		case R.id.re_recording_linear:
			
			// Re-recording runs refreshRecord only after the user confirms.
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.record_prompt));
			builder.setMessage(getResources().getString(R.string.record_prompt2));
			builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					refreshRecord();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.cancel), null);
			VdsAgent.showDialog(builder.create());
			
			break;
			
		case R.id.parent_back_videoIv2://第二条输入框视频
			ident_video=2;
			ident_pic=2;
			ident_voice=2;
			ident_homework=2;
			// The close button is shown even when camera permission is then missing.
			mIv_close.setVisibility(View.VISIBLE);
			if(Utils.getPermissions1(this,Manifest.permission.CAMERA)){
				
				Log.d("HisNewWorkDatumActivity", mNetRecordPath2+">>>>>>>>>>"+mRecordPath2);
				
				// A stored video is deleted first; a local-only video goes to reRecord; with
				// neither, the panel toggles. For example, isShowRecord2 true gives VISIBLE and
				// becomes false, so the next press hides the panel.
				if(!TextUtils.isEmpty(mNetRecordPath2)){
					deleteBaiduYunRecord2(mNetRecordPath2);
				}else{
					if(!TextUtils.isEmpty(mRecordPath2)){
						
						reRecord();
					}else{
						mLl_record.setVisibility(isShowRecord2?View.VISIBLE:View.GONE);
						isShowRecord2=!isShowRecord2;
						isInitCamera2=true;
					}
				}
			}else{
				ActivityCompat.requestPermissions(this,new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
	        }, 2);
			}
			break;
		case R.id.iv_record://第一条输入框录制视频
			ident_video=1;
			ident_pic=1;
			ident_voice=1;
			ident_homework=1;
			// Same decision as box 2, using mNetRecordPath, mRecordPath, isShowRecord and
			// isInitCamera.
			mIv_close.setVisibility(View.VISIBLE);
			
			if(Utils.getPermissions1(this,Manifest.permission.CAMERA)){
				
				Log.d("HisNewWorkDatumActivity", mNetRecordPath+">>>>>>>>>>"+mRecordPath);
				
				if(!TextUtils.isEmpty(mNetRecordPath)){
					deleteBaiduYunRecord(mNetRecordPath);
				}else{
					if(!TextUtils.isEmpty(mRecordPath)){
						reRecord();
					}else{
						mLl_record.setVisibility(isShowRecord?View.VISIBLE:View.GONE);
						isShowRecord=!isShowRecord;
						isInitCamera=true;
					}
				}
			}else{
				ActivityCompat.requestPermissions(this,new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
	        }, 2);
			}
			break;
		case R.id.iv_close:
			// While a capture is in progress the videos are given up; otherwise the panel is only
			// hidden.
			if(ident_video==1){
				if(isRecording){
					giveUpVideos();
				}else{
					mLl_record.setVisibility(View.GONE);
				}
			}else if(ident_video==2){
				if(isRecording2){
					giveUpVideos();
				}else{
					mLl_record.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.shoot_button:
			// The first press prepares recording with scheduleId and mVideoLength, changes the
			// button image and posts an empty message to mVideosHandle after 5000 ms. A later
			// press stops only if the duration is at least 5000 ms, so a press at 3200 ms does
			// nothing.
			if(ident_video==1){//第一条输入框视频点击处理
				if(!recordFinish){
					//录制中计时小于5秒无法完成录制
					if(!isRecording){//未进入录制
						//第一次进入录制
						startRecordPrepare(work.getScheduleId(), mVideoLength);
						mShoot_button.setBackgroundResource(R.drawable.take_picture_finish);
						mVideosHandle.sendMessageDelayed(new Message(), 5000);
						isRecording=true;
					}else{
						int duration = mMediaObject.getDuration();
						if (duration >= 5 * 1000) {
							stopRecordVideo();
						}
					}
				}
			}else if(ident_video==2){//第二条输入框视频点击处理
				if(!recordFinish2){
					//录制中计时小于5秒无法完成录制
					if(!isRecording2){//未进入录制
						//第一次进入录制
						startRecordPrepare(work.getScheduleId(), mVideoLength);
						mShoot_button.setBackgroundResource(R.drawable.take_picture_finish);
						mVideosHandle.sendMessageDelayed(new Message(), 5000);
						isRecording2=true;
					}else{
						int duration = mMediaObject.getDuration();
						if (duration >= 5 * 1000) {
							stopRecordVideo();
						}
					}
				}
			}
			
			break;
		case R.id.parent_back_sendIV://点击第一条输入框发送
			
			ident_pic=1;
			ident_video=1;
			ident_voice=1;
			ident_homework=1;
			
			// Counters are reset before the empty check, so an earlier send's counts never carry
			// over.
			picAmount=0;
			picCount=0;
			
			voiceAmount=0;
			voiceCount=0;
			
			int backPicsCount=0;
			String backVoice="";
			if(parentBack!=null){
				backPicsCount=parentBack.getPictureURLs().size();
				backVoice=parentBack.getVoiceURL();
			}
			
			String back_content=parent_back_contentET.getText().toString().trim();
			
			// Refuses to send, with a toast, when there is no text, no voice, no local or stored
			// video and no picture.
			if(!StringUtils.isNotBlank(back_content)&&!StringUtils.isNotBlank(backVoice)
					&& !StringUtils.isNotBlank(mRecordPath)
					&& !StringUtils.isNotBlank(mNetRecordPath)
					 &&backPicsCount<=0
				
				){
				Utils.toast(HisNewWorkDatumActivity.this, "请编辑回复内容！");
				return;
			}
			
			// The note is stored before confirmation, so it stays on the reply even if the user
			// cancels.
			parentBack.setNote(back_content);
			
			//提交作业前确认
			AlertDialog.Builder builder2=new AlertDialog.Builder(this);
			builder2.setTitle(getResources().getString(R.string.send_prompt));
			builder2.setMessage(getResources().getString(R.string.send_prompt1));
			builder2.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					// Shows the loading dialog field; the dialog parameter of this callback is the
					// confirmation dialog.
					VdsAgent.showDialog(HisNewWorkDatumActivity.this.dialog);//显示加载框
					
					if(!TextUtils.isEmpty(mRecordPath)){//录制视频地址不为空，上传百度云
						
						List<String> videos=new ArrayList<String>();
						
						// The video key is "1-", the scheduleId, "-" and the current millis;
						// scheduleId 37 at 123456 ms gives "1-37-123456". The key is stored on the
						// reply before the upload starts.
						String objectKey="1"+"-"+work.getScheduleId()+"-"+System.currentTimeMillis();
						Log.d("HisNewWorkDatumActivity", objectKey);
						videos.add(objectKey);
						parentBack.setVideos(videos);//视频在云上的key
						
						Utils.putObjectToBaiDu(mRecordPath, objectKey);
						
					}
					
					if(delKeys.size()>0){//删除的云地址不为空，删除云数据
						
						// Each queued cloud key gets its own request and its own freshly built
						// task.
						for (int i = 0; i < delKeys.size(); i++) {
							
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("clientType", "1");
							params.put("userUuid", userUuid);
					        params.put("userIconKey", delKeys.get(i));
					        initDelURLTask();
					        asynTask.execute(params);
						}
					}
					
					if(parentBack.getPictureURLs()!=null){//上传图片数量统计
						
						int amount=parentBack.getPictureURLs().size();
						
						for(int i=0;i<amount;i++){//遍历图片
							
							// A path counts as local, and needs uploading, when its first four
							// characters are not "http".
							if(!"http".equals(parentBack.getPictureURLs().get(i).substring(0, 4))){//不是网络路径
								
								picAmount++;//需要上传的图片数量
								
							}
						}
						
					}
					
					// A local voice always counts for upload; one already starting with http
					// counts only when voiceState is 1.
					if(StringUtils.isNotBlank(parentBack.getVoiceURL())){
						
						if(!"http".equals(parentBack.getVoiceURL().substring(0, 4))){//不是网络路径
							voiceAmount++;//需要上传的录音数量
						}else{
							if(voiceState==1){
								voiceAmount++;
							}
						}
						
					}
					
					
					// Pictures take priority: downImage runs for each local path. uploadVoice runs
					// here only when no picture needs uploading, and sendFeedback runs directly
					// only when nothing needs uploading.
					if(picAmount>0){
						for(int i=0;i<parentBack.getPictureURLs().size();i++){
							
							String url=parentBack.getPictureURLs().get(i);
							
							if(StringUtils.isNotBlank(url)&&!"http".equals(url.substring(0, 4))){
								if(parentBack.getPictureURLs()==null){
									parentBack.setPictures(picturesURL);//图片
								}
								downImage(url);//上传图片
							}
							
						}
					}else if(voiceAmount>0){
						uploadVoice();//上传录音
					}else{//直接发送
						sendFeedback();
					}
					
					// Closes the confirmation dialog; the loading dialog stays open.
					dialog.dismiss();
				}
			});
			builder2.setNegativeButton(getResources().getString(R.string.cancel), null);
			VdsAgent.showDialog(builder2.create());
			
			break;
		case R.id.parent_back_sendIV2://点击第二条输入框发送
			
			// Mirrors box 1's send, using parentBack2, delKeys2, voiceState2 and mRecordPath2, and
			// reading text from parent_back_contentTV2.
			ident_pic=2;
			ident_video=2;
			ident_voice=2;
			ident_homework=2;
			
			picAmount=0;
			picCount=0;
			
			voiceAmount=0;
			voiceCount=0;
			
			int backPicsCount2=0;
			String backVoice2="";
			if(parentBack2!=null){
				backPicsCount2=parentBack2.getPictureURLs().size();
				backVoice2=parentBack2.getVoiceURL();
			}
			
			String back_content2=parent_back_contentTV2.getText().toString().trim();
			if(!StringUtils.isNotBlank(back_content2)&&!StringUtils.isNotBlank(backVoice2)
					&& !StringUtils.isNotBlank(mRecordPath2)
					&& !StringUtils.isNotBlank(mNetRecordPath2)
					&& backPicsCount2<=0){
				Utils.toast(HisNewWorkDatumActivity.this, "请编辑回复内容！");
				return;
			}
			
			parentBack2.setNote(back_content2);
			
			//提交作业前确认
			AlertDialog.Builder builder1=new AlertDialog.Builder(this);
			builder1.setTitle(getResources().getString(R.string.send_prompt));
			builder1.setMessage(getResources().getString(R.string.send_prompt1));
			builder1.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					VdsAgent.showDialog(HisNewWorkDatumActivity.this.dialog);//显示加载框
					
					// Uploads box 2's local video under a key built the same way as box 1's.
					if(!TextUtils.isEmpty(mRecordPath2)){
						
						List<String> videos=new ArrayList<String>();
						
						String objectKey="1"+"-"+work.getScheduleId()+"-"+System.currentTimeMillis();
						Log.d("HisNewWorkDatumActivity", objectKey);
						videos.add(objectKey);
						parentBack2.setVideos(videos);//视频在云上的key
						
						Utils.putObjectToBaiDu(mRecordPath2, objectKey);
						
					}
					
					// One delete request per key in delKeys2, each with a rebuilt task.
					if(delKeys2.size()>0){
						for (int i = 0; i < delKeys2.size(); i++) {
							Map<String, Object> params = new HashMap<String, Object>();
					        params.put("clientType", "1");
					        params.put("userUuid", userUuid);
					        params.put("userIconKey", delKeys2.get(i));
					        initDelURLTask();
					        asynTask.execute(params);
						}
					}
					
					if(parentBack2.getPictureURLs()!=null){
						
						int amount=parentBack2.getPictureURLs().size();//上传图片数量统计
						
						for(int i=0;i<amount;i++){
							
							if(!"http".equals(parentBack2.getPictureURLs().get(i).substring(0, 4))){
								
								picAmount++;
								
							}
						}
						
					}
					
					if(StringUtils.isNotBlank(parentBack2.getVoiceURL())){
						
						if(!"http".equals(parentBack2.getVoiceURL().substring(0, 4))){
							voiceAmount++;
						}else{
							if(voiceState2==1){
								voiceAmount++;
							}
						}
						
					}
					
					// Same upload priority as box 1: pictures first, then voice, otherwise send
					// directly.
					if(picAmount>0){
						for(int i=0;i<parentBack2.getPictureURLs().size();i++){
							
							String url=parentBack2.getPictureURLs().get(i);
							System.out.println("上传imgUrl:"+url);
							if(StringUtils.isNotBlank(url)&&!"http".equals(url.substring(0, 4))){
								if(parentBack2.getPictureURLs()==null){
									parentBack2.setPictures(picturesURL);//图片
								}
								downImage(url);//上传图片
							}
							
						}
					}else if(voiceAmount>0){
						uploadVoice();//上传录音
					}else{//直接发送
						sendFeedback();
					}
					
					dialog.dismiss();
				}
			});
			builder1.setNegativeButton(getResources().getString(R.string.cancel), null);
			VdsAgent.showDialog(builder1.create());
			
			break;

		default:
			break;
		}
	}

	/*
	 * Collects a parent's feedback on a homework, made of pictures and an AMR voice recording, uploads
	 * the media to Qiniu cloud storage and then posts the feedback record to the server. Each picture
	 * goes through downImage, which fetches an upload token, uploads the file and appends the returned
	 * key to parentBack or parentBack2. When every picture is done, the flow either sends the feedback
	 * or moves on to uploadVoice. uploadVoice deletes an old cloud recording if needed, uploads the
	 * local one through downVoice, and ends in sendFeedback. The methods share the single asynTask
	 * field, the counters and the ident flags, and recording and playback go through MediaRecorder and
	 * MediaPlayer with the matching UI resets.
	 */



	//=================播放录音================//
	/**
	 * Completion handler for the second recording: it restores the play icon, shows the finished
	 * text, stops the player and marks isPlay2 true.
	 */
	class MyMediaPlayerListener2 implements MediaPlayer.OnCompletionListener{
		@Override
		public void onCompletion(MediaPlayer mp) {
			record_img_play.setImageResource(R.drawable.record_paly_pop_img);
			record_text_popup.setText("播放完成");
			stopPlayRecord();
			isPlay2=true;
		}
	}
	
	/**
	 * Same as the handler above, but for the first recording and the isPlay flag.
	 */
	class MyMediaPlayerListener implements MediaPlayer.OnCompletionListener{  
		@Override  
		public void onCompletion(MediaPlayer mp) {				
			record_img_play.setImageResource(R.drawable.record_paly_pop_img);
			record_text_popup.setText("播放完成");
			stopPlayRecord();
			isPlay=true;//重置标识
		}
	}  
	
	
	
	//发送反馈
	private void sendFeedback(){
		// ident_homework 1 sends parentBack with homeworks 1, and 2 sends parentBack2 with
		// homeworks 2. Any other value sends the request without a parent_feedback entry.
		Map<String,Object> backMap = new HashMap<String, Object>();
		backMap.put("clientType", "1");//客户端类型
		backMap.put("userUuid", userUuid);//用户uuid
		backMap.put("uuid", work.getStudentUuid());//学生用户uuid
		backMap.put("homework_id", work.getHomeworkId());//作业标识
		
		if(ident_homework==1){//作业后面的反馈
			backMap.put("parent_feedback", parentBack);
			backMap.put("homeworks", 1);
		}else if(ident_homework==2){//课后小作业上面的
			backMap.put("parent_feedback", parentBack2);
			backMap.put("homeworks", 2);
		}

		// Must come before execute because it assigns asynTask.
		sendFeedbackTask();
		
		asynTask.execute(backMap);
	}
	
	private void sendFeedbackTask(){
		asynTask = new NetAsynTask("parent_feedback_ident", "https://api.example:8902/AppSvr/FeedbackHomework/", new NetAsynTask.NetTaskCallback() {
				
			@Override
			public void beforeTask() {
			}
			
			// A blank result shows the server error. Code 1 shows success and finishes the
			// activity; any other code is shown in the toast, for example code 3 as "（3）".
			// disDialog sits in finally, so the dialog closes even when the JSON fails to parse.
			@Override
			public void afterTask(String result) {
				try {
					if(StringUtils.isBlank(result)){
						showToast(HisNewWorkDatumActivity.this, getResources().getString(R.string.server_error1));
					}else{
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						if(code==1){
							showToast(HisNewWorkDatumActivity.this,getResources().getString(R.string.feedback_prompt1));//反馈成功
							finishActivity();
						}else{
							showToast(HisNewWorkDatumActivity.this, getResources().getString(R.string.feedback_prompt2)+"（"+code+"）");
						}
							
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					disDialog();
				}
				
			}
		});
	}	
	
	//上传图片
	private void downImage(String path){
		// Two steps: first request an upload token, sending the file size as sizeLimit and an
		// empty fileKey. Then upload the file with a null key and read the key the storage returns
		// in the completion JSON.
		File f = new File(path);
		Map<String,Object> imgMap = new HashMap<String, Object>();
		try {
			final int sizeLimit= Utils.getFileSize(this, f);
			imgMap.put("clientType", "1");
			imgMap.put("userUuid", userUuid);
			imgMap.put("fileKey", "");
			imgMap.put("sizeLimit", "" + sizeLimit);
			asynTask = new NetAsynTask("modify_user_head", "https://api.example:8902/AppSvr/ResUpToken/", new NetAsynTask.NetTaskCallback() {
				
				@Override
				public void beforeTask() {
				}
				
				@Override
				public void afterTask(String result) {
					try {
						if(StringUtils.isBlank(result)){
							showToast(HisNewWorkDatumActivity.this, getResources().getString(R.string.uploadPhoto_serverError));
						}else{
							JSONObject dataJson = new JSONObject(result);
							int code = dataJson.getInt("code");
							if(code==1){
								String token = dataJson.getString("token");
								UploadManager uploadManager = new UploadManager();
								// The feedback object that receives the key is chosen by
								// ident_pic, and a value other than 1 or 2 leaves the key unused.
								uploadManager.put(path, null, token,new UpCompletionHandler() {										
										@Override
										public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
											try {
												if(responseInfo.isOK()){
													if(ident_pic==1){
														// Example: with picAmount 3, the third successful
														// upload makes picCount 3, and the flow then calls
														// sendFeedback if voiceAmount is 0, otherwise
														// uploadVoice. A failed upload does not count, so
														// the flow stops there after the toast and
														// dismissDialog.
														if(parentBack.getPictures()==null){
															parentBack.setPictures(pictures);
															parentBack.getPictures().add(jsonObject.getString("key"));
														}else{
															parentBack.getPictures().add(jsonObject.getString("key"));
														}
														picCount++;
														if(picAmount!=0){
															if(picAmount==picCount){
																if(voiceAmount==0){
																	sendFeedback();
																}else{
																	uploadVoice();
																}												
															}
														}	
													}else if(ident_pic==2){
														if(parentBack2.getPictures()==null){
															parentBack2.setPictures(pictures);
															parentBack2.getPictures().add(jsonObject.getString("key"));
														}else{
															parentBack2.getPictures().add(jsonObject.getString("key"));
														}
														picCount++;
														if(picAmount!=0){
															if(picAmount==picCount){
																if(voiceAmount==0){
																	sendFeedback();
																}else{
																	uploadVoice();
																}												
															}
														}	
														
													}												
												}else{
													showToast(HisNewWorkDatumActivity.this, getResources().getString(R.string.uploadPhoto_error));								
													dismissDialog();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
								},null);
							}else{
								// A token code other than 1 shows the code, for example
								// "(2)". No upload follows and the loading dialog is dismissed.
								showToast(HisNewWorkDatumActivity.this, getResources().getString(R.string.uploadPhoto_error1)+"("+code+")");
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
	 * Branches on ident_pic, not ident_voice. A blank voice URL does nothing.
	 */
	private void uploadVoice(){
		if(ident_pic==1){
			String voiceUrl = parentBack.getVoiceURL();
			if(StringUtils.isNotBlank(voiceUrl)){
				// The first four characters decide the case. An http address is already in the
				// cloud, so it is only acted on when voiceState is 1: the old key is deleted, the
				// voice cleared and the feedback sent. Otherwise this method sends nothing.
				if("http".equals(voiceUrl.substring(0,4))){//云端地址不重新上传
					if(voiceState==1){//用户修改了
						if(StringUtils.isNotBlank(parentBack.getVoice())){//云端地址不为空
							delVoice();
						}
						parentBack.setVoice("");//清空撤销
						sendFeedback();
					}
					
				}else{//本地要上传
					// A local file replaces any earlier cloud recording, so the old key is deleted
					// before the new upload starts.
					if(StringUtils.isNotBlank(parentBack.getVoice())){//云端地址不为空
						delVoice();
					}
					final String path=voiceUrl;
					downVoice(path);
				}
			}
		}else if(ident_pic==2){
			String voiceUrl = parentBack2.getVoiceURL();
			if(StringUtils.isNotBlank(voiceUrl)){
				if("http".equals(voiceUrl.substring(0,4))){//云端地址不重新上传
					if(voiceState2==1){//用户修改了
						if(StringUtils.isNotBlank(parentBack2.getVoice())){//云端地址不为空
							delVoice();
						}
						parentBack2.setVoice("");//清空撤销
						sendFeedback();
					}
					
				}else{//本地要上传
					if(StringUtils.isNotBlank(parentBack2.getVoice())){//云端地址不为空
						delVoice();
					}
					final String path=voiceUrl;
					downVoice(path);
				}
			}
		}
	}
	
	//删除语音
	private void delVoice(){
		// Sends the stored cloud key of the target selected by ident_pic under the name
		// userIconKey.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientType", "1");//客户端类型
		map.put("userUuid", userUuid);//用户uuid
		if(ident_pic==1){
			map.put("userIconKey", parentBack.getVoice());//要删除的云端录音key
		}else if(ident_pic==2){
			map.put("userIconKey", parentBack2.getVoice());//要删除的云端录音key
		}
		
		
		// The delete task is built and executed at once, so it is already running when downVoice
		// later replaces asynTask.
		initDelVoiceTask();
		asynTask.execute(map);
	}	
	
	/**
	 * Delete request handler that only reports failure: a blank result or a code other than 1
	 * shows a toast, and success is silent.
	 */
	private void initDelURLTask(){
		asynTask = new NetAsynTask("del_head_ident", "https://api.example:8902/AppSvr/ResDelete/", new NetAsynTask.NetTaskCallback() {
			
			@Override
			public void beforeTask() {
			}
			
			@Override
			public void afterTask(String result) {
				if(StringUtils.isBlank(result)){
					showToast(HisNewWorkDatumActivity.this, getResources().getString(R.string.deleteServer_photoError));
				}else{
					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						if(code!=1){
							showToast(HisNewWorkDatumActivity.this, getResources().getString(R.string.deleteServer_photoError1)+"（"+code+"）");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * 本地语音上传
	 * 1、获取七牛云token
	 * 2、上传语音
	 */
	private void downVoice(String path){
		// Same token-then-upload sequence as downImage. On success the returned key becomes the
		// voice of the target chosen by ident_voice, and reaching voiceAmount successes triggers
		// sendFeedback.
		File f = new File(path);
		Map<String,Object> voMap = new HashMap<String, Object>();
		try {
			final int sizeLimit= Utils.getFileSize(this, f);
			voMap.put("clientType", "1");
			voMap.put("userUuid", userUuid);
			voMap.put("fileKey", "");
			voMap.put("sizeLimit", "" + sizeLimit);
			asynTask = new NetAsynTask("modify_user_head", "https://api.example:8902/AppSvr/ResUpToken/", new NetAsynTask.NetTaskCallback() {
				
				@Override
				public void beforeTask() {
				}
				
				@Override
				public void afterTask(String result) {
					try {
						if(StringUtils.isBlank(result)){
							showToast(HisNewWorkDatumActivity.this, getResources().getString(R.string.uploadRecord_serverError));
						}else{
							JSONObject dataJson = new JSONObject(result);
							int code = dataJson.getInt("code");
							if(code==1){
								String token = dataJson.getString("token");
								UploadManager uploadManager = new UploadManager();
								uploadManager.put(path, null, token,new UpCompletionHandler() {										
										@Override
										public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
											try {
												if(responseInfo.isOK()){												
													if(ident_voice==1){
														parentBack.setVoice(jsonObject.getString("key"));//设置录音key
														voiceCount++;
														if(voiceAmount!=0){
															if(voiceAmount==voiceCount){
																sendFeedback();
															}									
														}	
													}else if(ident_voice==2){
														parentBack2.setVoice(jsonObject.getString("key"));//设置录音key
														voiceCount++;
														if(voiceAmount!=0){
															if(voiceAmount==voiceCount){
																sendFeedback();
															}									
														}													
													}	
												}else{
													// A failed upload stops the flow here, so the
													// feedback is never sent.
													showToast(HisNewWorkDatumActivity.this, getResources().getString(R.string.uploadRecord_error));								
													dismissDialog();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
								},null);
							}else{
								showToast(HisNewWorkDatumActivity.this, getResources().getString(R.string.uploadRecord_error1)+"("+code+")");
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
	 * 初始化删除录音任务
	 */
	private void initDelVoiceTask(){
		// A blank result closes the dialog and shows a toast. Code 1 only logs, and other codes
		// are ignored.
		asynTask = new NetAsynTask("del_head_ident", "https://api.example:8902/AppSvr/ResDelete/", new NetAsynTask.NetTaskCallback() {			
			@Override
			public void beforeTask() {
			}			
			@Override
			public void afterTask(String result) {
				if(StringUtils.isBlank(result)){
					disDialog();
					showToast(HisNewWorkDatumActivity.this, getResources().getString(R.string.deleteServer_recordError));
				}else{
					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						if(code==1){							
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
	 * 开始录音事件
	 */
	private void startRecording(){
		// Recording needs sdCardExit to be true, otherwise only a toast is shown.
		if (!sdCardExit) {
			showToast(this, getResources().getString(R.string.please_SD));
		} else {
			currentSec=0;
			currentMin=0;
			record_img_start.setVisibility(View.GONE);
			record_img_stop.setVisibility(View.VISIBLE);
			record_img_play.setVisibility(View.GONE);
			recording_re_linear.setVisibility(View.VISIBLE);
			// The name is "parent_", the current time in milliseconds and ".amr", placed under
			// USER_SOUND_PATH. The path lands in the field chosen by ident_voice.
			recordFileName = "parent_" + System.currentTimeMillis() + RECORD_TYPE;
			if (ident_voice==1) {
				recordFilePath = YzConstant.USER_SOUND_PATH+recordFileName;
			}else if(ident_voice==2){
				recordFilePath2 = YzConstant.USER_SOUND_PATH+recordFileName;
			}	
			// The timer is posted before the recorder starts, so it runs even if startRecord
			// fails.
			recordHandler.postDelayed(recordRunnable, 500);
			startRecord();
		}
	}

	
	/**
	 * 录音
	 */
	private void startRecord(){
		try {
			// The calls follow the order MediaRecorder requires: source, format, encoder, output
			// file, then prepare and start. Any failure is printed and leaves recording not
			// started.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			if (ident_voice==1) {
				mRecorder.setOutputFile(recordFilePath);
			}else if(ident_voice==2){
				mRecorder.setOutputFile(recordFilePath2);
			}			
			mRecorder.prepare();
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
		// The recorder is nulled after release, so later calls skip it. stop can throw if nothing
		// was recorded, which the catch absorbs.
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
	 * 重录
	 */
	private void refreshRecord(){
		// Stops any recording and playback first, so the file is no longer in use when it is
		// deleted.
		stopRecord();
		if(null!=mPlayer){
			stopPlayRecord();
		}
		if(ident_voice==1){
			if(StringUtils.isNotBlank(recordFilePath)){
				// An http address has no local file to delete, so only the stored value is
				// cleared.
				if("http".equals(recordFilePath.substring(0,4))){//云端地址不删除本地文件
					
				}else{
					File file = new File(recordFilePath);
					if(file.exists()){//删除本地文件
						file.delete();
					}
				}
				// Clearing both the path and voiceURL makes a later uploadVoice see a blank URL
				// and skip the voice.
				recordFilePath="";
				parentBack.setVoiceURL(recordFilePath);
			}
		}else if(ident_voice==2){
			if(StringUtils.isNotBlank(recordFilePath2)){
				if("http".equals(recordFilePath2.substring(0,4))){//云端地址不删除本地文件
					
				}else{
					File file = new File(recordFilePath2);
					if(file.exists()){//删除本地文件
						file.delete();
					}
				}
				recordFilePath2="";
				parentBack2.setVoiceURL(recordFilePath2);
			}
		}
		

		// Returns the popup to its start state: the chooser is shown, the recording and playback
		// views are hidden, and the prompt is reset.
		record_relative_img_popup.setVisibility(View.GONE);
		record_select_relative.setVisibility(View.VISIBLE);
		record_popup_select_view.setVisibility(View.VISIBLE);
		record_img_start_gzbj.setVisibility(View.VISIBLE);
		recording_re_linear.setVisibility(View.GONE);
		record_img_play.setVisibility(View.GONE);
		record_text_popup.setVisibility(View.GONE);
		record_text_popup.setText(R.string.chick_startRecord);
		record_img_start.setVisibility(View.VISIBLE);

	}

	/**
	 * 播放录音
	 */
	private void startPlayRecord() {
		// A new player is created on each call and prepared synchronously. The completion handler
		// is chosen by ident_voice, so each recording resets its own flag.
		mPlayer = new MediaPlayer();  
        try {  
            mPlayer.reset();
            if (ident_voice==1) {
            	mPlayer.setDataSource(recordFilePath);  
			}else if(ident_voice==2){
				mPlayer.setDataSource(recordFilePath2);
			}              
            if(!mPlayer.isPlaying()){
            	mPlayer.prepare();
				mPlayer.start();
				if (ident_voice==1) {
					mPlayer.setOnCompletionListener(new MyMediaPlayerListener());
				}else if(ident_voice==2){
					mPlayer.setOnCompletionListener(new MyMediaPlayerListener2());
				}
            }else{
                mPlayer.pause();  
            }
        } catch (Exception e) {  
            e.printStackTrace();  
        }
       
	} 

	/**
	 * 停止播放录音
	 */
	private void stopPlayRecord() {
		// Stops while playing, then always releases. If mPlayer was never created, the resulting
		// exception is caught and printed.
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
	 * Runs a homework-feedback screen where a parent attaches pictures, a voice clip and video to one
	 * of two parallel slots; the fields ending in 2 belong to the second slot. The ident_pic,
	 * ident_voice and ident_video counters pick which slot the next result or recording fills.
	 * onActivityResult stores returned picture lists and voice paths into parentBack or parentBack2
	 * and posts a message to handler. All four playback methods share one MediaPlayer, and each
	 * completion listener resets its row's icon and label. The video path goes through
	 * initSurfaceView, initMediaRecorder, touch focus via checkCameraFocus and startRecord's
	 * one-second timer, with onPause stopping and releasing the recorder.
	 */


	/**
	 * When a second-slot teacher clip finishes, this restores the play icon and label, stops
	 * playback and sets isPlayTea2 to true.
	 */
	class TeacherBackPlayerListener2 implements MediaPlayer.OnCompletionListener
	{
		private SeeHomeworkAdapter2.ViewHolder22 holder22;

		public TeacherBackPlayerListener2(SeeHomeworkAdapter2.ViewHolder22 holder22)
		{
			this.holder22=holder22;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			holder22.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
			holder22.homework_voiceStateTv.setText("点击播放录音");
			stopPlayRecord();
			isPlayTea2 =true;
		}

	}

	/**
	 * Same as the second-slot listener, but for the first-slot teacher clip, setting isPlayTea.
	 * It keeps the SeeHomeworkAdapter row it was built with.
	 */
	class TeacherBackPlayerListener implements MediaPlayer.OnCompletionListener
	{
		private SeeHomeworkAdapter.ViewHolder2 holder2;

		public TeacherBackPlayerListener(SeeHomeworkAdapter.ViewHolder2 holder2)
		{
			this.holder2=holder2;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
			holder2.homework_voiceStateTv.setText("点击播放录音");
			stopPlayRecord();
			isPlayTea =true;
		}

	}

	/**
	 * 补充家长的录音播放动画
	 * Completion handling for the second-slot parent recording; it sets isPlay2 after stopping.
	 */
	class ParentBackPlayerListener2 implements MediaPlayer.OnCompletionListener
	{
		private ParentBackPicAdapter2.ViewHolder55 holder55;

		public ParentBackPlayerListener2(ParentBackPicAdapter2.ViewHolder55 holder55)
		{
			this.holder55=holder55;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			holder55.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
			holder55.homework_voiceStateTv.setText("点击播放录音");
			stopPlayRecord();
			isPlay2 =true;
		}

	}


	/**
	 * 家长回复录音播放动画变换
	 * Completion handling for the first-slot parent recording; it sets isPlay after stopping.
	 */
	class ParentBackPlayerListener implements MediaPlayer.OnCompletionListener
	{
		private ParentBackPicAdapter.ViewHolder5 holder5;

		public ParentBackPlayerListener(ParentBackPicAdapter.ViewHolder5 holder5)
		{
			this.holder5=holder5;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			holder5.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
			holder5.homework_voiceStateTv.setText("点击播放录音");
			stopPlayRecord();
			isPlay =true;
		}

	}	
		
	/**
	 * 显示选择图片的对话框
	 */
	private void displayPicPOP()
	{
	    // The slide-in animation starts before the popup is shown, so the panel enters as it
	    // appears.
	    picPopLL.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
	    picPop.showAtLocation(pointView, Gravity.BOTTOM, 0, 0);
	}
	
	private void clearPicPop() {
		// Dismisses first, then starts the slide-out animation and clears it immediately.
		picPop.dismiss();
		picPopLL.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_out));
		picPopLL.clearAnimation();
	}
		
	/**
	 * 显示录音按钮的对话框
	 */
	private void displayRecordPOP()
	{
		record_ll_popup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.activity_translate_in));
		recordPop.showAtLocation(pointView, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 清除录音按钮栏		
	 */
	private void clearRecordPop()
	{
		recordPop.dismiss();
		record_ll_popup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.activity_translate_out));
		record_ll_popup.clearAnimation();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled pick or recording leaves every field unchanged.
		if (Activity.RESULT_OK == resultCode)
		{
			if(requestCode == 101)
			{// 选择图片的返回结果
				if(ident_pic==1)
				{
					// The picture result is read from the extra intent_selected_picture and sent
					// to the grid through handler message 2, or message 3 for slot 2.
					selectedPicture = (ArrayList<String>)data.getSerializableExtra("intent_selected_picture");
					parent_back_picGV.setVisibility(View.VISIBLE);
					parentBack.setPictureURLs(selectedPicture);
					handler.sendEmptyMessage(2);
				}
				else if(ident_pic==2)
				{
					selectedPicture2 = (ArrayList<String>)data.getSerializableExtra("intent_selected_picture");
					parent_back_picGV2.setVisibility(View.VISIBLE);
					parentBack2.setPictureURLs(selectedPicture2);
					handler.sendEmptyMessage(3);
				}


			}
			else if(requestCode == 1122)
			{// 录音的返回结果
				if(ident_voice==1)
				{
					// voiceState becomes 1 even when the returned URL is blank, but the path and
					// message 4 are set only for a non-blank URL.
					voiceState =1;
					String url=data.getDataString();
					if(StringUtils.isNotBlank(url))
					{
						recordFilePath=url;	
						parentBack.setVoiceURL(recordFilePath);
						handler.sendEmptyMessage(4);
					}
					// The record popup closes whether or not a usable URL came back.
					clearRecordPop();
				}
				else if(ident_voice==2)
				{
					voiceState2 =1;
					String url = data.getDataString();
					if(StringUtils.isNotBlank(url))
					{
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
	 * 根据录音地址播放录音
	 * 
	 */
	private void startPlayBackRecord(final SeeHomeworkAdapter.ViewHolder2 holder2) {
		// A fresh player is built on each call; prepare() loads voURL synchronously before
		// start(), and the completion listener is attached after playback begins. Any failure,
		// such as an unreadable path, is caught and printed.
		mPlayer = new MediaPlayer();		
		try {
			mPlayer.reset();
			mPlayer.setDataSource(voURL);
			if(!mPlayer.isPlaying())
			{
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new TeacherBackPlayerListener(holder2));
			}
			else
			{
				mPlayer.pause();
			}			
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
	}

	/**
	 * Mirrors startPlayBackRecord, using voURL2 and the second-slot teacher listener.
	 */
	private void startPlayBackRecord2(final SeeHomeworkAdapter2.ViewHolder22 holder22) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.reset();
			mPlayer.setDataSource(voURL2);
			if(!mPlayer.isPlaying())
			{
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new TeacherBackPlayerListener2(holder22));
			}
			else
			{
				mPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Plays the first slot's own recording from recordFilePath, set in onActivityResult.
	 */
	private void startPlayPageRecord(final ParentBackPicAdapter.ViewHolder5 holder5) {
		mPlayer = new MediaPlayer();		
		try {
			mPlayer.reset();
			mPlayer.setDataSource(recordFilePath);
			if(!mPlayer.isPlaying())
			{
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new ParentBackPlayerListener(holder5));
			}
			else
			{
				mPlayer.pause();
			}			
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
	}

	/**
	 * Plays recordFilePath2 for the second slot, with ParentBackPlayerListener2 on completion.
	 */
	private void startPlayPageRecord2(final ParentBackPicAdapter2.ViewHolder55 holder55) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.reset();
			mPlayer.setDataSource(recordFilePath2);
			if(!mPlayer.isPlaying())
			{
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new ParentBackPlayerListener2(holder55));
			}
			else
			{
				mPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void finActivity() {
		// Text is trimmed, so input of only spaces counts as empty and does not by itself trigger
		// the confirm dialog.
		String content = parent_back_contentET.getText().toString().trim();
		String vURL =   feedBackInfo.getVoiceURL();
		List<String> pURL = feedBackInfo.getPictureURLs();
		// The discard prompt appears if there is text, a voice URL, or at least one picture in
		// feedBackInfo; otherwise playback stops and the screen closes at once.
		if(StringUtils.isNotBlank(content)||StringUtils.isNotBlank(vURL)||(pURL!=null&&pURL.size()>0))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			builder.setTitle(getResources().getString(R.string.prompt)); 
			builder.setMessage(getResources().getString(R.string.confirm_exit));
			builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
			{ 
				public void onClick(DialogInterface dialog, int which)
				{
					fisAct();
					finishActivity();
				}
			}); 
			builder.setNegativeButton(getResources().getString(R.string.cancel), null); 
			builder.create().show();
		}
		else
		{
			fisAct();
			finishActivity();
		}
		
	}
	/**
	 * The player is stopped and released only while it is playing, and the finally block sets
	 * mPlayer to null in every case.
	 */
	private void fisAct() {
			try{
			if(null!=mPlayer)
			{
				if(mPlayer.isPlaying())
				{
					mPlayer.stop();
					mPlayer.release();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mPlayer = null;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, not auto-repeats. It stores isSeeWrok as false and
		// returns true, so the default back handling never runs and finActivity decides whether to
		// close.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			SharedPrefsUtil.putValue(this,"isSeeWrok",false);
			finActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	private void initSurfaceView() {
		int width = DeviceUtils.getScreenWidth(this);
		RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
		// The bottom bar's top margin equals the screen width, placing it below a square region;
		// the preview height is 4:3 of the width, so a width of 720 gives a height of 960.
		bottomParams.topMargin = width;
		int height = width * 4 / 3;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
		params.width = width;
		params.height = height;
		mSurfaceView.setLayoutParams(params);
	}

	private void initMediaRecorder() {

			mMediaRecorder = new MediaRecorderNative();
			mRebuild = true;

		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.setOnEncodeListener(this);
		// The cache directory is created when FileUtils.checkFile reports it absent.
		File f = new File(VCamera.getVideoCachePath());
		if (!FileUtils.checkFile(f))
			f.mkdirs();

		// The current time in milliseconds names a new output folder under the cache path on each
		// call.
		String key = String.valueOf(System.currentTimeMillis());
		mMediaObject = mMediaRecorder.setOutputDirectory(key, VCamera.getVideoCachePath() + key);
		mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
		// prepare runs only after the output directory and surface holder are set.
		mMediaRecorder.prepare();
	}


	@Override
	public void onPause() {
		super.onPause();

		// An ident_video of 0 or 1 uses the first slot's stop and release flags, and 2 uses the
		// second's. The released flag is reset to false afterwards.
		if (ident_video <= 1) {
			if (!mHasStop && isRecording) {
				stopRecordVideo();
			}
			UtilityAdapter.freeFilterParser();

			if (!mReleased && mMediaRecorder != null) {
				mMediaRecorder.release();
			}
			mReleased = false;
		}
		else if (ident_video == 2) {
			if (!mHasStop2 && isRecording2) {
				stopRecordVideo();
			}
			UtilityAdapter.freeFilterParser();

			if (!mReleased2 && mMediaRecorder != null) {
				mMediaRecorder.release();
			}
			mReleased2 = false;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(14)
	private boolean checkCameraFocus(MotionEvent event) {
		mFocusImage.setVisibility(View.GONE);
		float x = event.getX();
		float y = event.getY();
		float touchMajor = event.getTouchMajor();
		float touchMinor = event.getTouchMinor();

		// The rectangle is the touch size centred on the touch point; x=500, y=300, major=40 and
		// minor=20 give (480,290,520,310).
		Rect touchRect = new Rect((int) (x - touchMajor / 2), (int) (y - touchMinor / 2), (int) (x + touchMajor / 2), (int) (y + touchMinor / 2));
		// 对焦区域限制在预览画面之内
		if (touchRect.right > mSurfaceView.getWidth())
			touchRect.right = mSurfaceView.getWidth();
		if (touchRect.bottom > mSurfaceView.getHeight())
			touchRect.bottom = mSurfaceView.getHeight();
		if (touchRect.left < 0)
			touchRect.left = 0;
		if (touchRect.top < 0)
			touchRect.top = 0;
		// An empty or inverted rectangle after clamping returns false, and no focus is requested.
		if (touchRect.left >= touchRect.right || touchRect.top >= touchRect.bottom)
			return false;
		Rect focusRect = Utils.cameraFocusRect(touchRect, mSurfaceView.getWidth(),
				mSurfaceView.getHeight());
		List<Camera.Area> focusAreas = new ArrayList<>();
		// A single area with weight 1000 is passed, and the frame is hidden when focus finishes or
		// the request is refused.
		focusAreas.add(new Camera.Area(focusRect, 1000));
		if (!mMediaRecorder.manualFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				mFocusImage.setVisibility(View.GONE);
			}
		}, focusAreas))
			mFocusImage.setVisibility(View.GONE);
		RelativeLayout.LayoutParams focusParams = (RelativeLayout.LayoutParams) mFocusImage.getLayoutParams();
		// The frame is centred on the rectangle's top-left corner; with left=480 and
		// mFocusWidth=100 this gives 430, clamped horizontally to the range 0 to mWindowWidth
		// minus mFocusWidth.
		int left = touchRect.left - mFocusWidth/ 2;
		int top = touchRect.top - mFocusWidth / 2;
		if (left < 0)
			left = 0;
		else if (left + mFocusWidth > mWindowWidth)
			left = mWindowWidth - mFocusWidth;
		if (top < 0)
			top = 0;
		else if (top + mFocusWidth > mWindowWidth)
			top = mWindowWidth - mFocusWidth;
		focusParams.leftMargin = left;
		focusParams.topMargin = top;
		mFocusImage.setLayoutParams(focusParams);
		mFocusImage.setVisibility(View.VISIBLE);

		if (mFocusAnimation == null)
			mFocusAnimation = AnimationUtils.loadAnimation(this, R.anim.record_focus);
		mFocusImage.startAnimation(mFocusAnimation);
		// Message 2 is sent to mHandlerRcorder 3.5 seconds after the tap.
		mHandlerRcorder.sendEmptyMessageDelayed(2, 3500);

		return true;
	}


	/**
	 * 开始录制
	 */
	private void startRecord(final int scheduleId, final int videoLength) {
		mTimeCount = 0;
		if (mMediaRecorder != null) {
			mTimeCount = 0;
			mTimer = new Timer();
			// The first tick runs at once, so the label shows 1 second immediately. Counts format
			// as 5 → "00:05", 42 → "00:42" and 75 → "01:15"; once the count exceeds videoLength,
			// each tick sends message 5 instead.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mTimeCount++;
					if (mTimeCount > videoLength) {
						mHandlerRcorder.sendEmptyMessage(5);
					}else{
						if (mTimeCount <= 9) {
							mTime = "00:0" + mTimeCount;
						}else{
							if (mTimeCount >= 60) {
								int second = mTimeCount % 60;
								if (second > 9) {
									mTime = "01:" + second;
								}else{
									mTime = "01:0" +second;
								}

							}else{
								mTime = "00:" + mTimeCount;
							}
						}
						mRecordHandler.sendEmptyMessage(0);
						mProgressBar.setProgress(mTimeCount);
						// The maximum is set on every tick to videoLength, so progress is a
						// fraction of the allowed length.
						mProgressBar.setMax(videoLength);
					}
				}
			}, 0, 1000);

			final MediaObject.MediaPart part = mMediaRecorder.startRecord();
			// A null part returns before the slot flags, the pressed background and the handler
			// messages are set.
			if (part == null) {
				return;
			}

		}

		// Only ident_video values 1 and 2 mark a slot as pressed and needing rebuild.
		if (ident_video == 1) {
			mHasStop = false;
			mRebuild = true;
			mPressedStatus = true;
		}else if (ident_video == 2) {
			mHasStop2 = false;
			mRebuild2 = true;
			mPressedStatus2 = true;
		}

		mBottomLayout.setBackgroundColor(mBackgroundColorPress);
		if (mHandlerRcorder != null) {
			// Removing pending messages first keeps at most one of each queued. Message 1 is
			// delayed by the remaining time, RECORD_TIME_MAX minus the duration already recorded.
			mHandlerRcorder.removeMessages(0);
			mHandlerRcorder.sendEmptyMessage(0);
			mHandlerRcorder.removeMessages(1);
			mHandlerRcorder.sendEmptyMessageDelayed(1, RECORD_TIME_MAX - mMediaObject.getDuration());
		}
	}

	/*
	 * Lets a parent record a video with a MediaRecorderBase, play voice recordings through one shared
	 * MediaPlayer, and view an earlier parent reply as a list of video, voice and picture rows. Each
	 * recording and playback field exists twice, once plain and once with a trailing 2, and
	 * ident_video chooses which set stopRecordVideo updates. Stopping a recording calls checkStatus,
	 * which starts encoding once the MediaObject holds at least 5000. The encoder's completion
	 * callback then passes control to recordVideoFinish. Playback completion listeners reset their row
	 * or popup, call stopPlayRecord, and set the matching isPlay flag to true. ParentBackPicAdapter2
	 * builds its rows from parentBack2, selectedPicture2 and the record paths.
	 */


    @Override
    public void onBackPressed() {
        // Asks for confirmation only when the MediaObject's duration is above 1. Otherwise any
        // MediaObject is deleted and the screen closes at once.
        if (mMediaObject != null && mMediaObject.getDuration() > 1) {
            // The negative button deletes the recording and finishes. The positive button has a
            // null listener, so it only closes the dialog. setCancelable(false) stops back or an
            // outside touch from dismissing the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.hint)
                    .setMessage(R.string.record_camera_exit_dialog_message)
                    .setNegativeButton(R.string.record_camera_cancel_dialog_yes, new DialogInterface.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Passes the click to VdsAgent before the recording is deleted.
                            VdsAgent.onClick(this, dialogInterface, i);
                            mMediaObject.delete();
                            finish();
                        }
                    }).setPositiveButton(R.string.record_camera_cancel_dialog_no, null).setCancelable(false);
            VdsAgent.showAlertDialogBuilder(builder);
        } else {
            if (mMediaObject != null)
                mMediaObject.delete();
            finish();
        }
    }

    /**
     * 停止录制视频
     */
    private void stopRecordVideo(){
    	// ident_video chooses the slot: 1 updates the unsuffixed state and 2 the suffixed state.
    	// Any other value leaves everything untouched, recorder included.
    	if(ident_video == 1){
    		mHasStop = true;
    		// 当前状态为暂停
            mPressedStatus = false;
            mBottomLayout.setBackgroundColor(mBackgroundColorNormal);
            // The recorder stops before checkStatus runs, and checkStatus may then start encoding
            // what was captured.
            if (mMediaRecorder != null)
                mMediaRecorder.stopRecord();
            checkStatus();
            mIv_close.setImageResource(R.drawable.close_gray);
    		mShoot_button.setBackgroundResource(R.drawable.take_picture);
    		isRecording = false;
    		recordFinish = true;
    		// The timer is cancelled, then the label is reset to 00:00 and the progress bar to
    		// zero.
    		if (mTimer != null)
                mTimer.cancel();
            mTv_timer.setText("00:00");
            mProgressBar.setProgress(0);
    	}else if(ident_video == 2){
    		// Runs the same steps as slot 1, but on the suffixed flags. The recorder, timer and
    		// bottom-bar views are shared, so they are reset in the same way.
    		mHasStop2 = true;
    		// 当前状态为暂停
            mPressedStatus2 = false;
            mBottomLayout.setBackgroundColor(mBackgroundColorNormal);
            if (mMediaRecorder != null)
                mMediaRecorder.stopRecord();
            checkStatus();
            mIv_close.setImageResource(R.drawable.close_gray);
    		mShoot_button.setBackgroundResource(R.drawable.take_picture);
    		isRecording2 = false;
    		recordFinish2 = true;
    		if (mTimer != null)
                mTimer.cancel();
            mTv_timer.setText("00:00");
            mProgressBar.setProgress(0);
    	}
    }
    /**
     * 录制缓冲
     */
    public void startRecordPrepare(int scheduleId,int videoLength) {
    	// videoLength overwrites RECORD_TIME_MAX, so the new limit holds for this recording and
    	// for every later one until the next call.
    	RECORD_TIME_MAX = videoLength;
        // Drops any message with what == 1 still queued on mHandlerRcorder before the recording
        // starts.
        if (mHandlerRcorder.hasMessages(1)) {
            mHandlerRcorder.removeMessages(1);
        }
        // With no recorder, the call only updates RECORD_TIME_MAX and clears the queued message.
        if (mMediaRecorder != null) {
            startRecord(scheduleId,videoLength);
        }
    }

    private int checkStatus() {
        // Returns 0 while the activity is finishing or when no MediaObject exists, and never
        // starts encoding in those cases.
        if (isFinishing())
            return 0;
        if (mMediaObject == null) {
            return 0;
        }
        int duration = mMediaObject.getDuration();
        // Encoding starts only at 5000 or more. For example, 4999 is returned without encoding,
        // while 5000 starts encoding and is then returned.
        if (duration >= 5000) {
            mMediaRecorder.startEncoding();
        }
        return duration;
    }

    @Override
    public void onEncodeStart() {
    }

    @Override
    public void onEncodeProgress(int progress) {
        Logger.e("[MediaRecorderActivity]onEncodeProgress..." + progress);
    }

    @Override
    public void onEncodeComplete() {
        // In the code shown, this callback is the only caller of recordVideoFinish.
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
     * 学生家长上次回复的拍摄
     */
    class ParentBackPicAdapter2 extends BaseAdapter {
        /**
         * Holds the views of the voice row, which is always position 1.
         */
        class ViewHolder55 {
            ImageView homework_voiceStateIv;
            TextView homework_voiceStateTv;
            ImageView delete_sound;
        }

        /**
         * Holds the views of the video row, which is always position 0.
         */
        class ViewHolder44 {
            ImageView homework_videoBg, homework_videoBg2;
            TextView homework_videoStateTv;
            ImageView delete_video;
        }

        /**
         * Holds the view of one picture row; picture rows take positions 2 and up.
         */
        class ViewHolder66 {
            ImageView new_write_cruces_item_img;
        }

        private Context context;
        private LayoutInflater inflater;

        public ParentBackPicAdapter2(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // The video and voice rows always come first and the pictures follow. For example,
            // three pictures give 5 rows and no pictures give 2.
            if (selectedPicture2.size() == 0) {
                return 2;
            } else {
                return selectedPicture2.size() + 2;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Reports two view types when there are no pictures and three once at least one
            // picture exists.
            int count = 2;
            if (selectedPicture2.size() > 0) {
                count++;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            int itemViewType = 1;

            // Position 0 maps to 1 (video), position 1 maps to 2 (voice), and every later position
            // maps to 3 (picture). getView switches on these same values.
            switch (position) {
            case 0:
                itemViewType = 1;
                break;
            case 1:
                itemViewType = 2;
                break;
            default:
                itemViewType = 3;
                break;
            }

            return itemViewType;
        }

        @Override
        public Object getItem(int position) {
            // No item object backs a row; getView reads the activity's fields directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder44 holder8 = null;
            ViewHolder55 holder11 = null;
            ViewHolder66 holder17 = null;
            int type = getItemViewType(position);
            // A new view is inflated and its holder stored as the view's tag. A recycled view of
            // the same type gives that holder back through getTag.
            if (convertView == null) {
                switch (type) {
                case 1:
                    convertView = inflater.inflate(R.layout.homework_item1, parent, false);
                    holder8 = new ViewHolder44();
                    holder8.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
                    holder8.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
                    holder8.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);
                    holder8.delete_video = (ImageView) convertView.findViewById(R.id.delete_video);
                    convertView.setTag(holder8);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.homework_item2, parent, false);
                    holder11 = new ViewHolder55();
                    holder11.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
                    holder11.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);
                    holder11.delete_sound = (ImageView) convertView.findViewById(R.id.delete_sound);
                    convertView.setTag(holder11);
                    break;
                case 3:
                    holder17 = new ViewHolder66();
                    convertView = inflater.inflate(R.layout.new_write_cruces_item, parent, false);
                    holder17.new_write_cruces_item_img = (ImageView) convertView
                            .findViewById(R.id.new_write_cruces_item_img);
                    convertView.setTag(holder17);
                    break;
                }
            } else {
                switch (type) {
                case 1:
                    holder8 = (ViewHolder44) convertView.getTag();
                    break;
                case 2:
                    holder11 = (ViewHolder55) convertView.getTag();
                    break;
                case 3:
                    holder17 = (ViewHolder66) convertView.getTag();
                    break;
                default:
                    break;
                }
            }
            switch (type) {
            case 1:
                // 通过视频的返回控制设置 设置holder8中图片位置显示样式
                List<String> videos = new ArrayList<String>();
                if (parentBack2 != null) {
                    videos = parentBack2.getVideos();
                }
                int videoSize = 0;
                if (videos != null) {
                    videoSize = videos.size();
                }
                // The no-video state is shown only when there is neither a local recording path
                // nor any video in parentBack2. Either one alone brings up the watch label and
                // delete button.
                if (TextUtils.isEmpty(mRecordPath2) && videoSize <= 0) {
                    holder8.delete_video.setVisibility(View.GONE);
                    holder8.homework_videoBg2.setImageResource(R.drawable.no_video);
                    holder8.homework_videoStateTv.setText("没有录制视频");
                } else {
                        holder8.homework_videoBg2.setImageResource(R.drawable.video_img2);
                        holder8.homework_videoStateTv.setText("点击观看视频");
                        holder8.delete_video.setVisibility(View.VISIBLE);
                        // The preview image is set only when mRecordPath2 is non-empty. Otherwise
                        // the image view keeps whatever drawable the layout or the recycled view
                        // already holds.
                        if (!TextUtils.isEmpty(mRecordPath2)) {
                            holder8.homework_videoBg.setImageDrawable(Utils.getPreViewBitmapDrawble(mRecordPath2));
                        }
                        // The delete listener is attached again on every bind, replacing the one
                        // left on a recycled view.
                        holder8.delete_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                deleteRecord2();
                            }
                        });
                }
                break;
            case 2:
                // recordFilePath2 is reloaded from parentBack2 on every bind, so it always matches
                // the voice URL there.
                if (parentBack2 != null) {
                    recordFilePath2 = parentBack2.getVoiceURL();
                }
                if (!TextUtils.isEmpty(recordFilePath2)) {
                    isPlay2 = true;
                    holder11.delete_sound.setVisibility(View.VISIBLE);
                    holder11.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
                    holder11.homework_voiceStateTv.setText("点击播放录音");
                    holder11.delete_sound.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // 删除录音文件对话框
                            AlertDialog.Builder delBulider = new AlertDialog.Builder(HisNewWorkDatumActivity.this);
                            delBulider.setTitle("录音提示");
                            delBulider.setMessage("确定要删除录音？");
                            delBulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // Playback stops before the file is removed.
                                    if (mPlayer != null) {
                                        stopPlayRecord();
                                    }
                                    if (StringUtils.isNotBlank(recordFilePath2)) {
                                        // A path starting with http is only cleared. Any other
                                        // path is opened as a local file and deleted if it exists.
                                        if (!"http".equals(recordFilePath2.substring(0, 4))) {
                                            File file = new File(recordFilePath2);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                        // Both voice fields of parentBack2 are cleared, so the
                                        // next bind reads an empty URL and shows the no-recording
                                        // state. Message 7 then goes to handler.
                                        recordFilePath2 = "";
                                        parentBack2.setVoiceURL(recordFilePath2);
                                        parentBack2.setVoice(recordFilePath2);
                                        handler.sendEmptyMessage(7);
                                        dialog.dismiss();
                                    }
                                }
                            });
                            delBulider.setNegativeButton("取消", null);
                            VdsAgent.showAlertDialogBuilder(delBulider);
                        }
                    });
                } else {
                    isPlay2 = false;
                    holder11.delete_sound.setVisibility(View.GONE);
                    holder11.homework_voiceStateIv.setImageResource(R.drawable.no_record);
                    holder11.homework_voiceStateTv.setText("没有录音");
                }
                break;
            case 3:
                // 遍历所有图片的适配
                if (selectedPicture2.get(position - 2).substring(0, 4).equals("http")) {
                    imageLoader.displayImage(StringUtils.thumbUrl(selectedPicture2.get(position - 2)),
                            holder17.new_write_cruces_item_img, options);
                } else {
                    imageLoader.displayImage("file://" + selectedPicture2.get(position - 2),
                            holder17.new_write_cruces_item_img, options);
                }
                break;
            }
            return convertView;
        }
    }

	/*
	 * Lays out a homework detail screen as lists built from three adapters that share one layout rule:
	 * position 0 is a video row, position 1 is a voice row, and every later position shows a picture
	 * at index position - 2. SeeHomeworkAdapter reads mTeacherRecordPath and voURL, and
	 * SeeHomeworkAdapter2 reads mTeacherRecordPath2 and voURL2. ParentBackPicAdapter renders the
	 * parent's reply from parentBack, mRecordPath and selectedPicture, and its voice row can delete
	 * the recording. These fields are read each time a row is bound, so they must be set before the
	 * list is refreshed. ScrollViewTouch toggles the title text as the scroll view moves.
	 */



	/**
	 * Builds the parent's reply list: a video row, a voice row, then one row per entry in
	 * selectedPicture. Example: with 3 pictures, getCount gives 5, and positions 2 to 4 show
	 * pictures 0 to 2.
	 */
	class ParentBackPicAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public ParentBackPicAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Both branches come to size + 2, so an empty list still gives the two fixed rows.
			return selectedPicture.size() == 0 ? 2 : selectedPicture.size() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 maps to the video layout, position 1 to the voice layout, and every later
			// position to a picture layout.
			return position == 0 ? 1 : (position == 1 ? 2 : 3);
		}

		@Override
		public int getViewTypeCount() {
			// With no pictures, only types 1 and 2 can occur, so two view types are reported.
			return selectedPicture.size() > 0 ? 3 : 2;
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
			ViewHolder4 holder4 = null;
			ViewHolder5 holder5 = null;
			ViewHolder6 holder6 = null;
			int type = getItemViewType(position);
			// A recycled convertView is only handed back for the same view type, so the tag can be
			// cast to the holder class for that type.
			if (convertView == null) {
				switch (type) {
				case 1:
					convertView = inflater.inflate(R.layout.homework_item1, parent, false);
					holder4 = new ViewHolder4();
					holder4.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
					holder4.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
					holder4.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);
					holder4.delete_video = (ImageView) convertView.findViewById(R.id.delete_video);
					convertView.setTag(holder4);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.homework_item2, parent, false);
					holder5 = new ViewHolder5();
					holder5.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
					holder5.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);
					holder5.delete_sound = (ImageView) convertView.findViewById(R.id.delete_sound);
					convertView.setTag(holder5);
					break;
				case 3:
					holder6 = new ViewHolder6();
					convertView = inflater.inflate(R.layout.new_write_cruces_item, parent, false);
					holder6.new_write_cruces_item_img = (ImageView) convertView.findViewById(R.id.new_write_cruces_item_img);
					convertView.setTag(holder6);
					break;
				}
			} else {
				switch (type) {
				case 1:
					holder4 = (ViewHolder4) convertView.getTag();
					break;
				case 2:
					holder5 = (ViewHolder5) convertView.getTag();
					break;
				case 3:
					holder6 = (ViewHolder6) convertView.getTag();
					break;
				}
			}

			
			switch (type) {
			case 1:
				List<String> videos = new ArrayList<String>();
				// videos stays an empty list when parentBack is null, and size stays 0 when
				// getVideos returns null.
				if(parentBack != null){
					 videos = parentBack.getVideos();
				}
				int size = 0;
				if(videos != null)
					size = videos.size(); 			
				// The no-video state is shown only when there is no local recording and parentBack
				// lists no videos. Either one alone is enough to show the play state.
				if ((TextUtils.isEmpty(mRecordPath) ) && size <= 0) {
					holder4.delete_video.setVisibility(View.GONE);
					holder4.homework_videoBg2.setImageResource(R.drawable.no_video);
					holder4.homework_videoStateTv.setText("没有录制视频");
				} else {
					holder4.homework_videoBg2.setImageResource(R.drawable.video_img2);
					holder4.homework_videoStateTv.setText("点击观看视频");
					holder4.delete_video.setVisibility(View.VISIBLE);
					// Only a local recording gets a preview image. Remote videos keep whatever
					// homework_videoBg already shows.
					if(!TextUtils.isEmpty(mRecordPath)){
						holder4.homework_videoBg.setImageDrawable(Utils.getPreViewBitmapDrawble(mRecordPath));
					}

					// A new listener is attached on every bind, replacing the one from the row's
					// earlier use, so the click always calls deleteRecord on the activity.
					holder4.delete_video.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							deleteRecord();
						}
					});
				}
				break;
				
			case 2:
				// Binding this row overwrites the activity's recordFilePath with the voice URL
				// from parentBack, so the value other code sees depends on the row having been
				// drawn.
				if(parentBack != null){
					 recordFilePath = parentBack.getVoiceURL();
				}
				if(!TextUtils.isEmpty(recordFilePath)){
					// isPlay records whether a voice file is present, and it is refreshed each
					// time this row is bound.
					isPlay = true;
					holder5.delete_sound.setVisibility(View.VISIBLE);
					holder5.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
					holder5.homework_voiceStateTv.setText("点击播放录音");
					holder5.delete_sound.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							AlertDialog.Builder delBulider = new AlertDialog.Builder(HisNewWorkDatumActivity.this);
							delBulider.setTitle("录音提示");
							delBulider.setMessage("确定要删除录音？");
							delBulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(DialogInterface dialog, int which) {
									VdsAgent.onClick(this, dialog, which);
									// Playback is stopped before the file is touched, but only
									// when a player exists.
									if (mPlayer != null) {
										stopPlayRecord();
									}
									if (StringUtils.isNotBlank(recordFilePath)) {
										// Paths that do not start with "http" are treated as local
										// files and removed from disk. Remote URLs are only
										// cleared from the model.
										if (!"http".equals(recordFilePath.substring(0, 4))) {
											File file = new File(recordFilePath);
											if (file.exists()) {
												file.delete();
											}
										}
										// The empty string is written into both voice fields of
										// parentBack, so later binds of this row show the
										// no-recording state.
										recordFilePath = "";
										parentBack.setVoiceURL(recordFilePath);
										parentBack.setVoice(recordFilePath);
										// Message 6 is posted to the activity's handler after the
										// model is cleared and before the dialog closes.
										handler.sendEmptyMessage(6);
										dialog.dismiss();
									}
								}
							});
							delBulider.setNegativeButton("取消", null);
							// The builder is always an AlertDialog.Builder here, so the dialog is
							// always shown through VdsAgent.showAlertDialogBuilder.
							if (!(delBulider instanceof AlertDialog.Builder)) {
								delBulider.show();
							} else {
								VdsAgent.showAlertDialogBuilder((AlertDialog.Builder) delBulider);
							}
						}
					});
				}else{
					// The no-recording branch hides the delete button, so a recycled row cannot
					// keep a delete listener visible.
					isPlay = false;
					holder5.homework_voiceStateIv.setImageResource(R.drawable.no_record);
					holder5.delete_sound.setVisibility(View.GONE);
					holder5.homework_voiceStateTv.setText("没有录音");
				}
				break;
			case 3:
				if (!selectedPicture.get(position - 2).substring(0, 4).equals("http")) {
					imageLoader.displayImage("file://" + selectedPicture.get(position - 2), holder6.new_write_cruces_item_img, options);
				} else {
					imageLoader.displayImage(StringUtils.thumbUrl(selectedPicture.get(position - 2)), holder6.new_write_cruces_item_img, options);
				}
				break;
			}
			return convertView;
		}

		/**
		 * Holder for the video row. Unlike the other adapters, it also binds delete_video.
		 */
		class ViewHolder4 {
			ImageView homework_videoBg, homework_videoBg2, delete_video;
			TextView homework_videoStateTv;
		}

		class ViewHolder5 {
			ImageView homework_voiceStateIv, delete_sound;
			TextView homework_voiceStateTv;
		}

		class ViewHolder6 {
			ImageView new_write_cruces_item_img;
		}
	}

	

	/**
	 * Read-only list of a second set of teacher material. It has the same shape as
	 * SeeHomeworkAdapter but reads mTeacherRecordPath2 and voURL2 instead.
	 */
	class SeeHomeworkAdapter2 extends BaseAdapter {
		private List<String> picURLs;
		private LayoutInflater inflater;

		public SeeHomeworkAdapter2(List<String> picurls) {
			this.picURLs = picurls;
			inflater = LayoutInflater.from(HisNewWorkDatumActivity.this);
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 1 : (position == 1 ? 2 : 3);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getCount() {
			// Always two fixed rows plus one row per URL. Example: 4 URLs give 6 rows.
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
			ViewHolder11 holder11 = null;
			ViewHolder22 holder22 = null;
			ViewHolder33 holder33 = null;
			int type = getItemViewType(position);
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
				// Only the caption and icon change. No click handling is attached to this row
				// here.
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
				// Inside this branch the list has at least one URL, and position - 2 indexes it.
				// Example: position 2 reads URL 0.
				if (picURLs != null && picURLs.size() > 0) {
					String picurl = picURLs.get(position - 2);
					// A blank URL shows the error drawable directly without calling Picasso. A
					// failed load also ends on the same drawable.
					if (StringUtils.isNotBlank(picurl)) {
						Picasso.with(HisNewWorkDatumActivity.this).load(StringUtils.thumbUrl(picurl))
								.placeholder(R.drawable.homework_pic_error).error(R.drawable.homework_pic_error)
								.into(holder33.new_write_cruces_item_img);
					} else {
						holder33.new_write_cruces_item_img
								.setImageDrawable(getResources().getDrawable(R.drawable.homework_pic_error));
					}
				}
				break;
			}
			return convertView;
		}

		class ViewHolder11 {
			ImageView homework_videoBg, homework_videoBg2, delete_video;
			TextView homework_videoStateTv;
		}

		class ViewHolder22 {
			ImageView homework_voiceStateIv, delete_sound;
			TextView homework_voiceStateTv;
		}

		class ViewHolder33 {
			ImageView new_write_cruces_item_img;
		}
	}

	/**
	 * Read-only list of the teacher's homework material: video row, voice row, then thumbnails
	 * from picURLs.
	 */
	class SeeHomeworkAdapter extends BaseAdapter {
		private List<String> picURLs;
		private LayoutInflater inflater;

		public SeeHomeworkAdapter(List<String> picurls) {
			this.picURLs = picurls;
			inflater = LayoutInflater.from(HisNewWorkDatumActivity.this);
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 1 : (position == 1 ? 2 : 3);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getCount() {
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
				// The video row state depends only on whether mTeacherRecordPath is non-blank, not
				// on any file check.
				if (StringUtils.isNotBlank(mTeacherRecordPath)) {
					holder1.homework_videoStateTv.setText("点击观看视频");
					holder1.homework_videoBg2.setImageResource(R.drawable.video_img2);
				} else {
					holder1.homework_videoStateTv.setText("没有视频");
					holder1.homework_videoBg2.setImageResource(R.drawable.no_video);
				}
				break;
			case 2:
				// A blank or empty voURL, including its initial value, gives the no-recording
				// state.
				if (StringUtils.isNotBlank(voURL)) {
					holder2.homework_voiceStateTv.setText("点击播放录音");
					holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
				} else {
					holder2.homework_voiceStateTv.setText("没有录音");
					holder2.homework_voiceStateIv.setImageResource(R.drawable.no_record);
				}
				break;
			case 3:
				// Picture rows map position p to picURLs.get(p - 2). Thumbnail URLs come from
				// StringUtils.thumbUrl, and Picasso shows homework_pic_error both while loading
				// and on failure.
				if (picURLs != null && picURLs.size() > 0) {
					String picurl = picURLs.get(position - 2);
					if (StringUtils.isNotBlank(picurl)) {
						Picasso.with(HisNewWorkDatumActivity.this).load(StringUtils.thumbUrl(picurl))
								.placeholder(R.drawable.homework_pic_error).error(R.drawable.homework_pic_error)
								.into(holder3.new_write_cruces_item_img);
					} else {
						holder3.new_write_cruces_item_img
								.setImageDrawable(getResources().getDrawable(R.drawable.homework_pic_error));
					}
				}
				break;
			}
			return convertView;
		}

		class ViewHolder1 {
			ImageView homework_videoBg, homework_videoBg2, delete_video;
			TextView homework_videoStateTv;
		}

		class ViewHolder2 {
			ImageView homework_voiceStateIv, delete_sound;
			TextView homework_voiceStateTv;
		}

		class ViewHolder3 {
			ImageView new_write_cruces_item_img;
		}
	}
}
