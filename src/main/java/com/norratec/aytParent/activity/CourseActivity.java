/*
 * Lists one child's enrolled courses, fetched from a server and shown in a ListView. onCreate
 * reads the child and uuid from the intent, then initData reads the stored user uuid and, only
 * when YzConstant.respParentInfoPack is set, builds request parameters and starts a NetAsynTask.
 * initView then attaches a CourseAdapter that reads mCourseDatas directly. The task callback
 * parses the JSON reply into EnCourseInfoBean objects, appends them to that list and refreshes the
 * adapter. An empty course array or a parse error instead posts to a Handler, which swaps the
 * course layout for the empty-data layout.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.EnCourseInfoBean;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzApplication;
import com.norratec.aytParent.utils.YzConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已报课程
 *
 */
public class CourseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 返回键
     */
    private ImageButton mBackIb;
    /**
     * 标题
     */
    private TextView mTitleTv;
    /**
     * 课程列表
     */
    private ListView mCourseLv;
    /**
     * 课程信息
     */
    private List<EnCourseInfoBean> mCourseDatas;
    /**
     * 课程列表适配器
     */
    private CourseAdapter adapter;

    private RelativeLayout empty_data_layout;

    private RelativeLayout course_data_layout;

    /**
     * 孩子信息
     */
    private ChildrenInfo child;

    private String uuid;

    private SharedPreferences sp;

    private String userUuid;

    private NetAsynTask asynTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        Intent intent = getIntent();
        child = (ChildrenInfo) intent.getExtras().getSerializable(
                "child");
        uuid = intent.getStringExtra("uuid");
        // initData creates mCourseDatas, so the adapter built in initView starts with a non-null,
        // empty list.
        initData();
        initView();

    }

    private void initData() {
        mCourseDatas = new ArrayList<EnCourseInfoBean>();
        sp = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        // Falls back to an empty string when no user uuid is stored, and that value is still sent
        // in the request.
        userUuid = sp.getString("userUuid", "");
        // Without parent info no request is made, so the list stays empty and the empty-data
        // layout is never shown.
        if (YzConstant.respParentInfoPack != null) {
            HashMap<String, Object> taskParams = new HashMap<String, Object>();
            taskParams.put("clientType", "1");
            taskParams.put("userUuid", userUuid);
            taskParams.put("uuid", uuid);
            taskParams.put("isBook", false);
            // The task and its callback are built here, just before execute, so each call runs a
            // newly created task.
            initEnCourseTask();
            asynTask.execute(taskParams);
        }

    }

    private void initView() {
        mCourseLv = (ListView) findViewById(R.id.lv_course);
        empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
        course_data_layout = (RelativeLayout) findViewById(R.id.course_data_layout);
        adapter = new CourseAdapter();
        mCourseLv.setAdapter(adapter);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.title_bar_ib_back:
                finishActivity();
                break;

            default:
                break;
        }

    }

    /**
     * Ignores the message contents; every sendEmptyMessage(0) in the callback means "no courses to
     * show" and switches to the empty-data layout.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            empty_data_layout.setVisibility(View.VISIBLE);
            course_data_layout.setVisibility(View.GONE);
        }
    };

    /**
     * 课程适配器
     */
    class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null guard lets the ListView ask for a count even if the list was never created,
            // treating that as zero rows.
            return mCourseDatas != null ? mCourseDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mCourseDatas != null ? mCourseDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; the adapter does not report stable ids tied to a course.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoider holder = null;
            // Inflates a row only when no recycled view is offered, and caches its child views in
            // a holder stored as the tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_course, null);
                holder = new ViewHoider();
                holder.tv_class_been = (TextView) convertView
                        .findViewById(R.id.tv_class_been);
                holder.tv_class_remain = (TextView) convertView
                        .findViewById(R.id.tv_class_remain);
                holder.tv_class_total = (TextView) convertView
                        .findViewById(R.id.tv_class_total);
                holder.tv_course = (TextView) convertView
                        .findViewById(R.id.tv_course);
                holder.tv_course_hours = (TextView) convertView
                        .findViewById(R.id.tv_course_hours);
                holder.tv_organization = (TextView) convertView
                        .findViewById(R.id.tv_organization);
                holder.tv_course_price = (TextView) convertView
                        .findViewById(R.id.tv_course_price);
                holder.tv_course_method = (TextView) convertView.findViewById(R.id.tv_course_method);
                convertView.setTag(holder);
            } else {
                holder = (ViewHoider) convertView.getTag();
            }
            // This method is only called for positions below getCount, so the list is non-null and
            // the index is in range.
            EnCourseInfoBean courseInfo = (EnCourseInfoBean) mCourseDatas
                    .get(position);
            holder.tv_class_been.setText("已上课时：" + courseInfo.getBeenHours());
            // Remaining hours are computed, not read from the server. Example: totalHours 20 and
            // beenHours 5 give "剩余课时：15".
            holder.tv_class_remain.setText("剩余课时："
                    + (courseInfo.getTotalHours() - courseInfo.getBeenHours()));
            holder.tv_class_total.setText("总课时：" + courseInfo.getTotalHours());
            holder.tv_course.setText(courseInfo.getName());
            holder.tv_course_hours.setText(courseInfo.getLength() + "分钟/课时");
            holder.tv_organization.setText(courseInfo.getOrgName());
            holder.tv_course_price
                    .setText("（" + courseInfo.getCost() + "元/课时）");
            // Only method codes 1 and 2 set a label here.
            if (courseInfo.getMethod() == 1) {
                holder.tv_course_method.setText("一对一");
            } else if (courseInfo.getMethod() == 2) {
                holder.tv_course_method.setText("一对多");
            }
            return convertView;
        }
    }

    /**
     * Holds the child views of one course row, so getView looks each one up only once per inflated
     * view.
     */
    class ViewHoider {
        /**
         * 已上课时
         */
        private TextView tv_class_been;
        /**
         * 剩余课时
         */
        private TextView tv_class_remain;
        /**
         * 总课时
         */
        private TextView tv_class_total;
        /**
         * 课程名称
         */
        private TextView tv_course;
        /**
         * 上课时间
         */
        private TextView tv_course_hours;
        /**
         * 机构
         */
        private TextView tv_organization;
        /**
         * 课程费用
         */
        private TextView tv_course_price;

        private TextView tv_course_method;
    }

    private void initEnCourseTask() {
        asynTask = new NetAsynTask("Enrolled_Courses",
                "https://musicapp.example:8902/AppSvr/EnrolledCourses/", new NetAsynTask.NetTaskCallback() {

            @Override
            public void beforeTask() {
                showDialog();
            }

            @Override
            public void afterTask(String result) {
                // A blank reply is treated as a connection error: the user sees a toast, the
                // dialog closes and the list is left as it is.
                if (StringUtils.isBlank(result)) {
                    Utils.toast(YzApplication.getApplication(), "服务器连接出错");
                    dismissDialog();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // Any code other than 1 skips parsing; nothing is added and the empty-data
                        // layout is not shown, but the dialog still closes.
                        if (code == 1) {
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("courses");
                            if (jsonArray.length() > 0) {
                                // New courses are appended to any already in mCourseDatas rather
                                // than replacing them.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray
                                            .getJSONObject(i);
                                    // Every field is required; if one is missing, getInt or
                                    // getString throws JSONException, which ends the loop. Courses
                                    // parsed before it stay in the list, but the catch block shows
                                    // the empty-data layout.
                                    int id = jsonObject2.getInt("id");
                                    String name = jsonObject2.getString("name");
                                    String orgName = jsonObject2.getString("orgName");
                                    String subject = jsonObject2.getString("subjectName");
                                    int method = jsonObject2.getInt("method");
                                    int length = jsonObject2.getInt("length");
                                    int frequency = jsonObject2.getInt("frequency");
                                    int totalHours = jsonObject2.getInt("totalHours");
                                    int beenHours = jsonObject2.getInt("beenHours");
                                    int cost = jsonObject2.getInt("cost");
                                    EnCourseInfoBean enCourseInfoBean = new EnCourseInfoBean();
                                    enCourseInfoBean.setId(id);
                                    enCourseInfoBean.setName(name);
                                    enCourseInfoBean.setOrgName(orgName);
                                    enCourseInfoBean.setSubjectName(subject);
                                    enCourseInfoBean.setMethod(method);
                                    enCourseInfoBean.setLength(length);
                                    enCourseInfoBean.setFrequency(frequency);
                                    enCourseInfoBean.setTotalHours(totalHours);
                                    enCourseInfoBean.setBeenHours(beenHours);
                                    enCourseInfoBean.setCost(cost);
                                    mCourseDatas.add(enCourseInfoBean);
                                }
                                // The list is refreshed once, after all courses are appended,
                                // rather than once per row.
                                adapter.notifyDataSetChanged();
                            } else {
                                // A successful reply with no courses shows the empty-data layout.
                                handler.sendEmptyMessage(0);
                            }
                        }
                        dismissDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissDialog();
                        // A malformed reply is handled like an empty one, so the user sees the
                        // empty-data layout instead of a partial list.
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

}
