/*
 * Holds the state of a screen that shows a homework feedback record alongside teacher and parent
 * replies, each of which can carry pictures, text, voice clips and recorded video. Two parallel
 * sets of fields, those with and without a trailing 2, keep the first and second parent reply
 * apart, and ident_video selects which video slot the close-button logic applies to. The
 * voice-recording timer is driven by recordRunnable posted on recordHandler; it shares currentMin
 * and currentSec and writes the elapsed time into record_text_popup and allDuration.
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
 * The activity itself receives clicks, recorder error and encode callbacks, and the media player's
 * prepared callback, so every one of these events is handled on this single object.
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
	private TextView history_homework_message;//作业反馈文字说明
	private ImageView history_homework_msg;//作业反馈声音
	private MyGridView teacher_backGv;//老师回复的图片
	private TextView teacher_backEt;//老师回复的文字
	private LinearLayout teacher_backLL;//老师回复
	private TextView record_text_popup;
	private ScrollView historyhomework_scroll;
	private LinearLayout record_img_start_gzbj;
	private RelativeLayout record_select_relative;
	private TextView titleText;
	private TextView history_homework_stuname;
	private TextView history_homework_teaname;
	private TextView history_homework_dateTv;
	private TextView history_homework_courseNameTv;
	private TextView history_homework_courseNumTv;
	private RatingBar history_homework_ratingbar_1;
	private RatingBar history_homework_ratingbar_2;
	private RatingBar history_homework_ratingbar_3;
	private RatingBar history_homework_ratingbar_4;
	private ImageView work_attendance_stateIv;
	private TextView class_address;
	
	private ImageView titleRightIv;
	private ImageView titleRightButton;
	private EditText parent_back_contentET;//家长回复输入框
	private LinearLayout parent_back_linear2;//家长回复2
	private TextView parent_back_contentTV2;//家长回复2文字
	private MyGridView parent_back_picGV;//家长回复图片1
	private ImageView parent_back_picIV;//家长回复图片添加
	private MyGridView parent_back_picGV2;//家长回复图片2
	
	private ImageView parent_back_recIv2;//家长回复声音2
	private ImageView parent_back_videoIv2;//家长回复视频2
	private ImageView parent_back_sendIV2;//家长回复视频按钮(或声音按钮)2
	
	private String[] urls;//作业反馈图片
	private String[] deses;//作业反馈对应的说明
	private String mNetRecordPath;//作业反馈录音对应的地址
	private String mNetRecordPath2;//作业反馈视频对应的地址
	
	private String[]parentBackUrls;//家长回复图片
	private String[]parentBackDeses;//家长回复图片对应的备注
	private String[]parentBackUrls2;//家长回复图片2
	private String[]parentBackDeses2;//家长回复图片2对应的备注
	
	private String[]urls2;//作业反馈图片
	private String[]deses2;//作业反馈对应的说明
	private String mRecordPath2;
	
	private SeeHomeworkAdapter adapter;//显示作业反馈图片的适配器
	private SeeHomeworkAdapter2 adapter2;//显示老师回复图片的适配器
	private ParentBackPicAdapter parentBackAdapter;//显示图片的适配器
	private ParentBackPicAdapter2 parentBackAdapter2;//显示图片适配器2
	
	private ImageView titleImage;
	private Button record_cancel_popup;
	private Button record_finish_popup;
	private RelativeLayout record_ll_popup;
	
	private View record_popup_select_view; 
	private RelativeLayout record_relative_img_popup;
	private RelativeLayout record_all_popup;
	private ImageView record_img_start;
	private ImageView record_img_start_ydd;
	private ImageView record_img_play;
	private ImageView record_img_stop;
	private LinearLayout recording_re_linear;
	
	private ImageView parent_back_sendIV;//发送按钮
	private ImageView parent_back_voiceIV;//后面的小喇叭,对录音进行试听
	private ImageView parent_back_picIV2;//添加试听图片2
	private int picCount;//图片全部加载完，图片的数量计数器
	private int picAmount;//图片的总数量
	private int voiceCount;//语音全部加载完成
	private int voiceAmount;//语音的总数量
	private int progressMax;
	
	private ProgressDialog dialog;
	private SharedPreferences sp;
	private NetAsynTask asynTask;
	private DisplayImageOptions options;
	private boolean recordFinish=false;
	private boolean recordFinish2=false;
	private boolean isPlayer = false;
	private String userUuid;
	private HomeworkInfo work=new HomeworkInfo();
	private String voURL="";//录音的http地址
	private String voURL2="";
	private Button backButton;
	private PopupWindow recordPop = null;
	private PopupWindow picPop = null;//添加照片的窗口
	private Button pic_camera_popup;
	private Button pic_photo_popup;
	private Button pic_cancel_popup;
	private RelativeLayout picPopAllRL;
	private LinearLayout picPopLL;
	private List<String> selectedPicture = new ArrayList<String>();
	private List<String> selectedPicture2 = new ArrayList<String>();
	private List<String> pictures = new ArrayList<String>();
	private List<String> picturesURL = new ArrayList<String>();
	
	private boolean sdCardExit=false;
	private MediaPlayer mPlayer = null;//播放作业反馈里面的录音
	private MediaRecorder mRecorder = null;//录音
	private String recordFilePath = null;//录音文件的地址
	private String recordFilePath2 = null;//录音文件的地址
	private String recordFileName = null;
	private String RECORD_TYPE=".amr";
	private boolean isPlay=false;
	private boolean isPlay2=false;
	private boolean isPlayTea=false;
	private boolean isPlayTea2=false;
	
	/**
	 * Both counters start at 0 and are advanced only by recordRunnable; because the seconds are
	 * incremented before formatting, the first tick displays "00:01".
	 */
	private int currentSec=0;
	private int currentMin=0;
	private boolean isShowRecord=true;
	private boolean isShowRecord2=true;
	 /**
	  * Created with the no-argument constructor during field initialisation, so it uses the looper
	  * of the thread that builds the activity, and recordRunnable therefore updates its TextView
	  * on that thread.
	  */
	 private Handler recordHandler = new Handler();
	
	
	private boolean isRecording;// 录制视频状态
	private boolean isRecording2;// 录制视频状态
	
    private boolean mRebuild; // 是否重新开始录制
    private boolean mRebuild2;
    
    private boolean isInitCamera;// 摄像头初始化
    private boolean isInitCamera2;// 摄像头初始化
    
	private SurfaceView mSurfaceView;
	private SurfaceView mMovieRecorderView;
	private LinearLayout rl_cover;
	private ImageView mFocusImage;
    private Button mShoot_button;
    private ImageView mIv_close;
    private ImageView mIv_finish;
    private ImageView mIv_record;
    private TextView mTv_timer;
    private RelativeLayout mLl_record;
    private RelativeLayout mBottomLayout;
    private ProgressBar mProgressBar;
    private int mBackgroundColorNormal;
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
     * Starts at 0, which mVideosHandle handles like 1 because it tests for <= 1; only 2 selects
     * the second slot, and any other value makes the handler do nothing.
     */
    private int ident_video=0;
    
    private Animation mFocusAnimation;
	
	private HomeworkAttachment feedBackInfo = new HomeworkAttachment();//作业反馈
	private HomeworkAttachment mFromFeedBackInfo = new HomeworkAttachment();//从新作业反馈页传递过来的作业反馈
	private HomeworkAttachment backUpFeedBackInfo = new HomeworkAttachment();//备份从新作业反馈页传递过来的作业反馈
	private List<String> delKeys = new ArrayList<String>();//需要删除的作业反馈的key
	private List<String> delKeys2 = new ArrayList<String>();//需要删除的作业反馈的key
	private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();//家长回复
	private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();//家长回复
	
	private String mTime;
	private int mWindowWidth;
	
	private int mFocusWidth;
    private boolean mCreated;
    private boolean isSendBaiduYun;
    
    private boolean isSendBaiduYun2;

    private Timer mTimer;
    private int mTimeCount;// 时间计数
    private int mVideoLength;// 视频长度

    private String mRecordPath;
    private String mTeacherRecordPath;
    private String mTeacherRecordPath2;
    private MediaRecorderBase mMediaRecorder;

    private MediaObject mMediaObject;

    /**
     * Declared volatile so that a write made on one thread is visible to reads on another without
     * extra locking.
     */
    private volatile boolean mReleased;
    private volatile boolean mReleased2;
    private volatile boolean mPressedStatus;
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
	
}
