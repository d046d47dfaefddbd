/*
 * Runs the first registration step: it takes a phone number, asks the server to send a
 * verification code to it, and on success opens RegisterNewActivity_2 with that number. A text
 * watcher swaps between two "next" buttons. Only register_button_1 gets a click listener, so a
 * click can only start a request once the field holds non-blank text. The click handler validates
 * the number, builds the request map and runs a freshly built NetAsynTask. That task's callback
 * shows a progress dialog first and reads the JSON "code" afterwards. The static instance is the
 * Context for dialogs and intents; it is set in onCreate and cleared on destroy.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ReqLoginPack;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
* @Description: 新注册
 */
public class RegisterNewActivity_1 extends BaseActivity {
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy here and also by
	 * RegisterNewActivity_2's onDestroy; callbacks use it as the Context for dialogs and intents.
	 */
	public static RegisterNewActivity_1 instance = null;
	private TextView titleText;
	private Button backButton;
	private EditText new_register_phone;//手机号
	private Button register_button;//下一步
	private Button register_button_1;// 下一步
	private NetAsynTask asynTask;
	/**
	 * Kept in a field rather than a local because afterTask runs later and copies it into the
	 * ReqLoginPack passed to the next step.
	 */
	private String userPhone = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register_1);
		instance=this;
		findViews();
		setListener();
	}
	
	private void findViews() {
		titleText=(TextView) findViewById(R.id.titleText);
		backButton=(Button) findViewById(R.id.backButton);
		new_register_phone = (EditText) findViewById(R.id.new_register_phone);
		register_button = (Button) findViewById(R.id.register_button);
		register_button_1 = (Button) findViewById(R.id.register_button_1);
		titleText.setText("注册");
		backButton.setVisibility(View.VISIBLE);
		new_register_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so whitespace-only input such as "  " counts as blank and
				// keeps register_button, the one without a listener, on screen.
				String user = new_register_phone.getText().toString().trim();
				if (StringUtils.isBlank(user)) {
					register_button.setVisibility(View.VISIBLE);
					register_button_1.setVisibility(View.GONE);
				} else {
					register_button.setVisibility(View.GONE);
					register_button_1.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishActivity();
			}
		});
		register_button_1.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Assigned before the request starts, so afterTask sees the same number that was
				// sent.
				userPhone = new_register_phone.getText().toString().trim();
				if (StringUtils.isNotBlank(userPhone)) {
					if (StringUtils.isMobile(userPhone)) {// 手机号是否合法
						Map<String, Object> map = new HashMap<String, Object>();
						// clientType "1" and userPhone form the whole request;
						// RegisterNewActivity_2's resend sends the same pair to the same endpoint.
						map.put("clientType", "1");
						map.put("userPhone", userPhone);
						// A new task and callback are built for every click before execute is
						// called.
						initTask();
						asynTask.execute(map);
					} else {
						Utils.createDialog(instance, "手机号不合法！");
					}
				} else {
					Utils.createDialog(instance, "手机号为空！");
				}
			}
		});
	}

	private void initTask() {
		asynTask = new NetAsynTask("back_pass_ident", "https://app-server.example:8902/AppSvr/CheckCode/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				RegisterNewActivity_1.this.showDialog();
			}

			@Override
			public void afterTask(String result) {
				// A blank result, such as null or "", stops here: a toast is shown, the progress
				// dialog closes and no JSON parsing is tried.
				if(StringUtils.isBlank(result)){
					RegisterNewActivity_1.this.showToast(instance,"服务器出错");
					RegisterNewActivity_1.this.dismissDialog();
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					// Code 1 advances to step two, and 23, 28, 29 and 30 each get their own
					// message. Any other value, e.g. 5, shows "失败，返回码(5)". If the text is not JSON
					// or lacks "code", the exception is printed and a toast is shown.
					int code = json.getInt("code");
					if (code == 1) {
						ReqLoginPack register = new ReqLoginPack();
						register.setUserPhone(userPhone);
						Intent intent = new Intent(instance,
								RegisterNewActivity_2.class);
						Bundle bundle = new Bundle();
						// The ReqLoginPack carries only the phone at this step and travels as a
						// Serializable extra under the key "register".
						bundle.putSerializable("register", register);
						intent.putExtras(bundle);
						RegisterNewActivity_1.this.startActivity(intent);
					} else if(code==29){
						Utils.createDialog(instance, "该手机号已发送验证码达到6次，请明天再试");
					} else if (code == 28) {
						Utils.createDialog(instance, "该IP地址发送验证码达到6次，请明天再试");
					} else if (code == 30) {
						Utils.createDialog(instance, "验证码发送失败，请与客服联系\n客服电话：4000000000");
					}else if(code==23){
						Utils.createDialog(instance, "手机号已注册");
					}else {
						Utils.createDialog(instance, "失败，返回码(" + code + ")");
					}
				} catch (Exception e) {
					e.printStackTrace();
					RegisterNewActivity_1.this.showToast(instance,"服务器出错");
				}finally{
					// Closes the progress dialog on every path past the blank check, including
					// when parsing throws.
					RegisterNewActivity_1.this.dismissDialog();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference so it no longer points at a destroyed activity.
		if (instance != null) {
			instance = null;
		}
	}
}
