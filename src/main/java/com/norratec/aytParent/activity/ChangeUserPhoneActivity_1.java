/*
 * Runs the first step of changing the phone number: the user re-enters the login password, and the
 * server checks it before ChangeUserPhoneActivity_2 opens. A text watcher swaps between two
 * buttons. Only change_login_pass_bt, which is shown while the field is not blank, is wired to
 * submit. On code 1 the next screen starts while this one stays open. The static instance is set
 * in onCreate so other screens can reach it.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeUserPhoneActivity_1 extends BaseActivity {
	private Button backButton, change_login_pass_bt, change_login_pass_bt_1;
	private TextView titleText;
	private EditText change_login_pass_edit;
	private String userUuid;
	private NetAsynTask asynTask;
	private SharedPreferences sp;
	/**
	 * Assigned in onCreate and cleared in onDestroy.
	 */
	public static ChangeUserPhoneActivity_1 instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone_1);
		instance = this;
		findViews();
		setListener();
	}
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	/**
	 * 初始化控件
	 */
	private void findViews() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Read once in findViews; later changes to the stored uuid are not picked up by this
		// screen.
		userUuid = sp.getString("userUuid", "");
		
		backButton = (Button)this.findViewById(R.id.backButton);
		titleText = (TextView)this.findViewById(R.id.titleText);
		change_login_pass_edit = (EditText)this.findViewById(R.id.change_login_pass_edit);
		change_login_pass_bt = (Button)this.findViewById(R.id.change_login_pass_bt);
		change_login_pass_bt_1 = (Button)this.findViewById(R.id.change_login_pass_bt_1);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.set_modifyPhone);
		change_login_pass_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Blank text shows change_login_pass_bt_1, which gets no listener here, and hides
				// the submit button; any non-blank text reverses this. Before the first edit,
				// visibility is whatever the layout sets.
				if(StringUtils.isBlank(change_login_pass_edit.getText().toString())){
					change_login_pass_bt_1.setVisibility(View.VISIBLE);
					change_login_pass_bt.setVisibility(View.GONE);
				}else{
					change_login_pass_bt_1.setVisibility(View.GONE);
					change_login_pass_bt.setVisibility(View.VISIBLE);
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
		change_login_pass_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Still length-checked, because a non-blank entry can be shorter than 6 or longer
				// than 18 characters.
				String pass = change_login_pass_edit.getText().toString();
				if(checkData(pass)){
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("clientType", "1");
					map.put("userUuid", userUuid);
					map.put("password", pass);
					initTask();
					asynTask.execute(map);
				}
			}
		});
	}
	private void initTask() {
		// Sends the same "check_password_ident" request as ChangeUserPasswordAct: clientType "1",
		// the stored uuid and the typed password.
		asynTask = new NetAsynTask("check_password_ident","https://school.example:8902/AppSvr/CheckPassword/",new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
				showDialog();
			}

			@Override
			public void afterTask(String str) {
				if (StringUtils.isBlank(str)) {
					dismissDialog();
					Utils.createDialog(ChangeUserPhoneActivity_1.this, getResources().getString(R.string.server_error1));
				} else {
					try {
						JSONObject json = new JSONObject(str);
						int code = json.getInt("code");
						// Code 1 opens step two and 21 reports a wrong password. Other codes show
						// the generic failure text with the code in parentheses.
						if(code == 1){
							Intent intent = new Intent(ChangeUserPhoneActivity_1.this,ChangeUserPhoneActivity_2.class);
							startActivity(intent);
						}else if(code == 21){
							Utils.createDialog(ChangeUserPhoneActivity_1.this, getResources().getString(R.string.pass_error));
						}else{
							//失败
							Utils.createDialog(ChangeUserPhoneActivity_1.this, getResources().getString(R.string.modifyPass_error4)+"("+code+")");
						}
					} catch (Exception e) {
						e.printStackTrace();
						Utils.createDialog(ChangeUserPhoneActivity_1.this, getResources().getString(R.string.server_error1));
					}finally{
						// Runs on every non-blank path, so a parse failure also closes the dialog.
						dismissDialog();
					}
				}
			}
		});
	}
	/**
	 * Unlike ChangeUserPasswordAct.checkData, this shows only the password hint, through
	 * showToast, when the length check fails.
	 */
	private boolean checkData(String pass) {
		boolean flag = true;
		// 检查用户登录密码是否合法
		if (!StringUtils.validateLength(pass, 6, 18)) {
			showToast(this, getResources().getString(R.string.pass_prompt));
			flag = false;
		} else {
			flag = true;
		}
		return  flag;
	}
}
