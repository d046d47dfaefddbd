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
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkAttachment;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as the recorder's error and encode listener in initMediaRecorder.
 */
public class HisNewWorkDatumActivity extends BaseActivity implements View.OnClickListener,MediaRecorderBase.OnErrorListener,MediaPlayer.OnPreparedListener,MediaRecorderBase.OnEncodeListener{

	private RelativeLayout record_ll_popup;	//录音视频的布局
	private View pointView;		//点击弹出悬浮窗口的点view
	private LinearLayout picPopLL;
	/**
	 * voURL is the source played by startPlayBackRecord, and voURL2 is the source played by
	 * startPlayBackRecord2.
	 */
	private String voURL = "";
	private String voURL2 = "";
	private EditText parent_back_contentET;		//内容编辑框
	
	private Timer mTimer;	//计时器
	/**
	 * Counts elapsed seconds; the timer task in startRecord resets it to 0 and increments it once
	 * per tick.
	 */
	private int mTimeCount;	//时间计数
	private int mBackgroundColorPress;	//背景色
	/**
	 * mFocusWidth and mWindowWidth keep the focus frame inside the window in checkCameraFocus.
	 */
	private int mFocusWidth;	//对焦框的长度
	private int mWindowWidth;	//窗口宽度
	/**
	 * Written on the timer thread in startRecord and shown on the main thread by mRecordHandler.
	 */
	private String mTime;
	private MyGridView parent_back_picGV;
	
	private PopupWindow recordPop = null;                    // 录音视频PopupWindow
	private PopupWindow picPop = null;                      // 选择图片的PopupWindow
	/**
	 * Replaced wholesale by the list returned for request 101 when ident_pic is 1;
	 * selectedPicture2 is replaced the same way when ident_pic is 2.
	 */
	private List<String> selectedPicture = new ArrayList<String>();	// 已选择的图片
	/**
	 * Shared by all four playback methods; each call assigns a new instance, and fisAct sets it
	 * back to null.
	 */
	private MediaPlayer mPlayer = null;  				//播放录音器
	private ProgressDialog dialog;	//等待框
	private String recordFilePath = null; //录音文件存放地址
	private List<String> selectedPicture2 = new ArrayList<String>();	// 已选择的图片
	private String recordFilePath2 = null; //录音文件存放地址
	
	/**
	 * finActivity checks only feedBackInfo for an unsaved voice clip or pictures; parentBack and
	 * parentBack2 receive each slot's picked pictures and voice path.
	 */
	private HomeworkAttachment feedBackInfo = new HomeworkAttachment();
	private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();
	private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();

	/**
	 * Any message, whatever its what value, copies the current mTime into mTv_timer, so the timer
	 * thread can update the label through the main thread.
	 */
	private Handler mRecordHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mTv_timer.setText(mTime);
		}
	};

	private MediaRecorderBase mMediaRecorder;
	private boolean mRebuild;
	private boolean mRebuild2;
	private MediaObject mMediaObject;
	/**
	 * These are volatile because they are shared with the timer thread; startRecord sets the
	 * pressed flag of the active slot, and onPause reads the released flags.
	 */
	private volatile boolean mPressedStatus;
	private volatile boolean mPressedStatus2;
	private volatile boolean mReleased;
	private volatile boolean mReleased2;

	private SurfaceView mSurfaceView;
	private ProgressBar mProgressBar;
	private RelativeLayout mBottomLayout;
	private ImageView mFocusImage;
	private Animation mFocusAnimation;

	/**
	 * The value 1 or 2 selects the slot; with any other value, onActivityResult and startRecord
	 * change nothing for that kind of attachment.
	 */
	private int ident_pic=0;
	private int ident_voice=0;
	private int ident_video=0;
	private int voiceState = 0;
	private int voiceState2 = 0;
	/**
	 * If still false when onPause runs for that slot, stopRecordVideo is called first.
	 */
	private boolean mHasStop = false;
	private boolean mHasStop2 = false;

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
					parent_back_picGV.setVisibility(View.VISIBLE);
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
			if (!mHasStop) {
				stopRecordVideo();
			}
			UtilityAdapter.freeFilterParser();

			if (!mReleased && mMediaRecorder != null) {
				mMediaRecorder.release();
			}
			mReleased = false;
		}
		else if (ident_video == 2) {
			if (!mHasStop2) {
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
		// 对焦区域限制在 0 到 1000 之间
		if (touchRect.right > 1000)
			touchRect.right = 1000;
		if (touchRect.bottom > 1000)
			touchRect.bottom = 1000;
		if (touchRect.left < 0)
			touchRect.left = 0;
		if (touchRect.right < 0)
			touchRect.right = 0;
		// An empty or inverted rectangle after clamping returns false, and no focus is requested.
		if (touchRect.left >= touchRect.right || touchRect.top >= touchRect.bottom)
			return false;
		List<Camera.Area> focusAreas = new ArrayList<>();
		// A single area with weight 1000 is passed, and the frame is hidden when focus finishes or
		// the request is refused.
		focusAreas.add(new Camera.Area(touchRect, 1000));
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
		if (top + mFocusWidth > mWindowWidth)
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
		mTimer = new Timer();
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
							if (mTimeCount > 60) {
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
			mRebuild = true;
			mPressedStatus = true;
		}else if (ident_video == 2) {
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

}
