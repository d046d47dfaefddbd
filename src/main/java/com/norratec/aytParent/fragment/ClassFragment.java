/*
 * Shows a child's unfinished courses as a paged pull-to-refresh list, filtered by a subject picked
 * from a row of radio buttons. After the activity is created, initData asks the MySubjects
 * endpoint for the child's subjects. A successful reply stores the subjects, fills the shared
 * params map, sends the first UnfinishedCourses request and then builds the radio row. Pull-down,
 * pull-up and a change of subject each edit params and run a new request built by initClassTask.
 * That request's callback appends parsed CourseInfo rows to mClassDatas, which
 * RecordListViewAdapter draws, and it uses requestSeq and begin to keep only the newest reply and
 * its offset.
 */
package com.norratec.aytParent.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.aytParent.R;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.entity.SubjectInfoBean;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzApplication;
import com.norratec.aytParent.utils.YzConstant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
@Instrumented
public class ClassFragment extends Fragment {
    /**
     * Set by the Context constructor, or taken from getActivity() in onCreateView when the
     * no-argument constructor was used; used to inflate the subject radio buttons.
     */
    private Context mContext;
    /**
     * Mode BOTH in initData turns on both pull-down (restart at offset 0) and pull-up (next page).
     */
    private PullToRefreshListView mLvRecord;
    /**
     * Holds one RadioButton per subject, whose view id is that subject's index in subjects.
     */
    private RadioGroup mRbContainer;
    private static final String TAG_CLASS = "class";
    /**
     * Rows the adapter draws; emptied on pull-down and on a change of subject, and appended to by
     * each successful course reply.
     */
    private List<CourseInfo> mClassDatas;
    /**
     * Null until a MySubjects reply with code 1 arrives; indexed by the checked radio button id.
     */
    private List<SubjectInfoBean> subjects;
    private RecordListViewAdapter recordAdapter;
    /**
     * Offset of the last loaded page; a pull-up asks for begin + COUNT and stores that offset once
     * the page arrives, and it returns to 0 on pull-down or a change of subject.
     */
    private int begin = 0;
    /**
     * Page size, sent as index_count and used as the step between pull-up offsets.
     */
    private static final int COUNT = 20;
    /**
     * The most recently built request; initMySubjectsTask and initClassTask each replace it, so
     * each must be called just before asynTask.execute.
     */
    private NetAsynTask asynTask;
    /**
     * The child's uuid from the fragment arguments, sent as "uuid" in both requests.
     */
    private String uuid;
    /**
     * Each course request is sent a new HashMap copy of this map, so later edits here do not
     * change a request that has already started.
     */
    private Map<String, Object> params; // POST请求的参数
    /**
     * Incremented for each course request; a reply whose captured number no longer equals this was
     * superseded by a newer request and is dropped.
     */
    private int requestSeq;
    private String userUuid; // 登录的用户UUID
    private SharedPreferences sp;
    private RelativeLayout empty_data_layout;
    private LinearLayout data_layout;
    /**
     * Any message shows the empty-data layout and hides the list; the no-argument Handler binds to
     * the Looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            empty_data_layout.setVisibility(View.VISIBLE);
            data_layout.setVisibility(View.GONE);
        }

        ;
    };
    private ChildrenInfo child;

    /**
     * Used when the system recreates the fragment; mContext is then filled from the activity in
     * onCreateView.
     */
    public ClassFragment() {
    }

    public ClassFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Expects arguments holding a serialized ChildrenInfo under "child" and the child's uuid
        // under "uuid".
        Bundle bundle = getArguments();
        child = (ChildrenInfo) bundle.getSerializable("child");
        uuid = bundle.getString("uuid");
        if (mContext == null) mContext = getActivity();
        // Inflated without a parent; the list and both layouts are looked up here for initData and
        // the reply callbacks.
        View view = View.inflate(getActivity(), R.layout.fragment_class, null);
        mLvRecord = (PullToRefreshListView) view.findViewById(R.id.record_lv_containaer);
        mRbContainer = (RadioGroup) view.findViewById(R.id.record_rg_container);
        empty_data_layout = (RelativeLayout) view.findViewById(R.id.empty_data_layout);
        data_layout = (LinearLayout) view.findViewById(R.id.data_layout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here instead of in onCreateView because it needs getActivity() for the
        // preferences and the views found there.
        initData();
    }

    private void initData() {
        // New list and params on each call, so a recreated view starts with no rows and no offset
        // keys.
        mClassDatas = new ArrayList<>();
        params = new HashMap<String, Object>();
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // An empty string when no user is stored; sent as userUuid in both requests.
        userUuid = sp.getString("userUuid", "");
        // Subjects are fetched only when parent info is already loaded; otherwise no radio row is
        // built and no course request is sent until a pull.
        if (YzConstant.respParentInfoPack != null) {
            Map<String, Object> subjectsMap = new HashMap<>();
            // clientType=1&userUuid=你的&uuid=一个孩子的uuid
            subjectsMap.put("clientType", "1");
            subjectsMap.put("userUuid", userUuid);
            subjectsMap.put("uuid", uuid);
            // Builds a new MySubjects task into asynTask, which the next line runs with
            // subjectsMap.
            initMySubjectsTask();
            asynTask.execute(subjectsMap);
        }
        recordAdapter = new RecordListViewAdapter();
        mLvRecord.setAdapter(recordAdapter);
        mLvRecord.setMode(PullToRefreshBase.Mode.BOTH);
        // Both pull handlers stamp the current time as the last-updated label before sending their
        // request.
        mLvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //定义一个字符串 用来显示时间
                String label = DateUtils.formatDateTime(YzApplication.getApplication(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel 刷新时显示上次更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down empties the list first so the reply fills it from scratch; params
                // keeps the current subjectId and index_count.
                mClassDatas.clear();
                recordAdapter.notifyDataSetChanged();
                params.put("index_begin", 0);
                initClassTask();
                asynTask.execute(new HashMap<String, Object>(params));
                // The reply also sets begin from its captured offset of 0, so both settings agree.
                begin = 0;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(YzApplication.getApplication(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-up asks for the next page: from 0 the offsets go 20, 40 and so on, and the
                // returned rows are appended to mClassDatas. The offset moves only when the page
                // arrives, so a failed page is asked for again by the next pull-up.
                params.remove("index_begin");
                params.put("index_begin", begin + COUNT);
                initClassTask();
                // Sends a copy of params, so the offset in this request stays fixed even if params
                // changes before the reply.
                asynTask.execute(new HashMap<String, Object>(params));
            }
        });
    }

    /**
     * Called from the subjects reply after the first course request has been sent; adds one
     * RadioButton per subject with its list index as view id.
     */
    private void initRG() {
        for (int i = 0; i < subjects.size(); i++) {
            RadioButton rdbtn = (RadioButton) View.inflate(mContext, R.layout.recocrd_radiobutton, null);
            rdbtn.setId(i);
            rdbtn.setText(subjects.get(i).getName());
            mRbContainer.addView(rdbtn);
        }
        // check(0) runs before the listener is attached, so selecting the first subject here sends
        // no second request.
        mRbContainer.check(0);
        mRbContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // checkedId is the index given by setId, so it maps straight to a position in
                // subjects.
                SubjectInfoBean subjectId = subjects.get(checkedId);
                // A change of subject clears the list and restarts at offset 0 with the selected
                // subject's id.
                mClassDatas.removeAll(mClassDatas);
                recordAdapter.notifyDataSetChanged();
                begin = 0;
                params.remove("index_begin");
                params.put("index_begin", begin);
                params.put("subjectId", subjectId.getId());
                initClassTask();
                // The earlier request for the old subject may still be running; the new sequence
                // number makes its reply be dropped.
                asynTask.execute(new HashMap<String, Object>(params));
            }
        });
    }

    /**
     * Builds the course request for the current params, which must already hold an Integer under
     * index_begin for the unboxing below.
     */
    private void initClassTask() {
        final int seq = ++requestSeq;
        // Captured at build time so the callback knows which offset this reply loaded, even if
        // params changes meanwhile.
        final int requestBegin = (Integer) params.get("index_begin");
        asynTask = new NetAsynTask("Unfinished_Courses", "https://app-server.example:8902/AppSvr/UnfinishedCourses/",
                new NetAsynTask.NetTaskCallback() {

                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public void afterTask(String resultData) {
                        // Only the reply to the latest request is used.
                        if (seq != requestSeq) {
                            return;
                        }
                        // A blank reply shows the server error toast and ends the spinner, leaving
                        // the list and begin unchanged.
                        if (StringUtils.isBlank(resultData)) {
                            Utils.toast(YzApplication.getApplication(), YzApplication.getApplication().getResources().getString(R.string.server_error1));
                            mLvRecord.onRefreshComplete();
                        } else {
                            try {
                                // Rows are parsed into a separate list and added only after all
                                // entries parse, so a missing key throws before mClassDatas
                                // changes.
                                ArrayList<CourseInfo> classes = new ArrayList<CourseInfo>();
                                JSONObject jsonObject = new JSONObject(resultData);
                                int flag = jsonObject.getInt("code");
                                // Only code 1 updates the list; any other code only ends the
                                // spinner, and a JSONException also shows an error.
                                if (flag == 1) {
                                    // The offset moves only here. Example: begin 0, a pull-up
                                    // sends 20; a code 1 reply sets begin to 20, so the next
                                    // pull-up sends 40.
                                    begin = requestBegin;
                                    JSONArray jsonArray = jsonObject.getJSONArray("courses");
                                    // An empty courses array appends nothing but still refreshes
                                    // the view and ends the spinner below.
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject subject = jsonArray.getJSONObject(i);
                                            CourseInfo courseInfo = new CourseInfo();
                                            int id = subject.getInt("courseId");
                                            String student = subject.getString("studentName");
                                            String teacher = subject.getString("teacherName");
                                            // timeBegin, timeEnd and timeSigned are read as longs;
                                            // getWeek treats timeBegin as seconds.
                                            long timeBegin = subject.getLong("timeBegin");
                                            long timeEnd = subject.getLong("timeEnd");
                                            String orgnazation = subject.getString("orgName");
                                            String course = subject.getString("courseName");
                                            int status = subject.getInt("status");
                                            long timeSigned = subject.getLong("timeSigned");
                                            String room = subject.getString("room");
                                            String remark = subject.getString("remark");
                                            courseInfo.setId(id);
                                            courseInfo.setOrganization(orgnazation);
                                            courseInfo.setStudent(student);
                                            courseInfo.setRoom(room);
                                            courseInfo.setCourse(course);
                                            courseInfo.setTeacher(teacher);
                                            courseInfo.setTimeBegin(timeBegin);
                                            courseInfo.setTimeEnd(timeEnd);
                                            courseInfo.setTimeSigned(timeSigned);
                                            courseInfo.setRemark(remark);
                                            courseInfo.setStatus(status);
                                            classes.add(courseInfo);
                                        }
                                        if (classes.size() == 0) {
                                            Toast toast = Toast.makeText(YzApplication.getApplication(), getResources().getString(R.string.not_data), Toast.LENGTH_SHORT);
                                            VdsAgent.showToast(toast);
                                        }
                                        // Appended, not replaced: pull-down and a change of
                                        // subject clear mClassDatas before asking for the first
                                        // page.
                                        mClassDatas.addAll(classes);
                                    }
                                    recordAdapter.notifyDataSetChanged();
                                    mLvRecord.onRefreshComplete();
                                    // An empty list after a successful response swaps to the empty
                                    // layout; a later non-empty list switches back to the list.
                                    if (mClassDatas.size() == 0) {
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        // A non-empty list restores the list view, undoing an
                                        // earlier switch to the empty layout.
                                        empty_data_layout.setVisibility(View.GONE);
                                        data_layout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mLvRecord.onRefreshComplete();
                                }
                            } catch (JSONException e) {
                                // A malformed reply or a missing field ends here; rows already
                                // shown stay in place.
                                e.printStackTrace();
                                mLvRecord.onRefreshComplete();
                                Utils.toast(YzApplication.getApplication(), YzApplication.getApplication().getResources().getString(R.string.server_error1));
                            }
                        }
                    }
                }
        );
    }

    /**
     * 根据时间戳返回星期
     *
     * @param timeBegin
     * @return
     */
    public String getWeek(long timeBegin) {
        String week = null;
        Calendar cal = Calendar.getInstance();
        // timeBegin is in seconds, so it is scaled to milliseconds; the weekday is found in the
        // device's default time zone.
        Date date = new Date(timeBegin * 1000);
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so num is 0 to 6; for example a
        // Monday gives 2 - 1 = 1 and returns 星期一.
        int num = cal.get(Calendar.DAY_OF_WEEK) - 1;
        switch (num) {
            case 0:
                week = "星期日";
                break;
            case 1:
                week = "星期一";
                break;
            case 2:
                week = "星期二";
                break;
            case 3:
                week = "星期三";
                break;
            case 4:
                week = "星期四";
                break;
            case 5:
                week = "星期五";
                break;
            case 6:
                week = "星期六";
                break;
        }
        return week;
    }

    private void initMySubjectsTask() {
        // The reply to this request is where the course list begins: it loads subjects, then
        // starts the first course request.
        asynTask = new NetAsynTask("My_Subjects", "https://app-server.example:8902/AppSvr/MySubjects/", new NetAsynTask.NetTaskCallback() {

            @Override
            public void beforeTask() {

            }

            @Override
            public void afterTask(String resultData) {
                if (StringUtils.isBlank(resultData)) {
                    // Uses the application context, so a late response after the fragment is
                    // detached does not throw here.
                    Utils.toast(YzApplication.getApplication(), YzApplication.getApplication().getResources().getString(R.string.server_error1));
                } else {
                    try {
                        // A blank reply only shows the error toast; no subjects, params or radio
                        // buttons are set up.
                        JSONObject jsonObject = new JSONObject(resultData);
                        int flag = jsonObject.getInt("code");
                        if (flag == 1) {
                            // subjects is replaced only on code 1; other codes or a JSONException
                            // leave it unchanged and add no radio buttons.
                            subjects = new ArrayList<SubjectInfoBean>();
                            JSONArray jsonArray = jsonObject.getJSONArray("subjects");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject subject = jsonArray.getJSONObject(i);
                                int id = subject.getInt("id");
                                String name = subject.getString("name");
                                SubjectInfoBean subjectInfoBean = new SubjectInfoBean();
                                subjectInfoBean.setId(id);
                                subjectInfoBean.setName(name);
                                subjects.add(subjectInfoBean);
                            }
                            // With no subjects, no course request is sent and no radio row is
                            // built.
                            if (subjects.size() > 0) {
                                params.put("clientType", "1");
                                params.put("userUuid", userUuid);
                                params.put("uuid", uuid);
                                // The first page asks for subjectId 0 at offset 0, with COUNT rows
                                // per page; later requests reuse these keys.
                                params.put("subjectId", 0);
                                params.put("index_begin", 0);
                                params.put("index_count", COUNT);
                                initClassTask();
                                asynTask.execute(new HashMap<String, Object>(params));
                                // The radio row is built after the first request starts, so it
                                // appears while that page is loading.
                                initRG();
                            }
                            recordAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        });
    }

    /**
     * Each lifecycle override calls super first and then reports the event to the GrowingIO agent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Caches a row's views in the row's tag, so a recycled row skips findViewById.
     */
    class ViewHolder {
        /**
         * 课程名称
         **/
        TextView tv_class;
        /**
         * 上课时间
         **/
        TextView tv_class_time;
        /**
         * 日期
         **/
        TextView tv_class_date;
        /**
         * 请假
         **/
        public TextView tv_class_status_leave;
        /**
         * 正常
         **/
        public TextView tv_class_status_normal;
        /**
         * 已签到
         **/
        TextView tv_class_status_attendance;
        /**
         * 未签到
         **/
        TextView tv_class_status_no_attendance;
        /**
         * 教室名字
         **/
        TextView class_tv_classroom;
        /**
         * 老师名字
         **/
        TextView class_tv_teacher;
        /**
         * 学校名字
         **/
        public TextView class_tv_organization;

        /**
         * 次卡剩余
         **/
        TextView class_tv_card;
        /**
         * 课程签到
         **/
        TextView class_tv_attendance;
        /**
         * 上课时间
         **/
        TextView class_tv_attendance_time;
        /**
         * 请假次数
         **/
        TextView class_tv_leave;
        /**
         * 迟到次数
         **/
        TextView class_tv_truant;
    }

    /**
     * 上课记录
     */
    class RecordListViewAdapter extends BaseAdapter {
        /**
         * Reads mClassDatas directly, so every change to that list must be followed by
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return mClassDatas != null ? mClassDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mClassDatas != null ? mClassDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change whenever the list is cleared or
            // refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseInfo courseInfo = mClassDatas.get(position);
            ViewHolder viewHolder;
            // Views are inflated and looked up only for a new row; a recycled row gets its holder
            // back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_class_noover, null);
                viewHolder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
                viewHolder.tv_class_time = (TextView) convertView.findViewById(R.id.tv_class_time);
                viewHolder.tv_class_date = (TextView) convertView.findViewById(R.id.tv_class_date);
                viewHolder.tv_class_status_leave = (TextView) convertView.findViewById(R.id.tv_class_status_leave);
                viewHolder.tv_class_status_normal = (TextView) convertView.findViewById(R.id.tv_class_status_normal);
                viewHolder.tv_class_status_attendance = (TextView) convertView.findViewById(R.id.tv_class_status_attendance);
                viewHolder.tv_class_status_no_attendance = (TextView) convertView.findViewById(R.id.tv_class_status_no_attendance);
                viewHolder.class_tv_classroom = (TextView) convertView.findViewById(R.id.class_tv_classroom);
                viewHolder.class_tv_teacher = (TextView) convertView.findViewById(R.id.class_tv_teacher);
                viewHolder.class_tv_organization = (TextView) convertView.findViewById(R.id.class_tv_organization);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String weekTime = getWeek(courseInfo.getTimeBegin());
            String dateString = DateUtil.formatTimeToDateString(courseInfo.getTimeBegin(), "yyyy-MM-dd HH:mm");
            viewHolder.tv_class.setText(courseInfo.getCourse());
            // Time and date both come from timeBegin via DateUtil, with HH:mm for the time line
            // and MM-dd for the date.
            viewHolder.tv_class_time.setText("上课时间： " + DateUtil.formatTimeToDateString(courseInfo.getTimeBegin(), "HH:mm"));
            viewHolder.tv_class_date.setText(DateUtil.formatTimeToDateString(courseInfo.getTimeBegin(), "MM-dd"));
            viewHolder.class_tv_organization.setText(courseInfo.getOrganization());
            viewHolder.class_tv_classroom.setText(courseInfo.getRoom());
            viewHolder.class_tv_teacher.setText(courseInfo.getTeacher() + "老师");
            // Status codes: 0x02 means signed in only when timeSigned is non-zero, 0x04 is normal,
            // 0x10 is leave; any other value hides all status labels.
            switch (courseInfo.getStatus()) {
                default: //普通
                    viewHolder.tv_class_status_leave.setVisibility(View.GONE);
                    viewHolder.tv_class_status_normal.setVisibility(View.GONE);
                    viewHolder.tv_class_status_attendance.setVisibility(View.GONE);
                    viewHolder.tv_class_status_no_attendance.setVisibility(View.GONE);
                    break;
                case 0x02: //已签到
                    if (courseInfo.getTimeSigned() != 0) {
                        viewHolder.tv_class_status_attendance.setVisibility(View.VISIBLE);
                        viewHolder.tv_class_status_no_attendance.setVisibility(View.GONE);
                        viewHolder.tv_class_status_leave.setVisibility(View.GONE);
                        viewHolder.tv_class_status_normal.setVisibility(View.GONE);
                    } else {//未签到
                        viewHolder.tv_class_status_attendance.setVisibility(View.GONE);
                        viewHolder.tv_class_status_no_attendance.setVisibility(View.VISIBLE);
                        viewHolder.tv_class_status_leave.setVisibility(View.GONE);
                        viewHolder.tv_class_status_normal.setVisibility(View.GONE);
                    }
                    break;
                case 0x04:
//                    普通
                    viewHolder.tv_class_status_leave.setVisibility(View.GONE);
                    viewHolder.tv_class_status_attendance.setVisibility(View.GONE);
                    viewHolder.tv_class_status_no_attendance.setVisibility(View.GONE);
                    break;
                case 0x10:
//                    请假
                    viewHolder.tv_class_status_leave.setVisibility(View.VISIBLE);
                    viewHolder.tv_class_status_normal.setVisibility(View.GONE);
                    viewHolder.tv_class_status_attendance.setVisibility(View.GONE);
                    viewHolder.tv_class_status_no_attendance.setVisibility(View.GONE);
                    break;

            }
            return convertView;
        }
    }
}
