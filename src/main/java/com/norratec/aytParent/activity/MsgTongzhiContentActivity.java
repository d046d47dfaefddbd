/*
 * Shows one notification that MsgTongzhiContentActivity receives under the extras key "vo" and
 * puts its name in the title and the school field. onCreate reads the ActivityVo first, then
 * findViews binds the views, and only after that are the texts set.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ActivityVo;

/**
 * 通知
 *
 */
public class MsgTongzhiContentActivity extends BaseActivity{
	private TextView msg_tongzhi_school;
	private TextView msg_tongzhi_date;
	private TextView msg_tongzhi_content;
	private TextView msg_tongzhi_time;
	private Button backButton;
	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tongzhi_content);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Requires extras holding an ActivityVo under "vo": getExtras returns null when the intent
		// has no extras.
		ActivityVo vo = (ActivityVo) bundle.get("vo");
		// The view fields stay null until findViews runs, so it must come before any setText call.
		findViews();
		titleText.setText(vo.getName());
		msg_tongzhi_school.setText(vo.getName());
	}

	/**
	 * Binds the back button, the title and the school field.
	 */
	private void findViews(){
		backButton = (Button)findViewById(R.id.backButton);
		titleText = (TextView)findViewById(R.id.titleText);
		msg_tongzhi_school = (TextView)findViewById(R.id.msg_tongzhi_school);
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
