/*
 * Runs the second registration step. The user fills in phone, verification code, name, password
 * and an optional recommend code, accepts the user agreement, and submits. Tapping retrieve_linear
 * re-requests a code from the same check-code endpoint as step one; on success a 60-second
 * TimeCount greys out and disables that area. Submitting passes the agreement check, a blank-code
 * check and checkData, then sends the fields plus pinyin initials of the name to the register
 * endpoint. On success the phone goes into the "userInfo" preferences, any open LoginActivity is
 * finished and a new one is started. The single asynTask field is rebuilt before every execute, so
 * the code task and the register task never share a task object.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ReqLoginPack;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.PinyinUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
* @Description: 新注册
 */
public class RegisterNewActivity_2 extends BaseActivity {
	public static RegisterNewActivity_2 instance = null;
	private TextView titleText;
	private Button backButton;
	private TimeCount time;
	private EditText new_register_security;//验证码
	private EditText new_register_phone;//手机号
	private EditText new_register_name;//姓名
	private EditText new_register_pass;//密码
	private EditText new_register_rcommendCode;//推荐码
	/**
	 * Built fresh in findViews; the "register" extra sent by step one is not read here.
	 */
	private ReqLoginPack register;
	private ImageView display_pass_img; // 显示密码
	private TextView retrieve_text;
	private LinearLayout retrieve_linear; // 重新获取验证码布局
	private Button register_button;// 注册
	private Button register_button_1; // 注册
	private NetAsynTask asynTask;
	/**
	 * Set when the resend area is tapped and again on submit, and written to preferences on
	 * successful registration.
	 */
	private String userPhone = "";
	private SharedPreferences sp;
	private CheckBox new_register_checkbox;
	private TextView new_register_user_agreement;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register_2);
		instance = this;
		findViews();
		setListener();
	}

	private void findViews() {
		// 60000 ms in total with a tick every 1000 ms; onTick shows whole seconds by integer
		// division, e.g. 45300 ms shows "(45)".
		time = new TimeCount(60000, 1000);
		register=new ReqLoginPack();
		titleText=(TextView) findViewById(R.id.titleText);
		backButton=(Button) findViewById(R.id.backButton);
		new_register_security = (EditText) findViewById(R.id.new_register_security);
		new_register_phone = (EditText) findViewById(R.id.new_register_phone);
		new_register_name = (EditText) findViewById(R.id.new_register_name);
		new_register_pass = (EditText) findViewById(R.id.new_register_pass);
		retrieve_text = (TextView) findViewById(R.id.retrieve_text);
		new_register_rcommendCode = (EditText) findViewById(R.id.new_register_rcommendCode);
		retrieve_linear = (LinearLayout) findViewById(R.id.retrieve_linear);
		display_pass_img = (ImageView) findViewById(R.id.display_pass_img);
		// The layout ids register_button_11 and register_button_12 back register_button and
		// register_button_1; only the latter is given the click listener.
		register_button = (Button) findViewById(R.id.register_button_11);
		register_button_1 = (Button) findViewById(R.id.register_button_12);
		new_register_checkbox=(CheckBox) findViewById(R.id.new_register_checkbox);
		new_register_user_agreement=(TextView) findViewById(R.id.new_register_user_agreement);
		titleText.setText(R.string.register);
		backButton.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		// One listener instance serves every clickable view and branches on the view id.
		RegisterNewClickListener listener = new RegisterNewClickListener();
		backButton.setOnClickListener(listener);
		display_pass_img.setOnClickListener(listener);
		retrieve_linear.setOnClickListener(listener);
		register_button_1.setOnClickListener(listener);
		new_register_user_agreement.setOnClickListener(listener);
	}
	class RegisterNewClickListener implements View.OnClickListener {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.backButton:
				finishActivity();
				break;
			case R.id.display_pass_img:
				String passw = new_register_pass.getText().toString().trim();
				if (StringUtils.isNotBlank(passw)) {
					// Only an input type exactly equal to the visible-password variation is
					// treated as shown. Any other value, including the masked combination set
					// below, switches to visible. A blank password leaves both the field and the
					// icon unchanged.
					if (new_register_pass.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
						new_register_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
						display_pass_img.setImageDrawable(getResources()
								.getDrawable(R.drawable.un_look_pass1));
					} else {
						new_register_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						display_pass_img.setImageDrawable(getResources()
								.getDrawable(R.drawable.look_pass2));
					}
				}
				break;
			case R.id.retrieve_linear:
				// Stored in the field; submitting replaces it with the number being registered.
				userPhone = new_register_phone.getText().toString().trim();
				if (StringUtils.isNotBlank(userPhone)) {
					if (StringUtils.isMobile(userPhone)) {// 手机号是否合法
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("clientType", "1");
						map.put("userPhone", userPhone);
						initCodeTask();
						asynTask.execute(map);
					} else {
						Utils.createDialog(instance, getResources().getString(R.string.phone_wrongful));
					}
				} else {
					Utils.createDialog(instance, getResources().getString(R.string.phoneIsEmpty));
				}
				break;
			case R.id.register_button_12:
				// Checks run in a fixed order: agreement, blank code, then checkData. The first
				// failure shows a dialog and returns, so nothing is sent.
				if(!new_register_checkbox.isChecked()){//未选中用户协议
					Utils.createDialog(instance,getResources().getString(R.string.please_userAgree));
					return;
				}
				String new_register_security1 = new_register_security
						.getText().toString().trim();
				if (StringUtils.isBlank(new_register_security1)) {// 验证码为空
					Utils.createDialog(instance,getResources().getString(R.string.codeIsEmpty));
					return;
				}
				String phone = new_register_phone.getText().toString().trim();
				String name = new_register_name.getText().toString().trim();
				String pas = new_register_pass.getText().toString().trim();
				// Unlike the other fields this one is not trimmed; a blank value is replaced by
				// "0" below.
				String rcommendCode=new_register_rcommendCode.getText().toString();
				if (checkData(name, phone,pas)) {
					// The initials of the name are sent alongside the name itself as userPinyin.
					String name1 = PinyinUtil.getPinYinHeadChar(name); // 姓名对应的拼音
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("userName", name);
					map.put("userPhone", phone);
					map.put("password", pas);
					map.put("clientType","1");
					map.put("userPinyin", name1);
					map.put("check_code", new_register_security1);
					if(StringUtils.isNotBlank(rcommendCode)){
						map.put("recommend_code", rcommendCode);	
					}else{
						// An empty recommend field is sent as "0" rather than being left out of
						// the map.
						map.put("recommend_code","0");
					}
					userPhone = phone;
					initTask();
					asynTask.execute(map);
				}
				break;
			case R.id.new_register_user_agreement: // 用户协议
				Intent intent = new Intent(instance,UserAgreementActivity.class);
				startActivity(intent);
				break;  
			default:
				break;
			}
		}
	}

	// 发送验证码任务
	private void initCodeTask() {
		// Same endpoint and parameters as step one. Here a code 1 starts the resend cooldown
		// instead of moving to another screen.
		asynTask = new NetAsynTask("back_pass_ident", "https://app-server.example:8902/AppSvr/CheckCode/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				RegisterNewActivity_2.this.showDialog();
			}
			@Override
			public void afterTask(String result) {
					if(StringUtils.isBlank(result)){
						RegisterNewActivity_2.this.showToast(instance,getResources().getString(R.string.server_error1));
						RegisterNewActivity_2.this.dismissDialog();
						return;
					}
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("code");
					if (code == 1) {
						// Starting the timer triggers onTick, which disables the resend area until
						// onFinish.
						time.start();
						Utils.createDialog(instance,getResources().getString(R.string.code_sendSuccess));
					}else if(code==29){
						Utils.createDialog(instance,getResources().getString(R.string.phone_sendNumber));
					} else if (code == 28) {
						Utils.createDialog(instance,getResources().getString(R.string.ip_sendNumber));
					} else if (code == 30) {
						Utils.createDialog(instance,getResources().getString(R.string.code_sendFail)+getResources().getString(R.string.set_phone));
					}else if(code==23){
						Utils.createDialog(instance, getResources().getString(R.string.phone_registered));
					}else {
						Utils.createDialog(instance,getResources().getString(R.string.code_sendFail_back) +"(" + code + ")");
					}
				} catch (Exception e) {
					e.printStackTrace();
					RegisterNewActivity_2.this.showToast(instance,getResources().getString(R.string.server_error1));
				}finally{
					RegisterNewActivity_2.this.dismissDialog();
				}
			}

		});
	}

	private void initTask() {// 注册任务
		asynTask = new NetAsynTask("register_ident", "https://app-server.example:8902/AppSvr/Register/",
				new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				RegisterNewActivity_2.this.showDialog();
			}

			@Override
			public void afterTask(String result) {
					try{
						// The register reply is read as a bare integer, not JSON like the
						// check-code reply. Non-numeric text throws and is caught below, where a
						// server error is shown and the dialog is closed.
						int code = Integer.parseInt(result);
						if (code == 1) {
							// The phone saved here is the one typed in the submit branch.
							sp = getSharedPreferences("userInfo", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("userPhone", userPhone);
							editor.commit();
							showToast(instance,getResources().getString(R.string.register_success));
							// Any existing login screen is finished and its static handle cleared,
							// so the LoginActivity started next is the only one; this screen then
							// finishes too.
							if(LoginActivity.instance!=null){
								LoginActivity.instance.finishActivity();
								LoginActivity.instance=null;
							}
							Intent intent = new Intent(instance,LoginActivity.class);
							startActivity(intent);
							finishActivity();
							dismissDialog();
						} else if(code == 23){ 
							Utils.createDialog(instance, getResources().getString(R.string.phone_registered));
						} else if (code == 27) {
							Utils.createDialog(instance, getResources().getString(R.string.code_error));
						} else { 
							Utils.createDialog(instance,getResources().getString(R.string.register_fail)+"（" + code + "）");
						} 
					}catch(Exception e){
						e.printStackTrace();
						showToast(instance,getResources().getString(R.string.server_error1));
					}finally{
						dismissDialog();
					}
			} 
		});
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick re-applies the disabled state and grey colour and shows the remaining
			// seconds.
			retrieve_linear.setClickable(false);
			retrieve_linear.setBackgroundColor(Color.parseColor("#737373"));
			retrieve_text.setText("(" + millisUntilFinished / 1000 + ")");
			retrieve_text.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			// Restores clickability and the white background, resets the label to "(60)" and hides
			// it.
			retrieve_linear.setClickable(true);
			retrieve_linear.setBackgroundColor(Color.parseColor("#FFFFFF"));
			retrieve_text.setText("(60)");
			retrieve_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows register_button only when the code, phone, name and password fields are all non-blank
	 * after trimming; otherwise it shows register_button_1.
	 */
	class TextChange implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String security = new_register_security.getText().toString().trim();
			String phone = new_register_phone.getText().toString().trim();
			String name = new_register_name.getText().toString().trim();
			String pass = new_register_pass.getText().toString().trim();
			if (StringUtils.isNotBlank(security)
					&& StringUtils.isNotBlank(phone)
					&& StringUtils.isNotBlank(name)
					&& StringUtils.isNotBlank(pass)) {
				register_button.setVisibility(View.VISIBLE);
				register_button_1.setVisibility(View.GONE);
			} else {
				register_button.setVisibility(View.GONE);
				register_button_1.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 校验数据 
	 * 
	 * */
	private boolean checkData(String name, String phone,String password) {
		// Returns true only when every check passes. Checks go in order: phone, name and password
		// non-blank, then name passing StringUtils.isChinese, then password length within 6 to 20
		// by StringUtils.validateLength. Only the first failure shows a dialog.
		boolean isSuccess = false;
		if(!StringUtils.isNotBlank(phone)){//手机号为空
			Utils.createDialog(instance,getResources().getString(R.string.phoneIsEmpty));
		}else if (!StringUtils.isNotBlank(name)) {
			Utils.createDialog(instance,getResources().getString(R.string.username_notEmpty));
		}else if(!StringUtils.isNotBlank(password)){
			Utils.createDialog(instance,getResources().getString(R.string.passIsNotEmpty));
		} else if (!StringUtils.isChinese(name)) {
			Utils.createDialog(instance,getResources().getString(R.string.username_infoPrompt));
		} else if (!StringUtils.validateLength(password, 6, 20)) {
			Utils.createDialog(instance, getResources().getString(R.string.pass_prompt));
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
		// Registration ends on this screen, so step one's static handle is cleared here as well as
		// this one's.
		if (RegisterNewActivity_1.instance != null) {
			RegisterNewActivity_1.instance = null;
		}
		if (instance != null) {
			instance = null;
		}
	}
}
