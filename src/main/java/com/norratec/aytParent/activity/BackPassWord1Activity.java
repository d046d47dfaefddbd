/*
 * First of four password-recovery screens. It checks a phone number, stores it with a client type
 * in the shared map YzConstant.backPassMap and sends that map to the server to get a verification
 * code. The later screens add their own keys to the same map and send it again, so this step must
 * run first. A result of 1 opens BackPassWord2Activity, and the static instance field lets the
 * final screen close this one.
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

public class BackPassWord1Activity extends BaseActivity {

	NetAsynTask asynTask;
	private EditText back_password_phone;
	private Button back_password_bt;
	private Button backButton;
	private TextView titleText;
	/**
	 * Set in onCreate and cleared by BackPassWord4Activity.onDestroy; also used as the Context for
	 * dialogs and intents.
	 */
	public static BackPassWord1Activity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_password_1);
		instance = this;
		initView();
	}

	private void initView() {
		back_password_phone = (EditText) findViewById(R.id.back_password_phone);
		back_password_bt = (Button) findViewById(R.id.back_password_bt);
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);

		titleText.setText("找回密码");
		backButton.setVisibility(View.VISIBLE);

		back_password_bt
				.setOnClickListener(new BackPasswordClickListener());
		backButton.setOnClickListener(new BackPasswordClickListener());
	}

	private void initTask() {
		// A new task is built on each valid tap, just before execute. showDialog runs before the
		// request, and every branch of afterTask ends by dismissing the dialog.
		asynTask = new NetAsynTask("back_pass_ident",
				"https://app.example:8902/AppSvr/Password/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						try {
							// A non-numeric result throws here and is caught below, which closes
							// the progress dialog and shows a message.
							int errorCode = Integer.parseInt(result);
							// 判断取值
							if (errorCode == 1) {
								Intent intent = new Intent(instance,
										BackPassWord2Activity.class);
								startActivity(intent);
							} else if (errorCode == 28) {
								Utils.createDialog(instance, "每天最多只能获取6次验证码，请明天再试");
							} else {
								showToast(instance, "用户名不存在！");
							}
							dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
							dismissDialog();
							showToast(instance, "网络异常，请稍后再试");
						}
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

			case R.id.back_password_bt:
				String phone = back_password_phone.getText().toString().trim();
				// 判断非空及手机号合法性
				if (checkData(phone)) {
					// Both keys stay in the map and go out again with the later steps' requests.
					YzConstant.backPassMap.put("userPhone", phone);
					YzConstant.backPassMap.put("clientType", "1");
					initTask();// 初始化网络请求任务
					asynTask.execute(YzConstant.backPassMap); // 获取验证吗
				}
				break;
			}
		}

	}

	/**
	 * 判断直是否合法
	 * 
	 * @param phone
	 * @return
	 */
	private boolean checkData(String phone) {
		// Returns true only for a non-blank phone that StringUtils.isMobile accepts; otherwise a
		// dialog explains the problem and no request is sent.
		boolean flag = false;
		if (StringUtils.isBlank(phone) || !StringUtils.isMobile(phone)) {
			Utils.createDialog(instance, "手机号不合法");
		} else {
			flag = true;// 数据合法
		}
		return flag;
	}

}
