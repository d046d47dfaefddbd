/*
 * Wires every click target on a parent's history-homework screen: the full-homework grid, the
 * student homework grid, the teacher reply grid and two parent reply grids. Each grid's cells
 * follow one layout. Cell 0 opens a recording or video. Cell 1 toggles voice playback and swaps
 * the cell's icon and label. Cells from 2 on are pictures, opened in PhotoPagerActivity at index
 * position - 2. The two parent reply grids also let a long-pressed picture be deleted from
 * parentBack or parentBack2, recording server keys in delKeys or delKeys2. The view fields must be
 * bound before setListener runs.
 */
package com.norratec.aytParent.activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.yixia.camera.MediaRecorderBase;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.MyGridView;
import java.util.ArrayList;
import java.util.List;

/**
 *Description:家长查看历史作业
 */

public class HisNewMuchWorkActivity extends BaseActivity implements View.OnClickListener,
		MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {


	private ImageView titleImage;
	private Button backButton;
	private ImageView history_homework_msg;
	private LinearLayout allWork_LL;
	private LinearLayout studentWork_LL;
	private MyGridView all_homework_grid;
	private MyGridView history_homework_grid;
	private ProgressDialog dialog;

	private ImageView titleRightIv;
	private ImageView parent_back_picIV;//家长图片按钮
	private ImageView parent_back_voiceIV;//家长语音按钮
	private ImageView parent_back_sendIV;//家长发送按钮

	private ImageView parent_back_picIV2 ;//家长图片按钮
	private ImageView parent_back_recIv2;//家长录音
	private ImageView parent_back_videoIv2;//家长视屏
	private ImageView parent_back_sendIV2;//家长发送按钮
	private MyGridView teacher_backGv;
	private MyGridView parent_back_picGV;
	private MyGridView parent_back_picGV2;
	private ImageView titleRightButton;
	/**
	 * Backs the pictures of the first parent reply grid, so cell n maps to index n - 2; the
	 * long-press handler reads it to find the picture to delete.
	 */
	private List<String> selectedPicture = new ArrayList<>();//发送的家长回复图片的路径
	private List<String> selectedPicture2 = new ArrayList<>();//发送的家长回复图片的路径
	private ImageView record_img_start_ydd;
	private LinearLayout record_img_start_gzbj;

	//视频
	private ImageView mIv_record;//录制
	private ImageView mIv_close;//关闭
	private ImageView mIv_finish;//录制完成
	private Button mShoot_button;
	//录音
	private Button record_finish_popup;
	private Button record_cancel_popup;
	private ImageView record_img_start;
	private ImageView record_img_play;
	private ImageView record_img_stop;
	private LinearLayout recording_re_linear;
	/**
	 * Voice file of the first parent reply; cell 1 of parent_back_picGV toggles playback only when
	 * this is not blank.
	 */
	private String recordFilePath = null;
	private String recordFilePath2 = null;
	/**
	 * Playback toggle for the first parent reply voice: true makes the next cell-1 click start
	 * playback, false makes it stop; each click flips it.
	 */
	private boolean isPlay = false;
	private boolean isPlay2 = false;
	//拍照
	private Button pic_photo_popup;
	private Button pic_camera_popup;
	private Button pic_cancel_popup;


	/**
	 * Shared by all_homework_grid and history_homework_grid, so a toggle in one grid decides
	 * whether the next cell-1 click in the other starts or stops playback.
	 */
	private boolean isPlayTea =false;
	private boolean  isPlayTea2 =false;

	/**
	 * Local video paths for the two parent reply grids; when set, cell 0 prefers them over
	 * mNetRecordPath and mNetRecordPath2.
	 */
	private String mRecordPath,mRecordPath2;
	/**
	 * Fallback recordings for cell 0 of the parent reply grids, played through
	 * PlayTeacherRecordActivity tagged "video_parent" only when the matching local path is empty.
	 */
	private String mNetRecordPath,mNetRecordPath2;
	private String mTeacherAllRecordPath; //老师角色语音
	private String mTeacherRecordPath; //老师角色语音
	private String mTeacherRecordPath2; //老师角色语音

	/**
	 * Picture URLs and their captions handed to PhotoPagerActivity by history_homework_grid; each
	 * index in deses goes with the same index in urls.
	 */
	private String[]urls, deses;
	private  String[] allurls, alldeses;
	private String[] parentBackUrls, parentBackDeses;
	private String[] parentBackUrls2,parentBackDeses2;
	private String[] urls2, deses2;


	/**
	 * File-name keys of server pictures removed by long press, taken from the last "/" segment of
	 * the URL; one list for each parent reply grid.
	 */
	private List<String> delKeys = new ArrayList<>(), delKeys2 = new ArrayList<>();
	/**
	 * Editable reply contents of the two parent reply grids; deleting a picture removes its URL
	 * and, for server pictures, its key.
	 */
	private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment(),
			parentBack2 = new HomeworkTeaAttachment();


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

					// When isPlayTea is true the cell shows the playing icon and
					// startPlayBackAllRecord is called; otherwise playback stops and the idle icon
					// returns; the flag then flips either way.
					if(isPlayTea){
						viewHolder02.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
						viewHolder02.homework_voiceStateTv.setText("正在播放录音");
						startPlayBackAllRecord(viewHolder02);
						isPlayTea = false;
					}else if(!isPlayTea){
						viewHolder02.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
						viewHolder02.homework_voiceStateTv.setText("点击播放录音");
						stopPlayRecord();
						isPlayTea = true;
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
					// A non-empty local mRecordPath goes to VideoPlayerActivity; the network path
					// is used only when no local one exists.
					if(!TextUtils.isEmpty( mRecordPath)){

						Intent intent = new Intent(HisNewMuchWorkActivity.this,VideoPlayerActivity.class);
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

						Intent intent = new Intent(HisNewMuchWorkActivity.this,VideoPlayerActivity.class);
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




}
