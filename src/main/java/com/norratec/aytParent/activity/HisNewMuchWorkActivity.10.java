/*
 * Records video through MediaRecorderBase, plays back voice recordings, and lists a homework reply
 * as a video row, a voice row and the selected pictures. Stopping a recording resets the timer and
 * progress display, then checkStatus starts encoding when the MediaObject is long enough, and
 * onEncodeComplete hands off to recordVideoFinish. The many MediaPlayer completion listeners all
 * end in stopPlayRecord and differ only in which row's views they reset and which play flag they
 * set. Fields such as ident_video, the recording flags, parentBack2 and selectedPicture2 are
 * shared between the recording code and the adapter that draws them.
 */
package com.norratec.aytParent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.demo.log.Logger;
import com.yixia.camera.model.MediaObject;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Implements the recorder's error and encode callbacks and the player's prepared callback, so the
 * activity itself receives these events.
 */
public class HisNewMuchWorkActivity extends BaseActivity implements View.OnClickListener,
		MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {

	private Button mShoot_button;
	private int mBackgroundColorNormal;
	private RelativeLayout mBottomLayout;
	private ImageView mIv_close;
	private TextView mTv_timer;
	private ProgressBar mProgressBar;
	private MediaRecorderBase mMediaRecorder;
	private MediaObject mMediaObject;
	private boolean isRecording = false;//视频
	private boolean isRecording2=false;//录音

	private volatile boolean mPressedStatus = false;//支持触摸点击事件
	private volatile boolean mPressedStatus2 = false;//支持触摸点击事件

	private DisplayImageOptions options;
	private List<String> selectedPicture2 = new ArrayList<String>();
	private Timer mTimer;
	private ImageView record_img_play;//录音开始按钮
	private TextView record_text_popup; // 显示录音时间
	private MediaPlayer mPlayer = null;
	private String mRecordPath;
	private String mRecordPath2;
	/**
	 * Set true by stopRecordVideo, recordFinish for the ident_video 1 branch and recordFinish2 for
	 * the 2 branch.
	 */
	private boolean recordFinish = false;
	private boolean recordFinish2 = false;
	private String recordFilePath2 = null;//音频录音地址
	/**
	 * Play flags are set by the completion listeners below; isPlay2 is also set by the adapter
	 * according to whether a voice path exists.
	 */
	private boolean isPlay=false;
	private boolean isPlay2=false;
	private boolean isPlayTea=false;
	private boolean isPlayTea2=false;
	/**
	 * Holds the reply attachment whose videos and voice URL decide how rows 0 and 1 of
	 * ParentBackPicAdapter2 are drawn.
	 */
	private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();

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
	/**
	 * Default limit of 1*60*1000 = 60000; startRecordPrepare overwrites it with the caller's
	 * videoLength.
	 */
	public int RECORD_TIME_MAX=1*60*1000;
	 
	private boolean mHasStop=false;
	private boolean mHasStop2=false;
	/**
	 * Stays 0 until set elsewhere, which leaves stopRecordVideo doing nothing.
	 */
	private int ident_video = 0;//录音的时候：2代表 语音 ，1 代表录视频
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
	//录音的播放完成监听
	class MyMediaPlayerListener2 implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Resets the popup to its play icon and a "finished" text before stopping the player.
			record_img_play
					.setImageResource(R.drawable.record_paly_pop_img);
			record_text_popup.setText("播放完成");// 播放完成
			stopPlayRecord();
			// Set after stopPlayRecord, so this flag is the last state written;
			// MyMediaPlayerListener does the same for isPlay.
			isPlay2=true;
		}
	}
	//录音的播放完成监听
	class MyMediaPlayerListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			record_img_play
					.setImageResource(R.drawable.record_paly_pop_img);
			record_text_popup.setText("播放完成");// 播放完成
			stopPlayRecord();
			isPlay=true;
		}
	}

		/**
		 * Keeps the holder of the row that started playback, so completion resets that row's icon
		 * and text rather than whichever row is on screen.
		 */
		class TeacherBackPlayerListener2 implements MediaPlayer.OnCompletionListener {
			private SeeHomeworkAdapter2.ViewHolder22 holder22;
			public TeacherBackPlayerListener2(SeeHomeworkAdapter2.ViewHolder22 holder22) {
				this.holder22 = holder22;
			}
			@Override
			public void onCompletion(MediaPlayer mp) {
				holder22.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
				holder22.homework_voiceStateTv.setText("点击播放录音");
				stopPlayRecord();
				isPlayTea2=true;
			}
		}

		/**
		 * Same pattern as TeacherBackPlayerListener2 but for SeeHomeworkAdapter rows, setting
		 * isPlayTea.
		 */
		class TeacherBackPlayerListener implements MediaPlayer.OnCompletionListener {
		private SeeHomeworkAdapter.ViewHolder2 holder2;

		public TeacherBackPlayerListener(SeeHomeworkAdapter.ViewHolder2 holder2) {
			this.holder2 = holder2;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
			holder2.homework_voiceStateTv.setText("点击播放录音");
			stopPlayRecord();
			isPlayTea=true;
		}
	}
	
	/**
	 * Shares isPlayTea with TeacherBackPlayerListener, so finishing either kind of row sets the
	 * same flag.
	 */
	class TeacherAllBackPlayerListener implements MediaPlayer.OnCompletionListener {
		private AllHomeworkAdapter.ViewHolder02 holder02;

		public TeacherAllBackPlayerListener(AllHomeworkAdapter.ViewHolder02 holder02) {
			this.holder02 = holder02;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			holder02.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
			holder02.homework_voiceStateTv.setText("点击播放录音");
			stopPlayRecord();
			isPlayTea=true;
		}
	}
	
		/**
		 * Resets a voice row of ParentBackPicAdapter2 and sets isPlay2, the flag the adapter
		 * itself uses for that row.
		 */
		class ParentBackPlayerListener2 implements MediaPlayer.OnCompletionListener {
			private ParentBackPicAdapter2.ViewHolder55 holder55;
			public ParentBackPlayerListener2(ParentBackPicAdapter2.ViewHolder55 holder55) {
				this.holder55 = holder55;
			}
			@Override
			public void onCompletion(MediaPlayer mp) {
				holder55.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
				holder55.homework_voiceStateTv.setText("点击播放录音");
				stopPlayRecord();
				isPlay2=true;
			}
		}
	
	
		/**
		 * Same reset for ParentBackPicAdapter rows, setting isPlay.
		 */
		class ParentBackPlayerListener implements MediaPlayer.OnCompletionListener {
		private ParentBackPicAdapter.ViewHolder5 holder5;
		public ParentBackPlayerListener(ParentBackPicAdapter.ViewHolder5 holder5) {
			this.holder5 = holder5;
		}
		@Override
		public void onCompletion(MediaPlayer mp) {
			holder5.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
			holder5.homework_voiceStateTv.setText("点击播放录音");
			stopPlayRecord();
			isPlay=true;
		}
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
}
