/*
 * Shows the current user's teachers as a list. It reads userUuid from the "userInfo" preferences,
 * sends it with clientType through a NetAsynTask, and parses the JSON reply into TeacherInfo
 * objects. Those objects go into the teachers list, the same instance the adapter reads, so
 * appending to it and calling notifyDataSetChanged is how rows appear. Tapping a row opens
 * FindTeacherDatumActivity with that row's TeacherInfo. The isIdle flag, which the scroll
 * callbacks switch, decides whether getView starts avatar downloads.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.TeacherInfo;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的家教
 */
public class FindTeacherActivity extends BaseActivity implements AbsListView.OnScrollListener {
    FindTeacherAdapter adapter;
    private Button backButton;

    private TextView titleText, find_teacher_text;

    private ListView find_teacher_list;
    /**
     * This is the same list object the adapter holds. afterTask appends parsed teachers to it.
     */
    private List<TeacherInfo> teachers;
    NetAsynTask asynTask;
    private SharedPreferences sp;
    private String userUuid = null;
    /**
     * Starts true so the first rows bound load their photos. While it is false, rows that have a
     * photo URL skip the Picasso call, and a recycled view keeps whatever image it last showed.
     */
    private boolean isIdle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_find_teacher);
        findViews();
        setListener();
    }

    private void findViews() {
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Falls back to an empty string when no uuid is stored, and that value is sent unchanged.
        userUuid = sp.getString("userUuid", "");
        teachers = new ArrayList<TeacherInfo>();
        titleText = (TextView) findViewById(R.id.titleText);
        find_teacher_text = (TextView) findViewById(R.id.find_teacher_text);
        backButton = (Button) findViewById(R.id.backButton);
        titleText.setText(R.string.my_teacher);
        backButton.setVisibility(View.VISIBLE);
        find_teacher_list = (ListView) findViewById(R.id.find_teacher_list);
        // On the first pass through onCreate the adapter is always null. The else branch is taken
        // only if findViews runs again on the same instance.
        if (adapter == null) {
            adapter = new FindTeacherAdapter(teachers);
            find_teacher_list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        Map<String, Object> allTeaMap = new HashMap<String, Object>();
        allTeaMap.put("clientType", "1");
        allTeaMap.put("userUuid", userUuid);
        // Creates asynTask, so it has to run before execute on the next line.
        initFindTeacherTask();
        asynTask.execute(allTeaMap);
    }

    private void setListener() {
        find_teacher_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The click position indexes teachers directly. This works because the adapter
                // shows that list in the same order, with no header rows.
                TeacherInfo teaInfo = teachers.get(position);
                Intent intent = new Intent(FindTeacherActivity.this, FindTeacherDatumActivity.class);
                Bundle bundle = new Bundle();
                // The whole TeacherInfo travels as a Serializable extra under the key "teaInfo".
                bundle.putSerializable("teaInfo", teaInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishActivity();
            }
        });
    }

    // 加载列表
    class FindTeacherAdapter extends BaseAdapter {

        private List<TeacherInfo> teacherInfo;

        public FindTeacherAdapter(List<TeacherInfo> teacherInfo) {
            this.teacherInfo = teacherInfo;
        }

        @Override
        public int getCount() {
            return teacherInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return teacherInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout once and stores its child views in a ViewHolder tag.
            // Recycled rows fetch them from the tag instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_find_teacher_item, parent, false);
                holder.find_teacher_icon = (RoundImageView) convertView.findViewById(R.id.find_teacher_icon);
                holder.find_teacher_name = (TextView) convertView.findViewById(R.id.find_teacher_name);
                holder.baby_name = (TextView) convertView.findViewById(R.id.baby_name);
                holder.xuexikemu = (TextView) convertView.findViewById(R.id.xuexikemu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TeacherInfo info = teacherInfo.get(position);
            String photoURL = info.getPhotoURL();
            int sex = info.getSex();
            if (StringUtils.isNotBlank(photoURL)) {
                // When the list is not idle, no load is started and no pending request is
                // cancelled.
                if (isIdle) {
                    // A photo URL with a sex other than 1 or 2 uses head_failed as placeholder
                    // and error image.
                    if (sex == 1) {
                        // Requests a thumbnail URL derived by StringUtils.thumbUrl_145, scaled to
                        // 120 by 120 and centre-cropped. For sex 1, work_boy is both the
                        // placeholder and the error image.
                        Picasso.with(FindTeacherActivity.this).load(StringUtils.thumbUrl_145(photoURL)).resize(120, 120)
                                .centerCrop().placeholder(R.drawable.work_boy).error(R.drawable.work_boy).into(holder.find_teacher_icon);
                    } else if (sex == 2) {
                        Picasso.with(FindTeacherActivity.this).load(StringUtils.thumbUrl_145(photoURL)).resize(120, 120)
                                .centerCrop().placeholder(R.drawable.work_girl).error(R.drawable.work_girl).into(holder.find_teacher_icon);

                    } else {
                        Picasso.with(FindTeacherActivity.this).load(StringUtils.thumbUrl_145(photoURL)).resize(120, 120)
                                .centerCrop().placeholder(R.drawable.head_failed).error(R.drawable.head_failed).into(holder.find_teacher_icon);
                    }
                }
            } else {
                // Cancels any load still pending for this recycled view. Otherwise a photo from an
                // earlier row could arrive later and replace the default image set below.
                Picasso.with(FindTeacherActivity.this).cancelRequest(holder.find_teacher_icon);
                // Without a photo, the image depends on sex: 1 shows work_boy, 2 shows work_girl,
                // and any other value shows head_failed.
                if (sex == 1) {
                    holder.find_teacher_icon.setImageDrawable(getResources().getDrawable(R.drawable.work_boy));
                } else if (sex == 2) {
                    holder.find_teacher_icon.setImageDrawable(getResources().getDrawable(R.drawable.work_girl));
                } else {
                    holder.find_teacher_icon.setImageDrawable(getResources().getDrawable(R.drawable.head_failed));
                }

            }
            holder.find_teacher_name.setText(info.getName());
            holder.baby_name.setText(info.getStudentName());
            holder.xuexikemu.setText(info.getMajor());
            return convertView;
        }
    }

    class ViewHolder {
        RoundImageView find_teacher_icon;
        TextView find_teacher_name, baby_name, xuexikemu;
    }

    // 请求家长的家教列表
    private void initFindTeacherTask() {
        // The callback brackets the request: beforeTask runs first and afterTask receives the raw
        // response text.
        asynTask = new NetAsynTask("find_myteacher", "https://app.example:8902/AppSvr/MyTeachers/", new NetAsynTask.NetTaskCallback() {

            @Override
            public void beforeTask() {
                // The loading dialog opened here is closed on every path through afterTask.
                showDialog();
            }

            @Override
            public void afterTask(String result) {

                try {
                    // A blank result is treated as a server failure. The dialog is closed on this
                    // branch, after a parsed response, and when parsing throws.
                    if (StringUtils.isBlank(result)) {
                        showToast(FindTeacherActivity.this,
                                getResources().getString(R.string.server_error1));
                        dismissDialog();
                    } else {
                        JSONObject data = new JSONObject(result);
                        // getInt throws when "code" is missing or not a number, which sends
                        // control to the catch block.
                        int code = data.getInt("code");

                        // Only code 1 is treated as success. Any other code shows the
                        // data_fullFail toast and adds no rows.
                        if (code == 1) {
                            JSONArray teacherArray = data.getJSONArray("teachers");
                            if (teacherArray != null || teacherArray.length() > 0) {

                                // Each getString, getInt or getDouble call below throws if its key
                                // is missing. The catch at the end then drops the rest of the
                                // response, refreshes the list with any teachers added before the
                                // failure, closes the loading dialog and shows a message.
                                for (int i = 0; i < teacherArray.length(); i++) {
                                    JSONObject teacherJSON = teacherArray.getJSONObject(i);
                                    String uuid = teacherJSON.getString("uuid");
                                    String nickname = teacherJSON.getString("nickname");
                                    String name = teacherJSON.getString("name");
                                    int sex = teacherJSON.getInt("sex");
                                    String awarded = teacherJSON.getString("awarded");
                                    String experience = teacherJSON.getString("experience");
                                    String introduction = teacherJSON.getString("introduction");
                                    String phone = teacherJSON.getString("phone");
                                    String photoURL = teacherJSON.getString("photoURL");
                                    String college = teacherJSON.getString("college");
                                    String major = teacherJSON.getString("major");
                                    String birthday = teacherJSON.getString("birthday");
                                    String address = teacherJSON.getString("address");
                                    String studentUuid = teacherJSON.getString("studentUuid");
                                    String studentName = teacherJSON.getString("studentName");
                                    int orgId = teacherJSON.getInt("orgId");
                                    String orgName = teacherJSON.getString("orgName");
                                    double score = teacherJSON.getDouble("score");

                                    TeacherInfo teaInfo = new TeacherInfo();
                                    teaInfo.setUuid(uuid);
                                    teaInfo.setNickname(nickname);
                                    teaInfo.setName(name);
                                    teaInfo.setSex(sex);
                                    teaInfo.setAwarded(awarded);
                                    teaInfo.setExperience(experience);
                                    teaInfo.setIntroduction(introduction);
                                    teaInfo.setPhone(phone);
                                    teaInfo.setPhotoURL(photoURL);
                                    teaInfo.setMajor(major);
                                    teaInfo.setBirthday(birthday);
                                    teaInfo.setCollege(college);
                                    teaInfo.setAddress(address);
                                    teaInfo.setStudentUuid(studentUuid);
                                    teaInfo.setStudentName(studentName);
                                    teaInfo.setOrgId(orgId);
                                    teaInfo.setOrgName(orgName);
                                    teaInfo.setScore(score);
                                    // Parsed teachers are appended, not swapped in. Because the
                                    // list starts empty in findViews and this task runs once per
                                    // onCreate, the list then holds exactly this response.
                                    teachers.add(teaInfo);


                                }

                                // The list is notified once, after the loop, so it redraws a
                                // single time for the whole batch.
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            showToast(FindTeacherActivity.this, getResources().getString(R.string.data_fullFail));
                        }
                        // Runs for both the success code and any other code.
                        dismissDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Refreshes the list so that any teachers parsed before the exception are
                    // still shown.
                    adapter.notifyDataSetChanged();
                    showToast(FindTeacherActivity.this, getResources().getString(R.string.data_fullFail));
                    dismissDialog();
                }

            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当不滚动时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Set before notifying so that the rebind it triggers can start the photo loads
            // skipped during the scroll.
            isIdle = true;
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }

        } else {
            // Covers both touch scrolling and fling.
            isIdle = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
