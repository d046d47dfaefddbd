/*
 * Shows a booking confirmation screen for one child and one scheduled lesson, and submits the
 * booking to the server. onCreate reads the child, the lesson and the organisation name from the
 * launching intent, fills the read-only fields, then wires the back and submit buttons. Submitting
 * builds a request map, creates a new NetAsynTask through initTask and runs it. Its callback
 * either opens BookingSuccessAct with the same three extras or toasts the server's message. The
 * static instance lets BookingSuccessAct close this screen once the booking flow ends.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.BookingDateCourse;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约
 *
 */
public class BookingConfAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy; BookingSuccessAct reads it to finish this screen.
	 */
	public static BookingConfAct instance = null;
	// 孩子、预约课程、课次
	private ChildrenInfo child;
	private BookingDateCourse courseInfo;
	private String orgName = "";
	private TextView titleText, booking_stuNameTv, booking_courseTv,
			booking_teacherTv, booking_timeTv, booking_roomTv,
			booking_remarksTv;
	private Button backButton, booking_submitBt;
	/**
	 * Formatted lesson start and end times, computed once in findViews and reused both for display
	 * and for the message sent on submit.
	 */
	private String begin = "", end = "";
	private NetAsynTask asynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_confirm);

		instance = this;
		findViews();
		setListener();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Expects the launching intent to carry "child", "courseInfo" and "orgName" extras; the first
	 * two are dereferenced immediately, so both must be present.
	 */
	private void findViews() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		child = (ChildrenInfo) bundle.getSerializable("child");
		courseInfo = (BookingDateCourse) bundle.getSerializable("courseInfo");
		orgName = bundle.getString("orgName");

		backButton = (Button) this.findViewById(R.id.backButton);
		booking_submitBt = (Button) this.findViewById(R.id.booking_submitBt);
		titleText = (TextView) this.findViewById(R.id.titleText);
		booking_stuNameTv = (TextView) this
				.findViewById(R.id.booking_stuNameTv);
		booking_courseTv = (TextView) this.findViewById(R.id.booking_courseTv);
		booking_teacherTv = (TextView) this
				.findViewById(R.id.booking_teacherTv);
		booking_timeTv = (TextView) this.findViewById(R.id.booking_timeTv);
		booking_roomTv = (TextView) this.findViewById(R.id.booking_roomTv);
		booking_remarksTv = (TextView) this
				.findViewById(R.id.booking_remarksTv);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.booking_confirm_text6);
		booking_stuNameTv.setText(child.getName());
		booking_courseTv.setText(courseInfo.getCourseName());
		booking_teacherTv.setText(courseInfo.getTeacherName());
		// Start keeps the full date but end only the clock time, so a lesson from 09:00 to 10:30
		// shows as its date and 09:00, followed by -10:30.
		begin = DateUtil.formatTimeToDateString(courseInfo.getStartTime(),
				"yyyy-MM-dd HH:mm");
		end = DateUtil
				.formatTimeToDateString(courseInfo.getEndTime(), "HH:mm");
		booking_timeTv.setText(begin + "-" + end);
		booking_roomTv.setText(courseInfo.getRoomName());
		booking_remarksTv.setText(courseInfo.getBookRule());
	}

	private void setListener() {
		backButton.setOnClickListener(this);
		booking_submitBt.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.booking_submitBt:
			// Summary text in full-width brackets, joining organisation, child name, course and
			// time range with full-width commas; it is sent as "msg" alongside the schedule and
			// child identifiers.
			String msg = "【" + orgName + "，" + child.getName() + "，"
					+ courseInfo.getCourseName() + "，" + begin + "-" + end
					+ "】";

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msg", msg);
			map.put("scheduleId", courseInfo.getScheduleUuid());
			map.put("uuid", child.getUuid());

			// initTask replaces asynTask with a new instance before each execute, so every submit
			// runs its own task.
			initTask();
			asynTask.execute(map);
			break;
		}
	}

	private void initTask() {
		asynTask = new NetAsynTask("booking_course", "https://school.example:443/app/schedule/bookSchedule",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						// A blank response means no usable reply: the dialog is closed and a
						// generic server toast is shown.
						if (StringUtils.isBlank(result)) {
							dismissDialog();
							Utils.toastServer(BookingConfAct.this);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// Expects a JSON object with boolean "success" and string
								// "message"; a missing key or malformed text throws, is printed,
								// and shows a generic server toast on this screen.
								boolean success = jsonObject
										.getBoolean("success");
								String msg = jsonObject.getString("message");
								if (success) {
									Intent intent = new Intent(
											BookingConfAct.this,
											BookingSuccessAct.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("child", child);
									bundle.putSerializable("courseInfo",
											courseInfo);
									bundle.putString("orgName", orgName);
									intent.putExtras(bundle);
									// This screen is not finished here; it stays on the back stack
									// until BookingSuccessAct finishes it through instance.
									startActivity(intent);

								} else {
									Utils.toast(BookingConfAct.this, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Utils.toastServer(BookingConfAct.this);
							} finally {
								// The finally block closes the progress dialog on every non-blank
								// path, including parse failures.
								dismissDialog();
							}
						}

					}
				});
	}
}
