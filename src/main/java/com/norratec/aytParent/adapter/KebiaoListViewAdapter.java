/*
 * Shows a list of CourseInfo entries as timetable rows with a course, organization, student, time
 * range, date and status label, and lets the user send a leave request for an upcoming course.
 * Tapping a row's leave button calls showRelative, which opens that row's reason box and records
 * its position in mLastPosition; getView reads that field so the box survives row recycling. The
 * send button checks the reason, builds a request map and runs a NetAsynTask made by initTask. On
 * success, that task's callback marks the course with is_read 2 and refreshes the list.
 */
package com.norratec.aytParent.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norratec.aytParent.R;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KebiaoListViewAdapter extends BaseAdapter {

    private Context context;
    private List<CourseInfo> listVo;// 课程列表
    private LayoutInflater inflater;

    /**
     * Position of the row whose reason box is open, or -1 for none. showRelative sets it, and it
     * is cleared when that row's box closes or its request succeeds.
     */
    private int mLastPosition;

    public int posi = 1;
    /**
     * Shared holder of the row most recently bound by getView; every call overwrites it, which is
     * why the click listeners capture the local copy holder2 instead.
     */
    public ViewHolder holder = null;
    /**
     * A single dialog created in the constructor and reused by every request; beforeTask shows it
     * and each afterTask path dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Replaced by initTask before each send, so every click executes a freshly built task.
     */
    private NetAsynTask asynTask;


    public KebiaoListViewAdapter(Context context, List<CourseInfo> listVo2) {
        super();
        this.context = context;
        this.listVo = listVo2;
        this.inflater = LayoutInflater.from(context);

        mLastPosition = -1;
        initDialog();
    }

    /**
     * 初始化加载dialog
     */
    private void initDialog() {
        // The null check keeps repeated calls from creating a second dialog.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("请稍候...");

        }
    }

    public int getCount() {
        return listVo.size();
    }

    public Object getItem(int position) {
        // Returns the course at that position.
        return listVo.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Only newly inflated rows run the findViewById lookups; recycled rows get their holder
        // back from the view tag.
        if (view == null) {
            holder = new KebiaoListViewAdapter.ViewHolder();

            view = inflater.inflate(R.layout.find_kebiao_item_list, null);

            holder.kebiao_course = (TextView) view.findViewById(R.id.kebiao_course);

            holder.kebiao_beginandend_time = (TextView) view
                    .findViewById(R.id.kebiao_beginandend_time);
            holder.kebiao_beginandend_date = (TextView) view
                    .findViewById(R.id.kebiao_beginandend_date);

            holder.kebiao_img = (ImageView) view.findViewById(R.id.kebiao_img);

            holder.kebiao_teacher = (TextView) view
                    .findViewById(R.id.kebiao_teacher);

            holder.kebiao_student = (TextView) view
                    .findViewById(R.id.kebiao_student);

            holder.kebiao_state_text = (TextView) view
                    .findViewById(R.id.kebiao_state_text);

            holder.kebiao_qingjia_bt = (Button) view
                    .findViewById(R.id.kebiao_qingjia_bt);

            holder.msg_bottom_linear = (RelativeLayout) view.findViewById(R.id.msg_bottom_linear);

            holder.msg_send_content = (EditText) view.findViewById(R.id.msg_send_content);

            holder.msg_send_button = (Button) view.findViewById(R.id.msg_send_button);

            view.setTag(holder);
        } else {
            holder = (KebiaoListViewAdapter.ViewHolder) view.getTag();
        }

        final CourseInfo courInfo = listVo.get(position);

        holder.kebiao_course.setText(courInfo.getCourse());

        // Begin and end are each formatted as HH:mm and joined by a dash, so a course from 14:00
        // to 15:30 shows 14:00-15:30.
        String begin = DateUtil.formatTimeToDateString(courInfo.getTimeBegin(), "HH:mm");
        String end = DateUtil.formatTimeToDateString(courInfo.getTimeEnd(), "HH:mm");

        holder.kebiao_beginandend_time.setText(begin + "-" + end);
        //月日
        String date2 = DateUtil.formatTimeToDateString(courInfo.getTimeBegin(), "MM/dd");
        holder.kebiao_teacher.setText("" + courInfo.getOrganization());

        holder.kebiao_student.setText(courInfo.getStudent());

        holder.kebiao_beginandend_date.setText("" + date2);

        int status = courInfo.getStatus();
        // A course whose leave request was sent (marked is_read 2) keeps its leave button hidden.
        boolean leaved = courInfo.getIs_read() == 2;
        // Only the row recorded in mLastPosition keeps its reason box open.
        if (position == mLastPosition) {
            holder.msg_bottom_linear.setVisibility(View.VISIBLE);
        } else {
            holder.msg_bottom_linear.setVisibility(View.INVISIBLE);
            // Clearing the text keeps a recycled view from showing a reason typed into another
            // row.
            holder.msg_send_content.setText("");
        }
        // Each known status picks a label and an image. Only status 4 can show the leave button;
        // 1, 2, 8, 16 and 32 hide it and show 已结束, 正在上课, 旷课, 已请假 and 已调课 in that order.
        if (status == 1) {
            holder.kebiao_state_text.setVisibility(View.VISIBLE);
            holder.kebiao_state_text.setText("已结束");
            holder.kebiao_qingjia_bt.setVisibility(View.GONE);
            holder.kebiao_img.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.kebiao_img_2));
        } else if (status == 2) {

            holder.kebiao_state_text.setVisibility(View.VISIBLE);
            holder.kebiao_state_text.setText("正在上课");
            holder.kebiao_qingjia_bt.setVisibility(View.GONE);
            holder.kebiao_img.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.kebiao_img_2));

        } else if (status == 4) {
            // For status 4 the label is hidden and the button depends on time. getTimeBegin is
            // multiplied by 1000L so the comparison with currentTimeMillis runs in long
            // milliseconds. A course 30 hours away passes, because 30h minus 24h is still in the
            // future. A course 20 hours away, or one with a sent request, keeps the button hidden.
            holder.kebiao_state_text.setVisibility(View.GONE);

            holder.kebiao_img.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.kebiao_img_1));
            // 距上课超过一天才可请假
            if (!leaved && courInfo.getTimeBegin() * 1000L - 24 * 60 * 60 * 1000L > System.currentTimeMillis()) {

                holder.kebiao_qingjia_bt.setVisibility(View.VISIBLE);
            } else {

                holder.kebiao_qingjia_bt.setVisibility(View.GONE);
            }
        } else if (status == 8) {
            holder.kebiao_state_text.setVisibility(View.VISIBLE);
            holder.kebiao_state_text.setText("旷课");

            holder.kebiao_qingjia_bt.setVisibility(View.GONE);

            holder.kebiao_img.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.kebiao_img_2));
        } else if (status == 16) {
            holder.kebiao_state_text.setVisibility(View.VISIBLE);
            holder.kebiao_state_text.setText("已请假");

            holder.kebiao_qingjia_bt.setVisibility(View.GONE);

            holder.kebiao_img.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.kebiao_img_2));
        } else if (status == 32) {
            holder.kebiao_state_text.setVisibility(View.VISIBLE);
            holder.kebiao_state_text.setText("已调课");

            holder.kebiao_qingjia_bt.setVisibility(View.GONE);

            holder.kebiao_img.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.kebiao_img_2));
        }
        // Final copies let the anonymous listeners use this call's position, holder and course
        // after the shared holder field has moved on to other rows.
        final int position2 = position;
        final ViewHolder holder2 = holder;
        final boolean is_show2 = courInfo.isIs_show();
        holder.kebiao_qingjia_bt
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showRelative(position2, holder2, is_show2);
                    }
                });
        holder.msg_send_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.getId();
                String sendContent = holder2.msg_send_content.getText().toString();
                // A blank reason only shows a toast, and no request is sent.
                if (StringUtils.isBlank(sendContent)) {
                    Toast.makeText(context, "请假事由为空！", Toast.LENGTH_SHORT).show();
                } else {

                    // The request carries the course id as a string and the typed reason.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("course_id", "" + courInfo.getId());
                    map.put("leave_cause", sendContent);

                    // initTask must run before execute because it builds the task used on the next
                    // line and binds its callback to this row's holder, position and course.
                    initTask(holder2, position2, courInfo);
                    asynTask.execute(map);
                }
            }
        });

        return view;
    }

    class ViewHolder {
        TextView kebiao_course;
        ImageView kebiao_img;

        TextView kebiao_teacher;
        TextView kebiao_student;
        TextView kebiao_beginandend_time;
        TextView kebiao_beginandend_date;
        TextView kebiao_state_text;
        Button kebiao_qingjia_bt;
        RelativeLayout msg_bottom_linear;
        EditText msg_send_content;
        Button msg_send_button;

    }

    /**
     * Builds the request task. Its callback updates the given row's views directly and then the
     * whole list through notifyDataSetChanged.
     */
    public void initTask(final ViewHolder fholder, final int position, final CourseInfo fcourInfo) {
        asynTask = new NetAsynTask("leave_ident", "https://app.example:443/app/student/leave",
                new NetAsynTask.NetTaskCallback() {

                    @Override
                    public void beforeTask() {
                        dialog.show();
                    }

                    @Override
                    public void afterTask(String result) {
                        // A blank result is treated as a connection failure; the dialog is
                        // dismissed on this path, the two reply paths and a JSON parse error.
                        if (StringUtils.isBlank(result)) {
                            Utils.toast(context, "服务器连接出错");
                            if (dialog != null)
                                dialog.dismiss();
                        } else {
                            try {
                                // The reply is read as JSON with a boolean success field and, when
                                // that is false, a message field that is shown to the user. A
                                // missing field or invalid JSON throws and lands in the catch
                                // below.
                                JSONObject data = new JSONObject(result);

                                boolean success = data.getBoolean("success");
                                if (success) {
                                    Utils.createDialog(context, "请假请求已发送成功，正在处理中！");
                                    fholder.msg_send_content.setText("");
                                    fholder.msg_bottom_linear.setVisibility(View.INVISIBLE);
                                    fholder.kebiao_qingjia_bt.setVisibility(View.GONE);
                                    // Stores a true flag keyed by workId_ plus the row position,
                                    // so the fourth row writes workId_3.
                                    SharedPrefsUtil.putValue(context, "workId_" + position, true);
                                    fcourInfo.setIs_read(2);
                                    // Clearing mLastPosition keeps the rebind from reopening this
                                    // row's reason box.
                                    if (mLastPosition == position)
                                        mLastPosition = -1;
                                    if (dialog != null)
                                        dialog.dismiss();
                                    // Rebinding runs getView again, which reads the course's
                                    // is_read mark and keeps the leave button hidden.
                                    notifyDataSetChanged();
                                } else {
                                    Utils.createDialog(context, data.getString("message"));
                                    if (dialog != null)
                                        dialog.dismiss();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.toast(context, "服务器连接出错");
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                        }
                    }
                });
    }

    /**
     * Toggles the reason box of the row held by fholder according to its current visibility,
     * recording or clearing mLastPosition. The rebind from notifyDataSetChanged then shows the box
     * only on the recorded row and hides and empties any box opened earlier on another row. A null
     * holder does nothing.
     */
    public void showRelative(int position, ViewHolder fholder, boolean is_show) {
        if (fholder != null) {

            if (fholder.msg_bottom_linear.getVisibility() == View.INVISIBLE) {
                fholder.msg_bottom_linear.setVisibility(View.VISIBLE);
                mLastPosition = position;
                // Marks the reason field selected and focusable so it can take input once the box
                // appears.
                fholder.msg_send_content.setSelected(true);
                fholder.msg_send_content.setFocusable(true);
                notifyDataSetChanged();
            } else if (fholder.msg_bottom_linear.getVisibility() == View.VISIBLE) {
                fholder.msg_bottom_linear.setVisibility(View.INVISIBLE);
                // Only a match with the recorded row clears mLastPosition, so closing some other
                // row's box leaves the recorded row's state alone.
                if (mLastPosition == position)
                    mLastPosition = -1;
                notifyDataSetChanged();
            }
        }
    }
}
