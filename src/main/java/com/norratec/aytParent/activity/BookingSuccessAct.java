/*
 * Shows the confirmed booking details and, on leaving, closes the whole booking flow. It reads the
 * same "child", "courseInfo" and "orgName" extras that BookingConfAct passes and fills the fields.
 * Both the title-bar back view and the hardware back key go to finishAct. finishAct records in the
 * "userInfo" preferences that a booking was made, then finishes each earlier booking screen still
 * held in a static instance before finishing itself.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.BookingDateCourse;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.utils.DateUtil;

/**
 * 预约成功
 *  
 */
public class BookingSuccessAct extends BaseActivity implements View.OnClickListener {
	// 孩子、预约课程、课次
	private ChildrenInfo child;
	private BookingDateCourse courseInfo;
	private SharedPreferences sp;
	private TextView titleText, booking_stuNameTv, booking_courseTv,
			booking_teacherTv, booking_timeTv, booking_roomTv,
			booking_remarksTv;
	private LinearLayout backButton;
	/**
	 * orgName is read from the extras but only stored; begin and end repeat the confirm screen's
	 * formatting.
	 */
	private String orgName = "", begin = "", end = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_success);

		findViews();
		setListener();
	}

	private void findViews() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		child = (ChildrenInfo) bundle.getSerializable("child");
		courseInfo = (BookingDateCourse) bundle.getSerializable("courseInfo");
		orgName = bundle.getString("orgName");
		// Kept for finishAct, which writes the "isBooking" flag.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		backButton = (LinearLayout) this.findViewById(R.id.backButton);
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

		titleText.setText(R.string.booking_success_text4);
		booking_stuNameTv.setText(child.getName());
		booking_courseTv.setText(courseInfo.getCourseName());
		booking_teacherTv.setText(courseInfo.getTeacherName());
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
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:
			finishAct();
			break;
		}
	}

	/**
	 * commit writes synchronously, so the flag is stored before any screen closes.
	 */
	private void finishAct() {
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isBooking", true);
		edit.commit();

		// 退出界面
		// StuBookCourseAct、BookingCourseAct、BookingConfAct、BookingSuccessAct
		if (StuBookCourseAct.instance != null) {
			StuBookCourseAct.instance.finish();
		}
		if (BookingCourseAct.instance != null) {
			BookingCourseAct.instance.finish();
		}
		if (BookingConfAct.instance != null) {
			BookingConfAct.instance.finish();
		}

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is handled here; auto-repeated back events and all other
		// keys go to the default handling. Returning true consumes the event, so the default back
		// behaviour does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishAct();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
