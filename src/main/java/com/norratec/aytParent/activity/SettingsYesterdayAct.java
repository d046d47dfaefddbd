/*
 * Lets the user pick the time for the "yesterday" reminder, stored under its own preference key
 * with default "19:30". Unlike the today screen, the label remind_time_bt holds the pending value
 * itself, as zero-padded "HH:MM" text. Reopening the picker parses that text, and the finish
 * button copies it. Finishing writes the text unchanged and sets the reminder ident to 2.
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

public class SettingsYesterdayAct extends BaseActivity implements View.OnClickListener {
	
	private TextView titleText;
	private Button backButton,titleRightButton;
	private TimePicker remind_timePicker;
	
	private String remind_time;
	private Button remind_time_bt,remind_time_bt_cancel,remind_time_bt_confirm;
	private LinearLayout remind_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings_remind);
		remind_time = SharedPrefsUtil.getValue(this, "setting_yesterday_remind", "19:30");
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
		remind_linear = (LinearLayout)findViewById(R.id.remind_linear);
		String[] times = remind_time.split(":");
		int re_hour = Integer.parseInt(times[0]);
		int re_min = Integer.parseInt(times[1]);
		
		// Pads each part to two digits so the label matches the form that onClick later splits and
		// saves; hour 7 and minute 5 show as "07:05".
		String h = null,m = null;
		if(re_hour == 0){
			h = "0"+re_hour;
		}else if(re_hour > 0){
			if(re_hour < 10){
				h =  "0"+re_hour;
			}else{
				h = ""+re_hour;
			}
		}
		if(re_min == 0){
			m = "0"+re_min;
		}else if(re_min > 0){
			if(re_min < 10){
				m = "0"+re_min;
			}else{
				m = ""+re_min;
			}
		}
		remind_time_bt.setText(h+":"+m);
		// Picker values are not set here; the remind_time_bt click loads them from the label
		// before the panel opens.
		remind_timePicker.setIs24HourView(true);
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
				// The label text is saved as is, so it must stay in "HH:MM" form; both findViews
				// and the confirm branch pad each part before setting it.
				String resultTime = remind_time_bt.getText().toString().trim();
				SharedPrefsUtil.putValue(this, "setting_yesterday_remind", resultTime);
				SharedPrefsUtil.putValue(this, "setting_remind_ident", 2);
				finishActivity();
				break;
			case R.id.remind_time_bt:
				// Parsing the label means the picker restarts at the last confirmed time, not at a
				// value spun before a cancel.
				String[] times = remind_time_bt.getText().toString().trim().split(":");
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
				
				// Same padding as findViews, so hour 19 and minute 0 give "19:00".
				String h = null,m = null;
				if(hour == 0){
					h = "0"+hour;
				}else if(hour > 0){
					if(hour < 10){
						h = "0"+hour;
					}else{
						h = ""+hour;
					}
				}
				if(minute == 0){
					m = "0"+minute;
				}else if(minute > 0){
					if(minute < 10){
						m = "0"+minute;
					}else{
						m = ""+minute;
					}
				}
				remind_time_bt.setText(h+":"+m);
				break;
			default:
				break;
		}
		
	}

}
