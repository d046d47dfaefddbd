/*
 * Click handling for a homework detail screen that shows two parallel sets of grids, each with a
 * "2" twin: teacher attachment grids (history_homework_grid, teacher_backGv) and parent reply
 * grids (parent_back_picGV, parent_back_picGV2). Every grid uses the same layout: position 0 is
 * the video slot, position 1 is the voice slot, and positions from 2 upward are pictures indexed
 * as position − 2. setListener routes all buttons and image views to this activity's onClick and
 * installs the item listeners. Voice taps flip the isPlay* flags and share stopPlayRecord.
 * Long-pressing a parent picture deletes it from parentBack or parentBack2, then posts message 6
 * or 7 to handler.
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

public class HisNewWorkDatumActivity extends BaseActivity implements
        View.OnClickListener, MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener, MediaRecorderBase.OnEncodeListener {
    private Button mShoot_button; //开始录制视频的button
    private ImageView mIv_close; //取消录制的imageview
    private ImageView mIv_record; //开始录制的imageview
    private ImageView mIv_finish; //完成录制的imageview

    // 图片+语音权限
    private ImageView parent_back_picIV;//照片添加
    private ImageView parent_back_recIv2;//录音添加
    // 视频权限
    private ImageView parent_back_videoIv2;
    // 图片+语音视频权限
    private ImageView parent_back_picIV2;//照片添加
    private ImageView parent_back_sendIV;
    private ImageView parent_back_sendIV2;
    private Button backButton;
    private ImageView history_homework_msg;
    private ImageView parent_back_voiceIV;//语音添加
    private ImageView titleImage;
    private MyGridView history_homework_grid;
    private MyGridView teacher_backGv;
    private MyGridView parent_back_picGV;
    private MyGridView parent_back_picGV2;

    private Button pic_cancel_popup;
    private Button pic_camera_popup;
    private Button pic_photo_popup;

    private ImageView titleRightButton;
    private ImageView titleRightIv;
    private Button record_cancel_popup;
    private Button record_finish_popup;

    /**
     * Read by the long-click delete with index position − 2, so its order must match the picture
     * cells of parent_back_picGV, which start at position 2.
     */
    private List<String> selectedPicture = new ArrayList<String>();// 家长适用多图片
    /**
     * Same role as selectedPicture, but for parent_back_picGV2 and its delete dialog.
     */
    private List<String> selectedPicture2 = new ArrayList<String>();// 家长适用多图片+video

    private LinearLayout recording_re_linear;
    private ImageView record_img_start;
    private ImageView record_img_play;
    private ImageView record_img_stop;
    private ImageView record_img_start_ydd;
    private LinearLayout record_img_start_gzbj;

    /**
     * Picture URLs and captions handed unchanged to PhotoPagerActivity when a picture in
     * history_homework_grid is tapped; urls2 and deses2 serve teacher_backGv.
     */
    private String[] urls;
    private String[] urls2;
    private String[] deses;
    private String[] deses2;

    /**
     * Video paths for slot 0. mTeacherRecordPath and mTeacherRecordPath2 feed the teacher grids.
     * In the parent grids, mRecordPath/mRecordPath2 win over mNetRecordPath/mNetRecordPath2
     * whenever they are non-empty.
     */
    private String mTeacherRecordPath;
    private String mTeacherRecordPath2;
    private String mRecordPath;
    private String mRecordPath2;
    private String mNetRecordPath;
    private String mNetRecordPath2;

    /**
     * When blank, a tap on voice slot 1 of the matching parent grid does nothing at all.
     */
    private String recordFilePath = null;
    private String recordFilePath2 = null;

    /**
     * Toggle flags with inverted meaning. When true, the next tap starts playback and clears the
     * flag. When false, the next tap calls stopPlayRecord and sets the flag.
     */
    private boolean isPlay = false;//  家长家园的语音播放状态
    private boolean isPlay2 = false; // 家长家园的语音播放状态
    private boolean isPlayTea = false; // 查看老师作业的语音播放状态
    private boolean isPlayTea2 = false; // 查看老师作业的语音播放状态

    /**
     * Collects the last path segment of each http picture the user deleted from parentBack;
     * delKeys2 does the same for parentBack2. Nothing in the shown code clears these lists.
     */
    private List<String> delKeys = new ArrayList<String>();
    private List<String> delKeys2 = new ArrayList<String>();

    private ProgressDialog dialog;

    /**
     * getPictureURLs() drives both the pager arrays and deletion. getPictures() is keyed by the
     * same last-segment key that goes into delKeys.
     */
    private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();
    private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();

    /**
     * Rebuilt from parentBack on every picture tap in parent_back_picGV, and only when its URL
     * list is non-empty.
     */
    private String[] parentBackUrls;
    private String[] parentBackDeses;

    private String[] parentBackUrls2;
    private String[] parentBackDeses2;

    /**
     * Must run only after every view field here has been assigned, because each one is
     * dereferenced to attach a listener. Plain views all share this activity as their
     * View.OnClickListener.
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

        pic_cancel_popup.setOnClickListener(this);
        pic_camera_popup.setOnClickListener(this);
        pic_photo_popup.setOnClickListener(this);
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
        titleImage.setOnClickListener(this);

        history_homework_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reports the click to the analytics agent before the screen's own logic runs.
                // Every instrumented listener below does the same.
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Slot 0 opens the teacher video, but only when a path is known; a tap on an empty
                // slot is ignored.
                if (position == 0) {
                    if (StringUtils.isNotBlank(mTeacherRecordPath)) {
                        Intent intent = new Intent(HisNewWorkDatumActivity.this, PlayTeacherRecordActivity.class);
                        intent.putExtra("recordPath", mTeacherRecordPath);
                        intent.putExtra("video_ident", "video_teacher");
                        startActivity(intent);
                    }
                } else if (position == 1) {
                    // Relies on the adapter having stored a SeeHomeworkAdapter.ViewHolder2 as the
                    // tag of the view at position 1. Any other tag type throws ClassCastException.
                    SeeHomeworkAdapter.ViewHolder2 holder2 = (SeeHomeworkAdapter.ViewHolder2) view.getTag();
                    // The icon, label and playback change together. The flag is flipped after the
                    // action, so taps alternate between start and stop.
                    if (isPlayTea) {
                        holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
                        holder2.homework_voiceStateTv.setText("正在播放录音");
                        startPlayBackRecord(holder2);
                        isPlayTea = false;
                    } else if (!isPlayTea) {
                        holder2.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
                        holder2.homework_voiceStateTv.setText("点击播放录音");
                        // stopPlayRecord is shared by all four grids, so this stops whichever
                        // recording is playing, not only this grid's.
                        stopPlayRecord();
                        isPlayTea = true;
                    }
                } else {
                    // Picture cells start at position 2, so the pager index is position − 2. For
                    // example, tapping position 4 opens urls[2], the third picture.
                    Intent intent = new Intent(HisNewWorkDatumActivity.this, PhotoPagerActivity.class);
                    intent.putExtra("PhotoURLs", urls);
                    intent.putExtra("descs", deses);
                    intent.putExtra("position", position - 2);
                    startActivity(intent);
                }
            }
        });

        // Mirror of the history_homework_grid listener. It uses mTeacherRecordPath2,
        // SeeHomeworkAdapter2.ViewHolder22, isPlayTea2, startPlayBackRecord2, urls2 and deses2.
        teacher_backGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (position == 0) {
                    if (StringUtils.isNotBlank(mTeacherRecordPath2)) {
                        Intent intent = new Intent(HisNewWorkDatumActivity.this, PlayTeacherRecordActivity.class);
                        intent.putExtra("recordPath", mTeacherRecordPath2);
                        intent.putExtra("video_ident", "video_teacher");
                        startActivity(intent);
                    }
                } else if (position == 1) {
                    SeeHomeworkAdapter2.ViewHolder22 holder22 = (SeeHomeworkAdapter2.ViewHolder22) view.getTag();
                    if (isPlayTea2) {
                        holder22.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
                        holder22.homework_voiceStateTv.setText("正在播放录音");
                        startPlayBackRecord2(holder22);
                        isPlayTea2 = false;
                    } else if (!isPlayTea2) {
                        holder22.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
                        holder22.homework_voiceStateTv.setText("点击播放录音");
                        stopPlayRecord();
                        isPlayTea2 = true;
                    }

                } else {
                    Intent intent = new Intent(HisNewWorkDatumActivity.this, PhotoPagerActivity.class);
                    intent.putExtra("PhotoURLs", urls2);
                    intent.putExtra("descs", deses2);
                    intent.putExtra("position", position - 2);
                    startActivity(intent);
                }
            }
        });

        parent_back_picGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // A local recording opens in VideoPlayerActivity. Only when that is empty does the
                // network copy open in PlayTeacherRecordActivity, tagged "video_parent" rather
                // than "video_teacher".
                if (position == 0) {
                    if (!TextUtils.isEmpty(mRecordPath)) {
                        Intent intent = new Intent(HisNewWorkDatumActivity.this, VideoPlayerActivity.class);
                        intent.putExtra("recordPath", mRecordPath);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(mNetRecordPath) && TextUtils.isEmpty(mRecordPath)) {
                        Intent intent = new Intent(HisNewWorkDatumActivity.this, PlayTeacherRecordActivity.class);
                        intent.putExtra("recordPath", mNetRecordPath);
                        intent.putExtra("video_ident", "video_parent");
                        startActivity(intent);
                    }
                } else if (position == 1) {
                    ParentBackPicAdapter.ViewHolder5 holder5 = (ParentBackPicAdapter.ViewHolder5) view.getTag();
                    // The voice toggle is guarded by recordFilePath. If it is blank, neither the
                    // icon nor isPlay changes.
                    if (StringUtils.isNotBlank(recordFilePath)) {
                        if (isPlay) {
                            holder5.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
                            holder5.homework_voiceStateTv.setText("正在播放");
                            startPlayPageRecord(holder5);
                            isPlay = false;
                        } else if (!isPlay) {
                            holder5.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
                            holder5.homework_voiceStateTv.setText("点击播放录音");
                            stopPlayRecord();
                            isPlay = true;
                        }
                    }
                } else {
                    // Builds pager arrays from the current parentBack list, captioning each
                    // picture as i/size. For example, with size 3 the captions are "1/3", "2/3"
                    // and "3/3". When the list is empty, the arrays keep their last built values,
                    // or null if never built.
                    int size = parentBack.getPictureURLs().size();
                    if (size > 0) {
                        parentBackUrls = new String[size];
                        parentBackDeses = new String[size];
                        for (int i = 0; i < size; i++) {
                            parentBackUrls[i] = parentBack.getPictureURLs().get(i);
                            parentBackDeses[i] = (i + 1) + "/" + size;
                        }
                    }
                    Intent intent = new Intent(HisNewWorkDatumActivity.this, PhotoPagerActivity.class);
                    intent.putExtra("PhotoURLs", parentBackUrls);
                    intent.putExtra("descs", parentBackDeses);
                    intent.putExtra("position", position - 2);
                    startActivity(intent);
                }
            }
        });
        // Only picture cells (position ≥ 2) offer deletion. Returning true for every position
        // consumes the long press, so no item click follows, even on slots 0 and 1.
        parent_back_picGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                if (position >= 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HisNewWorkDatumActivity.this); // 先得到构造器
                    AlertDialog alertDialog = builder.setTitle(getResources().getString(R.string.prompt)) // 设置标题
                            .setMessage(getResources().getString(R.string.isDelete_photo)) // 设置内容
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    VdsAgent.onClick(this, dialogInterface, which);
                                    // The first four characters decide the kind of picture.
                                    // Anything not starting with "http" is a local pick and is
                                    // only dropped from the URL list. This call throws for strings
                                    // shorter than four characters.
                                    if (!"http".equals(selectedPicture.get(position - 2).substring(0, 4))) {
                                        String url = selectedPicture.get(position - 2);
                                        parentBack.getPictureURLs().remove(url);
                                        // Message 6 is this grid's signal to handler after
                                        // parentBack changes; the second grid uses 7.
                                        handler.sendEmptyMessage(6);
                                    } else if ("http".equals(selectedPicture.get(position - 2).substring(0, 4))) {
                                        String url = selectedPicture.get(position - 2);
                                        String[] keyLast = url.split("/");
                                        String key = keyLast[keyLast.length - 1];
                                        delKeys.add(key);
                                        parentBack.getPictureURLs().remove(url);
                                        parentBack.getPictures().remove(key);
                                        handler.sendEmptyMessage(6);
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .create();
                    // create() returns a non-null AlertDialog, so the else branch always runs and
                    // the dialog is shown through the analytics agent.
                    if (!(alertDialog instanceof AlertDialog)) {
                        alertDialog.show();
                    } else {
                        VdsAgent.showDialog((AlertDialog) alertDialog);
                    }
                }
                return true;
            }
        });

        // Mirror of the parent_back_picGV click listener. It uses mRecordPath2, mNetRecordPath2,
        // recordFilePath2, isPlay2, ParentBackPicAdapter2.ViewHolder55 and parentBack2.
        parent_back_picGV2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (position == 0) {
                    if (!TextUtils.isEmpty(mRecordPath2)) {
                        Intent intent = new Intent(HisNewWorkDatumActivity.this, VideoPlayerActivity.class);
                        intent.putExtra("recordPath", mRecordPath2);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(mNetRecordPath2) && TextUtils.isEmpty(mRecordPath2)) {
                        Intent intent = new Intent(HisNewWorkDatumActivity.this, PlayTeacherRecordActivity.class);
                        intent.putExtra("recordPath", mNetRecordPath2);
                        intent.putExtra("video_ident", "video_parent");
                        startActivity(intent);
                    }
                } else if (position == 1) {
                    ParentBackPicAdapter2.ViewHolder55 holder55 = (ParentBackPicAdapter2.ViewHolder55) view.getTag();
                    if (StringUtils.isNotBlank(recordFilePath2)) {
                        if (isPlay2) {
                            holder55.homework_voiceStateIv.setImageResource(R.drawable.voice_img1);
                            holder55.homework_voiceStateTv.setText("正在播放");
                            startPlayPageRecord2(holder55);
                            isPlay2 = false;
                        } else if (!isPlay2) {
                            holder55.homework_voiceStateIv.setImageResource(R.drawable.voice_img2);
                            holder55.homework_voiceStateTv.setText("点击播放录音");
                            stopPlayRecord();
                            isPlay2 = true;
                        }
                    }
                } else {
                    // Same caption scheme as the first parent grid, applied to parentBack2. For
                    // example, 2 pictures give "1/2" and "2/2".
                    int size = parentBack2.getPictureURLs().size();
                    if (size > 0) {
                        parentBackUrls2 = new String[size];
                        parentBackDeses2 = new String[size];
                        for (int i = 0; i < size; i++) {
                            parentBackUrls2[i] = parentBack2.getPictureURLs().get(i);
                            parentBackDeses2[i] = (i + 1) + "/" + size;
                        }
                    }
                    Intent intent = new Intent(HisNewWorkDatumActivity.this, PhotoPagerActivity.class);
                    intent.putExtra("PhotoURLs", parentBackUrls2);
                    intent.putExtra("descs", parentBackDeses2);
                    intent.putExtra("position", position - 2);
                    startActivity(intent);
                }
            }
        });
        // Same delete flow as parent_back_picGV, reading selectedPicture2 and updating delKeys2
        // and parentBack2.
        parent_back_picGV2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                if (position >= 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HisNewWorkDatumActivity.this); // 先得到构造器
                    AlertDialog alertDialog = builder.setTitle(getResources().getString(R.string.prompt)) // 设置标题
                            .setMessage(getResources().getString(R.string.isDelete_photo)) // 设置内容
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    VdsAgent.onClick(this, dialogInterface, which);
                                    // Same "http" prefix test as the first grid. A local path is
                                    // only removed from the URL list, while a remote URL also
                                    // records its last-segment key.
                                    if (!"http".equals(selectedPicture2.get(position - 2).substring(0, 4))) {
                                        String url = selectedPicture2.get(position - 2);
                                        parentBack2.getPictureURLs().remove(url);
                                        handler.sendEmptyMessage(7);
                                    } else if ("http".equals(selectedPicture2.get(position - 2).substring(0, 4))) {
                                        String url = selectedPicture2.get(position - 2);
                                        String[] keyLast = url.split("/");
                                        String key = keyLast[keyLast.length - 1];
                                        delKeys2.add(key);
                                        parentBack2.getPictureURLs().remove(url);
                                        parentBack2.getPictures().remove(key);
                                        // Message 7 tells handler that parentBack2 changed,
                                        // matching message 6 for the first grid.
                                        handler.sendEmptyMessage(7);
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .create();
                    if (!(alertDialog instanceof AlertDialog)) {
                        alertDialog.show();
                    } else {
                        VdsAgent.showDialog((AlertDialog) alertDialog);
                    }
                }
                return true;
            }
        });
    }

}
