/*
 * Lets a parent reply to a homework item in two reply boxes, each able to hold text, pictures, a
 * voice recording and a video. The state comes in pairs: plain names belong to box 1 and names
 * ending in 2 belong to box 2. The ident_* fields record which box the last action came from, so
 * the shared picture popup, voice popup and video panel know which set to read and write. onClick
 * routes every button press: picture choosing, voice record and playback, video capture with a
 * five-second minimum, and sending. Sending counts the local pictures and voice that still need
 * uploading, then uploads pictures, uploads the voice, or sends directly.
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
 * Serves as its own click listener, as the recorder's error and encode listener and as the
 * MediaPlayer prepared listener, so all of these callbacks run on this one instance.
 */
public class HisNewWorkDatumActivity extends BaseActivity implements View.OnClickListener,
		MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {
	
	private ProgressDialog dialog;//加载框
	private Button backButton;//头部布局返回按钮
	private ImageView titleImage;//头部布局老师图标
	private ImageView titleRightIv;//头部布局编辑图标
	
	private EditText parent_back_contentET;//内容编辑框
	private TextView parent_back_contentTV2;//内容编辑框2
	
	private ImageView parent_back_picIV;//添加图片
	private ImageView parent_back_picIV2;//添加图片2
	
	private MyGridView parent_back_picGV;//展示图片
	private MyGridView parent_back_picGV2;//展示图片2
	
	private ImageView parent_back_recIv2;//录音按钮
	private ImageView parent_back_videoIv2;//录制视频
	
	private ImageView record_img_start;//开始录音按钮
	private Button record_finish_popup;//录音完成按钮
	private ImageView record_img_stop;//停止录音按钮
	private ImageView  record_img_play;//播放录音按钮
	
	private ImageView parent_back_sendIV;//发送
	private ImageView parent_back_sendIV2;//发送2
	private ImageView parent_back_voiceIV;//录音
	private Button record_cancel_popup;//取消按钮
	
	/**
	 * When true, the next press of the play button starts playback for box 1; each press flips it.
	 */
	private boolean isPlay=false;
	private boolean isPlay2=false;
	private LinearLayout recording_re_linear;//重录录音
	
	/**
	 * Toggled each time box 1's video button is pressed while it has no video, so presses
	 * alternate between showing and hiding the recording panel.
	 */
	private boolean isShowRecord=true;//是否显示录制
	private boolean isShowRecord2=true;//是否显示录制2
	
	/**
	 * Set true on the first shutter press for box 1; the close button then gives up the video
	 * instead of only hiding the panel.
	 */
	private boolean isRecording=false;//初始未开始录制
	private boolean isRecording2=false;//初始未开始录制2
	/**
	 * While true, shutter presses for box 1 are ignored.
	 */
	private boolean recordFinish=false;//初始未完成录制
	private boolean recordFinish2=false;//初始未完成录制2
	
	/**
	 * Passed unchanged to startRecordPrepare for both boxes.
	 */
	private int mVideoLength;
	/**
	 * Rebuilt by initDelURLTask before every execute in the delete loops of the send handlers.
	 */
	private NetAsynTask asynTask;//请求删除云数据
	private boolean isInitCamera=false;	// 是否已经初始化相机
	private boolean isInitCamera2=false;	// 是否已经初始化相机2
	
	/**
	 * When non-empty, the video button deletes this stored copy before doing anything else; it
	 * also counts as content in the send check.
	 */
	private String mNetRecordPath;//服务器录制网址
	/**
	 * A local video path; when non-empty at send time it is uploaded under a newly built key.
	 */
	private String mRecordPath;//本地录制网址
	
	private String mNetRecordPath2;//服务器录制网址2
	private String mRecordPath2;//本地录制网址2
	
	/**
	 * Shared by both boxes; its duration enforces the 5000 ms minimum on the second shutter press.
	 */
	private MediaObject mMediaObject;
	
	private ImageView mIv_close;
	private RelativeLayout mLl_record;
	private Button mShoot_button;
	
	/**
	 * Supplies homeworkId, studentUuid, reviewId and scheduleId to the intents and to the video
	 * key.
	 */
	private HomeworkInfo work=new HomeworkInfo();//作业
	private LinearLayout record_img_start_gzbj;//录制背景
	private ImageView record_img_start_ydd;//录制移动点
	
	private TextView record_text_popup;//录制文字
	private RelativeLayout record_relative_img_popup;//录制播放停止完成按钮
	
	/**
	 * Sent to the picture chooser as the previous selection for box 1.
	 */
	private List<String> selectedPicture=new ArrayList<String>();
	
	private List<String> selectedPicture2=new ArrayList<String>();
	
	private ParentBackPicAdapter parentBackAdapter;//图片adapter
	private ParentBackPicAdapter2 parentBackAdapter2;//图片adapter
	
	/**
	 * Assigned to a reply only when that reply's picture list is null.
	 */
	private List<String> picturesURL=new ArrayList<String>();
	
	private MediaPlayer mPlayer = null;
	/**
	 * Loaded from parentBack's voice URL when the voice popup opens, written back on stop, and set
	 * to "" on cancel.
	 */
	private String recordFilePath=null;
	private String recordFilePath2=null;
	
	/**
	 * recordRunnable is posted here; the stop button removes it.
	 */
	private Handler recordHandler=new Handler();
	private RelativeLayout record_select_relative;
	private View record_popup_select_view;
	
	private String userUuid;
	
	/**
	 * Reset to 0 on each send, then raised once for each picture path that does not start with
	 * "http".
	 */
	private int picAmount;//需要上传的图片数量
	private int picCount;
	private int voiceAmount;//需要上传的录音数量
	/**
	 * voiceAmount and voiceCount are both reset to 0 at the start of each send.
	 */
	private int voiceCount;
	
	/**
	 * Each key becomes a separate delete request with clientType "1" when box 1's send is
	 * confirmed.
	 */
	private List<String> delKeys=new ArrayList<String>();//需要删除的云地址
	private List<String> delKeys2=new ArrayList<String>();//需要删除的云地址2
	
	/**
	 * The reply being built for box 1: note, picture paths, voice URL and video keys.
	 */
	private HomeworkTeaAttachment parentBack=new HomeworkTeaAttachment();
	private HomeworkTeaAttachment parentBack2=new HomeworkTeaAttachment();
	
	// 当前操作的是第几条输入框（1或2）
	private int ident_homework=0;
	/**
	 * Every branch of onClick sets all four ident fields to the same value; they stay 0 only until
	 * the first box action.
	 */
	private int ident_pic=0;
	private int ident_voice=0;
	private int ident_video=0;
	
	/**
	 * Reset to 0 when the external recording app is opened; at send, a voice URL that already
	 * starts with http counts for upload only when this is 1.
	 */
	private int voiceState=0;
	private int voiceState2=0;
	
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
					        params.put("fileKey", delKeys.get(i));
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
					        params.put("fileKey", delKeys2.get(i));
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
}
