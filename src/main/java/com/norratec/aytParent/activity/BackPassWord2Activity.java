/*
 * Second recovery step: checks that a verification code was entered and adds it to
 * YzConstant.backPassMap under check_code. It then sends the whole map, which still holds the
 * phone and client type from the first step. A result of 1 opens BackPassWord3Activity, and
 * anything else reports a wrong code. Both buttons share one listener class that switches on the
 * view id.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;

public class BackPassWord2Activity extends BaseActivity {

	private TextView titleText;
	private Button backButton;
	private Button back_password_bt;
	private EditText back_passwork_code;
	NetAsynTask asynTask;
	/**
	 * Static so BackPassWord4Activity can finish this screen and clear the field when recovery
	 * ends.
	 */
	public static BackPassWord2Activity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_password_2);
		instance = this;
		initView();
	}

	private void initView() {
		back_passwork_code = (EditText) findViewById(R.id.back_passwork_code);
		back_password_bt = (Button) findViewById(R.id.back_password_bt_2);
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);

		titleText.setText("找回密码");
		backButton.setVisibility(View.VISIBLE);

		back_password_bt.setOnClickListener(new BackPasswrodClickListener());
		backButton.setOnClickListener(new BackPasswrodClickListener());
	}

	private void initTask() {
		// Rebuilt on every submit: beforeTask shows the progress dialog, and afterTask dismisses
		// it after either branch.
		asynTask = new NetAsynTask("back_pass_ident_2", "https://app.example:8902/AppSvr/Password/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						// A missing or non-numeric result is treated as an incorrect code.
						int errorCode;
						try {
							errorCode = Integer.parseInt(result);
						} catch (NumberFormatException e) {
							errorCode = 0;
						}
						// Only 1 counts as success, so the parse fallback of 0 always ends in the
						// error dialog.
						if (errorCode == 1) {
							Intent intent = new Intent(instance,
									BackPassWord3Activity.class);
							startActivity(intent);
						} else {
							Utils.createDialog(instance, "验证码不正确！");
						}
						dismissDialog();
					}
				});
	}

	class BackPasswrodClickListener implements View.OnClickListener {

		@Instrumented
		@Override
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.backButton:
				finishActivity();
				break;
			case R.id.back_password_bt_2:
				String checkCode = back_passwork_code.getText().toString()
						.trim();

				if (checkData(checkCode)) {
					// Overwrites any code from an earlier attempt, so a retry sends only the
					// latest code.
					YzConstant.backPassMap.put("check_code", checkCode);
					initTask();
					asynTask.execute(YzConstant.backPassMap);
				}
				break;
			}
		}
	}

	/**
	 * 检测数据是否合法
	 * 
	 * @param checkCode
	 * @return
	 */
	private boolean checkData(String checkCode) {
		// Only emptiness is checked here; whether the code is right is decided by the server
		// response.
		boolean flag = true;
		if (StringUtils.isBlank(checkCode)) {
			flag = false;
			Utils.createDialog(instance, "验证码不能为空！");
		}

		return flag;
	}
}
