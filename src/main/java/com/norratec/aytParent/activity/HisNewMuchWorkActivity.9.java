/*
 * This Android screen lets a parent build homework feedback in two slots, 1 and 2, each with
 * pictures, a voice clip and recorded video, and plays back teacher and parent audio. Before
 * launching a picker or recorder, the code sets ident_pic, ident_voice or ident_video to choose
 * the slot. onActivityResult then writes the result into parentBack or parentBack2 and posts a
 * handler message. Each play method creates a fresh MediaPlayer into the shared mPlayer field, and
 * a completion listener resets the tapped row. Leaving the screen goes through onKeyDown, then
 * finActivity, then fisAct.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HisNewMuchWorkActivity extends BaseActivity implements
		View.OnClickListener, MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {

	//录制.播放录音
	private String voURL = "",voURL2 = "";
	private String allVoURL = "";
	/**
	 * Anchor view for both popups; displayPicPOP and displayRecordPOP show their popup at the
	 * bottom of this view's window.
	 */
	private View pointView;
	
	private PopupWindow recordPop = null;
	private RelativeLayout record_ll_popup;
	//pop点击图片
	private PopupWindow picPop = null;
	private LinearLayout picPopLL;
	
	/**
	 * Replaced wholesale by the picker's list in onActivityResult, never appended to;
	 * selectedPicture2 does the same for slot 2.
	 */
	private List<String> selectedPicture = new ArrayList<String>();
	private List<String> selectedPicture2 = new ArrayList<String>();
	private EditText parent_back_contentET;
	
	/**
	 * One player shared by all five playback methods and fisAct; each play call overwrites it with
	 * a new instance, and fisAct sets it back to null.
	 */
	private MediaPlayer mPlayer = null;
	
	//录音文件路径
	private String recordFilePath = null;
	private String recordFilePath2 = null;
	
	//家长反馈组件
	private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();
	private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();

	private MyGridView parent_back_picGV;

	/**
	 * Values 1 and 2 pick the slot. onPause takes the slot-1 branch for any ident_video of 1 or
	 * less, including the initial 0.
	 */
	private int ident_pic = 0,ident_voice = 0,ident_video = 0;
	/**
	 * Set to 1 whenever a voice result arrives for the slot, even when the returned URL is blank
	 * and no path is stored.
	 */
	private int voiceState = 0,voiceState2 = 0;
	private ProgressDialog dialog;

	private String mTime;

	private MediaObject mMediaObject;
	private RelativeLayout mBottomLayout;
	private MediaRecorderBase mMediaRecorder;
	private SurfaceView mSurfaceView;


	private boolean mRebuild;
	/**
	 * After checking these flags, onPause resets them to false, so the recorder is skipped at most
	 * once per pause.
	 */
	private volatile boolean mReleased,mReleased2;

	private boolean mHasStop = false,mHasStop2 = false;

	/**
	 * Each completion listener keeps the view holder of the row that started playback. On
	 * completion it restores that row's idle icon and prompt text, calls stopPlayRecord, and sets
	 * the matching play flag back to true.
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
			isPlayTea = true;
		}
	}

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
					parent_back_picGV.setVisibility(View.VISIBLE);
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
			if (!mHasStop) {
				stopRecordVideo();
			}
			UtilityAdapter.freeFilterParser();
			if (!mReleased) {
				if (mMediaRecorder != null)
					mMediaRecorder.release();
			}
			mReleased = false;
		}else if(ident_video == 2){
			if (!mHasStop2) {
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
		if (touchRect.right > 1000)
			touchRect.right = 1000;
		if (touchRect.bottom > 1000)
			touchRect.bottom = 1000;
		if (touchRect.left < 0)
			touchRect.left = 0;
		if (touchRect.right < 0)
			touchRect.right = 0;
		if (touchRect.left < touchRect.right && touchRect.top < touchRect.bottom) {
			List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
			// A single focus area at the maximum weight of 1000.
			focusAreas.add(new Camera.Area(touchRect, 1000));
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
			if (top + mFocusWidth > mWindowWidth)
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
	 * give "00:nn"; above 60 the label uses the remainder, so 75 gives "01:15". Once the count
	 * exceeds videoLength, each tick sends message 5 instead of updating the label.
	 */
	private void startRecord(int scheduleId, int videoLength) {
		mTimeCount = 0;// 时间计数器重新赋值
		mTimer = new Timer();

		if (mMediaRecorder != null) {
			// 开始录制
			mTimeCount = 0;// 时间计数器重新赋值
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
						} else if (mTimeCount > 60) {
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
			mRebuild = true;
			mPressedStatus = true;
		} else if (ident_video == 2) {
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

}
