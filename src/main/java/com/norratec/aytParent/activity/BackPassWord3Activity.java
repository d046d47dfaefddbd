/*
 * Third recovery step: reads a new password twice, validates it locally and, when it is valid,
 * adds it to YzConstant.backPassMap under password. It then sends the whole map, which already
 * holds the phone, client type and check code from the earlier steps. A result of 1 opens
 * BackPassWord4Activity. Any other result, including one that cannot be parsed, shows a failure
 * dialog.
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

public class BackPassWord3Activity extends BaseActivity {

	private TextView titleText;
	private Button backButton;
	private EditText back_passwork_newpass;
	private EditText back_passwork_confir_newpass;
	private Button back_passwrod_bt_3;
	NetAsynTask asynTask;
	/**
	 * Static so BackPassWord4Activity can finish this screen and clear the field.
	 */
	public static BackPassWord3Activity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_password_3);
		instance = this;
		initView();
	}

	private void initView() {
		back_passwork_newpass = (EditText) findViewById(R.id.back_passwork_newpass);
		back_passwork_confir_newpass = (EditText) findViewById(R.id.back_passwork_confir_newpass);
		back_passwrod_bt_3 = (Button) findViewById(R.id.back_passwrod_bt_3);
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);

		titleText.setText("设置新密码");
		backButton.setVisibility(View.VISIBLE);

		back_passwrod_bt_3.setOnClickListener(new BackPasswordClickListener());
		backButton.setOnClickListener(new BackPasswordClickListener());

	}

	private void initTask() {
		// Built anew for each valid submit; the progress dialog opened in beforeTask is closed
		// after both outcomes.
		asynTask = new NetAsynTask("back_pass_ident_3", "https://app.example:8902/AppSvr/Password/",
				new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						// A missing or non-numeric result is treated as a failed change.
						int errorCode;
						try {
							errorCode = Integer.parseInt(result);
						} catch (NumberFormatException e) {
							errorCode = -1;
						}
						if (errorCode == 1) {// 密码修改成功
							Intent intent = new Intent(instance,
									BackPassWord4Activity.class);
							startActivity(intent);
						} else {
							Utils.createDialog(instance, "密码修改不成功！");
						}
						dismissDialog();

					}
				});
	}

	class BackPasswordClickListener implements View.OnClickListener {

		@Instrumented
		@Override
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.backButton:
				finishActivity();
				break;

			case R.id.back_passwrod_bt_3:
				// Both fields are trimmed before checking, so " secret1 " and "secret1" count as
				// the same password, and the trimmed value is what gets sent.
				String newpass = back_passwork_newpass.getText().toString()
						.trim();
				String confirpass = back_passwork_confir_newpass.getText()
						.toString().trim();

				if (checkData(newpass, confirpass)) {
					// Replaces any password left in the shared map by an earlier failed attempt.
					YzConstant.backPassMap.put("password", newpass);
					initTask();
					asynTask.execute(YzConstant.backPassMap);
				}

				break;
			}
		}

	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each with its own dialog: blank
	 * fields first, then a mismatch, then StringUtils.validateLength with bounds 6 and 20 applied
	 * to the new password. Returns true only when all three checks pass.
	 */
	private boolean checkData(String newpass, String confirpass) {
		boolean flag = false;
		if (StringUtils.isBlank(newpass) || StringUtils.isBlank(confirpass)) {
			Utils.createDialog(instance, "密码不能为空！");
		} else if (!newpass.equals(confirpass)) {
			Utils.createDialog(instance, "两次输入的密码不一致！");
		} else if (!StringUtils.validateLength(newpass, 6, 20)) {
			Utils.createDialog(instance, "您输入的密码不合法！");
		} else {
			flag = true;
		}

		return flag;
	}
}
