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
package com.norratec.aytParent.activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.model.MediaObject;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.entity.SubHomeworkInfo;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.widget.MyGridView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, media-player and recorder error/encode listener, so taps and
 * recorder callbacks all arrive on this instance and share its fields.
 */
public class HisNewMuchWorkActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, View.OnClickListener, MediaRecorderBase.OnErrorListener, MediaRecorderBase.OnEncodeListener {

	private ImageView titleImage, mIv_close, titleRightIv;
	/**
	 * Source of the scheduleId passed to startRecordPrepare and of the reviewId and scheduleId
	 * copied into the CourseInfo for the comment screen.
	 */
	private HomeworkInfo work = new HomeworkInfo();
	private TextView parent_back_contentTV2;
	private ParentBackPicAdapter parentBackAdapter;
	private ParentBackPicAdapter2 parentBackAdapter2;

	private EditText parent_back_contentET;

	private RelativeLayout mLl_record;
	private Button mShoot_button;
	private LinearLayout recording_re_linear;
	private Button backButton;

	private LinearLayout allWork_LL, studentWork_LL;
	private NetAsynTask asynTask;
	private String userUuid;
	/**
	 * Set to 1 by allWork_LL and to 2 by studentWork_LL, then handed to showWorkView to switch the
	 * displayed section.
	 */
	private int work_type_ident = 1;

	private MediaObject mMediaObject;
	private int mVideoLength;

	/**
	 * Each pair keeps separate video state for form 1 and form 2; the shoot and close handlers
	 * pick the flag that matches ident_video.
	 */
	private boolean isInitCamera, isInitCamera2;
	private boolean isRecording, isRecording2;
	private boolean recordFinish, recordFinish2;


	private ImageView parent_back_voiceIV, parent_back_recIv2;
	private MyGridView parent_back_picGV, parent_back_picGV2;

	private ImageView parent_back_videoIv2;
	private ImageView parent_back_picIV, parent_back_picIV2;
	private ImageView parent_back_sendIV, parent_back_sendIV2;

	private Button record_cancel_popup, record_finish_popup;
	private ImageView record_img_play, record_img_start, record_img_start_ydd, record_img_stop;
	private LinearLayout record_img_start_gzbj;
	private View record_popup_select_view;
	private RelativeLayout record_relative_img_popup, record_select_relative;
	private TextView record_text_popup;

	/**
	 * Reset to zero at the start of each send so the picture and voice counts for that send start
	 * clean.
	 */
	private int picAmount, picCount, voiceAmount, voiceCount;

	/**
	 * Both lists are created as ArrayList because the picker handlers cast them to
	 * ArrayList<String> for putStringArrayListExtra.
	 */
	private List<String> selectedPicture = new ArrayList<String>();
	private List<String> selectedPicture2 = new ArrayList<String>();
	private List<String> picturesURL = new ArrayList<String>();

	private MediaPlayer mPlayer = null;
	/**
	 * An mNetRecordPath value means a video already stored remotely, while mRecordPath is a local
	 * recording not yet uploaded; the video button and send handler branch on which one is set.
	 */
	private String mNetRecordPath, mRecordPath, mNetRecordPath2, mRecordPath2;

	private String recordFilePath = null, recordFilePath2 = null;
	private boolean isPlay = false, isPlay2 = false;
	/**
	 * Both start true, so the first tap on a video button shows the recording panel and the next
	 * tap hides it.
	 */
	private boolean isShowRecord = true, isShowRecord2 = true;

	/**
	 * Runs recordRunnable while voice recording is active; the stop handler removes its callbacks
	 * before stopping the recorder.
	 */
	private Handler recordHandler = new Handler();;

	private ProgressDialog dialog;

	/**
	 * File keys queued for deletion; at send time each key becomes its own delete request with
	 * clientType "1" and the user's uuid.
	 */
	private List<String> delKeys = new ArrayList<String>();
	private List<String> delKeys2 = new ArrayList<String>();

	/**
	 * The reply being built for each form; the send handler reads getPictureURLs().size() without
	 * a null check, so the picture list is expected to exist.
	 */
	private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment(), parentBack2 = new HomeworkTeaAttachment();

	/**
	 * All four start at 0 and are set together to 1 or 2 by the form-specific buttons, so later
	 * popup actions know which form to update.
	 */
	private int ident_homework = 0, ident_pic = 0, ident_voice = 0, ident_video = 0;

	private SubHomeworkInfo subHomeworkInfo = new SubHomeworkInfo();
	/**
	 * A voice URL that already starts with "http" is only counted for upload when the matching
	 * state is 1; the external-app record tap resets both to 0.
	 */
	private int voiceState = 0, voiceState2 = 0;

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
								paramPick.put("fileKey", delKeys.get(i));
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
								paramPick.put("fileKey", delKeys2.get(i));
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
}
