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
package com.norratec.aytParent.activity;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yixia.camera.MediaRecorderBase;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class HisNewWorkDatumActivity extends BaseActivity implements				      
		View.OnClickListener,MediaRecorderBase.OnErrorListener,MediaPlayer.OnPreparedListener,MediaRecorderBase.OnEncodeListener {
	
	/**
	 * Supplies the student uuid and homework id that sendFeedback puts in the request.
	 */
	private HomeworkInfo work = new HomeworkInfo();
	/**
	 * Each request builder replaces this field, so a builder must run right before its execute
	 * call. A later builder overwrites the reference but does not stop a task that is already
	 * running.
	 */
	private NetAsynTask asynTask;
	private String userUuid;
	
	/**
	 * Whichever feedback object has no picture list is given this same list instance, so uploaded
	 * keys are appended to it.
	 */
	private List<String> pictures= new ArrayList<String>();//图片集合
	/**
	 * Number of pictures expected. picCount counts successful uploads, and the flow moves on only
	 * when the two are equal; with picAmount 0 the picture callback never moves on.
	 */
	private int picAmount;
	private int picCount;//counter
	/**
	 * When voiceAmount is 0, finishing the pictures goes straight to sendFeedback. voiceCount is
	 * compared with it after each voice upload.
	 */
	private int voiceAmount;//语音数量
	private int voiceCount;//counter
	
	private boolean sdCardExit = false;//判断SD卡装载成功与否	
	
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	private ImageView record_img_play;//播放控件
	private ImageView record_img_start;//开始录音控件
	private ImageView record_img_stop;//停止录音控件
	/**
	 * Used when ident_voice is 1, while recordFilePath2 is used when it is 2. Either can hold a
	 * local path or an http cloud address.
	 */
	private String recordFilePath = null;//录音路径
	
	private String recordFilePath2 = null;//家长录音路径
	private String recordFileName = null;//录音文件名
	private String RECORD_TYPE=".amr";//录音格式
	private TextView record_text_popup;//录音提示文档
	private View record_popup_select_view;//选择录音、拍照子视图	
	private RelativeLayout record_select_relative;//选择控件
	private RelativeLayout record_relative_img_popup;//录音与播放子视图选择布局
	private LinearLayout recording_re_linear;//录音控件布局（正在录音那个界面）
	private LinearLayout record_img_start_gzbj;//底部关闭
	/**
	 * Both are reset to 0 each time startRecording begins.
	 */
	private int currentSec=0;//当前录音秒数
	private int currentMin=0;
	/**
	 * Posts recordRunnable 500 ms after a recording starts.
	 */
	private Handler recordHandler=new Handler();//录音控制
	
	/**
	 * Two separate feedback targets. ident_homework decides which one sendFeedback sends, and
	 * ident_pic or ident_voice decide which one the uploads fill.
	 */
	private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();//家长反馈
	private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();//课后小作业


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
								// A token code other than 1 only shows the code, for example
								// "(2)". No upload follows and the dialog is not dismissed here.
								showToast(HisNewWorkDatumActivity.this, getResources().getString(R.string.uploadPhoto_error1)+"("+code+")");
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
	 * In each flag, 1 selects parentBack and recordFilePath and 2 selects parentBack2 and
	 * recordFilePath2. voiceState 1 means the user changed the recording.
	 */
	private int ident_homework = 0;
	private int ident_pic = 0;
	private int ident_voice = 0;
	private int voiceState = 0;
	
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
					if(voiceState==1){//用户修改了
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
		// The recorder is nulled after release, so later calls skip it. stop can throw if nothing
		// was recorded, which the catch absorbs.
		try {
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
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
		// Stops and releases only while playing. If mPlayer was never created, the resulting
		// exception is caught and printed.
		try {
			if (mPlayer.isPlaying()) {
			     mPlayer.stop();
			     mPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
