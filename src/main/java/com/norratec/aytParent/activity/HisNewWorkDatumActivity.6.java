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
package com.norratec.aytParent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Every field ending in 2 mirrors the unnumbered one for the second slot, and each method's slot-2
 * branch repeats the slot-1 steps on those fields.
 */
public class HisNewWorkDatumActivity extends BaseActivity implements
		View.OnClickListener, MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener ,MediaRecorderBase.OnEncodeListener{


	// =========================视频录制==============================================
	private boolean isRecording;// 录制
	/**
	 * Set back to false by every delete, re-record and give-up action; recordVideoFinish only
	 * stores a new path and rebuilds the adapter while it is false.
	 */
	private boolean isRecording2;

	/**
	 * Set to true whenever a network copy is passed to Utils.deleteBaiduVideos; it is never set
	 * false here.
	 */
	private boolean isSendBaiduYun; // 是否发送百度云
	private boolean isSendBaiduYun2;

	/**
	 * Cleared by reRecord, deleteRecord and giveUpVideos; nothing here sets it to true.
	 */
	private boolean recordFinish;// 是否录制完成
	private boolean recordFinish2;

	/**
	 * Source of the temporary output path read by recordVideoFinish, so it must be set before that
	 * method runs.
	 */
	private MediaObject mMediaObject;
	/**
	 * Local file of the recorded video; it is emptied to "" and never set to null, because the
	 * delete paths pass it straight to new File(...).
	 */
	private String mRecordPath;
	private String mRecordPath2;
	/**
	 * Network object key of an uploaded video; deleteRecord only contacts the server when this is
	 * non-empty.
	 */
	private String mNetRecordPath;
	private String mNetRecordPath2;

	/**
	 * Holds the local video path under LOCALRECORD or LOCALRECORD2; clearing a slot writes ""
	 * there, not a removal of the key.
	 */
	private SharedPreferences sp;

	private ParentBackPicAdapter parentBackAdapter;
	private MyGridView parent_back_picGV;

	private ParentBackPicAdapter2 parentBackAdapter2;
	private MyGridView parent_back_picGV2;
	/**
	 * Both set back to true by deleteRecord/deleteRecord2 and giveUpVideos.
	 */
	private boolean isShowRecord = true;
	private boolean isShowRecord2 = true;
	/**
	 * Set to false by giveUpVideos when the close icon is made visible again.
	 */
	private boolean isCloseGone = true;
	private boolean isCloseGone2 = true;
	private Button mShoot_button;
	private RelativeLayout mLl_record;
	private ImageView mIv_close;
	/**
	 * Shared by both slots: clearing either slot sets its videos to null.
	 */
	private HomeworkAttachment backUpFeedBackInfo = new HomeworkAttachment();
	private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();
	private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();
	/**
	 * SharedPreferences keys for slot 1 and slot 2 respectively.
	 */
	private String LOCALRECORD = "localRecordPath_Parent";
	private String LOCALRECORD2 = "localRecordPath_Parent2";
	/**
	 * 0 until a slot is chosen; while it is 0, the branches in reRecord, recordVideoFinish and
	 * giveUpVideos match neither 1 nor 2 and do nothing.
	 */
	private int ident_video = 0; // 点击的哪个录制视频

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

	private List<String> selectedPicture = new ArrayList<String>();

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

}
