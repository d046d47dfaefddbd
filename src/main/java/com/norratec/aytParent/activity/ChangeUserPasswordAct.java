/*
 * Changes the logged-in user's password in two server round trips. The finish button checks the
 * old password's length, then calls initTask to verify it with the server. Only when the server
 * answers code 1 does the callback read and check the new password fields and chain a second
 * request, built by initChangePassTask in the same asynTask field. On success the user is sent to
 * LoginActivity after MainActivity and SettingsActivity are closed and the stored password is
 * removed. userUuid, userPhone and sp come from the "userInfo" preferences loaded in initUI.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeUserPasswordAct extends BaseActivity implements
		View.OnClickListener {
	private TextView titleText;
	private Button backButton, change_pass_finish_Bt;
	private EditText change_oldPass_Et, change_newPass_Et,
			change_cfnewPass_Et;
	/**
	 * pass holds the old password entered at click time; both callbacks reuse it, and it is sent
	 * again in the change request.
	 */
	private String pass = "", newPass = "", userUuid, userPhone;
	private NetAsynTask asynTask;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changeuser_password);
		initUI();
		setListener();
	}

	protected void initUI() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		userPhone = sp.getString("userPhone", "");
		titleText = (TextView) this.findViewById(R.id.titleText);
		backButton = (Button) this.findViewById(R.id.backButton);
		change_oldPass_Et = (EditText) this
				.findViewById(R.id.change_oldPass_Et);
		change_newPass_Et = (EditText) this
				.findViewById(R.id.change_newPass_Et);
		change_cfnewPass_Et = (EditText) this
				.findViewById(R.id.change_cfnewPass_Et);
		change_pass_finish_Bt = (Button) this
				.findViewById(R.id.change_pass_finish_Bt);

		titleText.setText(R.string.set_modifyPass);
		backButton.setVisibility(View.VISIBLE);
	}

	protected void setListener() {
		backButton.setOnClickListener(this);
		change_pass_finish_Bt.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.change_pass_finish_Bt:
			// Only the old password is read here; the new password fields are read later, inside
			// the verification callback.
			pass = change_oldPass_Et.getText().toString();
			if (checkData(pass)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("clientType", "1");
				map.put("userUuid", userUuid);
				map.put("password", pass);
				initTask();
				asynTask.execute(map);
			}
			break;
		default:
			break;
		}
	}

	private void initTask() {
		asynTask = new NetAsynTask("check_password_ident",
				"https://school.example:8902/AppSvr/CheckPassword/", new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String str) {
						if (StringUtils.isBlank(str)) {
							dismissDialog();
							Utils.createDialog(ChangeUserPasswordAct.this,
									getResources().getString(
											R.string.server_error1));
						} else {
							try {
								JSONObject json = new JSONObject(str);
								// Code 1 means the old password was accepted and 21 shows its own
								// error. Any other code is appended in parentheses: a code of 5
								// shows the failure text followed by "(5)".
								int code = json.getInt("code");
								if (code == 1) {
									newPass = change_newPass_Et.getText()
											.toString();
									String newCfpass = change_cfnewPass_Et
											.getText().toString();
									// Compared before the length checks, so a new password
									// identical to the old one is rejected even when its length is
									// valid.
									if (pass.equals(newPass)) {
										// 新密码不能和在旧密码相同
										Utils.createDialog(
												ChangeUserPasswordAct.this,
												getResources()
														.getString(
																R.string.modifyPass_error2));
									} else {
										// The && stops at the first failed check, so at most one
										// length toast appears.
										if (checkData(newPass)
												&& checkData(newCfpass)) {
											if (newPass.equals(newCfpass)) {
												// 修改密码
												Map<String, Object> map = new HashMap<String, Object>();
												map.put("clientType", "1");
												map.put("userPhone", userPhone);
												map.put("password", pass);
												map.put("userNewPass", newPass);
												// initChangePassTask overwrites asynTask while the
												// verifying task's callback is still running, and
												// the new task is started from here.
												initChangePassTask();
												asynTask.execute(map);
											} else {
												Utils.createDialog(
														ChangeUserPasswordAct.this,
														getResources()
																.getString(
																		R.string.modifyPass_error1));
											}
										}
									}
								} else if (code == 21) {
									Utils.createDialog(
											ChangeUserPasswordAct.this,
											getResources()
													.getString(
															R.string.modifyPass_error3));
								} else {
									// 失败
									Utils.createDialog(
											ChangeUserPasswordAct.this,
											getResources()
													.getString(
															R.string.modifyPass_error4)
													+ "(" + code + ")");
								}
							} catch (Exception e) {
								e.printStackTrace();
								Utils.createDialog(ChangeUserPasswordAct.this,
										getResources().getString(
												R.string.server_error1));
							} finally {
								// Dismisses the dialog opened by the first task's beforeTask; the
								// change task's beforeTask opens no dialog of its own.
								dismissDialog();
							}
						}
					}
				});
	}

	private void initChangePassTask() {
		asynTask = new NetAsynTask("changePassIdent",
				"https://school.example:8902/AppSvr/ChangePassword/", new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(String str) {
						if (StringUtils.isBlank(str)) {
							dismissDialog();
							Utils.createDialog(ChangeUserPasswordAct.this,
									getResources().getString(
											R.string.server_error1));
						} else {
							try {
								JSONObject json = new JSONObject(str);
								// Only code 1 is acted on; any other code leaves the user on this
								// screen with no message.
								int code = json.getInt("code");
								if (code == 1) {
									Utils.toast(
											ChangeUserPasswordAct.this,
											getResources()
													.getString(
															R.string.password_modifySuccess));
									// Both static references are nulled after finishing, so later
									// null checks elsewhere see them as gone.
									if (MainActivity.instance != null) {
										MainActivity.instance.finish();
										MainActivity.instance = null;
									}
									if (SettingsActivity.instance != null) {
										SettingsActivity.instance.finish();
										SettingsActivity.instance = null;
									}

									SharedPreferences.Editor edit = sp.edit();
									// Only "password" is removed, leaving the other userInfo
									// entries such as userUuid and userPhone in place.
									edit.remove("password");
									edit.commit();
									Intent intent = new Intent(
											ChangeUserPasswordAct.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Utils.createDialog(ChangeUserPasswordAct.this,
										getResources().getString(
												R.string.server_error1));
							} finally {
								dismissDialog();
							}
						}
					}
				});
	}

	/**
	 * 检查密码长度是否为6-18，不合法时提示
	 */
	private boolean checkData(String pass) {

		// Returns false and toasts the invalid-password text plus the password hint when
		// validateLength rejects the text for the range 6 to 18; the initial flag value is always
		// overwritten by one of the branches.
		boolean flag = true;
		// 检查用户登录密码是否合法
		if (!(StringUtils.validateLength(pass, 6, 18))) {
			Utils.toast(
					this,
					getResources().getString(R.string.input_passWrongful)
							+ "\n"
							+ getResources().getString(R.string.pass_prompt));
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}
}
