/*
 * Runs a homework feedback screen where a parent attaches pictures and up to two recorded videos,
 * each kept in its own slot: every field ending in 2 mirrors the first set, and ident_video (1 or
 * 2) picks the slot that recordVideoFinish, reRecord and giveUpVideos act on. A finished
 * recording's real file path is resolved from the recorder's temp output, saved in
 * SharedPreferences and shown through a new grid adapter. Every delete or discard runs from an
 * AlertDialog confirm button and clears the saved path, the local file and the slot's flags; cloud
 * copies are also removed through Utils.
 */
package com.norratec.aytParent.activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.model.MediaObject;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkAttachment;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 回家作业
 */
public class HisNewMuchWorkActivity extends BaseActivity implements View.OnClickListener,
		MediaRecorderBase.OnErrorListener,MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {

	private ImageView mIv_close;
	/**
	 * Handed to the picture picker as the previous selection; getPhoto casts it to ArrayList, so
	 * it must keep holding one, as its initializer gives.
	 */
	private List<String> selectedPicture = new ArrayList<String>();

	/**
	 * Request code passed with the picker intent, so the result returned for it carries this
	 * value.
	 */
	private final int PICTURE_REQUEST_CODE = 101;

	private ParentBackPicAdapter parentBackAdapter;
	private MyGridView parent_back_picGV;

	private ParentBackPicAdapter2 parentBackAdapter2;
	private MyGridView parent_back_picGV2;

	private Button mShoot_button;
	/**
	 * Local file path of slot 1's recording; the dialogs reset it to "" rather than null, and a
	 * null value would make new File(mRecordPath) throw.
	 */
	private String mRecordPath;
	private String mRecordPath2;
	private MediaObject mMediaObject;
	/**
	 * Cleared by reRecord, deleteRecord and giveUpVideos.
	 */
	private boolean recordFinish;
	private boolean recordFinish2;
	private boolean isShowRecord = true;//录制按钮显示状态
	private boolean isShowRecord2 = true;//录制按钮显示状态
	/**
	 * While true, recordVideoFinish still resolves the path but neither saves it nor swaps the
	 * adapter.
	 */
	private boolean isRecording;//录制状态标记
	private boolean isRecording2;//录制状态标记
	/**
	 * One view shared by both slots: reRecord and deleteBaiduYunRecord make it VISIBLE, while
	 * deleteRecord, giveUpVideos and recordVideoFinish hide it.
	 */
	private RelativeLayout mLl_record;//删除录制的视频
	/**
	 * Set true once the cloud copy has been deleted; nothing in this class resets it to false.
	 */
	private boolean isSendBaiduYun;//是否删除百度云服务器上的视频
	private boolean isSendBaiduYun2;//是否删除百度云服务器上的视频
	/**
	 * Set false by giveUpVideos.
	 */
	private boolean isCloseGone = true;
	private boolean isCloseGone2 = true;
	/**
	 * Object key of slot 1's cloud copy; deleteRecord deletes it only when non-empty and then
	 * blanks it.
	 */
	private String mNetRecordPath;//百度云上录制的视频
	private String mNetRecordPath2;//百度云上录制的视频
	/**
	 * Every confirm handler writes through sp, so it must be assigned before any dialog is shown.
	 */
	private SharedPreferences sp;
	/**
	 * Shared by both slots: deleting either slot's cloud video sets this object's whole video list
	 * to null.
	 */
	private HomeworkAttachment backUpFeedBackInfo = new HomeworkAttachment();
	/**
	 * On delete its video list is replaced with a new empty list rather than null.
	 */
	private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();
	private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();

	/**
	 * SharedPreferences keys for each slot's local recording path; "" marks a slot as having none
	 * saved.
	 */
	private String LOCALRECORD = "localRecordPath_Parent";
	private String LOCALRECORD2 = "localRecordPath_Parent2";

	/**
	 * Stays 0 unless set, and with 0 recordVideoFinish, reRecord and giveUpVideos change nothing.
	 */
	private int ident_video = 0;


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

}
