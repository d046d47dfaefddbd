/*
 * Shows a past homework entry together with the feedback attached to it. A Handler on the main
 * thread fills the screen from three models, `work`, `subHomeworkInfo` and its feedback list, when
 * it receives message 1. That message covers the class header, the whole-class teacher message, up
 * to two parent feedback entries, the teacher's assignment and a second teacher comment. While it
 * does so it stores each voice URL, first video path and picture list in fields and raises boolean
 * flags, so that later handling can tell which media exist. Messages 2 to 8 only rebuild the
 * parent picture grids or show a cover layout. A second Handler copies `mTime` into the timer
 * label.
 */
package com.norratec.aytParent.activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.yixia.camera.MediaRecorderBase;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.entity.SubHomeworkInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.MyGridView;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers as a click listener, an error and encode listener for the camera recorder, and a
 * MediaPlayer prepared listener.
 */
public class HisNewMuchWorkActivity extends BaseActivity implements
        View.OnClickListener, MediaRecorderBase.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaRecorderBase.OnEncodeListener {
    private RelativeLayout record_relative_img_popup;
    /**
     * Must be populated before message 1 is handled. It supplies the header fields and the
     * whole-class attachment, and its course name and review id decide which controls are shown.
     */
    private HomeworkInfo work = new HomeworkInfo();
    private MyGridView history_homework_grid, all_homework_grid;;
    private TextView history_homework_teaname, history_homework_stuname,
            history_homework_courseNameTv,
            history_homework_dateTv, all_homework_message, history_homework_message, teacher_backEt,
            class_address, parent_back_contentTV2;
    private LinearLayout teacher_backLL, parent_back_linear2;
    private MyGridView teacher_backGv;
    /**
     * Voice URL of the teacher's first per-student attachment; `voURL2` is the second one and
     * `allVoURL` the whole-class one. All three stay empty strings until message 1 assigns them.
     */
    private String voURL = "";
    private String voURL2 = "";
    private String allVoURL = "";
    private SeeHomeworkAdapter adapter;
    private AllHomeworkAdapter allAdapter;
    private ParentBackPicAdapter2 parentBackAdapter2;
    private SeeHomeworkAdapter2 adapter2;
    private MyGridView parent_back_picGV, parent_back_picGV2;
    private ParentBackPicAdapter parentBackAdapter;
    /**
     * Starts as an empty list but is replaced with the first parent feedback's picture list in
     * message 1. Message 2 rebuilds the grid only when this list is non-empty.
     */
    private List<String> selectedPicture = new ArrayList<String>();
    private List<String> selectedPicture2 = new ArrayList<String>();
    private String mNetRecordPath, mNetRecordPath2;
    private String mTeacherRecordPath, mTeacherRecordPath2;
    private String mTeacherAllRecordPath;
    private String recordFilePath = null, recordFilePath2 = null;
    /**
     * Each play flag starts false and is set true only when its matching voice URL is not blank.
     * Message 1 never resets any of them to false.
     */
    private boolean isPlay = false;
    private boolean isPlay2 = false;
    private boolean isPlayTea = false;
    private boolean isPlayTea2 = false;
    private boolean isPlayTeaAll = false;
    private EditText parent_back_contentET;
    private HomeworkTeaAttachment parentBack = new HomeworkTeaAttachment();
    private HomeworkTeaAttachment parentBack2 = new HomeworkTeaAttachment();
    private SubHomeworkInfo subHomeworkInfo = new SubHomeworkInfo();
    /**
     * Each pair is parallel arrays: index i holds a picture URL and a position label. For three
     * pictures the labels are "1/3", "2/3", "3/3". The arrays stay null when there are no
     * pictures.
     */
    private String[] urls, deses, urls2, deses2, allurls, alldeses;
    private RelativeLayout record_select_relative;
    private ImageView titleRightButton;
    private String mTime;
    private TextView mTv_timer;
    /**
     * Runs on the thread that created the activity, so every view update here happens on the UI
     * thread. `msg.what` selects the step: 1 fills the whole screen, 2 to 7 rebuild one of the two
     * parent picture grids, and 8 shows the cover.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示基本信息
                case 1:
                    String text = "";
                    String showText = "";
                    history_homework_teaname.setText(work.getTeacherName() + "");
                    history_homework_stuname.setText(work.getStudentName() + "");
                    history_homework_courseNameTv.setText(work.getCourseName() + "");
                    text = getResources().getString(R.string.kaoq_item_time);
                    // The start time keeps month, day, hour and minute, while the end time keeps
                    // only hour and minute. Both go into the two placeholders of the string
                    // resource, giving something like "03月05日14:00" followed by "15:30".
                    String startTime = DateUtil.formatTimeToDateString(
                            work.getTimeBegin(), "MM月dd日HH:mm");
                    String endTime = DateUtil.formatTimeToDateString(work.getTimeEnd(),
                            "HH:mm");
                    showText = String.format(text, startTime, endTime);
                    history_homework_dateTv.setText(showText + "");
                    class_address.setText(work.getOrgName() + "");

                    /* 显示全体留言信息 */
                    String allNote = work.getAttachment().getNote();
                    // A blank note falls back to a fixed text instead of leaving the label empty.
                    if (StringUtils.isNotBlank(allNote)) {
                        all_homework_message.setText(allNote + "");
                    } else {
                        all_homework_message.setText("老师什么也没有留下！");
                    }

                    // Only the first video is kept; any further videos are ignored.
                    List<String> teacherAllVideos = work.getAttachment().getVideos();
                    if (teacherAllVideos != null && teacherAllVideos.size() > 0) {
                        mTeacherAllRecordPath = teacherAllVideos.get(0);
                    }

                    allVoURL = work.getAttachment().getVoiceURL();
                    if (StringUtils.isNotBlank(allVoURL)) {
                        isPlayTeaAll = true;
                    }

                    // The outer check already guarantees size > 0, so the inner `picSize > 0` test
                    // is always true here.
                    List<String> allPicURLs = work.getAttachment()
                            .getPictureURLs();
                    if (allPicURLs != null && allPicURLs.size() > 0) {
                        int picSize = allPicURLs.size();
                        if (picSize > 0) {
                            allurls = new String[picSize];
                            alldeses = new String[picSize];
                            for (int i = 0; i < picSize; i++) {
                                allurls[i] = allPicURLs.get(i);
                                alldeses[i] = (i + 1) + "/" + picSize;
                            }
                        }
                        // The grid always receives an adapter, an empty list when there are no
                        // pictures. That way views left over from an earlier fill are not shown.
                        allAdapter = new AllHomeworkAdapter(allPicURLs);
                        all_homework_grid.setAdapter(allAdapter);
                    } else {
                        allAdapter = new AllHomeworkAdapter(new ArrayList<String>());
                        all_homework_grid.setAdapter(allAdapter);
                    }

                    /* 显示家长留言信息 */
                    if (subHomeworkInfo.getFeedback().getHomeworks() != null
                            && subHomeworkInfo.getFeedback().getHomeworks()
                            .size() > 0) {
                        // The feedback section is shown only when at least one parent feedback
                        // entry exists; otherwise the else branch hides it entirely.
                        teacher_backLL.setVisibility(View.VISIBLE);
                        // The entry at index 0 feeds the first feedback area: its voice URL,
                        // picture list, first video and note. An existing `parentBack` object is
                        // replaced, not merged.
                        parentBack = subHomeworkInfo.getFeedback().getHomeworks()
                                .get(0);
                        recordFilePath = parentBack.getVoiceURL();
                        selectedPicture = parentBack.getPictureURLs();
                        if (StringUtils.isNotBlank(recordFilePath)) {
                            isPlay = true;
                        }
                        List<String> videos = parentBack.getVideos();
                        if (videos != null && videos.size() > 0) {
                            mNetRecordPath = videos.get(0);
                        }
                        if (StringUtils.isNotBlank(parentBack.getNote())) {
                            parent_back_contentET.setText(parentBack.getNote() + "");
                        }
                        // Built from the activity alone, with no list passed in. Messages 2, 4 and
                        // 6 rebuild it the same way to refresh `parent_back_picGV`.
                        parentBackAdapter = new ParentBackPicAdapter(HisNewMuchWorkActivity.this);
                        parent_back_picGV.setAdapter(parentBackAdapter);

                        // A second feedback entry, at index 1, is read only when the list has more
                        // than one element. Entries past index 1 are never read.
                        if(subHomeworkInfo.getFeedback().getHomeworks().size()>1){
                            parentBack2 = subHomeworkInfo.getFeedback().getHomeworks()
                                    .get(1);

                            // The second feedback area is filled only if the entry has some
                            // content: a note, a voice URL, at least one picture or at least one
                            // video. An entry with none of these leaves every `*2` field
                            // unchanged.
                            if (StringUtils.isNotBlank(parentBack2.getNote())
                                    || StringUtils.isNotBlank(parentBack2.getVoiceURL())
                                    || parentBack2.getPictureURLs().size() > 0
                                    || parentBack2.getVideos().size() > 0) {
                                if (StringUtils.isNotBlank(parentBack2.getNote())) {
                                    parent_back_contentTV2.setText(parentBack2.getNote() + "");
                                }
                                // Assigned even when blank; `isPlay2` is what records whether a
                                // voice clip really exists.
                                recordFilePath2 = parentBack2.getVoiceURL();

                                if (StringUtils.isNotBlank(recordFilePath2)) {
                                    isPlay2 = true;
                                }
                                selectedPicture2 = parentBack2.getPictureURLs();
                                List<String> parentV2 = parentBack2.getVideos();
                                if (parentV2 != null && parentV2.size() > 0) {
                                    mNetRecordPath2 = parentV2.get(0);
                                }
                                parentBackAdapter2 = new ParentBackPicAdapter2(HisNewMuchWorkActivity.this);
                                parent_back_picGV2.setAdapter(parentBackAdapter2);
                            }
                        }

                    } else {
                        // With no feedback entries, `parentBack`, `selectedPicture` and the play
                        // flags keep their initial values.
                        teacher_backLL.setVisibility(View.GONE);
                    }

                    /* 显示老师作业信息 */
                    if (subHomeworkInfo.getAttachment().getHomeworks() != null
                            && subHomeworkInfo.getAttachment().getHomeworks()
                            .size() > 0) {

                        // The teacher's first per-student attachment supplies the assignment:
                        // picture arrays, first video, note and voice URL.
                        HomeworkTeaAttachment teaAttachment = subHomeworkInfo
                                .getAttachment().getHomeworks().get(0);
                        // The picture list is read without a null check here, unlike `picURLs`
                        // below, which is checked for null.
                        int picSize = teaAttachment.getPictureURLs().size();
                        if (picSize > 0) {
                            urls = new String[picSize];
                            deses = new String[picSize];
                            for (int i = 0; i < picSize; i++) {
                                urls[i] = teaAttachment.getPictureURLs().get(i);
                                deses[i] = (i + 1) + "/" + picSize;
                            }

                        }

                        List<String> teacherVideos = teaAttachment.getVideos();

                        Log.d("HisNewWorkDatumActivity", "teacherVideos:" + teacherVideos);
                        if (teacherVideos != null && teacherVideos.size() > 0) {
                            mTeacherRecordPath = teacherVideos.get(0);
                        }

                        String note = teaAttachment.getNote();
                        if (StringUtils.isNotBlank(note)) {
                            history_homework_message.setText(note + "");
                        } else {
                            history_homework_message.setText("老师什么也没有留下！");
                        }

                        // `isPlayTea` becomes true only for a non-blank URL, so later logic can
                        // read the flag rather than test the string again.
                        voURL = teaAttachment.getVoiceURL();

                        if (StringUtils.isNotBlank(voURL)) {
                            isPlayTea = true;
                        }

                        // As with the whole-class grid, an empty adapter is set when there are no
                        // pictures, so the grid always has an adapter after message 1.
                        List<String> picURLs = teaAttachment.getPictureURLs();
                        if (picURLs != null && picURLs.size() > 0) {
                            adapter = new SeeHomeworkAdapter(picURLs);
                            history_homework_grid.setAdapter(adapter);
                        } else {

                            adapter = new SeeHomeworkAdapter(new ArrayList<String>());
                            history_homework_grid.setAdapter(adapter);
                        }

                        /**
                         * 显示老师评语信息
                         */
                        if (subHomeworkInfo.getAttachment().getHomeworks()
                                .size() > 1) {

                            // Index 1 of the attachment list holds the teacher's follow-up
                            // comment. It is shown in its own area with its own voice, video and
                            // picture fields, all suffixed with 2.
                            HomeworkTeaAttachment teaAttachment2 = subHomeworkInfo
                                    .getAttachment().getHomeworks().get(1);
                            String note2 = teaAttachment2.getNote();
                            if (StringUtils.isNotBlank(note2)) {
                                teacher_backEt.setText(note2 + "");
                            } else {
                                teacher_backEt.setText("老师什么也没有留下！");
                            }

                            voURL2 = teaAttachment2.getVoiceURL();

                            if (StringUtils.isNotBlank(voURL2)) {
                                isPlayTea2 = true;
                            }

                            List<String> teacherVideos2 = teaAttachment2.getVideos();
                            if (teacherVideos2 != null && teacherVideos2.size() > 0) {
                                mTeacherRecordPath2 = teacherVideos2.get(0);
                            }

                            // Fills `urls2` and `deses2` the same way as the first set. For two
                            // pictures the labels are "1/2" and "2/2".
                            List<String> picURLs2 = teaAttachment2
                                    .getPictureURLs();
                            if (picURLs2 != null && picURLs2.size() > 0) {
                                int picSize2 = picURLs2.size();
                                if (picSize2 > 0) {
                                    urls2 = new String[picSize2];
                                    deses2 = new String[picSize2];
                                    for (int i = 0; i < picSize2; i++) {
                                        urls2[i] = picURLs2.get(i);
                                        deses2[i] = (i + 1) + "/" + picSize2;
                                    }
                                }
                                adapter2 = new SeeHomeworkAdapter2(picURLs2);
                                teacher_backGv.setAdapter(adapter2);
                            } else {

                                adapter2 = new SeeHomeworkAdapter2(
                                        new ArrayList<String>());
                                teacher_backGv.setAdapter(adapter2);
                            }

                            // The second comment area is visible only when the entry has a note,
                            // voice, picture or video. Otherwise it is hidden, even though the
                            // adapter and text above have already been set.
                            if (StringUtils.isNotBlank(teaAttachment2.getNote())
                                    || StringUtils.isNotBlank(teaAttachment2.getVoiceURL())
                                    || teaAttachment2.getPictureURLs().size() > 0
                                    || teaAttachment2.getVideos().size() > 0) {
                                parent_back_linear2.setVisibility(View.VISIBLE);
                            } else {
                                parent_back_linear2.setVisibility(View.GONE);
                            }

                        }
                    }

                    // The course name decides which recording controls appear. When the name
                    // contains the literal in this check, the image popup and text popup are
                    // hidden and the select layout is shown; every other course gets the reverse.
                    if (work.getCourseName().contains("古筝")) {
                        record_relative_img_popup.setVisibility(View.GONE);
                        record_select_relative.setVisibility(View.VISIBLE);
                        record_text_popup.setVisibility(View.GONE);
                    } else {
                        record_relative_img_popup.setVisibility(View.VISIBLE);
                        record_select_relative.setVisibility(View.GONE);
                        record_text_popup.setVisibility(View.VISIBLE);
                    }


                    // A review id of 0 shows the white icon and a positive id shows the yellow
                    // one. A negative id leaves the button's image and visibility as they were.
                    int reviewId = work.getReviewId();
                    if (reviewId == 0) {
                        titleRightButton.setImageResource(R.drawable.back_white);
                        titleRightButton.setVisibility(View.VISIBLE);
                    } else if (reviewId > 0) {
                        titleRightButton.setImageResource(R.drawable.back_yellow);
                        titleRightButton.setVisibility(View.VISIBLE);
                    }
                    break;
                // Refreshes the first parent picture grid only when `selectedPicture` has entries.
                // With an empty list the previous adapter stays in place.
                case 2:
                    if (selectedPicture.size() > 0) {
                        parentBackAdapter = new ParentBackPicAdapter(HisNewMuchWorkActivity.this);
                        parent_back_picGV.setAdapter(parentBackAdapter);
                    }
                    break;

                // Same as message 2, but for the second feedback area and `selectedPicture2`.
                case 3:
                    if (selectedPicture2.size() > 0) {
                        parentBackAdapter2 = new ParentBackPicAdapter2(HisNewMuchWorkActivity.this);
                        parent_back_picGV2.setAdapter(parentBackAdapter2);
                    }
                    break;
                // Uses the voice path rather than the picture list as its condition. The grid is
                // rebuilt only when `recordFilePath` is not blank.
                case 4:
                    if (StringUtils.isNotBlank(recordFilePath)) {
                        parentBackAdapter = new ParentBackPicAdapter(HisNewMuchWorkActivity.this);
                        parent_back_picGV.setAdapter(parentBackAdapter);
                    }
                    break;

                // Rebuilds the second grid only when `recordFilePath2` is not blank, mirroring
                // message 4.
                case 5:
                    if (StringUtils.isNotBlank(recordFilePath2)) {
                        parentBackAdapter2 = new ParentBackPicAdapter2(HisNewMuchWorkActivity.this);
                        parent_back_picGV2.setAdapter(parentBackAdapter2);
                    }
                    break;

                // Rebuilds the first grid unconditionally, whatever pictures or voice path exist.
                case 6:
                    parentBackAdapter = new ParentBackPicAdapter(HisNewMuchWorkActivity.this);
                    parent_back_picGV.setAdapter(parentBackAdapter);
                    break;

                // Rebuilds the second grid unconditionally, matching message 6.
                case 7:
                    parentBackAdapter2 = new ParentBackPicAdapter2(HisNewMuchWorkActivity.this);
                    parent_back_picGV2.setAdapter(parentBackAdapter2);
                    break;

                // Shows the cover layout; no message in this handler hides it again.
                case 8:
                    rl_cover.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created with no callback, so it only delivers Runnables posted to it.
     */
    private Handler teacherHandler = new Handler();

    /**
     * Key names kept as strings so the two parent feedback areas use separate keys, one ending in
     * 2.
     */
    private String LOCALRECORD = "localRecordPath_Parent";
    private String LOCALRECORD2 = "localRecordPath_Parent2";
    private TextView record_text_popup;
    private LinearLayout rl_cover;
    /**
     * Copies whatever `mTime` holds when the message arrives. The message content is not read, so
     * `mTime` must be set before the message is sent.
     */
    private Handler mRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTv_timer.setText(mTime);
        }
    };
}
