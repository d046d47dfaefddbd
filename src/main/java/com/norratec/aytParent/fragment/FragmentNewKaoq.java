/*
 * Shows a parent's attendance timeline: courses from paged "unfinished" and "finished" requests
 * are grouped by the yyyy/MM month of their start time into an expanded list, and each row carries
 * sign-in, attendance, booking and review markers. Every request goes through the single asynTask
 * field, which each init…Task method replaces with a new NetAsynTask whose callback parses the
 * JSON and posts a message to the Handler. The Handler merges each page into listData and listKey,
 * sorts them and refreshes the adapter, which reads both live. A second chain fetches the parent's
 * children and then each child's enrolled courses in turn, up to four, before message 4 decides
 * whether the booking button shows. The paging offsets, refState and the two request maps are
 * shared by the refresh listener, onResume, the back button and a successful sign-in, and the last
 * three reset them and reload both lists.
 */
package com.norratec.aytParent.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.BookingCourseAct;
import com.norratec.aytParent.activity.HisNewMuchWorkActivity;
import com.norratec.aytParent.activity.HisNewWorkDatumActivity;
import com.norratec.aytParent.activity.KeBiaoActivity;
import com.norratec.aytParent.activity.StuBookCourseAct;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.entity.EnCourseInfoBean;
import com.norratec.aytParent.entity.HomeworkInfo;
import com.norratec.aytParent.entity.RespParentInfoPack;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzApplication;
import com.norratec.aytParent.widget.PullToRefreshLayout;
import com.norratec.aytParent.widget.PullableExpandableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:所有可拉伸listView
 */

@Instrumented
public class FragmentNewKaoq extends Fragment implements View.OnClickListener{
    /**
     * Root view inflated in onCreateView; findViews looks up every widget inside it, so it must be
     * set before findViews runs.
     */
    private View layout;
    /**
     * tv_FloatDate is a floating month header above the list; the scroll listener rewrites it with
     * the key of the group at the top of the screen.
     */
    private TextView titleText, tv_FloatDate;
    private ImageView titleImage,titleImage_button;
    private PullableExpandableListView pullListView;
    private Button backButton_1;
    private PullListViewAdapter adapter;
    private FragmentActivity activity;
    private String userUuid;
    /**
     * The "userInfo" preferences, opened in findViews; they supply userUuid and the isBooking flag
     * that onResume reads and clears.
     */
    private SharedPreferences sp;
    /**
     * One shared progress dialog, created once in findViews. The unfinished-course and sign-in
     * tasks show it before they run, and the Handler or the task callbacks dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Request parameters reused for every unfinished-course request; between pages only
     * index_begin changes, while unFinishTask rewrites all fields on a full reload.
     */
    private Map<String, Object> unFinishMap = new HashMap<>();//未结束课程map
    /**
     * Request parameters reused for every finished-course request; index_count is 1 on a full
     * reload and COUNT on pull-down refreshes.
     */
    private Map<String, Object> finishMap = new HashMap<>();//已结束课程map
    private PullToRefreshLayout refreshLayout;//刷新
    /**
     * Page size for paged requests: successive pull-ups ask for unfinished courses from offsets 0,
     * 10, 20 and so on.
     */
    private static final int COUNT = 10;//每页加载个数
    /**
     * 43200 seconds is 12 × 60 × 60. Course times and the current time are compared in seconds, so
     * the sign-in window runs from 12 hours before a course starts to 12 hours after.
     */
    private static final int SECONDS = 43200;//12小时，推算用

    /**
     * Paging offsets for the two request kinds. Every full reload sets them back to 0, and the
     * refresh listeners advance them.
     */
    private int unFinishBegin = 0,finishBegin = 0;
    /**
     * Each of these lists holds only the most recently parsed page. The callbacks clear and refill
     * them, and the Handler copies their rows into listData, where rows build up across pages.
     */
    private List<CourseInfo> unFinishClasses = new ArrayList<>();
    private List<CourseInfo> finishClasses = new ArrayList<>();
    //课程集合 key（日期）
    private Map<String, List<CourseInfo>> listData = new HashMap<>();
    /**
     * One GroupKey per key in listData, sorted by time. A key's index here is the group position
     * used by the adapter, the child-click handler and the floating header, so listKey and
     * listData are always filled and cleared together.
     */
    private List<GroupKey> listKey = new ArrayList<>();//日期排序用
    /**
     * Month of fragment creation as yyyy/MM. Groups, rows and the floating header whose key equals
     * it get the orange styling instead of the grey one.
     */
    private String currentDate;
    /**
     * The last task created. Each init…Task method overwrites it, so every call site executes it
     * right after creating it, before anything else can replace it.
     */
    private NetAsynTask asynTask;
    private RespParentInfoPack parentInfo;
    /**
     * Group under the top of the list, as computed by the scroll listener. It stays unchanged when
     * the new value equals the old one, and chageTextContent ignores negative values.
     */
    private int datePosition = 0;//当前可见的分组位置
    private Date date = new Date();
    //定义Handler对象
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages 1 and 2 merge a parsed page of unfinished or finished courses. Message 3
            // follows a successful sign-in and reloads everything. Message 4 ends the
            // enrolled-course chain.
            switch (msg.what) {
                case 1:
                    // Each course goes into the list for its yyyy/MM month. A month seen for the
                    // first time also gets a GroupKey whose time is the begin time of the course
                    // that created it. A month therefore appears once in listKey even when both
                    // requests return courses for it.
                    if (unFinishClasses.size() > 0) {
                        String date;
                        for (CourseInfo course : unFinishClasses) {
                            date = course.getDate();
                            if (listData.containsKey(date)) {
                                listData.get(date).add(course);
                            } else {
                                List<CourseInfo> list = new ArrayList<>();
                                list.add(course);
                                listData.put(date, list);
                                int time = (int) course.getTimeBegin();
                                GroupKey groupKey = new GroupKey();
                                groupKey.setKey(date);
                                groupKey.setTime(time);
                                listKey.add(groupKey);
                            }
                        }
                    }
                    //日期排序
                    Collections.sort(listKey, new Comparator<GroupKey>() {
                        @Override
                        public int compare(GroupKey lhs, GroupKey rhs) {
                            // Ascending by stored begin time, so earlier months come first: a
                            // group created by a course at 1,600,000,000 sorts before one at
                            // 1,700,000,000.
                            return lhs.getTime().compareTo(rhs.getTime());
                        }
                    });
                    //课程排序
                    for (List<CourseInfo> list : listData.values()) {
                        // New pages are appended at the end of a month's list, so every month is
                        // sorted again with CourseInfo's own ordering after each merge.
                        Collections.sort(list);
                    }
                    // listData and listKey always have the same size, so this loop expands every
                    // group. Group clicks are consumed in setListener, so groups cannot be
                    // collapsed by tapping.
                    if (adapter != null && listData.size() > 0) {
                        for (int i = 0; i < listData.size(); i++) {
                            pullListView.expandGroup(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Ends the pull animation whichever direction started it, and also the initial
                    // loads, which need no animation.
                    refreshLayout.refreshFinish(0);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                // Same merge as message 1 but from finishClasses. Finished and unfinished courses
                // of the same month end up in one group and are interleaved by the sort below.
                case 2:
                    if (finishClasses.size() > 0) {
                        for (CourseInfo course : finishClasses) {
                            String date = course.getDate();
                            if (listData.containsKey(date)) {
                                listData.get(date).add(course);
                            } else {
                                List<CourseInfo> list = new ArrayList<>();
                                list.add(course);
                                listData.put(date, list);
                                int time = (int) course.getTimeBegin();
                                GroupKey groupKey = new GroupKey();
                                groupKey.setKey(date);
                                groupKey.setTime(time);
                                listKey.add(groupKey);
                            }
                        }
                    }
                    //日期排序
                    Collections.sort(listKey, new Comparator<GroupKey>() {
                        @Override
                        public int compare(GroupKey lhs, GroupKey rhs) {
                            return lhs.getTime().compareTo(rhs.getTime());
                        }
                    });
                    //课程排序
                    for (List<CourseInfo> list : listData.values()) {
                        Collections.sort(list);
                    }
                    if (adapter != null && listData.size() > 0) {
                        for (int i = 0; i < listData.size(); i++) {
                            pullListView.expandGroup(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshLayout.refreshFinish(0);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 3://签到成功后重新加载课程
                    Utils.toast(getActivity(), activity.getResources().getString(R.string.attendance_success));
                    // Paging, refState and both group structures are reset before reloading, so
                    // the first pages replace the old rows instead of being appended to them.
                    unFinishBegin = 0;
                    finishBegin = 0;
                    refState = 0;
                    if (listKey.size() > 0) {
                        listKey.clear();
                    }
                    if (listData.size() > 0) {
                        listData.clear();
                    }
                    // Both reloads run back to back; each builds its own task and executes it at
                    // once, so the two requests do not share a task object.
                    unFinishTask();
                    finishTash();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                // Runs when the enrolled-course chain finishes. The booking button is shown only
                // when at least one enrolled course was collected across the children.
                case 4:
                    if (courseList.size() > 0){
                        titleImage_button.setVisibility(View.VISIBLE);
                    }else {
                        titleImage_button.setVisibility(View.GONE);
                    }
                    // Only the first four children are checked, matching the four chained course
                    // tasks. A child whose course list is null or empty is marked for removal.
                    int index_zer = -1;
                    int index_one = -1;
                    int index_two = -1;
                    int index_thr = -1;
                    for (int i = 0; i < childInfoList.size(); i++) {
                        ChildrenInfo childrenInfo = childInfoList.get(i);
                        int index = 0;
                        if (childrenInfo.getCourses() != null) {
                            index = childrenInfo.getCourses().size();
                        }
                        if (i == 0&& index == 0) {
                            index_zer = i;
                        } else if (i == 1&& index == 0) {
                            index_one = i;
                        } else if (i == 2&& index == 0) {
                            index_two = i;
                        } else if (i == 3&& index == 0) {
                            index_thr = i;
                        }
                    }
                    // Removal goes from the highest index down so that earlier removals do not
                    // shift later indices. For example, with children 0 and 2 empty, index 2 goes
                    // first, then 0, leaving the former children 1 and 3.
                    if (index_thr != -1) {
                        childInfoList.remove(index_thr);
                    }
                    if (index_two != -1) {
                        childInfoList.remove(index_two);
                    }
                    if (index_one != -1) {
                        childInfoList.remove(index_one);
                    }
                    if (index_zer != -1) {
                        childInfoList.remove(index_zer);
                    }
                    break;
            }
        }
    };

    /**
     * 学生集合，课程集合
     */
    private List<ChildrenInfo> childInfoList = new ArrayList<>();
    /**
     * All enrolled courses collected for the queried children, appended by each step of the
     * enrolled-course chain. Its size controls the booking button and which booking screen opens.
     */
    private List<EnCourseInfoBean> courseList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built and findViews never runs, so the widgets, sp and
        // the adapter stay unset.
        if (container == null) {
            return null;
        }
        activity = getActivity();
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        layout = ((LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_new_kaoq,
                container, false);
        // findViews has to come first: setListener registers listeners on the widgets it looks up.
        findViews();
        setListener();
        return layout;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(FragmentNewKaoq.this);
        // findViews clears is_review_teacher when the view is built. When that flag or isBooking
        // is set by the time the fragment resumes, the whole list is reloaded from offset 0.
        boolean is_review = SharedPrefsUtil.getValue(activity, "is_review_teacher", false);
        boolean isBooking = sp.getBoolean("isBooking", false);
        if (is_review|| isBooking) {
            if (isBooking) {
                // isBooking is cleared at once, so a single booking triggers a single reload.
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isBooking", false);//将预约关闭
                editor.commit();
            }
            unFinishBegin = 0;
            finishBegin = 0;
            refState = 0;
            if (listKey.size() > 0) {
                listKey.clear();
            }
            if (listData.size() > 0) {
                listData.clear();
            }
            unFinishTask();
            finishTash();
        }
        super.onResume();
    }

    /**
     * Builds the view state and starts the first requests. userUuid must be read before
     * unFinishTask and finishTash build their maps, and initMapData must fill params before the
     * children callback adds a uuid to it; the calls below follow that order.
     */
    private void findViews() {
        SharedPrefsUtil.putValue(activity, "is_review_teacher", false);//设为未点评
        // The Date field is created once with the fragment, so the title and currentDate both
        // refer to that moment, not to when a row is drawn.
        String title = DateUtil.formatTimeToDateString(date.getTime() / 1000, "yyyy/MM/dd");
        currentDate = DateUtil.formatTimeToDateString(date.getTime() / 1000, "yyyy/MM");
        titleText = (TextView) layout.findViewById(R.id.titleText);
        titleImage = (ImageView) layout.findViewById(R.id.titleImage);
        titleImage_button = (ImageView) layout.findViewById(R.id.titleImage_button);
        backButton_1 = (Button) layout.findViewById(R.id.backButton_1);
        titleText.setTextColor(Color.parseColor("#000000"));
        titleText.setText("" + title);
        titleImage.setImageDrawable(getResources().getDrawable(R.drawable.title_right_img));
        titleImage.setVisibility(View.VISIBLE);
        backButton_1.setTextColor(Color.parseColor("#ff9600"));
        backButton_1.setText(activity.getResources().getString(R.string.back_recentCourse));
        backButton_1.setVisibility(View.VISIBLE);
        // userUuid comes from the "userInfo" preferences; when it is absent, every request map
        // carries an empty string.
        sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userUuid = sp.getString("userUuid", "");
        // The dialog is created only once; later calls to findViews reuse it.
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getResources().getString(R.string.please_wait));
            dialog.setCanceledOnTouchOutside(false);
        }
        refreshLayout = ((PullToRefreshLayout) layout.findViewById(R.id.refresh_layout));
        pullListView = (PullableExpandableListView) layout.findViewById(R.id.kaoq_listview);
        pullListView.setGroupIndicator(null);//不显示组前面的图标
        tv_FloatDate = (TextView)layout.findViewById(R.id.tv_FloatDate);
        // First loads: unfinished courses from offset 0 with COUNT rows, and finished courses from
        // offset 0 with one row.
        unFinishTask();
        finishTash();
        initMapData();
        // The adapter holds no copy of the data; it reads listKey and listData each time the list
        // asks, so the Handler's merges show after notifyDataSetChanged.
        adapter = new PullListViewAdapter(activity);
        pullListView.setAdapter(adapter);
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // pointToPosition(0, 0) gives the flat position of the row at the top-left corner.
                // Converting it to a packed position yields the group whose month the floating
                // header should show.
                int flatPosition = view.pointToPosition(0, 0);
                long packedPosition = pullListView.getExpandableListPosition(flatPosition);
                int groupPos = (int) ExpandableListView.getPackedPositionGroup(packedPosition);
                // While the first item is at the top, that group's own header row is on screen, so
                // the floating copy is hidden.
                tv_FloatDate.setVisibility(firstVisibleItem == 0 ? View.GONE : View.VISIBLE);
                if (datePosition != groupPos) {
                    datePosition = groupPos;
                }
                chageTextContent();
            }
            private void chageTextContent() {
                // An empty listKey or a negative group position (no row under the point) leaves
                // the header as it was.
                if (listKey.size() > 0 && datePosition >= 0) {
                    String key = listKey.get(datePosition).getKey();
                    // Same colour rule as getGroupView, so the floating header matches the group
                    // row it covers.
                    if (key.equals(currentDate)) {
                        tv_FloatDate.setBackgroundColor(Color.parseColor("#ff9600"));
                        tv_FloatDate.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        tv_FloatDate.setBackgroundColor(Color.parseColor("#f0f2f3"));
                        tv_FloatDate.setTextColor(Color.parseColor("#343637"));
                    }
                    tv_FloatDate.setText(key);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The first pull-down after a reset asks for finished courses from index 1 with
                // COUNT rows, then moves refState to 1 and finishBegin from 0 to 1. Later pulls
                // add COUNT first, so they request offsets 11, 21 and so on.
                if (refState == 0) {
                    finishMap.remove("index_begin");
                    finishMap.remove("index_count");
                    finishMap.put("index_begin", 1 );
                    finishMap.put("index_count", COUNT);
                    initFinishTask();
                    asynTask.execute(finishMap);
                    refState += 1;
                    finishBegin += refState;
                } else {
                    finishBegin += COUNT;
                    finishMap.remove("index_begin");
                    finishMap.remove("index_count");
                    finishMap.put("index_begin", finishBegin );
                    finishMap.put("index_count", COUNT);
                    initFinishTask();
                    asynTask.execute(finishMap);
                }
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up advances the unfinished offset by COUNT before requesting. Only
                // index_begin is replaced; index_count stays at the COUNT set by unFinishTask.
                unFinishBegin += COUNT;
                unFinishMap.remove("index_begin");
                unFinishMap.put("index_begin", unFinishBegin);
                initUnFinishTask();
                asynTask.execute(unFinishMap);
            }
        });
        findChilds();
    }

    /**
     * Rewrites every unfinished-request field from current state, with an empty uuid and subjectId
     * 0, then creates and executes the task. Callers reset unFinishBegin first when they want page
     * one.
     */
    private void unFinishTask() {
        unFinishMap.put("clientType", "1");
        unFinishMap.put("userUuid", userUuid);
        unFinishMap.put("uuid", "");
        unFinishMap.put("subjectId", 0);
        unFinishMap.put("index_begin", unFinishBegin);
        unFinishMap.put("index_count", COUNT);
        initUnFinishTask();
        asynTask.execute(unFinishMap);
    }

    /**
     * A reload asks for a single finished course at finishBegin; pages of COUNT come only from
     * pull-down refresh.
     */
    private void finishTash() {
        finishMap.put("clientType", "1");
        finishMap.put("userUuid", userUuid);
        finishMap.put("uuid", "");
        finishMap.put("subjectId", 0);
        finishMap.put("index_begin", finishBegin);
        finishMap.put("index_count", 1);
        initFinishTask();
        asynTask.execute(finishMap);
    }

    /**
     * Starts the children request. Its callback starts the per-child enrolled-course chain, which
     * fills childInfoList and courseList and ends with message 4.
     */
    private void findChilds() {
        Map<String,Object> parentMap = new HashMap<>();
        parentMap.put("clientType", "1");
        parentMap.put("userUuid", userUuid);
        initParentInfoTask();
        asynTask.execute(parentMap);
    }

    private void setListener() {
        // Returning true consumes the click, so ExpandableListView does not toggle the group and
        // the groups expanded by the Handler stay open.
        pullListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
        });
        pullListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            @Instrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
                // The group position maps to a month key through listKey, and the child position
                // indexes that month's sorted list. The adapter uses the same lookup, so the
                // clicked course is the one drawn.
                String key = listKey.get(groupPosition).getKey();
                CourseInfo course = listData.get(key).get(childPosition);
                Intent intent;
                // Method 1 opens the one-to-one homework screen tagged kaoqin_OneToOne; any other
                // value opens the many screen tagged kaoqin_OneToMany. Both receive a HomeworkInfo
                // built from the same course fields.
                int ident_type = course.getMethod();
                Bundle bundle = new Bundle();
                if (ident_type == 1) {
                    intent = new Intent(activity, HisNewWorkDatumActivity.class);
                    HomeworkInfo workInfo = new HomeworkInfo();
                    workInfo.setReviewId(course.getReviewId());
                    workInfo.setStudentName(course.getStudent());
                    workInfo.setScheduleId(course.getScheduleId());
                    workInfo.setScheduleUuid(course.getScheduleUuid());
                    workInfo.setStudentUuid(course.getStudentUuid());

                    workInfo.setStudentIconURL(course.getStudentIconURL());
                    workInfo.setCourseName(course.getCourse());
                    workInfo.setTeacherName(course.getTeacher());
                    workInfo.setHomeworkId(course.getHomeworkId());
                    workInfo.setTimeBegin(course.getTimeBegin());
                    workInfo.setTimeEnd(course.getTimeEnd());
                    workInfo.setOrgid(course.getOrgId());
                    workInfo.setOrgName(course.getOrganization());
                    bundle.putSerializable("workInfo", workInfo);
                    bundle.putString("work_ident", "kaoqin_OneToOne");
                } else {
                    intent = new Intent(activity, HisNewMuchWorkActivity.class);
                    HomeworkInfo workInfo = new HomeworkInfo();
                    workInfo.setReviewId(course.getReviewId());
                    workInfo.setStudentName(course.getStudent());
                    workInfo.setScheduleId(course.getScheduleId());
                    workInfo.setScheduleUuid(course.getScheduleUuid());
                    workInfo.setStudentUuid(course.getStudentUuid());

                    workInfo.setStudentIconURL(course.getStudentIconURL());
                    workInfo.setCourseName(course.getCourse());
                    workInfo.setTeacherName(course.getTeacher());
                    workInfo.setHomeworkId(course.getHomeworkId());
                    workInfo.setTimeBegin(course.getTimeBegin());
                    workInfo.setTimeEnd(course.getTimeEnd());
                    workInfo.setOrgid(course.getOrgId());
                    workInfo.setOrgName(course.getOrganization());
                    bundle.putSerializable("workInfo", workInfo);
                    bundle.putString("work_ident", "kaoqin_OneToMany");
                }
                intent.putExtras(bundle);
                startActivity(intent);
                // Returns false and reports the same to VdsAgent, so the click is not marked as
                // consumed.
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        });
        titleImage.setOnClickListener(this);
        backButton_1.setOnClickListener(this);
        titleImage_button.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.titleImage:
                Intent intent = new Intent(activity,KeBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.backButton_1:
                // Resets paging and clears the groups, then notifies the adapter so the list
                // empties at once while both first pages reload.
                unFinishBegin = 0;
                finishBegin = 0;
                refState = 0;
                if (listKey.size() > 0) {
                    listKey.clear();
                }
                if (listData.size() > 0) {
                    listData.clear();
                }
                adapter.notifyDataSetChanged();
                unFinishTask();
                finishTash();
                break;
            case R.id.titleImage_button:
                Intent intent3 = null;
                Bundle bundle = new Bundle();
                // More than one child or more than one course opens the selection screen with the
                // whole child list. Exactly one of each opens the booking screen with that child
                // and its first course. The button is visible only when message 4 found courseList
                // non-empty.
                if (childInfoList.size() > 1 || courseList.size() > 1) {//大于1去选择页面
                  intent3 = new Intent(activity, StuBookCourseAct.class);
                    bundle.putSerializable("childInfoList", (Serializable) childInfoList);
                } else if (childInfoList.size() == 1 && courseList.size() == 1) {//就一个才去预约详情
                    intent3 = new Intent(activity, BookingCourseAct.class);
                    ChildrenInfo info = childInfoList.get(0);
                    EnCourseInfoBean bean = info.getCourses().get(0);
                    bundle.putSerializable("child", info);
                    bundle.putSerializable("course", bean);
                }
                intent3.putExtras(bundle);
                startActivity(intent3);
                break;
        }
    }

    /**
     * Parameters for the enrolled-course requests. initMapData fills the fixed fields once, and
     * each chain step swaps in the next child's uuid.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private void initMapData(){
        params.put("clientType", "1");
        params.put("userUuid", userUuid);
        params.put("isBook", true);
    }

    /**
     *获取孩子list
     */
    private void initParentInfoTask(){
        // On code 1 the returned child list is kept and, if it is not empty, the enrolled-course
        // chain starts with the first child's uuid. Other codes show a toast with the code, and
        // parse errors are printed and dropped.
        asynTask = new NetAsynTask("find_myteacher","https://app-server.example:8902/AppSvr/ParentInfo/",new NetAsynTask.NetTaskCallback(){
            @Override
            public void beforeTask() {
            }
            @Override
            public void afterTask(String result) {
                try {
                    if(StringUtils.isBlank(result)){
                        Utils.toast(getActivity(), activity.getResources().getString(R.string.server_error1));
                        return;
                    }
                    Gson gson = new Gson();
                    parentInfo = gson.fromJson(result, RespParentInfoPack.class);
                    if(parentInfo.getCode() == 1){
                        // childInfoList becomes the response's list, so the chain steps, message 4
                        // and the booking click all work on that object.
                        childInfoList = parentInfo.getChildrenInfo();
                        if (childInfoList != null&&childInfoList.size()>0){
                            ChildrenInfo childrenInfo = childInfoList.get(0);
                            params.put("uuid",childrenInfo.getUuid());
                            initEnCourseTask_0();
                            asynTask.execute(params);
                        }
                    }else{
                        Utils.toast(getActivity(), activity.getResources().getString(R.string.dataBack_error) + "(" + parentInfo.getCode() +")" );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     *获取课程0 list
     */
    private void initEnCourseTask_0(){
        // First chain step: stores the courses on child 0 and appends them to courseList, then
        // moves on to child 1 if there is one, otherwise posts message 4. A code other than 1
        // still advances the chain, while a blank response stops it without message 4.
        asynTask = new NetAsynTask("Enrolled_Courses","https://app-server.example:8902/AppSvr/EnrolledCourses/",new NetAsynTask.NetTaskCallback(){
            @Override
            public void beforeTask() {

            }
            @Override
            public void afterTask(String result) {
                if(StringUtils.isBlank(result)){
                    Utils.toast(YzApplication.getApplication(), activity.getResources().getString(R.string.server_error1));
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ChildrenInfo enCourse = gson.fromJson(result, ChildrenInfo.class);
                    if(enCourse.getCode() == 1) {
                        childInfoList.get(0).setCourses(enCourse.getCourses());
                        courseList.addAll(enCourse.getCourses());
                    }

                        if (childInfoList.size() > 1) {//继续查询课程
                            ChildrenInfo childrenInfo = childInfoList.get(1);
                            // Only uuid changes; clientType, userUuid and isBook stay as
                            // initMapData set them.
                            params.remove("uuid");
                            params.put("uuid",childrenInfo.getUuid());
                            initEnCourseTask_1();
                            asynTask.execute(params);
                        }else {
                            handler.sendEmptyMessage(4);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     *获取课程1 list
     */
    private void initEnCourseTask_1(){
        // Second step: same handling for child 1, then continues to child 2 or posts message 4.
        asynTask = new NetAsynTask("Enrolled_Courses","https://app-server.example:8902/AppSvr/EnrolledCourses/",new NetAsynTask.NetTaskCallback(){
            @Override
            public void beforeTask() {

            }
            @Override
            public void afterTask(String result) {
                if(StringUtils.isBlank(result)){
                    Utils.toast(YzApplication.getApplication(), activity.getResources().getString(R.string.server_error1));
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ChildrenInfo enCourse = gson.fromJson(result, ChildrenInfo.class);
                    if(enCourse.getCode() == 1) {
                        childInfoList.get(1).setCourses(enCourse.getCourses());
                        courseList.addAll(enCourse.getCourses());
                    }

                        if (childInfoList.size() > 2) {
                            ChildrenInfo student_two = childInfoList.get(2);
                            params.remove("uuid");
                            params.put("uuid",student_two.getUuid());
                            initEnCourseTask_2();
                            asynTask.execute(params);
                        }else {
                            handler.sendEmptyMessage(4);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     *获取课程2 list
     */
    private void initEnCourseTask_2(){
        // Third step: same handling for child 2, then continues to child 3 or posts message 4.
        asynTask = new NetAsynTask("Enrolled_Courses","https://app-server.example:8902/AppSvr/EnrolledCourses/",new NetAsynTask.NetTaskCallback(){
            @Override
            public void beforeTask() {

            }
            @Override
            public void afterTask(String result) {
                if(StringUtils.isBlank(result)){
                    Utils.toast(YzApplication.getApplication(), activity.getResources().getString(R.string.server_error1));
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ChildrenInfo enCourse = gson.fromJson(result, ChildrenInfo.class);
                    if(enCourse.getCode() == 1) {
                        childInfoList.get(2).setCourses(enCourse.getCourses());
                        courseList.addAll(enCourse.getCourses());
                    }

                        if (childInfoList.size() > 3) {
                            ChildrenInfo student_three = childInfoList.get(3);
                            params.remove("uuid");
                            params.put("uuid",student_three.getUuid());
                            initEnCourseTask_3();
                            asynTask.execute(params);
                        }else {
                            handler.sendEmptyMessage(4);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     *获取课程3 list
     */
    private void initEnCourseTask_3(){
        // Last step for child 3. The chain goes no further, so a parsed response here always ends
        // with message 4.
        asynTask = new NetAsynTask("Enrolled_Courses","https://app-server.example:8902/AppSvr/EnrolledCourses/",new NetAsynTask.NetTaskCallback(){
            @Override
            public void beforeTask() {

            }
            @Override
            public void afterTask(String result) {
                if(StringUtils.isBlank(result)){
                    Utils.toast(YzApplication.getApplication(), activity.getResources().getString(R.string.server_error1));
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ChildrenInfo enCourse = gson.fromJson(result, ChildrenInfo.class);
                    if(enCourse.getCode() == 1) {
                        childInfoList.get(3).setCourses(enCourse.getCourses());
                        courseList.addAll(enCourse.getCourses());
                    }
                    handler.sendEmptyMessage(4);//最后一个发
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 未结课程
     */
    private void initUnFinishTask() {
        // Builds the unfinished-course task; the progress dialog shows before it runs. A blank
        // response shows a server error, ends the pull animation and dismisses the dialog.
        asynTask = new NetAsynTask("Unfinished_Courses", "https://app-server.example:8902/AppSvr/UnfinishedCourses/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
                if (dialog != null) {
                    VdsAgent.showDialog(dialog);
                }
            }
            @Override
            public void afterTask(String result) {
                if (StringUtils.isBlank(result)) {
                    Utils.toast(YzApplication.getApplication(), activity.getResources().getString(R.string.server_error1));
                    refreshLayout.refreshFinish(0);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                }
                try {
                    // The page is built in lists. Each field is read with a getX call, so a
                    // missing key throws JSONException, and the catch below then skips this page
                    // together with the refresh-finish and dismiss calls at the end of the try.
                    List<CourseInfo> lists = new ArrayList<>();
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");

                    if (code == 1) {
                        JSONArray courses = json.getJSONArray("courses");
                        if (courses.length() > 0) {
                            for (int i = 0; i < courses.length(); i++) {
                                JSONObject jsubject = courses.getJSONObject(i);
                                CourseInfo courseInfo = new CourseInfo();
                                int sId = jsubject.getInt("scheduleId");
                                String scheduleUuid = jsubject.getString("scheduleUuid");
                                int courseId = jsubject.getInt("courseId");
                                String stuName = jsubject.getString("studentName");
                                String studentUuid = jsubject.getString("studentUuid");
                                String studentIconURL = jsubject.getString("studentIconURL");
                                int method = jsubject.getInt("method");//得知课程属于1对1还是1对多
                                int orgId = jsubject.getInt("orgId");
                                String teaName = jsubject.getString("teacherName");
                                long begin = jsubject.getLong("timeBegin");
                                long end = jsubject.getLong("timeEnd");
                                String organazation = jsubject.getString("orgName");
                                String courseName = jsubject.getString("courseName");
                                int status = jsubject.getInt("status");
                                long timeSigned = jsubject.getLong("timeSigned");
                                int homeworkId = jsubject.getInt("homeworkId");
                                int teacherScore = jsubject.getInt("teacherScore");
                                int reviewId = jsubject.getInt("reviewId");
                                int subHomeworkId = jsubject.getInt("subHomeworkId");
                                // isBook is kept as a string; getChildView shows the booking label
                                // only for the exact text "true".
                                String isBook = jsubject.getString("isBook");
                                //将日期转换成"yyyy/MM格式
                                String date = DateUtil.formatTimeToDateString(begin, "yyyy/MM");
                                courseInfo.setScheduleId(sId);
                                courseInfo.setScheduleUuid(scheduleUuid);
                                courseInfo.setId(courseId);
                                courseInfo.setOrganization(organazation);
                                courseInfo.setStudent(stuName);
                                courseInfo.setStudentUuid(studentUuid);
                                courseInfo.setOrgId(orgId);

                                courseInfo.setStudentIconURL(studentIconURL);
                                courseInfo.setCourse(courseName);
                                courseInfo.setTeacher(teaName);
                                courseInfo.setMethod(method);
                                courseInfo.setTimeBegin(begin);
                                courseInfo.setOrder((int)begin);//用于排序
                                courseInfo.setTimeEnd(end);
                                courseInfo.setTimeSigned(timeSigned);

                                // A homeworkId of 0 falls back to subHomeworkId. getChildView
                                // later treats a positive id as reviewed and 0 as not reviewed.
                                if (homeworkId == 0) {
                                    courseInfo.setHomeworkId(subHomeworkId);
                                } else {
                                    courseInfo.setHomeworkId(homeworkId);
                                }

                                courseInfo.setTeacherScore(teacherScore);
                                courseInfo.setReviewId(reviewId);
                                courseInfo.setStatus(status);
                                courseInfo.setDate(date);
                                courseInfo.setIsBook(isBook);
                                // Rows with status 16 are parsed but not added to the page.
                                if (status != 16) {
                                    lists.add(courseInfo);
                                }
                            }
                            // unFinishClasses receives only this page; message 1 then appends it
                            // to listData.
                            if (unFinishClasses.size() > 0) {
                                unFinishClasses.clear();
                            }
                            unFinishClasses.addAll(lists);
                            handler.sendEmptyMessage(1);
                        } else {
                            // With an empty courses array nothing is parsed, so lists is empty
                            // here. The only result is the no-data toast: no message is sent and
                            // the existing groups stay.
                            if (lists.size() == 0) {
                                Toast toast = Toast.makeText(YzApplication.getApplication(), activity.getResources().getString(R.string.not_data), Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                            }
                        }
                    }
                    // Reached on code 1 and on any other code, so the pull animation and dialog
                    // are ended even when the server reports an error without rows.
                    refreshLayout.refreshFinish(0);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 已结课程
     */
    private void initFinishTask() {
        // Same parsing rules as the unfinished task: blank responses, status 16 and the homework
        // fallback are handled alike. The difference is that no dialog is shown before it runs,
        // and a successful parse makes the floating header visible.
        asynTask = new NetAsynTask("Finished_Courses", "https://app-server.example:8902/AppSvr/FinishedCourses/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void afterTask(String result) {
                if (StringUtils.isBlank(result)) {
                    Utils.toast(YzApplication.getApplication(), activity.getResources().getString(R.string.server_error1));
                    refreshLayout.refreshFinish(0);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                }
                try {
                    List<CourseInfo> lists = new ArrayList<>();
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 1) {
                        JSONArray courses = json.getJSONArray("courses");
                        if (courses.length() > 0) {
                            for (int i = 0; i < courses.length(); i++) {
                                JSONObject jsubject = courses.getJSONObject(i);
                                CourseInfo courseInfo = new CourseInfo();

                                int sId = jsubject.getInt("scheduleId");
                                String scheduleUuid = jsubject.getString("scheduleUuid");

                                int courseId = jsubject.getInt("courseId");
                                String stuName = jsubject.getString("studentName");
                                String studentUuid = jsubject.getString("studentUuid");
                                int orgId = jsubject.getInt("orgId");
                                int method = jsubject.getInt("method");
                                String teaName = jsubject.getString("teacherName");
                                long begin = jsubject.getLong("timeBegin");
                                long end = jsubject.getLong("timeEnd");
                                String organazation = jsubject.getString("orgName");
                                String courseName = jsubject.getString("courseName");
                                int status = jsubject.getInt("status");
                                long timeSigned = jsubject.getLong("timeSigned");
                                int homeworkId = jsubject.getInt("homeworkId");
                                int teacherScore = jsubject.getInt("teacherScore");
                                int reviewId = jsubject.getInt("reviewId");
                                String studentIconURL = jsubject.getString("studentIconURL");
                                String date = DateUtil.formatTimeToDateString(begin, "yyyy/MM");
                                int subHomeworkId = jsubject.getInt("subHomeworkId");
                                String isBook = jsubject.getString("isBook");

                                courseInfo.setScheduleId(sId);
                                courseInfo.setScheduleUuid(scheduleUuid);
                                courseInfo.setId(courseId);
                                courseInfo.setOrganization(organazation);
                                courseInfo.setStudent(stuName);
                                courseInfo.setStudentUuid(studentUuid);
                                courseInfo.setOrgId(orgId);
                                courseInfo.setMethod(method);
                                courseInfo.setCourse(courseName);
                                courseInfo.setTeacher(teaName);
                                courseInfo.setTimeBegin(begin);
                                courseInfo.setOrder((int)begin);//用于排序
                                courseInfo.setTimeEnd(end);
                                courseInfo.setTimeSigned(timeSigned);
                                if (homeworkId == 0) {
                                    courseInfo.setHomeworkId(subHomeworkId);
                                } else {
                                    courseInfo.setHomeworkId(homeworkId);
                                }
                                courseInfo.setTeacherScore(teacherScore);
                                courseInfo.setReviewId(reviewId);
                                courseInfo.setStudentIconURL(studentIconURL);
                                courseInfo.setStatus(status);
                                courseInfo.setDate(date);
                                courseInfo.setIsBook(isBook);
                                if (status != 16) {
                                    lists.add(courseInfo);
                                }
                            }
                            if (finishClasses.size() > 0) {
                                finishClasses.clear();
                            }
                            finishClasses.addAll(lists);
                            handler.sendEmptyMessage(2);
                        } else {
                            if (lists.size() == 0) {
                                Toast toast = Toast.makeText(YzApplication.getApplication(),activity.getResources().getString(R.string.not_data), Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                            }
                        }
                    }
                    refreshLayout.refreshFinish(0);
                    // Shows the floating header after every parsed finished response, even when
                    // the first row is at the top; the next scroll event can hide it again.
                    tv_FloatDate.setVisibility(View.VISIBLE);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 签到
     */
    private void initAttendanceTask() {
        // Sign-in request. Code 1 posts message 3, which resets paging and reloads both lists. Any
        // other code shows the failure toast and dismisses the dialog.
        asynTask = new NetAsynTask("attendance_ident", "https://app-server.example:8902/AppSvr/Attendance/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
                if (dialog != null) {
                    VdsAgent.showDialog(dialog);
                }
            }
            @Override
            public void afterTask(String result) {
                if (StringUtils.isBlank(result)) {
                    Utils.toast(getActivity(), activity.getResources().getString(R.string.server_error1));
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 1) {
                        handler.sendEmptyMessage(3);
                    } else {
                        Utils.toast(getActivity(), activity.getResources().getString(R.string.attendance_fail));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 时间分级标签类
     */
    class GroupKey {
        /**
         * The yyyy/MM month string, the same value used as the listData key.
         */
        private String key;
        private Integer time;//用于排序

        public String getKey() {
            return key;
        }
        public void setKey(String key) {
            this.key = key;
        }

        public Integer getTime() {
            return time;
        }

        /**
         * An Integer so the comparator can call compareTo. The Handler stores the begin time, in
         * seconds, of the course that created the group.
         */
        public void setTime(Integer time) {
            this.time = time;
        }
    }

    /**
     * 0 until the first pull-down refresh after a reset; it picks the first-refresh branch in
     * onRefresh, and every full reload sets it back to 0.
     */
    private int refState = 0;

    /**
     * 可拉伸listView适配器
     */
    class PullListViewAdapter extends BaseExpandableListAdapter {
        /**
         * Context used to inflate group and child rows.
         */
        private Context context;

        public PullListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            // One group per month key; listData always has a matching entry for each key.
            return listKey.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            // Positions past the end of listKey give zero children instead of failing; the same
            // guard appears in getGroup, getChild and both view builders.
            if (listKey.size() > groupPosition) {
                String key = listKey.get(groupPosition).getKey();
                int size = listData.get(key).size();

                count = size;
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            Object key = null;
            if (listKey.size() > groupPosition) {
                key = listKey.get(groupPosition);
            }
            return key;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Object obj = null;
            if (listKey.size() > groupPosition) {
                String key = listKey.get(groupPosition).getKey();
                obj = listData.get(key).get(childPosition);
            }
            return obj;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, so they identify a slot in the list, not a particular
            // course.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        class GroupViewHolder {
            LinearLayout kaoq_group_ll;
            TextView kaoq_group_tv;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupHolder = null;
            if (convertView == null) {
                // A new row is inflated only when the list has none to recycle; the holder cached
                // in the tag saves repeated lookups.
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_kaoq_item_group, null);
                groupHolder = new GroupViewHolder();
                groupHolder.kaoq_group_ll = (LinearLayout) convertView.findViewById(R.id.kaoq_group_ll);
                groupHolder.kaoq_group_tv = (TextView) convertView.findViewById(R.id.kaoq_group_tv);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }
            // A group matching the creation month gets orange with white text; any other gets
            // grey. The month text is set in both branches.
            if (listKey.size() > groupPosition) {
                String key = listKey.get(groupPosition).getKey();
                if (key.equals(currentDate)) {
                    groupHolder.kaoq_group_ll.setBackgroundColor(Color.parseColor("#ff9600"));
                    groupHolder.kaoq_group_tv.setTextColor(Color.parseColor("#ffffff"));
                    groupHolder.kaoq_group_tv.setText("" + key);
                } else {
                    groupHolder.kaoq_group_ll.setBackgroundColor(Color.parseColor("#f0f2f3"));
                    groupHolder.kaoq_group_tv.setTextColor(Color.parseColor("#343637"));
                    groupHolder.kaoq_group_tv.setText("" + key);
                }
            }
            return convertView;
        }

        class ChildViewHolder {
            ImageView kaoq_child_dayTv_1;
            TextView kaoq_child_dayTv;
            TextView kaoq_child_stuNameTv;
            TextView kaoq_child_teaNameTv;
            TextView kaoq_child_courseNameTv;
            TextView kaoq_child_dateTv, booking_stateTv;

            ImageView kaoq_child_reviewStateIv;//点评状态
            ImageView kaoq_child_kaoqinStateIv, kaoq_child_kaoqinIv;

            View kaoq_child_topView;
            View kaoq_child_bottomView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ChildViewHolder childHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_kaoq_item_child, null);
                childHolder = new ChildViewHolder();
                childHolder.kaoq_child_dayTv_1 = (ImageView) convertView.findViewById(R.id.kaoq_child_dayTv_1);
                childHolder.kaoq_child_dayTv = (TextView) convertView.findViewById(R.id.kaoq_child_dayTv);
                childHolder.kaoq_child_stuNameTv = (TextView) convertView.findViewById(R.id.kaoq_child_stuNameTv);
                childHolder.kaoq_child_teaNameTv = (TextView) convertView.findViewById(R.id.kaoq_child_teaNameTv);
                childHolder.kaoq_child_courseNameTv = (TextView) convertView.findViewById(R.id.kaoq_child_courseNameTv);
                childHolder.kaoq_child_dateTv = (TextView) convertView.findViewById(R.id.kaoq_child_dateTv);

                childHolder.kaoq_child_reviewStateIv = (ImageView) convertView.findViewById(R.id.kaoq_child_reviewStateIv);

                childHolder.kaoq_child_kaoqinStateIv = (ImageView) convertView.findViewById(R.id.kaoq_child_kaoqinStateIv);
                childHolder.kaoq_child_kaoqinIv = (ImageView) convertView.findViewById(R.id.kaoq_child_kaoqinIv);

                childHolder.kaoq_child_topView = convertView.findViewById(R.id.kaoq_child_topView);
                childHolder.kaoq_child_bottomView = convertView.findViewById(R.id.kaoq_child_bottomView);
                childHolder.booking_stateTv = (TextView) convertView.findViewById(R.id.booking_stateTv);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildViewHolder) convertView.getTag();
            }
            if (listKey.size() > groupPosition) {
                String key = listKey.get(groupPosition).getKey();
                final CourseInfo course = listData.get(key).get(childPosition);
                // Day of month as "dd". When it equals the previous row's day, for example "05"
                // after "05", the small marker image replaces the day text. A change such as "05"
                // to "06" shows "06". The first row of a month always shows its day.
                String curDay = DateUtil.formatTimeToDateString(course.getTimeBegin(), "dd");
                String preDay = "";
                if (childPosition > 0) {
                    CourseInfo prelecture = listData.get(key).get(childPosition - 1);
                    preDay = DateUtil.formatTimeToDateString(prelecture.getTimeBegin(), "dd");
                    if (curDay.equals(preDay)) {
                        childHolder.kaoq_child_dayTv_1.setVisibility(View.VISIBLE);
                        childHolder.kaoq_child_dayTv.setVisibility(View.GONE);
                    } else {
                        childHolder.kaoq_child_dayTv_1.setVisibility(View.GONE);
                        childHolder.kaoq_child_dayTv.setText("" + curDay + "");
                        childHolder.kaoq_child_dayTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    childHolder.kaoq_child_dayTv_1.setVisibility(View.GONE);
                    childHolder.kaoq_child_dayTv.setText("" + curDay + "");
                    childHolder.kaoq_child_dayTv.setVisibility(View.VISIBLE);
                }
                //根据List的长度显示竖线
                int size = listData.get(key).size();
                // Timeline segments: the first row draws only the lower line, the last row only
                // the upper line, and middle rows draw both. With one row, no line is drawn.
                if (size > 1) {
                    if (childPosition == 0) {
                        childHolder.kaoq_child_bottomView.setVisibility(View.VISIBLE);
                        childHolder.kaoq_child_topView.setVisibility(View.GONE);
                    } else if (childPosition == size - 1) {
                        childHolder.kaoq_child_bottomView.setVisibility(View.GONE);
                        childHolder.kaoq_child_topView.setVisibility(View.VISIBLE);
                    } else {
                        childHolder.kaoq_child_bottomView.setVisibility(View.VISIBLE);
                        childHolder.kaoq_child_topView.setVisibility(View.VISIBLE);
                    }
                } else {
                    childHolder.kaoq_child_bottomView.setVisibility(View.GONE);
                    childHolder.kaoq_child_topView.setVisibility(View.GONE);
                }
                childHolder.kaoq_child_stuNameTv.setText("" + course.getStudent());//学生姓名
                childHolder.kaoq_child_teaNameTv.setText("" + course.getTeacher());//老师姓名
                childHolder.kaoq_child_courseNameTv.setText("" + course.getCourse());//课程名称
                String courseBegin = DateUtil.formatTimeToDateString(course.getTimeBegin(), "HH:mm");
                String courseEnd = DateUtil.formatTimeToDateString(course.getTimeEnd(), "HH:mm");
                // Produces text like "03月05号" followed by the weekday name and a time range such
                // as 09:00-10:30. Begin times are in seconds, so they are multiplied by 1000 to
                // build the Date.
                String date = DateUtil.formatTimeToDateString(course.getTimeBegin(),"MM月dd号");
                Date dates = new Date(course.getTimeBegin()*1000L);
                String week = DateUtil.getWeekNameCN(dates);
                String dateShow = date +" "+week+ " " + courseBegin + "-" + courseEnd;
                childHolder.kaoq_child_dateTv.setText(dateShow + "");

                final long timeSigned = course.getTimeSigned();
                //获得当前时间以秒为单位
                final int current = (int) (System.currentTimeMillis() / 1000);
                //课程开始时间
                int beginTime = (int) (course.getTimeBegin());
                //开始时间减去12小时得到一个最小时间
                int starting = beginTime - SECONDS;
                //开始时间加上12小时得到一个最大时间
                int stoping = beginTime + SECONDS;
                int status = course.getStatus();
                String isBook = course.getIsBook();

                // The booking label appears only for the string "true"; any other value hides it.
                if (isBook.equals("true")) {
                    childHolder.booking_stateTv.setVisibility(View.VISIBLE);//是预约课
                }else {
                    childHolder.booking_stateTv.setVisibility(View.GONE);//否则隐藏
                }

                // Checked in order: a signed course shows an attendance icon for status 1 or 2, or
                // an absence icon for 8. An unsigned course inside the window shows the sign-in
                // button. Otherwise the not-attended icon shows. Example: begin 1,000,000 gives a
                // window from 956,800 to 1,043,200, so an unsigned row at 1,010,000 offers sign-in
                // and one at 1,050,000 shows not-attended.
                if (timeSigned > 0) {//已签到
                    if (status == 1 || status == 2) {//满勤，迟到图标
                        childHolder.kaoq_child_kaoqinStateIv.setImageDrawable(getResources().getDrawable(R.drawable.work_attendance));
                        childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.VISIBLE);
                    } else if (status == 8) {//缺勤
                        childHolder.kaoq_child_kaoqinStateIv.setImageResource(R.drawable.work_absenteeism);
                        childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.VISIBLE);
                    }
                    childHolder.kaoq_child_kaoqinIv.setVisibility(View.GONE);
                } else if (current > starting && current < stoping) {//未签到且在开课前后12小时内
                    childHolder.kaoq_child_kaoqinIv.setVisibility(View.VISIBLE);
                    childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.GONE);
                } else {
                    childHolder.kaoq_child_kaoqinIv.setVisibility(View.GONE);
                    childHolder.kaoq_child_kaoqinStateIv.setImageDrawable(getResources().getDrawable(R.drawable.work_notattendance));
                    childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.VISIBLE);
                }
                // The review icon is shown by default; the status checks below pick its image or
                // hide it.
                childHolder.kaoq_child_reviewStateIv.setVisibility(View.VISIBLE);
                // Status 4 replaces the review image and hides the attendance icon. The attendance
                // icon comes back only when the course is signed and the current time is still
                // before the window's end.
                if (status == 4) {
                    childHolder.kaoq_child_reviewStateIv.setImageDrawable(getResources().getDrawable(R.drawable.no_course));
                    childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.GONE);

                    if (current < stoping && timeSigned > 0) {//未超过开课后12小时且已签到
                        childHolder.kaoq_child_kaoqinStateIv.setImageDrawable(getResources().getDrawable(R.drawable.work_attendance));
                        childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.VISIBLE);
                        childHolder.kaoq_child_kaoqinIv.setVisibility(View.GONE);
                    }

                } else if (status == 1 || status == 2 || status == 8 || status == 7) {
                    // current − starting ≤ SECONDS reduces to current ≤ beginTime. With begin
                    // 1,000,000, an unsigned row at 999,000 gets the sign-in button and one at
                    // 1,000,001 does not.
                    if (current - starting <= SECONDS && timeSigned <= 0) {//未到开课时间同时未签到
                        childHolder.kaoq_child_kaoqinIv.setVisibility(View.VISIBLE);
                    }
                    if (status == 7) {//未上课
                        childHolder.kaoq_child_reviewStateIv.setVisibility(View.GONE);
                    }
                    if (status == 8) {//缺勤
                        childHolder.kaoq_child_kaoqinStateIv.setImageResource(R.drawable.work_absenteeism);
                        childHolder.kaoq_child_kaoqinStateIv.setVisibility(View.VISIBLE);
                    }
                    // The value here is the one chosen while parsing, homeworkId or else
                    // subHomeworkId, so either id counts as reviewed.
                    if (course.getHomeworkId() > 0) {//已点评
                        childHolder.kaoq_child_reviewStateIv.setImageDrawable(getResources().getDrawable(R.drawable.yidp));
                    } else if (course.getHomeworkId() == 0) {//否则未点评
                        childHolder.kaoq_child_reviewStateIv.setImageDrawable(getResources().getDrawable(R.drawable.weidp));
                    }
                }

                // Rows of the creation month use the orange timeline colour and day badges; all
                // other months use grey.
                if (key.equals(currentDate)) {
                    childHolder.kaoq_child_topView.setBackgroundColor(Color.parseColor("#ffddad"));
                    childHolder.kaoq_child_bottomView.setBackgroundColor(Color.parseColor("#ffddad"));
                    childHolder.kaoq_child_dayTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_tv));
                    childHolder.kaoq_child_dayTv_1.setImageDrawable(getResources().getDrawable(R.drawable.day_tv_1));
                } else {
                    childHolder.kaoq_child_topView.setBackgroundColor(Color.parseColor("#c9d6df"));
                    childHolder.kaoq_child_bottomView.setBackgroundColor(Color.parseColor("#c9d6df"));
                    childHolder.kaoq_child_dayTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_gray_tv));
                    childHolder.kaoq_child_dayTv_1.setImageDrawable(getResources().getDrawable(R.drawable.day_gray_tv_1));
                }

                // The listener is set on every bind, so a recycled row always signs in for the
                // course it currently shows.
                childHolder.kaoq_child_kaoqinIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        AlertDialog.Builder reBuilder = new AlertDialog.Builder(getActivity());
                        reBuilder.setTitle(activity.getResources().getString(R.string.prompt));
                        reBuilder.setMessage(activity.getResources().getString(R.string.isTo_attendance));
                        reBuilder.setPositiveButton(activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // The sign-in request carries the course's scheduleId in the first
                                // slot of the date_courses array. The task is created and executed
                                // together, because asynTask may have been replaced since the row
                                // was drawn.
                                Map<String, Object> resetKaoq = new HashMap<String, Object>();
                                resetKaoq.put("clientType", "1");
                                resetKaoq.put("userUuid", userUuid);
                                int[] intss = new int[2];
                                intss[0] = course.getScheduleId();
                                resetKaoq.put("date_courses", intss);
                                initAttendanceTask();
                                asynTask.execute(resetKaoq);
                            }
                        });
                        // A null listener makes Cancel just close the dialog without a request.
                        reBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel), null);
                        AlertDialog alertDialog = reBuilder.create();
                        VdsAgent.showDialog(alertDialog);
                    }
                });
            }
            return convertView;
        }
        /**
         * Returning true lets ExpandableListView deliver child clicks to the OnChildClickListener
         * set in setListener.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            //是否可点击
            return true;
        }
    }
    /**
     * Forwards hide and show changes to the VdsAgent instrumentation after the framework handles
     * them.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }


    /**
     * Forwards the pause to VdsAgent after the framework's own handling, mirroring the resume hook
     * in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(FragmentNewKaoq.this);
    }
    /**
     * Forwards visibility hints, as sent by a pager holding this fragment, to VdsAgent.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
