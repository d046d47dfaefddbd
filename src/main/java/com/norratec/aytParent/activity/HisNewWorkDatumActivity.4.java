/*
 * Fetches another student's homework record and holds it in the shared work object, and keeps
 * camera-recording state alive across resumes. initSeeWorkTask builds a network task whose
 * callback shows a dialog before the request. It then parses the JSON reply into work: schedule,
 * time, grade and hour numbers, the attachment with its nested homework items, and the feedback
 * with its own nested items. It signals the handler with message 1, or with 8 for code 32.
 * loadIntent caches the screen width, a focus width and two colours, and onResume resets the
 * filter parser before creating or re-preparing mMediaRecorder.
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
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//看他人作业
public class HisNewWorkDatumActivity extends BaseActivity implements View.OnClickListener, MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener{

    /**
     * Holds the task built by initSeeWorkTask; this code only assigns it and never runs it.
     */
    private NetAsynTask asynTask;
    private int mBackgroundColorNormal;
    private int mBackgroundColorPress;
    private int mFocusWidth;
    /**
     * Null until the first onResume calls initMediaRecorder; every later resume calls prepare on
     * the same instance instead of building a new one.
     */
    private MediaRecorderBase mMediaRecorder;
    private int mWindowWidth;
    /**
     * Created once and filled in place by the network callback, never replaced, so values set
     * before a parse failure stay on it.
     */
    private HomeworkInfo work = new HomeworkInfo();		//作业对象

    //查看作业
    private void initSeeWorkTask() {
        // Only constructs the task with its identifier and endpoint; nothing here starts it, so a
        // caller must run asynTask for the callback to fire.
        asynTask = new NetAsynTask("is_see_work_ident", "https://homework.example:8902/AppSvr/GetStudentHomework/", new NetAsynTask.NetTaskCallback() {

            @Override
            public void beforeTask() {
                // The dialog opened here is closed on every path of afterTask: directly for a
                // blank reply, and in the finally block otherwise.
                showDialog();
            }

            @Override
            public void afterTask(String result) {
                // A blank reply only closes the dialog: no handler message and no toast are sent,
                // and work keeps whatever it held before.
                if(StringUtils.isBlank(result)){
                    dismissDialog();
                }else{
                    try {
                        // Every getX call below throws JSONException when a key is missing or has
                        // the wrong type, and the catch block handles that.
                        JSONObject dataJson=new JSONObject(result);
                        int code=dataJson.getInt("code");
                        if(code==1){
                            // All nine top-level values are read before any setter runs, so a
                            // missing one leaves these fields of work unchanged.
                            int scheduleId=dataJson.getInt("scheduleId");
                            boolean multi=dataJson.getBoolean("multi");
                            long setTime=dataJson.getLong("setTime");
                            int grade1=dataJson.getInt("grade1");
                            int grade2=dataJson.getInt("grade2");
                            int grade3=dataJson.getInt("grade3");
                            int grade4=dataJson.getInt("grade4");
                            int purchHours=dataJson.getInt("purchHours");
                            int passHours=dataJson.getInt("passHours");
                            work.setMulti(multi);
                            work.setSetTime(setTime);
                            work.setGrade1(grade1);
                            work.setGrade2(grade2);
                            work.setGrade3(grade3);
                            work.setGrade4(grade4);
                            work.setScheduleId(scheduleId);
                            work.setPurchHours(purchHours);
                            work.setPassHours(passHours);

                            // note, voice and voiceURL are required strings here; an absent key
                            // aborts the whole parse before the attachment is stored.
                            JSONObject attachmentJSON=dataJson.getJSONObject("attachment");
                            String note=attachmentJSON.getString("note");
                            String voice=attachmentJSON.getString("voice");
                            String voiceURL=attachmentJSON.getString("voiceURL");
                            HomeworkAttachment attachment=new HomeworkAttachment();
                            //视频
                            JSONArray feedbackVideosJson = attachmentJSON.getJSONArray("videos");
                            List<String> feedbackVideos = new ArrayList<String>();
                            for(int t=0 ; t < feedbackVideosJson.length(); t++){
                                feedbackVideos.add(feedbackVideosJson.getString(t));
                            }

                            List<String> pictureURLs=new ArrayList<String>();		//照片URL
                            JSONArray picArray=attachmentJSON.getJSONArray("pictureURLs");
                            for(int k=0;k<picArray.length();k++){
                                pictureURLs.add(picArray.getString(k));
                            }
                            //去重
                            for(int i=0; i<pictureURLs.size(); i++) {
                                for(int j=0; j<pictureURLs.size();j++) {
                                    if(i != j && pictureURLs.get(i).equals(pictureURLs.get(j))) {
                                        pictureURLs.remove(j);
                                    }
                                }
                            }
                            List<String> pictureKeys=new ArrayList<String>();		//照片Key
                            JSONArray picKeyArray=attachmentJSON.getJSONArray("pictures");
                            for(int l=0;l<picKeyArray.length();l++){
                                pictureKeys.add(picKeyArray.getString(l));
                            }
                            //去重
                            for(int i=0; i<pictureKeys.size(); i++) {
                                for(int j=0; j<pictureKeys.size();j++) {
                                    if(i != j && pictureKeys.get(i).equals(pictureKeys.get(j))) {
                                        pictureKeys.remove(j);
                                    }
                                }
                            }
                            // Each element becomes a HomeworkTeaAttachment carrying its own note,
                            // voice, picture keys, picture URLs and videos; these nested picture
                            // lists are copied without the duplicate pass used above.
                            JSONArray attArray=attachmentJSON.getJSONArray("homeworks");		//老师作业内容
                            List<HomeworkTeaAttachment> teaHomeList=new ArrayList<HomeworkTeaAttachment>();
                            for(int at=0;at<attArray.length();at++){
                                HomeworkTeaAttachment teaHome=new HomeworkTeaAttachment();
                                JSONObject attObj=attArray.getJSONObject(at);
                                String attNote=attObj.getString("note");
                                String attVoice=attObj.getString("voice");
                                String attVoiceURL=attObj.getString("voiceURL");
                                List<String> attPictureKeys=new ArrayList<String>();
                                JSONArray attPicKeyArray=attObj.getJSONArray("pictures");
                                for(int l=0;l<attPicKeyArray.length();l++){
                                    attPictureKeys.add(attPicKeyArray.getString(l));
                                }
                                List<String> attPictureURLs=new ArrayList<String>();
                                JSONArray attPicArray=attObj.getJSONArray("pictureURLs");
                                for(int k=0;k<attPicArray.length();k++){
                                    attPictureURLs.add(attPicArray.getString(k));
                                }
                                //老师作业视频
                                JSONArray attVideosJson = attObj.getJSONArray("videos");
                                List<String> attVideos = new ArrayList<String>();
                                for(int t=0 ; t < attVideosJson.length(); t++){
                                    attVideos.add(attVideosJson.getString(t));
                                }
                                teaHome.setNote(attNote);
                                teaHome.setVoice(attVoice);
                                teaHome.setVoiceURL(attVoiceURL);
                                teaHome.setPictures(attPictureKeys);
                                teaHome.setPictureURLs(attPictureURLs);
                                teaHome.setVideos(attVideos);
                                teaHomeList.add(teaHome);
                            }

                            // The attachment is stored on work only after every nested array has
                            // parsed, so a failure inside the loops leaves the previous attachment
                            // in place.
                            attachment.setNote(note);
                            attachment.setVoice(voice);
                            attachment.setVoiceURL(voiceURL);
                            attachment.setPictures(pictureKeys);
                            attachment.setPictureURLs(pictureURLs);
                            attachment.setVideos(feedbackVideos);
                            attachment.setHomeworks(teaHomeList);
                            work.setAttachment(attachment);
                            //家长作业
                            JSONObject feedbackJSON=dataJson.getJSONObject("feedback");
                            String feedbackNote=feedbackJSON.getString("note");	//文本内容
                            String feedbackVoice=feedbackJSON.getString("voice");	//语音内容
                            String feedbackVoiceURL=feedbackJSON.getString("voiceURL");//语音内容URL
                            List<String> feedbackPictureURLs=new ArrayList<String>();	//图片内容URL
                            JSONArray backPicArray=feedbackJSON.getJSONArray("pictureURLs");
                            for(int k=0;k<backPicArray.length();k++){
                                feedbackPictureURLs.add(backPicArray.getString(k));
                            }
                            List<String> feedbackPictureKeys=new ArrayList<String>();		//图片内容key
                            JSONArray backPicKeyArray=feedbackJSON.getJSONArray("pictures");
                            for(int l=0;l<backPicKeyArray.length();l++){
                                feedbackPictureKeys.add(backPicKeyArray.getString(l));
                            }
                            //家长作业视频
                            JSONArray subFeedBackVideosJson = feedbackJSON.getJSONArray("videos");
                            List<String> subFeedBackVideos = new ArrayList<String>();
                            for(int t=0 ; t < subFeedBackVideosJson.length(); t++){
                                subFeedBackVideos.add(subFeedBackVideosJson.getString(t));
                            }

                            // Nested feedback items reuse HomeworkTeaAttachment, so both sides of
                            // the record expose identical item structures.
                            JSONArray parentArray=feedbackJSON.getJSONArray("homeworks");		//针对家长作业
                            List<HomeworkTeaAttachment> parentHomeList=new ArrayList<HomeworkTeaAttachment>();
                            for(int pt=0;pt<parentArray.length();pt++){
                                HomeworkTeaAttachment parentHome=new HomeworkTeaAttachment();
                                JSONObject attObj=parentArray.getJSONObject(pt);
                                String attNote=attObj.getString("note");
                                String attVoice=attObj.getString("voice");
                                String attVoiceURL=attObj.getString("voiceURL");
                                List<String> attPictureKeys=new ArrayList<String>();
                                JSONArray attPicKeyArray=attObj.getJSONArray("pictures");
                                for(int l=0;l<attPicKeyArray.length();l++){
                                    attPictureKeys.add(attPicKeyArray.getString(l));
                                }
                                List<String> attPictureURLs=new ArrayList<String>();
                                JSONArray attPicArray=attObj.getJSONArray("pictureURLs");
                                for(int k=0;k<attPicArray.length();k++){
                                    attPictureURLs.add(attPicArray.getString(k));
                                }
                                //家长作业视频
                                JSONArray attVideosJson = attObj.getJSONArray("videos");
                                List<String> attVideos = new ArrayList<String>();
                                for(int t=0 ; t < attVideosJson.length(); t++){
                                    attVideos.add(attVideosJson.getString(t));
                                }
                                parentHome.setNote(attNote);
                                parentHome.setVoice(attVoice);
                                parentHome.setVoiceURL(attVoiceURL);
                                parentHome.setPictures(attPictureKeys);
                                parentHome.setPictureURLs(attPictureURLs);
                                parentHome.setVideos(attVideos);
                                parentHomeList.add(parentHome);
                            }

                            // A second HomeworkAttachment instance is used so that feedback and
                            // attachment never share lists.
                            HomeworkAttachment feedback=new HomeworkAttachment();
                            feedback.setNote(feedbackNote);
                            feedback.setVoice(feedbackVoice);
                            feedback.setVoiceURL(feedbackVoiceURL);
                            feedback.setPictures(feedbackPictureKeys);
                            feedback.setPictureURLs(feedbackPictureURLs);
                            feedback.setVideos(subFeedBackVideos);
                            feedback.setHomeworks(parentHomeList);
                            work.setFeedback(feedback);
                            // Message 1 is sent only after both attachment and feedback are
                            // stored, so the handler always sees a fully populated work object for
                            // this reply.
                            handler.sendEmptyMessage(1);
                        }else if(code==32){
                            // Code 32 gets its own handler message instead of a toast; work is not
                            // modified on this path.
                            handler.sendEmptyMessage(8);
                        }else{
                            // Any other code shows a toast that includes the number, e.g. code 5
                            // yields "获取点评内容失败，错误码(5)"; no handler message follows.
                            showToast(HisNewWorkDatumActivity.this, "获取点评内容失败，错误码("+code+")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally{
                        // Runs for success, for both code branches and for exceptions alike, so
                        // the dialog never outlives a non-blank reply.
                        dismissDialog();
                    }
                }
            }
        });
    }

    /**
     * Reads device metrics and colours into fields; it must run before any code that uses
     * mWindowWidth, mFocusWidth or the colour fields.
     */
    private void loadIntent(){
        // 屏幕宽度
        mWindowWidth = DeviceUtils.getScreenWidth(this);
        // The focus width is fixed at 64 dp, converted to pixels for the current screen.
        mFocusWidth = ConvertToUtils.dipToPX(this, 64f);
        // 默认
        mBackgroundColorNormal = getResources().getColor(R.color.camera_bottom_press_bg);
        // 按下
        mBackgroundColorPress = getResources().getColor(R.color.camera_bottom_press_bg);
    }

    /**
     * Empty callback: a prepared MediaPlayer gets no follow-up action from this class.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
    }


    @Override
    protected void onResume() {
        // The superclass call comes first, as Android requires for lifecycle overrides.
        super.onResume();
        //初始化滤镜解析器
        UtilityAdapter.freeFilterParser();
        UtilityAdapter.initFilterParser();
        //初始化摄像头
        if(mMediaRecorder == null){
            initMediaRecorder();
        }else{
            mMediaRecorder.prepare();
        }
    }
}
