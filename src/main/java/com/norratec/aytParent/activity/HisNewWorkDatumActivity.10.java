/*
 * Lets a parent record a video with a MediaRecorderBase, play voice recordings through one shared
 * MediaPlayer, and view an earlier parent reply as a list of video, voice and picture rows. Each
 * recording and playback field exists twice, once plain and once with a trailing 2, and
 * ident_video chooses which set stopRecordVideo updates. Stopping a recording calls checkStatus,
 * which starts encoding once the MediaObject holds at least 5000. The encoder's completion
 * callback then passes control to recordVideoFinish. Playback completion listeners reset their row
 * or popup, call stopPlayRecord, and set the matching isPlay flag to true. ParentBackPicAdapter2
 * builds its rows from parentBack2, selectedPicture2 and the record paths.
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
 * 历史作业页面
 */
public class HisNewWorkDatumActivity extends BaseActivity implements View.OnClickListener,
        MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {

    /**
     * 遍历所有家长回复图片
     */
    private List<String> selectedPicture2 = new ArrayList<String>();
    // 播放录音
    private MediaPlayer mPlayer = null;
    private String mRecordPath;
    /**
     * When this is non-empty, the adapter's video row shows the watch label and delete button even
     * if parentBack2 lists no videos.
     */
    private String mRecordPath2;
    /**
     * Each bind of the voice row overwrites this with parentBack2.getVoiceURL(). The delete dialog
     * clears it, and the voice fields of parentBack2, to an empty string.
     */
    private String recordFilePath2 = null;

    /**
     * Set to true by MyMediaPlayerListener and ParentBackPlayerListener when playback ends.
     * isPlay2 is also set on every bind of the voice row: true when recordFilePath2 is non-empty,
     * false otherwise.
     */
    private boolean isPlay = false;
    private boolean isPlay2 = false;
    private boolean isPlayTea = false;
    private boolean isPlayTea2 = false;

    // 学生家长上次上传录音、视频内容数据
    private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();
   
    // 录制时的标识
    private int ident_video = 0;

    /** 录制状态 */
    private boolean recordFinish;
    /**
     * stopRecordVideo sets this to true for slot 2 while isRecording2 goes false. The unsuffixed
     * pair does the same for slot 1.
     */
    private boolean recordFinish2;
    private boolean isRecording;
    private boolean isRecording2;

    // 底部整个布局
    private RelativeLayout mBottomLayout;
    private Button mShoot_button;
    private ImageView mIv_close;

    // 录制时间
    private TextView mTv_timer;
    private ProgressBar mProgressBar;

    // 录音播放弹窗
    private ImageView record_img_play;
    private TextView record_text_popup;

    /**
     * Starts at 60 * 1000 = 60000. startRecordPrepare replaces it with its videoLength argument
     * before a recording starts.
     */
    public int RECORD_TIME_MAX = 60 * 1000;

    /** 是否已停止 */
    private boolean mHasStop = false;
    private boolean mHasStop2 = false;
    
    private DisplayImageOptions options;

    /**
     * Cancelled whenever a recording stops. A cancelled java.util.Timer cannot be scheduled again.
     */
    private Timer mTimer;

    // 录制相机
    private MediaRecorderBase mMediaRecorder;
    private MediaObject mMediaObject;
    

    /** 录制状态 */
    private volatile boolean mPressedStatus;
    /**
     * Declared volatile, so a write to it is seen at once by any other thread that reads it.
     */
    private volatile boolean mPressedStatus2;
    /**
     * Put back onto mBottomLayout as its background colour when either slot stops recording.
     */
    private int mBackgroundColorNormal;

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when the MediaObject's duration is above 1. Otherwise any
        // MediaObject is deleted and the screen closes at once.
        if (mMediaObject != null && mMediaObject.getDuration() > 1) {
            // The negative button deletes the recording and finishes. The positive button has a
            // null listener, so it only closes the dialog. setCancelable(false) stops back or an
            // outside touch from dismissing the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.hint)
                    .setMessage(R.string.record_camera_exit_dialog_message)
                    .setNegativeButton(R.string.record_camera_cancel_dialog_yes, new DialogInterface.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Passes the click to VdsAgent before the recording is deleted.
                            VdsAgent.onClick(this, dialogInterface, i);
                            mMediaObject.delete();
                            finish();
                        }
                    }).setPositiveButton(R.string.record_camera_cancel_dialog_no, null).setCancelable(false);
            VdsAgent.showAlertDialogBuilder(builder);
        } else {
            if (mMediaObject != null)
                mMediaObject.delete();
            finish();
        }
    }

    /**
     * 停止录制视频
     */
    private void stopRecordVideo(){
    	// ident_video chooses the slot: 1 updates the unsuffixed state and 2 the suffixed state.
    	// Any other value leaves everything untouched, recorder included.
    	if(ident_video == 1){
    		mHasStop = true;
    		// 当前状态为暂停
            mPressedStatus = false;
            mBottomLayout.setBackgroundColor(mBackgroundColorNormal);
            // The recorder stops before checkStatus runs, and checkStatus may then start encoding
            // what was captured.
            if (mMediaRecorder != null)
                mMediaRecorder.stopRecord();
            checkStatus();
            mIv_close.setImageResource(R.drawable.close_gray);
    		mShoot_button.setBackgroundResource(R.drawable.take_picture);
    		isRecording = false;
    		recordFinish = true;
    		// The timer is cancelled, then the label is reset to 00:00 and the progress bar to
    		// zero.
    		if (mTimer != null)
                mTimer.cancel();
            mTv_timer.setText("00:00");
            mProgressBar.setProgress(0);
    	}else if(ident_video == 2){
    		// Runs the same steps as slot 1, but on the suffixed flags. The recorder, timer and
    		// bottom-bar views are shared, so they are reset in the same way.
    		mHasStop2 = true;
    		// 当前状态为暂停
            mPressedStatus2 = false;
            mBottomLayout.setBackgroundColor(mBackgroundColorNormal);
            if (mMediaRecorder != null)
                mMediaRecorder.stopRecord();
            checkStatus();
            mIv_close.setImageResource(R.drawable.close_gray);
    		mShoot_button.setBackgroundResource(R.drawable.take_picture);
    		isRecording2 = false;
    		recordFinish2 = true;
    		if (mTimer != null)
                mTimer.cancel();
            mTv_timer.setText("00:00");
            mProgressBar.setProgress(0);
    	}
    }
    /**
     * 录制缓冲
     */
    public void startRecordPrepare(int scheduleId,int videoLength) {
    	// videoLength overwrites RECORD_TIME_MAX, so the new limit holds for this recording and
    	// for every later one until the next call.
    	RECORD_TIME_MAX = videoLength;
        // Drops any message with what == 1 still queued on mHandlerRcorder before the recording
        // starts.
        if (mHandlerRcorder.hasMessages(1)) {
            mHandlerRcorder.removeMessages(1);
        }
        // With no recorder, the call only updates RECORD_TIME_MAX and clears the queued message.
        if (mMediaRecorder != null) {
            startRecord(scheduleId,videoLength);
        }
    }

    private int checkStatus() {
        // Returns 0 while the activity is finishing or when no MediaObject exists, and never
        // starts encoding in those cases.
        if (isFinishing())
            return 0;
        if (mMediaObject == null) {
            return 0;
        }
        int duration = mMediaObject.getDuration();
        // Encoding starts only at 5000 or more. For example, 4999 is returned without encoding,
        // while 5000 starts encoding and is then returned.
        if (duration >= 5000) {
            mMediaRecorder.startEncoding();
        }
        return duration;
    }

    @Override
    public void onEncodeStart() {
    }

    @Override
    public void onEncodeProgress(int progress) {
        Logger.e("[MediaRecorderActivity]onEncodeProgress..." + progress);
    }

    @Override
    public void onEncodeComplete() {
        // In the code shown, this callback is the only caller of recordVideoFinish.
        recordVideoFinish();
    }

    @Override
    public void onEncodeError() {
    }

    @Override
    public void onVideoError(int what, int extra) {
    }

    @Override
    public void onAudioError(int what, String message) {
    }
    
    //=================播放录音================//
    class MyMediaPlayerListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resets the popup to its play icon and a finished message, releases playback through
            // stopPlayRecord, then sets isPlay to true.
            record_img_play.setImageResource(R.drawable.record_paly_pop_img);
            record_text_popup.setText("播放完成");
            stopPlayRecord();
            isPlay = true;
        }
    }
    /**
     * Does the same as MyMediaPlayerListener, except that it sets isPlay2.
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
     * 学生家长上次回复的拍摄
     */
    class ParentBackPicAdapter2 extends BaseAdapter {
        /**
         * Holds the views of the voice row, which is always position 1.
         */
        class ViewHolder55 {
            ImageView homework_voiceStateIv;
            TextView homework_voiceStateTv;
            ImageView delete_sound;
        }

        /**
         * Holds the views of the video row, which is always position 0.
         */
        class ViewHolder44 {
            ImageView homework_videoBg, homework_videoBg2;
            TextView homework_videoStateTv;
            ImageView delete_video;
        }

        /**
         * Holds the view of one picture row; picture rows take positions 2 and up.
         */
        class ViewHolder66 {
            ImageView new_write_cruces_item_img;
        }

        private Context context;
        private LayoutInflater inflater;

        public ParentBackPicAdapter2(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // The video and voice rows always come first and the pictures follow. For example,
            // three pictures give 5 rows and no pictures give 2.
            if (selectedPicture2.size() == 0) {
                return 2;
            } else {
                return selectedPicture2.size() + 2;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Reports two view types when there are no pictures and three once at least one
            // picture exists.
            int count = 2;
            if (selectedPicture2.size() > 0) {
                count++;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            int itemViewType = 1;

            // Position 0 maps to 1 (video), position 1 maps to 2 (voice), and every later position
            // maps to 3 (picture). getView switches on these same values.
            switch (position) {
            case 0:
                itemViewType = 1;
                break;
            case 1:
                itemViewType = 2;
                break;
            default:
                itemViewType = 3;
                break;
            }

            return itemViewType;
        }

        @Override
        public Object getItem(int position) {
            // No item object backs a row; getView reads the activity's fields directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder44 holder8 = null;
            ViewHolder55 holder11 = null;
            ViewHolder66 holder17 = null;
            int type = getItemViewType(position);
            // A new view is inflated and its holder stored as the view's tag. A recycled view of
            // the same type gives that holder back through getTag.
            if (convertView == null) {
                switch (type) {
                case 1:
                    convertView = inflater.inflate(R.layout.homework_item1, parent, false);
                    holder8 = new ViewHolder44();
                    holder8.homework_videoBg = (ImageView) convertView.findViewById(R.id.homework_videoBg);
                    holder8.homework_videoBg2 = (ImageView) convertView.findViewById(R.id.homework_videoBg2);
                    holder8.homework_videoStateTv = (TextView) convertView.findViewById(R.id.homework_videoStateTv);
                    holder8.delete_video = (ImageView) convertView.findViewById(R.id.delete_video);
                    convertView.setTag(holder8);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.homework_item2, parent, false);
                    holder11 = new ViewHolder55();
                    holder11.homework_voiceStateIv = (ImageView) convertView.findViewById(R.id.homework_voiceStateIv);
                    holder11.homework_voiceStateTv = (TextView) convertView.findViewById(R.id.homework_voiceStateTv);
                    holder11.delete_sound = (ImageView) convertView.findViewById(R.id.delete_sound);
                    convertView.setTag(holder11);
                    break;
                case 3:
                    holder17 = new ViewHolder66();
                    convertView = inflater.inflate(R.layout.new_write_cruces_item, parent, false);
                    holder17.new_write_cruces_item_img = (ImageView) convertView
                            .findViewById(R.id.new_write_cruces_item_img);
                    convertView.setTag(holder17);
                    break;
                }
            } else {
                switch (type) {
                case 1:
                    holder8 = (ViewHolder44) convertView.getTag();
                    break;
                case 2:
                    holder11 = (ViewHolder55) convertView.getTag();
                    break;
                case 3:
                    holder17 = (ViewHolder66) convertView.getTag();
                    break;
                default:
                    break;
                }
            }
            switch (type) {
            case 1:
                // 通过视频的返回控制设置 设置holder8中图片位置显示样式
                List<String> videos = new ArrayList<String>();
                if (parentBack2 != null) {
                    videos = parentBack2.getVideos();
                }
                int videoSize = 0;
                if (videos != null) {
                    videoSize = videos.size();
                }
                // The no-video state is shown only when there is neither a local recording path
                // nor any video in parentBack2. Either one alone brings up the watch label and
                // delete button.
                if (TextUtils.isEmpty(mRecordPath2) && videoSize <= 0) {
                    holder8.delete_video.setVisibility(View.GONE);
                    holder8.homework_videoBg2.setImageResource(R.drawable.no_video);
                    holder8.homework_videoStateTv.setText("没有录制视频");
                } else {
                        holder8.homework_videoBg2.setImageResource(R.drawable.video_img2);
                        holder8.homework_videoStateTv.setText("点击观看视频");
                        holder8.delete_video.setVisibility(View.VISIBLE);
                        // The preview image is set only when mRecordPath2 is non-empty. Otherwise
                        // the image view keeps whatever drawable the layout or the recycled view
                        // already holds.
                        if (!TextUtils.isEmpty(mRecordPath2)) {
                            holder8.homework_videoBg.setImageDrawable(Utils.getPreViewBitmapDrawble(mRecordPath));
                        }
                        // The delete listener is attached again on every bind, replacing the one
                        // left on a recycled view.
                        holder8.delete_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                deleteRecord2();
                            }
                        });
                }
                break;
            case 2:
                // recordFilePath2 is reloaded from parentBack2 on every bind, so it always matches
                // the voice URL there.
                if (parentBack2 != null) {
                    recordFilePath2 = parentBack2.getVoiceURL();
                }
                if (!TextUtils.isEmpty(recordFilePath2)) {
                    isPlay2 = true;
                    holder11.delete_sound.setVisibility(View.VISIBLE);
                    holder11.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
                    holder11.homework_voiceStateTv.setText("点击播放录音");
                    holder11.delete_sound.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // 删除录音文件对话框
                            AlertDialog.Builder delBulider = new AlertDialog.Builder(HisNewWorkDatumActivity.this);
                            delBulider.setTitle("录音提示");
                            delBulider.setMessage("确定要删除录音？");
                            delBulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // Playback stops before the file is removed.
                                    if (mPlayer != null) {
                                        stopPlayRecord();
                                    }
                                    if (StringUtils.isNotBlank(recordFilePath2)) {
                                        // A path starting with http is only cleared. Any other
                                        // path is opened as a local file and deleted if it exists.
                                        if (!"http".equals(recordFilePath2.substring(0, 4))) {
                                            File file = new File(recordFilePath2);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                        // Both voice fields of parentBack2 are cleared, so the
                                        // next bind reads an empty URL and shows the no-recording
                                        // state. Message 7 then goes to handler.
                                        recordFilePath2 = "";
                                        parentBack2.setVoiceURL(recordFilePath2);
                                        parentBack2.setVoice(recordFilePath2);
                                        handler.sendEmptyMessage(7);
                                        dialog.dismiss();
                                    }
                                }
                            });
                            delBulider.setNegativeButton("取消", null);
                            VdsAgent.showAlertDialogBuilder(delBulider);
                        }
                    });
                } else {
                    isPlay2 = false;
                    holder11.delete_sound.setVisibility(View.GONE);
                    holder11.homework_voiceStateIv.setImageResource(R.drawable.no_record);
                    holder11.homework_voiceStateTv.setText("没有录音");
                }
                break;
            case 3:
                // 遍历所有图片的适配
                if (selectedPicture2.get(position - 2).substring(0, 4).equals("http")) {
                    imageLoader.displayImage(StringUtils.thumbUrl(selectedPicture2.get(position - 2)),
                            holder17.new_write_cruces_item_img, options);
                } else {
                    imageLoader.displayImage("file://" + selectedPicture2.get(position - 2),
                            holder17.new_write_cruces_item_img, options);
                }
                break;
            }
            return convertView;
        }
    }


    /**
     * Keeps the SeeHomeworkAdapter row it was built with. When playback ends it resets that row's
     * icon and text, stops playback, and sets isPlayTea.
     */
    class TeacherBackPlayerListener implements MediaPlayer.OnCompletionListener {
        private SeeHomeworkAdapter.ViewHolder2 holder2;

        public TeacherBackPlayerListener(SeeHomeworkAdapter.ViewHolder2 holder2) {
            this.holder2 = holder2;
        }

        public void onCompletion(MediaPlayer mp) {
            this.holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
            this.holder2.homework_voiceStateTv.setText("点击播放录音");
            stopPlayRecord();
            isPlayTea = true;
        }
    }
    /**
     * Does the same as TeacherBackPlayerListener for a SeeHomeworkAdapter2 row, but sets
     * isPlayTea2.
     */
    class TeacherBackPlayerListener2 implements MediaPlayer.OnCompletionListener {
        private SeeHomeworkAdapter2.ViewHolder22 holder22;

        public TeacherBackPlayerListener2(SeeHomeworkAdapter2.ViewHolder22 holder22) {
            this.holder22 = holder22;
        }

        public void onCompletion(MediaPlayer mp) {
            this.holder22.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
            this.holder22.homework_voiceStateTv.setText("点击播放录音");
            stopPlayRecord();
            isPlayTea2 = true;
        }
    }
    /**
     * 家长回复录音播放动画变换
     */
    class ParentBackPlayerListener implements MediaPlayer.OnCompletionListener {
        private ParentBackPicAdapter.ViewHolder5 holder5;

        public ParentBackPlayerListener(ParentBackPicAdapter.ViewHolder5 holder5) {
            this.holder5 = holder5;
        }

        /**
         * Resets the saved voice row to its play icon and label, calls stopPlayRecord, then sets
         * isPlay to true.
         */
        public void onCompletion(MediaPlayer mp) {
            this.holder5.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
            this.holder5.homework_voiceStateTv.setText("点击播放录音");
            stopPlayRecord();
            isPlay = true;
        }
    }
    /**
     * 补充家长的录音播放动画
     */
    class ParentBackPlayerListener2 implements MediaPlayer.OnCompletionListener {
        private ParentBackPicAdapter2.ViewHolder55 holder55;

        public ParentBackPlayerListener2(ParentBackPicAdapter2.ViewHolder55 holder55) {
            this.holder55 = holder55;
        }

        /**
         * Does the same reset for a ParentBackPicAdapter2 voice row, but sets isPlay2 instead.
         */
        public void onCompletion(MediaPlayer mp) {
            this.holder55.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
            this.holder55.homework_voiceStateTv.setText("点击播放录音");
            stopPlayRecord();
            isPlay2 = true;
        }
    }
   
}
