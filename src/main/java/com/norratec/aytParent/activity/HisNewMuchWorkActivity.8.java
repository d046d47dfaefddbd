/*
 * Collects a parent's feedback on a homework item (pictures and a recorded AMR voice clip),
 * uploads the files to Qiniu storage, then posts the resulting file keys to the app server. Each
 * upload first asks the server for an upload token through NetAsynTask, then UploadManager.put
 * sends the file. Completion callbacks count successes in picCount and voiceCount, and once a
 * count reaches picAmount or voiceAmount they chain into uploadVoice or sendFeedback, so pictures
 * always go before the voice and the feedback post comes last. Two feedback slots run in parallel:
 * parentBack with recordFilePath for slot 1, and parentBack2 with recordFilePath2 for slot 2. The
 * slot is chosen by ident_homework, ident_pic and ident_voice, which must be set before these
 * methods run, and every request shares the one asynTask field.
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
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.entity.SubHomeworkInfo;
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

@SuppressWarnings("deprecation")
public class HisNewMuchWorkActivity extends BaseActivity implements View.OnClickListener,
        MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {

    /**
     * Sent as "userUuid" in every request map built here: token requests, deletes and the final
     * feedback post.
     */
    private String userUuid;
    private LinearLayout record_img_start_gzbj;
    private TextView record_text_popup;
    private LinearLayout recording_re_linear;
    /**
     * Recording swaps these images: start is hidden and stop shown while recording, play is
     * hidden, and the play image is reset when playback completes.
     */
    private ImageView record_img_start, record_img_stop, record_img_play;
    /**
     * 是否拥有SD Card
     */
    private boolean sdCardExit = false;
    /**
     * 录音
     */
    private MediaPlayer mPlayer = null;
    /**
     * A new recorder is created for every recording in startRecord; stopRecord releases it and
     * sets it back to null, so non-null means a recorder is active.
     */
    private MediaRecorder mRecorder = null;
    /**
     * 录音地址
     */
    private String recordFilePath = null;
    /**
     * Slot 2 clip location. As with recordFilePath, a value starting with "http" is treated as a
     * remote clip, and anything else as a local file that may be deleted.
     */
    private String recordFilePath2 = null;
    /**
     * 录音文件名
     */
    private String recordFileName = null;
    /**
     * 录音文件格式
     */
    private String RECORD_TYPE = ".amr";
    /**
     * Both are reset to 0 at the start of each recording, alongside the half-second recordRunnable
     * posting.
     */
    private int currentSec = 0;
    private int currentMin = 0;
    /**
     * Created when the activity is constructed, so the no-argument Handler binds to that thread's
     * Looper and posted runnables run there.
     */
    private Handler recordHandler = new Handler();
    // 家长反馈内容
    private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();
    /**
     * Slot 2 feedback. getVoiceURL holds the local path or remote URL of the clip, while getVoice
     * holds the Qiniu key that is sent and deleted.
     */
    private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();
    /**
     * The values 1 and 2 pick which feedback object sendFeedback posts and the "homeworks" value.
     * Any other value posts the request without either field.
     */
    private int ident_homework = 0;
    /**
     * ident_pic picks where image upload keys go and which slot uploadVoice handles; ident_voice
     * picks the recording path, the playback source and where the voice upload key goes.
     */
    private int ident_pic = 0;
    private int ident_voice = 0;
    /**
     * Supplies the student uuid and homework id placed in the feedback request.
     */
    private SubHomeworkInfo subHomeworkInfo = new SubHomeworkInfo();
    // 是否从百度云端发送过反馈信息
    private boolean isSendBaiduYun;
    // 已上传成功的图片/录音数量
    private int picCount, voiceCount;
    /**
     * Expected upload totals. A callback moves on only when the total is nonzero and equals the
     * count: with picAmount 3, the third successful picture triggers the next step.
     */
    private int picAmount;
    private int voiceAmount;

    /**
     * When a slot's picture list is null, this same list instance is handed to it, so keys land
     * here as well.
     */
    private List<String> pictures = new ArrayList<>();
    private View record_popup_select_view;
    private RelativeLayout record_relative_img_popup;
    /**
     * A value of 1 makes uploadVoice drop a remote voice: it deletes the stored key, clears it and
     * posts the feedback.
     */
    private int voiceState = 0;
    private RelativeLayout record_select_relative;
    /**
     * Each task builder replaces this field, so every builder must be followed immediately by
     * execute on the task it just built.
     */
    private NetAsynTask asynTask;


    /**
     * Completion handler for slot 2 playback: resets the play icon, shows the finished text, calls
     * stopPlayRecord and sets isPlay2.
     */
    class MyMediaPlayerListener2 implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            record_img_play.setImageResource(R.drawable.record_paly_pop_img);
            record_text_popup.setText("播放完成");
            stopPlayRecord();
            isPlay2 = true;
        }
    }

    /**
     * Slot 1 counterpart of MyMediaPlayerListener2; it sets isPlay instead of isPlay2.
     */
    class MyMediaPlayerListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            record_img_play.setImageResource(R.drawable.record_paly_pop_img);
            record_text_popup.setText("播放完成");
            stopPlayRecord();
            isPlay = true;
        }
    }

    /*
         * 客户端(点击发送)-->服务器 信息反馈
         */
    private void sendFeedback() {
        // Builds the final request from the feedback objects, which by now hold the uploaded
        // picture keys and voice key. It runs after the last picture when there is no voice, after
        // the last voice upload, or directly from uploadVoice when a remote voice is cleared.
        Map<String, Object> backMap = new HashMap<>();
        backMap.put("clientType", "1");// Android客户端标识
        backMap.put("userUuid", userUuid);
        backMap.put("uuid", subHomeworkInfo.getStudentUuid());
        backMap.put("homework_id", subHomeworkInfo.getHomeworkId());
        // ident_homework decides whether slot 1 or slot 2 feedback is attached; the numeric
        // "homeworks" value matches the slot.
        if (ident_homework == 1) {
            backMap.put("parent_feedback", parentBack);//家长回馈(图片/语音)
            backMap.put("homeworks", 1);
        } else if (ident_homework == 2) {
            backMap.put("parent_feedback", parentBack2);//家长回馈(图片/语音)
            backMap.put("homeworks", 2);
        }
        // Must run before execute, because it replaces asynTask with the feedback task.
        sendFeedbackTask();
        asynTask.execute(backMap);
    }

    /**
     * Builds the feedback task. Its callback reads "code" from the JSON reply, closes the screen
     * on success and reports failures with the code.
     */
    private void sendFeedbackTask(){
        asynTask = new NetAsynTask("parent_feedback_ident",
                "https://app-server.example:8902/AppSvr/FeedbackHomework/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void afterTask(String result) {
                try {
                    // An empty reply means the server gave no answer. The return still passes
                    // through finally, so the dialog is dismissed.
                    if (StringUtils.isBlank(result)) {
                        showToast(HisNewMuchWorkActivity.this, getResources().getString(R.string.server_error1));
                        return;
                    }
                    int code = new JSONObject(result).getInt("code");
                    // Code 1 is success: a toast, then the screen closes. Any other code is shown
                    // after the prompt, for example code 3 appears as "（3）".
                    if (code == 1) {
                        showToast(HisNewMuchWorkActivity.this,
                                getResources().getString(R.string.feedback_prompt1));
                        if (!isSendBaiduYun) {
                            isSendBaiduYun = false;
                        }
                        finishActivity();
                    } else {
                        showToast(HisNewMuchWorkActivity.this,
                                getResources().getString(R.string.feedback_prompt2) + "（"
                                        + code + "）");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block dismisses the dialog on every path: success, server error
                    // code, blank reply and JSON parse failure.
                    disDialog();
                }
            }
        });
    }

    /**
     * 七牛上传图片
     */
    private void downImage(final String path) {
        // Uploads one local picture in two steps: a token request to the server, then Qiniu's put.
        // The stored key is appended to the slot chosen by ident_pic.
        File f = new File(path);
        int sizeLimit;
        Map<String, Object> imgMap = new HashMap<>();
        try {
            // The size in bytes is sent so the server can issue a token for it. If getFileSize
            // throws, the outer catch logs it and no request is made.
            sizeLimit = Utils.getFileSize(HisNewMuchWorkActivity.this, f);

            imgMap.put("clientType", "1");
            imgMap.put("userUuid", userUuid);
            imgMap.put("fileKey", "");//如果原相册中不存在此文件,则为空.存在则是原相册中的文件名称
            imgMap.put("sizeLimit", sizeLimit + "");//文件大小(单位:B)
            asynTask = new NetAsynTask("modify_user_head",
                    "https://app-server.example:8902/AppSvr/ResUpToken/", new NetAsynTask.NetTaskCallback() {

                @Override
                public void beforeTask() {

                }

                @Override
                public void afterTask(String result) {
                    try {
                        if (StringUtils.isBlank(result)) {
                            showToast(HisNewMuchWorkActivity.this,
                                    getResources().getString(R.string.uploadPhoto_serverError));
                        } else {
                            JSONObject dataJson = new JSONObject(result);
                            int code = dataJson.getInt("code");

                            // Only code 1 carries a "token". Other codes show an error with the
                            // code and skip the upload.
                            if (code == 1) {// 成功获取token
                                final String token = dataJson.getString("token");
                                UploadManager uploadManager = new UploadManager();
                                // No key is passed, so the stored key is read back from the
                                // response's "key" field afterwards.
                                uploadManager.put(path, null, token, new UpCompletionHandler() {

                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject response) {
                                        try {
                                            if (info.isOK()) {// 文件上传成功
                                                // ident_pic is read when the upload finishes, not
                                                // when it starts, so changing it while uploads are
                                                // pending redirects their keys to the other slot.
                                                if (ident_pic == 1) {// 家长反馈1（content1）图片上传成功
                                                    if (parentBack.getPictures() == null) {
                                                        parentBack.setPictures(pictures);
                                                        parentBack.getPictures().add(
                                                                response.getString("key"));
                                                    } else {
                                                        parentBack.getPictures().add(
                                                                response.getString("key"));
                                                    }
                                                    // Counts only successful uploads. A failed upload
                                                    // shows an error and dismisses the dialog, so
                                                    // picCount never reaches picAmount and nothing
                                                    // further is sent.
                                                    picCount++;
                                                    if (picAmount != 0) {
                                                        // Example: picAmount 2 and voiceAmount 1. The second
                                                        // successful picture calls uploadVoice; with
                                                        // voiceAmount 0 it would call sendFeedback directly.
                                                        if (picAmount == picCount) {
                                                            if (voiceAmount == 0) {
                                                                sendFeedback();
                                                            } else {
                                                                uploadVoice();
                                                            }
                                                        }
                                                    }
                                                } else if (ident_pic == 2) {// 家长反馈2（content2）图片上传成功
                                                    if (parentBack2.getPictures() == null) {
                                                        parentBack2.setPictures(pictures);
                                                        parentBack2.getPictures().add(
                                                                response.getString("key"));
                                                    } else {
                                                        parentBack2.getPictures().add(
                                                                response.getString("key"));
                                                    }
                                                    picCount++;
                                                    if (picAmount != 0) {
                                                        if (picAmount == picCount) {
                                                            if (voiceAmount == 0) {
                                                                sendFeedback();
                                                            } else {
                                                                uploadVoice();
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // The upload failed inside Qiniu. The error toast
                                                // and dialog dismissal end this chain for the slot.
                                                showToast(HisNewMuchWorkActivity.this,
                                                        getResources().getString(
                                                                R.string.uploadPhoto_error));
                                                dismissDialog();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, null);
                            } else {
                                showToast(HisNewMuchWorkActivity.this,
                                        getResources().getString(R.string.uploadPhoto_error1)
                                                + "(" + code + ")");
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

    /*
     * 七牛上传录音
     */
    private void uploadVoice() {
        // Handles the voice for the slot chosen by ident_pic. A local path means a new recording:
        // the old stored key is deleted if present, then the new clip is uploaded. An "http" URL
        // with voiceState 1 means the remote clip is removed: its key is deleted and cleared, and
        // the feedback is posted. A blank URL, or an http URL with another voiceState, does
        // nothing here.
        if (ident_pic == 1) {// 家长反馈1中的内容(语音)
            String voiceUrl = parentBack.getVoiceURL();
            if (StringUtils.isNotBlank(voiceUrl)) {
                // 判断是否修过语音文件
                if (!"http".equals(voiceUrl.substring(0, 4))) {// 语音url中未匹配到http,即新添加一条语音,则进行上传操作
                    // 删除七牛服务器对应的录音
                    if (StringUtils.isNotBlank(parentBack.getVoice())) {
                        // The delete request is started before the upload; both run independently,
                        // and the delete's result is only logged.
                        delVoice();
                    }
                    downVoice(voiceUrl);

                } else if (voiceState == 1) {// 语音没有重新修改保持原语音url
                    // 删除七牛服务器对应的录音
                    if (StringUtils.isNotBlank(parentBack.getVoice())) {
                        delVoice();
                    }
                    // Clearing the key before sendFeedback posts the feedback with an empty voice
                    // for this slot.
                    parentBack.setVoice("");
                    sendFeedback();
                }
            }
        } else if (ident_pic == 2) {// 家长反馈2中的内容(语音)
            // Slot 2 follows the same rules as slot 1, using parentBack2. The later upload
            // callback in downVoice files the key by ident_voice rather than ident_pic.
            String voiceUrl = parentBack2.getVoiceURL();
            if (StringUtils.isNotBlank(voiceUrl)) {
                if (!"http".equals(voiceUrl.substring(0, 4))) {// 语音url中未匹配到http,即新添加一条语音,则进行上传操作
                    // 删除七牛服务器对应的录音
                    if (StringUtils.isNotBlank(parentBack2.getVoice())) {
                        delVoice();
                    }
                    downVoice(voiceUrl);

                } else if (voiceState == 1) {// 语音没有重新修改保持原语音url
                    // 删除七牛服务器对应的录音
                    if (StringUtils.isNotBlank(parentBack2.getVoice())) {
                        delVoice();
                    }
                    parentBack2.setVoice("");
                    sendFeedback();
                }
            }
        }
    }

    /**
     * 删除七牛服务器上的原录音
     */

    private void delVoice() {
        // Asks the server to delete the stored voice key of the slot chosen by ident_pic; the key
        // is sent under "userIconKey".
        Map<String, Object> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("userUuid", userUuid);

        if (ident_pic == 1) {
            map.put("userIconKey", parentBack.getVoice());
        } else if (ident_pic == 2) {
            map.put("userIconKey", parentBack2.getVoice());
        }

        // Replaces asynTask with the delete task right before it executes.
        initDelVoiceTask();
        asynTask.execute(map);
    }

    /**
     * Builds a delete task whose callback only reports problems: a blank reply, or a non-1 code
     * shown in parentheses.
     */
    private void initDelURLTask() {
        asynTask = new NetAsynTask("del_head_ident",
                "https://app-server.example:8902/AppSvr/ResDelete/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void afterTask(String result) {
                if (StringUtils.isBlank(result)) {
                    showToast(HisNewMuchWorkActivity.this,
                            getResources().getString(R.string.deleteServer_photoError));
                } else {
                    try {
                        int code = new JSONObject(result).getInt("code");
                        if (code != 1) {
                            showToast(
                                    HisNewMuchWorkActivity.this,
                                    getResources().getString(R.string.deleteServer_photoError1)
                                            + "（" + code + "）");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 七牛上传录音
     *
     * @param path
     */
    private void downVoice(final String path) {
        // Uploads a recorded clip with the same token-then-put flow as downImage, but stores the
        // key on the slot chosen by ident_voice.
        File f = new File(path);
        int sizeLimit;
        Map<String, Object> voMap = new HashMap<>();
        try {
            sizeLimit = Utils.getFileSize(HisNewMuchWorkActivity.this, f);

            voMap.put("clientType", "1");
            voMap.put("userUuid", userUuid);
            voMap.put("fileKey", "");//如果原相册中不存在此文件,则为空.存在则是原相册中的文件名称
            voMap.put("sizeLimit", sizeLimit + "");//文件大小(单位:B)
            asynTask = new NetAsynTask("modify_user_head",
                    "https://app-server.example:8902/AppSvr/ResUpToken/", new NetAsynTask.NetTaskCallback() {

                @Override
                public void beforeTask() {
                }

                @Override
                public void afterTask(String result) {
                    try {
                        if (StringUtils.isBlank(result)) {
                            showToast(HisNewMuchWorkActivity.this,
                                    getResources().getString(R.string.uploadRecord_serverError));
                        } else {
                            JSONObject dataJson = new JSONObject(result);
                            int code = dataJson.getInt("code");

                            // Code 1 carries the upload token. Other codes show the recording
                            // upload error with the code appended.
                            if (code == 1) {// 成功获取token
                                final String token = dataJson.getString("token");
                                UploadManager uploadManager = new UploadManager();
                                uploadManager.put(path, null, token, new UpCompletionHandler() {

                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject response) {
                                        try {
                                            if (info.isOK()) {// 文件上传成功
                                                // setVoice replaces any earlier key instead of
                                                // appending, so each slot keeps only one voice.
                                                if (ident_voice == 1) {// 家长反馈1（content1）录音上传成功
                                                    parentBack.setVoice(response.getString("key"));

                                                    voiceCount++;
                                                    // With voiceAmount 1, the first successful voice
                                                    // upload posts the feedback. A failure leaves
                                                    // voiceCount short, so nothing is posted.
                                                    if (voiceAmount != 0) {
                                                        if (voiceAmount == voiceCount) {
                                                            sendFeedback();
                                                        }
                                                    }
                                                } else if (ident_voice == 2) {// content2（家长反馈2）录音上传成功
                                                    parentBack2.setVoice(response.getString("key"));
                                                    voiceCount++;
                                                    if (voiceAmount != 0) {
                                                        if (voiceAmount == voiceCount) {
                                                            sendFeedback();
                                                        }
                                                    }
                                                }
                                            } else {
                                                // The upload failed inside Qiniu; the dialog is
                                                // dismissed and no feedback is posted.
                                                showToast(HisNewMuchWorkActivity.this,
                                                        getResources().getString(
                                                                R.string.uploadRecord_error));
                                                dismissDialog();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, null);
                            } else {
                                showToast(HisNewMuchWorkActivity.this,
                                        getResources().getString(R.string.uploadRecord_error1)
                                                + "(" + code + ")");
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
     * Builds the voice delete task. A blank reply dismisses the dialog and shows an error; code 1
     * only logs; other codes are ignored.
     */
    private void initDelVoiceTask() {
        asynTask = new NetAsynTask("del_head_ident",
                "https://app-server.example:8902/AppSvr/ResDelete/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void afterTask(String result) {
                if (StringUtils.isBlank(result)) {
                    disDialog();
                    showToast(HisNewMuchWorkActivity.this,
                            getResources().getString(R.string.deleteServer_recordError));
                } else {
                    try {
                        JSONObject dataJson = new JSONObject(result);
                        int code = dataJson.getInt("code");
                        if (code == 1) {// 删除成功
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
     * 录音逻辑start
     */

    private void startRecording() {
        // sdCardExit must already be true, because nothing in this method checks storage again.
        if (!sdCardExit) {
            showToast(HisNewMuchWorkActivity.this, getResources().getString(R.string.please_SD));
        } else {
            currentSec = 0;
            currentMin = 0;
            record_img_start.setVisibility(View.GONE);
            record_img_stop.setVisibility(View.VISIBLE);
            record_img_play.setVisibility(View.GONE);
            recording_re_linear.setVisibility(View.VISIBLE);
            // Names the file "parent_" plus the current milliseconds plus ".amr", so successive
            // recordings get distinct names in the sound folder.
            recordFileName = "parent_" + System.currentTimeMillis() + RECORD_TYPE;
            // Only the chosen slot's path is set; the other slot keeps its earlier clip.
            if (ident_voice == 1) {
                recordFilePath = YzConstant.USER_SOUND_PATH + recordFileName;
            } else if (ident_voice == 2) {
                recordFilePath2 = YzConstant.USER_SOUND_PATH + recordFileName;
            }
            // The first refresh is scheduled half a second ahead, just before the recorder starts.
            recordHandler.postDelayed(recordRunnable, 500);// 半秒刷新

            startRecord();
        }
    }


    private void startRecord() {
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The AMR_NB container and encoder match the ".amr" suffix in RECORD_TYPE.
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//  AMR_NB
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//AMR_NB
            if (ident_voice == 1) {
                mRecorder.setOutputFile(recordFilePath);
            } else if (ident_voice == 2) {
                mRecorder.setOutputFile(recordFilePath2);
            }
            // MediaRecorder requires source, output format, encoder and output file to be set
            // before prepare, and prepare before start. Any failure is only logged.
            mRecorder.prepare();

            // 开始录音
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        try {
            // The null check lets refreshRecord call this even when no recording is running. stop
            // throws if no valid audio was captured, and the catch logs that.
            if (mRecorder != null) {
                // 停止录音
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新录音
     */
    private void refreshRecord() {
        // Throws away the current clip: it stops recording and playback, deletes a local file, and
        // clears both the path and the slot's voice URL so uploadVoice sees a blank URL. It then
        // restores the start-recording controls.
        stopRecord();
        if (mPlayer != null) {
            stopPlayRecord();
        }

        if (ident_voice == 1) {
            if (StringUtils.isNotBlank(recordFilePath)) {
                // Only local paths are deleted from disk. An "http" URL is just cleared, leaving
                // the remote copy to uploadVoice.
                if (!"http".equals(recordFilePath.substring(0, 4))) {
                    // 删除本地录音
                    File file = new File(recordFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                recordFilePath = "";
                parentBack.setVoiceURL(recordFilePath);
            }
        } else if (ident_voice == 2) {
            if (StringUtils.isNotBlank(recordFilePath2)) {
                if (!"http".equals(recordFilePath2.substring(0, 4))) {
                    // 删除本地录音
                    File file = new File(recordFilePath2);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                recordFilePath2 = "";
                parentBack2.setVoiceURL(recordFilePath2);
            }
        }
        record_relative_img_popup.setVisibility(View.GONE);
        record_select_relative.setVisibility(View.VISIBLE);
        record_popup_select_view.setVisibility(View.VISIBLE);
        record_img_start_gzbj.setVisibility(View.VISIBLE);

        recording_re_linear.setVisibility(View.GONE);
        record_img_play.setVisibility(View.GONE);
        record_text_popup.setVisibility(View.GONE);// 清除文字
        // The prompt text is reset even though the view is hidden, so it reads correctly when
        // shown again.
        record_text_popup.setText(R.string.chick_startRecord);
        record_img_start.setVisibility(View.VISIBLE);

    }

    /**
     * 播放录音
     */
    private void startPlayRecord() {
        // A fresh player is created on each call, with the source taken from the current slot's
        // path.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.reset();
            if (ident_voice == 1) {
                mPlayer.setDataSource(recordFilePath);// 用于播放录音用
            } else if (ident_voice == 2) {
                mPlayer.setDataSource(recordFilePath2);
            }
            if (!mPlayer.isPlaying()) {
                // prepare is synchronous, so start can follow at once. The completion listener is
                // attached per slot after playback begins.
                mPlayer.prepare();
                // 开始播放录音
                mPlayer.start();
                if (ident_voice == 1) {
                    mPlayer.setOnCompletionListener(new MyMediaPlayerListener());
                } else if (ident_voice == 2) {
                    mPlayer.setOnCompletionListener(new MyMediaPlayerListener2());
                }
            } else {
                // 暂停播放录音
                mPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player only while it is playing. mPlayer must be non-null here, and
     * refreshRecord checks that before calling.
     */
    private void stopPlayRecord() {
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
