/*
 * Lets the user pick the time for the "today" reminder and saves it to shared preferences.
 * onCreate reads the stored "H:M" string (default "02:00"), findViews shows it as a duration-style
 * label and seeds the picker, and onClick handles the buttons. The text of the remind_temp_time
 * button carries the pending value between the picker panel and the finish button. Only the finish
 * button writes preferences: it pads both parts to two digits and sets the reminder ident to 1.
 */
package com.norratec.aytParent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.SharedPrefsUtil;

public class SettingsTodayAct extends BaseActivity implements View.OnClickListener {
	
	private TextView titleText;
	private Button backButton,titleRightButton;
	private TimePicker remind_timePicker;
	
	/**
	 * Stored time as read in onCreate; only findViews reads it, and later edits live in the
	 * remind_temp_time text.
	 */
	private String remind_time;
	private Button remind_time_bt,remind_time_bt_cancel,remind_time_bt_confirm,remind_temp_time;
	private LinearLayout remind_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings_today_remind);
		// Must run before findViews, which splits this string on ':' and parses both parts.
		remind_time = SharedPrefsUtil.getValue(this, "setting_today_remind", "02:00");
		findViews();
		setListener();
	}
	
	private void findViews(){
		titleText = (TextView)findViewById(R.id.titleText);
		backButton = (Button)findViewById(R.id.backButton);
		titleRightButton = (Button)findViewById(R.id.titleRightButton);
		
		titleText.setText(R.string.set_reminderText4);
		backButton.setVisibility(View.VISIBLE);
		titleRightButton.setText(R.string.finish);
		titleRightButton.setVisibility(View.VISIBLE);
		
		remind_time_bt = (Button)findViewById(R.id.remind_time_bt);
		remind_timePicker = (TimePicker)findViewById(R.id.remind_timePicker);
		remind_time_bt_cancel = (Button)findViewById(R.id.remind_time_bt_cancel);
		remind_time_bt_confirm = (Button)findViewById(R.id.remind_time_bt_confirm);
		remind_temp_time = (Button)findViewById(R.id.remind_temp_time);
		remind_linear = (LinearLayout)findViewById(R.id.remind_linear);
		String[] times = remind_time.split(":");
		int re_hour = Integer.parseInt(times[0]);
		int re_min = Integer.parseInt(times[1]);
		// The label form depends on which parts are zero. For example, the default "02:00" shows 2
		// followed by the set_hours string, while "00:00" falls to the last branch and shows
		// "00:00".
		if(re_hour == 0 && re_min > 0){
			remind_time_bt.setText(re_min+getResources().getString(R.string.set_minute));
		}else if(re_hour > 0 && re_min == 0){
			remind_time_bt.setText(re_hour+getResources().getString(R.string.set_hours));
		}else if(re_hour > 0 && re_min > 0){
			remind_time_bt.setText(re_hour+getResources().getString(R.string.set_hours)+re_min+getResources().getString(R.string.set_minute));
		}else if(re_hour == 0 && re_min == 0){
			remind_time_bt.setText("0"+re_hour+":0"+re_min);
		}
		// Seeds the pending value that the picker panel and the finish button read back.
		remind_temp_time.setText(""+remind_time+"");
		remind_timePicker.setIs24HourView(true);
		remind_timePicker.setCurrentHour(Integer.parseInt(times[0]));
		remind_timePicker.setCurrentMinute(Integer.parseInt(times[1]));
	}
	
	private void setListener(){
		backButton.setOnClickListener(this);
		remind_time_bt.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
		remind_time_bt_cancel.setOnClickListener(this);
		remind_time_bt_confirm.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.backButton:
				finishActivity();
				break;
			case R.id.titleRightButton:
				// Reads the pending value rather than the picker, so closing the panel with cancel
				// keeps the last confirmed time.
				String[] times1 = remind_temp_time.getText().toString().trim().split(":");
				int tempHour = Integer.parseInt(times1[0]);
				int tempMin = Integer.parseInt(times1[1]);
				String h = null,m = null;
				if(tempHour == 0){
					h = "0"+tempHour;
				}else if(tempHour > 0){
					if(tempHour < 10){
						h =  "0"+tempHour;
					}else{
						h = ""+tempHour;
					}
				}
				if(tempMin == 0){
					m = "0"+tempMin;
				}else if(tempMin > 0){
					if(tempMin < 10){
						m = "0"+tempMin;
					}else{
						m = ""+tempMin;
					}
				}
				// Each part is zero-padded, so a pending "9:5" is stored as "09:05".
				String resultTime = h+":"+m;
				SharedPrefsUtil.putValue(this, "setting_today_remind", resultTime);
				// SettingsYesterdayAct writes 2 to this same key, so the key holds whichever
				// reminder screen saved last.
				SharedPrefsUtil.putValue(this, "setting_remind_ident", 1);
				finishActivity();
				break;
			case R.id.remind_time_bt:
				// Reopening the panel resets the picker to the pending value, which drops any spin
				// left over from a cancelled edit.
				String[] times = remind_temp_time.getText().toString().trim().split(":");
				remind_timePicker.setCurrentHour(Integer.parseInt(times[0]));
				remind_timePicker.setCurrentMinute(Integer.parseInt(times[1]));
				remind_linear.setVisibility(View.VISIBLE);
				break;
			case R.id.remind_time_bt_cancel:
				remind_linear.setVisibility(View.GONE);
				break;
			case R.id.remind_time_bt_confirm:
				int hour = remind_timePicker.getCurrentHour();
				int minute = remind_timePicker.getCurrentMinute();
				remind_linear.setVisibility(View.GONE);
				if(hour == 0 && minute > 0){
					remind_time_bt.setText(minute+getResources().getString(R.string.set_minute));
				}else if(hour > 0 && minute == 0){
					remind_time_bt.setText(hour+getResources().getString(R.string.set_hours));
				}else if(hour > 0 && minute > 0){
					remind_time_bt.setText(hour+getResources().getString(R.string.set_hours)+minute+getResources().getString(R.string.set_minute));
				}else if(hour == 0 && minute == 0){
					remind_time_bt.setText("0"+hour+":0"+minute);
				}
				// Stored unpadded, so hour 7 and minute 5 become "7:5"; the finish button pads it
				// later.
				remind_temp_time.setText(hour+":"+minute);
				break;
			default:
				break;
		}
		
	}

}
