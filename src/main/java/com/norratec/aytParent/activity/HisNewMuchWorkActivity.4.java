/*
 * Fetches one student's homework from the server and turns the JSON reply into a HomeworkInfo with
 * its attachment. When the reply has sub-homeworks, it also fills a SubHomeworkInfo with the first
 * one's attachment and feedback, then reports the result to handler through a message code.
 * initSeeWorkTask only builds the network task, and its callback shows a loading dialog before the
 * request and dismisses it on every path afterwards. The work and subHomeworkInfo fields are
 * shared state that the callback fills in place. loadIntent reads the screen width, a focus size
 * and the background colours, and onResume resets the filter parser and sets up the media recorder
 * each time the screen comes back.
 */
package com.norratec.aytParent.activity;
import android.media.MediaPlayer;
import android.view.View;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.demo.utils.ConvertToUtils;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkAttachment;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.entity.SubHomeworkInfo;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HisNewMuchWorkActivity extends BaseActivity implements View.OnClickListener,MediaRecorderBase.OnErrorListener,MediaPlayer.OnPreparedListener,MediaRecorderBase.OnEncodeListener{




    //获取作业的asyntask
    private NetAsynTask asynTask;

    /**
     * Colours for the normal and pressed states, both read from resources in loadIntent.
     */
    private int mBackgroundColorNormal;
    private int mBackgroundColorPress;
    /**
     * Focus width of 64 dp converted to pixels for the current display, set in loadIntent.
     */
    private int mFocusWidth;
    /**
     * Screen width in pixels from DeviceUtils, set in loadIntent.
     */
    private int mWindowWidth;
    /**
     * Stays null until the first onResume creates the recorder; later resumes reuse the same
     * instance and only call prepare on it.
     */
    private MediaRecorderBase mMediaRecorder;



    //作业对象
    private HomeworkInfo work = new HomeworkInfo();
    //子作业对象
    private SubHomeworkInfo subHomeworkInfo = new SubHomeworkInfo();
    //初始化获取作业的asynTask
    private void initSeeWorkTask() {
        // Builds the request task with its callback but does not run it, so the caller must start
        // asynTask afterwards; calling this again replaces the previous task held in the field.
        asynTask = new NetAsynTask("is_see_work_ident", "https://server.example:8902/AppSvr/GetStudentHomework/",
                new NetAsynTask.NetTaskCallback() {
                    @Override
                    public void beforeTask() {
                        // The loading dialog opens before the request, and every path through
                        // afterTask closes it, either in the blank-result branch or in the finally
                        // block.
                        showDialog();
                    }
                    @Override
                    public void afterTask(String result) {
                        // A blank reply counts as a failure that sends no handler message and
                        // shows no toast; the dialog is closed here because this return happens
                        // before the try block, so its finally never runs.
                        if (StringUtils.isBlank(result)) {
                            dismissDialog();
                            return;
                        }
                        try {
                            JSONObject dataJson = new JSONObject(result);
                            // code picks the outcome: 1 means data follows and is parsed, 32 sends
                            // message 8, and any other value shows a toast containing the code.
                            int code = dataJson.getInt("code");
                            if (code == 1) {
                                //json重新读取得到数据
                                int scheduleId = dataJson.getInt("scheduleId");
                                // Each of these getters throws if its key is missing or has the
                                // wrong type; the exception lands in the catch, so no handler
                                // message is sent and work may be left partly updated.
                                boolean multi = dataJson.getBoolean("multi");
                                long setTime = dataJson.getLong("setTime");
                                int grade1 = dataJson.getInt("grade1");
                                int grade2 = dataJson.getInt("grade2");
                                int grade3 = dataJson.getInt("grade3");
                                int grade4 = dataJson.getInt("grade4");
                                int purchHours = dataJson.getInt("purchHours");
                                int passHours = dataJson.getInt("passHours");
                                // Values are written into the existing work instance instead of a
                                // new object, so anything holding a reference to work sees the new
                                // data, and a second fetch overwrites the first.
                                work.setMulti(multi);
                                work.setSetTime(setTime);
                                work.setGrade1(grade1);
                                work.setGrade2(grade2);
                                work.setGrade3(grade3);
                                work.setGrade4(grade4);
                                work.setScheduleId(scheduleId);
                                work.setPurchHours(purchHours);
                                work.setPassHours(passHours);


                                // The main attachment holds a note, a voice key with its URL, and
                                // three string arrays: videos, pictures and pictureURLs.
                                JSONObject attachmentJSON = dataJson.getJSONObject("attachment");
                                String note = attachmentJSON.getString("note");
                                String voice = attachmentJSON.getString("voice");
                                String voiceURL = attachmentJSON.getString("voiceURL");


                                HomeworkAttachment attachment = new HomeworkAttachment();
                                JSONArray feedbackVideosJson = attachmentJSON.getJSONArray("videos");
                                List<String> feedbackVideos = new ArrayList<>();
                                for (int t = 0; t < feedbackVideosJson.length(); t++) {
                                    feedbackVideos.add(feedbackVideosJson.getString(t));
                                }
                                List<String> pictureURLs = new ArrayList<>();
                                JSONArray picArray = attachmentJSON.getJSONArray("pictureURLs");
                                for (int k = 0; k < picArray.length(); k++) {
                                    pictureURLs.add(picArray.getString(k));
                                }
                                //去掉重复的图片
                                for(int i=0;i<pictureURLs.size();i++){
                                    for(int j=0;j<pictureURLs.size();j++){
                                        if(i!=j&&pictureURLs.get(i).equals(pictureURLs.get(j))){
                                            pictureURLs.remove(j);
                                        }
                                    }
                                }
                                // Picture keys come from the "pictures" array and are stored with
                                // setPictures, while the URLs above go to setPictureURLs.
                                List<String> pictureKeys = new ArrayList<>();
                                JSONArray picKeyArray = attachmentJSON.getJSONArray("pictures");
                                for (int l = 0; l < picKeyArray.length(); l++) {
                                    pictureKeys.add(picKeyArray.getString(l));
                                }
                                //去掉重复的图片
                                for(int i=0;i<pictureKeys.size();i++){
                                    for(int j=0;j<pictureKeys.size();j++){
                                        if(i!=j&&pictureKeys.get(i).equals(pictureKeys.get(j))){
                                            pictureKeys.remove(j);
                                        }
                                    }
                                }
                                attachment.setNote(note);
                                attachment.setVoice(voice);
                                attachment.setVoiceURL(voiceURL);
                                attachment.setPictures(pictureKeys);
                                attachment.setPictureURLs(pictureURLs);
                                attachment.setVideos(feedbackVideos);
                                // The attachment is set only after all its lists are built, so a
                                // parse failure above leaves work with its previous attachment.
                                work.setAttachment(attachment);

                                // Only the first element is read, giving a single sub-homework;
                                // with an empty array, subHomeworkInfo keeps whatever values it
                                // already had.
                                JSONArray subHomeworks = dataJson.getJSONArray("subHomeworks");
                                if(subHomeworks != null && subHomeworks.length()>0){
                                    // The sub-homework carries its own homeworkId, studentUuid and
                                    // scheduleId, separate from the scheduleId stored on work.
                                    JSONObject jsonObject = subHomeworks.getJSONObject(0);
                                    int subHomeworkId = jsonObject.getInt("homeworkId");
                                    String subStudentUuid = jsonObject.getString("studentUuid");
                                    int subScheduleId = jsonObject.getInt("scheduleId");
                                    //附件赋值
                                    JSONObject subJSONAttachment = jsonObject.getJSONObject("attachment");
                                    String subNote = subJSONAttachment.getString("note");
                                    String subVoice = subJSONAttachment.getString("voice");
                                    String subVoiceURL = subJSONAttachment.getString("voiceURL");
                                    // Unlike the main attachment, the sub-homework's picture lists
                                    // are kept as received, duplicates included.
                                    List<String> subPictureURLs = new ArrayList<>();
                                    JSONArray subPicArray = subJSONAttachment.getJSONArray("pictureURLs");
                                    for (int k = 0; k < subPicArray.length(); k++) {
                                        subPictureURLs.add(subPicArray.getString(k));
                                    }
                                    List<String> subPictureKeys = new ArrayList<>();
                                    JSONArray subPicKeyArray = subJSONAttachment.getJSONArray("pictures");
                                    for (int l = 0; l < subPicKeyArray.length(); l++) {
                                        subPictureKeys.add(subPicKeyArray.getString(l));
                                    }
                                    JSONArray subFeedbackVideosJson = subJSONAttachment.getJSONArray("videos");
                                    List<String> subFeedbackVideos = new ArrayList<>();
                                    for (int t = 0; t < subFeedbackVideosJson.length(); t++) {
                                        subFeedbackVideos.add(subFeedbackVideosJson.getString(t));
                                    }
                                    // Each entry of "homeworks" has the same note, voice,
                                    // voiceURL, pictures, pictureURLs and videos shape and becomes
                                    // one HomeworkTeaAttachment, kept in server order.
                                    JSONArray subAttArray = subJSONAttachment.getJSONArray("homeworks");
                                    List<HomeworkTeaAttachment> subTeaHomeList = new ArrayList<>();
                                    for(int at =0;at < subAttArray.length();at++){
                                        HomeworkTeaAttachment subTeaHome = new HomeworkTeaAttachment();
                                        JSONObject attObj = subAttArray.getJSONObject(at);
                                        String attNote = attObj.getString("note");
                                        String attVoice = attObj.getString("voice");
                                        String attVoiceURL = attObj.getString("voiceURL");
                                        List<String> attPictureKeys = new ArrayList<>();
                                        JSONArray attPicKeyArray = attObj.getJSONArray("pictures");
                                        for (int l = 0; l < attPicKeyArray.length(); l++) {
                                            attPictureKeys.add(attPicKeyArray.getString(l));
                                        }
                                        List<String> attPictureURLs = new ArrayList<>();
                                        JSONArray attPicArray = attObj.getJSONArray("pictureURLs");
                                        for (int k = 0; k < attPicArray.length(); k++) {
                                            attPictureURLs.add(attPicArray.getString(k));
                                        }
                                        JSONArray attVideosJson = attObj.getJSONArray("videos");
                                        List<String> attVideos = new ArrayList<>();
                                        for (int t = 0; t < attVideosJson.length(); t++) {
                                            attVideos.add(attVideosJson.getString(t));
                                        }
                                        subTeaHome.setNote(attNote);
                                        subTeaHome.setVoice(attVoice);
                                        subTeaHome.setVoiceURL(attVoiceURL);
                                        subTeaHome.setPictures(attPictureKeys);
                                        subTeaHome.setPictureURLs(attPictureURLs);
                                        subTeaHome.setVideos(attVideos);
                                        subTeaHomeList.add(subTeaHome);
                                    }
                                    // The sub attachment reuses HomeworkAttachment but also
                                    // carries the nested homeworks list, which the main attachment
                                    // never sets.
                                    HomeworkAttachment subAttachment = new HomeworkAttachment();
                                    subAttachment.setNote(subNote);
                                    subAttachment.setVoice(subVoice);
                                    subAttachment.setVoiceURL(subVoiceURL);
                                    subAttachment.setPictures(subPictureKeys);
                                    subAttachment.setPictureURLs(subPictureURLs);
                                    subAttachment.setVideos(subFeedbackVideos);
                                    subAttachment.setHomeworks(subTeaHomeList);
                                    subHomeworkInfo.setScheduleId(subScheduleId);
                                    subHomeworkInfo.setHomeworkId(subHomeworkId);
                                    subHomeworkInfo.setStudentUuid(subStudentUuid);
                                    subHomeworkInfo.setAttachment(subAttachment);

                                    //反馈区域
                                    JSONObject subFeedbackJSON = jsonObject.getJSONObject("feedback");
                                    String subFeedbackNote = subFeedbackJSON.getString("note");
                                    String subFeedbackVoice = subFeedbackJSON.getString("voice");
                                    String subFeedbackVoiceURL = subFeedbackJSON.getString("voiceURL");
                                    JSONArray subFeedBackVideosJson = subFeedbackJSON.getJSONArray("videos");
                                    List<String> subFeedBackVideos = new ArrayList<>();
                                    for (int t = 0; t < subFeedBackVideosJson.length(); t++) {
                                        subFeedBackVideos.add(subFeedBackVideosJson.getString(t));
                                    }

                                    List<String> subFeedbackPictureURLs = new ArrayList<>();
                                    JSONArray subFackPicArray = subFeedbackJSON.getJSONArray("pictureURLs");
                                    for (int k  = 0; k  < subFackPicArray.length(); k ++) {
                                        subFeedbackPictureURLs.add(subFackPicArray.getString(k));
                                    }

                                    List<String> subFeedbackPictureKeys = new ArrayList<>();
                                    JSONArray subBackPicKeyArray = subFeedbackJSON.getJSONArray("pictures");
                                    for (int l  = 0; l  < subBackPicKeyArray.length(); l ++) {
                                        subFeedbackPictureKeys.add(subBackPicKeyArray.getString(l));
                                    }

                                    // Entries use the same per-item parsing as the attachment's
                                    // homeworks loop, so a change to that JSON shape must be made
                                    // in both loops.
                                    JSONArray subParentArray = subFeedbackJSON.getJSONArray("homeworks");
                                    List<HomeworkTeaAttachment> subParentHomeList = new ArrayList<>();
                                    for(int pt =0;pt < subParentArray.length();pt++){
                                        HomeworkTeaAttachment subParentHome = new HomeworkTeaAttachment();
                                        JSONObject attObj = subParentArray.getJSONObject(pt);
                                        String attNote = attObj.getString("note");
                                        String attVoice = attObj.getString("voice");
                                        String attVoiceURL = attObj.getString("voiceURL");
                                        List<String> attPictureKeys = new ArrayList<>();
                                        JSONArray attPicKeyArray = attObj.getJSONArray("pictures");
                                        for (int l = 0; l < attPicKeyArray.length(); l++) {
                                            attPictureKeys.add(attPicKeyArray.getString(l));
                                        }
                                        List<String> attPictureURLs = new ArrayList<>();
                                        JSONArray attPicArray = attObj.getJSONArray("pictureURLs");
                                        for (int k = 0; k < attPicArray.length(); k++) {
                                            attPictureURLs.add(attPicArray.getString(k));
                                        }
                                        JSONArray attVideosJson = attObj.getJSONArray("videos");
                                        List<String> attVideos = new ArrayList<>();
                                        for (int t = 0; t < attVideosJson.length(); t++) {
                                            attVideos.add(attVideosJson.getString(t));
                                        }
                                        subParentHome.setNote(attNote);
                                        subParentHome.setVoice(attVoice);
                                        subParentHome.setVoiceURL(attVoiceURL);
                                        subParentHome.setPictures(attPictureKeys);
                                        subParentHome.setPictureURLs(attPictureURLs);
                                        subParentHome.setVideos(attVideos);
                                        subParentHomeList.add(subParentHome);
                                    }

                                    HomeworkAttachment subFeedback = new HomeworkAttachment();
                                    subFeedback.setNote(subFeedbackNote);
                                    subFeedback.setVoice(subFeedbackVoice);
                                    subFeedback.setVoiceURL(subFeedbackVoiceURL);
                                    subFeedback.setPictures(subFeedbackPictureKeys);
                                    subFeedback.setPictureURLs(subFeedbackPictureURLs);
                                    subFeedback.setVideos(subFeedBackVideos);
                                    subFeedback.setHomeworks(subParentHomeList);
                                    // Feedback is set last, so an exception while parsing it
                                    // leaves subHomeworkInfo with the new ids and attachment but
                                    // the old feedback.
                                    subHomeworkInfo.setFeedback(subFeedback);
                                }
                                //向handler发生消息
                                handler.sendEmptyMessage(1);
                            } else if (code == 32) {
                                // Code 32 is passed on as message 8 without reading any data; what
                                // it means is left to the handler.
                                handler.sendEmptyMessage(8);
                            } else {
                                // The toast shows the raw code so failures can be told apart; for
                                // example, a reply with code 5 reads 获取点评内容失败，错误码(5).
                                showToast(HisNewMuchWorkActivity.this, "获取点评内容失败，错误码(" + code + ")");
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed: the user sees no toast and handler
                            // gets no message.
                            e.printStackTrace();
                        } finally {
                            // Runs after success, after any error code and after an exception, so
                            // the dialog from beforeTask never stays open.
                            dismissDialog();
                        }
                    }
                });
    }

    private void loadIntent() {
        // Reads display metrics and colours once; it needs the activity's resources, so it must
        // run after the activity has been created.
        mWindowWidth = DeviceUtils.getScreenWidth(this);
        // Converting 64 dp to pixels keeps the focus area the same physical size across screen
        // densities.
        mFocusWidth = ConvertToUtils.dipToPX(this, 64.0F);
        mBackgroundColorNormal = getResources().getColor(R.color.camera_bottom_press_bg);
        mBackgroundColorPress = getResources().getColor(R.color.camera_bottom_press_bg);
    }

    /**
     * The player callback has an empty body, so prepared players are not started here.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The filter parser is freed and then set up again on every resume, so each return to the
        // screen starts with a newly set-up parser; the free comes first so the init never runs on
        // top of the earlier one.
        UtilityAdapter.freeFilterParser();
        UtilityAdapter.initFilterParser();

        //记得打开相机
        if (mMediaRecorder == null) {
            // Once mMediaRecorder is non-null, later resumes take the prepare branch instead of
            // creating another recorder.
            initMediaRecorder();
        } else {
            // Prepares the existing recorder again each time the activity returns to the
            // foreground, for example after a pause.
            mMediaRecorder.prepare();
        }

    }
}
