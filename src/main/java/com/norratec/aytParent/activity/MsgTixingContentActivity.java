/*
 * Shows a screen with a visible back button that closes it through finishActivity, and looks up a
 * send button and text field from the msg_tixing_content layout.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;

public class MsgTixingContentActivity extends BaseActivity {
	private Button backButton;
	private TextView titleText;

	private Button tixing_send;
	private EditText tixing_edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tixing_content);
		
		// init runs after setContentView because every findViewById lookup depends on the inflated
		// layout.
		init();
	}

	private void init() {
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		backButton.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		intent.getExtras();
		
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		
		//下面是请假
		tixing_send = (Button) findViewById(R.id.tixing_send);
		tixing_edit = (EditText) findViewById(R.id.tixing_edit);
	}
	
}
