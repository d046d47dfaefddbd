/*
 * Drives a reset-password screen: the user enters a phone number, requests a verification code,
 * then submits the code with a new password typed twice. A click on the code row or the finish
 * button reads the inputs, checks them locally, builds a fresh NetAsynTask and executes it with a
 * parameter map; the task's afterTask callback maps the integer reply to a message. A successful
 * code request starts a 60-second TimeCount that locks the code row and shows the seconds left. A
 * successful reset saves the phone and password to the "userInfo" preferences, replaces any open
 * LoginActivity with a new one and finishes this screen.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

//找回密码
public class BackPasswordActivity extends BaseActivity {

    private Button backButton;
    private EditText back_pass_phone;
    private LinearLayout back_linear;
    private EditText back_pass_security;
    private Button back_code_button;
    private EditText back_newpass;
    private EditText back_confirm_pass;
    private ImageView display_pass_img;
    private TextView back_text;

    private Button finish_button;

    private TextView titleText;

    /**
     * Set from the phone field on each code or finish click and read later in the reset callback,
     * so what gets saved is the value from the last click, not the field's content when the reply
     * arrives.
     */
    private String userPhone = "";		//手机
    private String newpass = "";		//新密码

    /**
     * Replaced by initCodeTask or initBackPassTask right before every execute, so each request
     * gets its own task object.
     */
    private NetAsynTask asynTask;

    /**
     * Written only after a successful reset, with keys "userPhone" and "password".
     */
    private SharedPreferences sp;

    /**
     * Created once in findViews and restarted on every successful code request, so a second
     * success restarts the 60 seconds.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.back_password);
        findViews();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching this activity's views after it is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     *
     * 初始化控件
     */
    private void findViews() {

        // 1000 * 60 = 60000 ms in total, with a tick every 1000 ms, which gives the 60-second lock
        // on the code row.
        time = new TimeCount(1000 * 60, 1000 );

        sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        //标题
        titleText = (TextView) this.findViewById(R.id.titleText);
        backButton = (Button) this.findViewById(R.id.backButton);
        //手机号码
        back_pass_phone = (EditText) this.findViewById(R.id.back_pass_phone);
        //获取验证码按钮
        back_linear = (LinearLayout) this.findViewById(R.id.back_linear);
        back_code_button = (Button) this.findViewById(R.id.back_code_button);
        back_text = (TextView) this.findViewById(R.id.back_text);
        //验证码
        back_pass_security = (EditText) this.findViewById(R.id.back_pass_security);
        //新密码
        back_newpass = (EditText) this.findViewById(R.id.back_newpass);
        back_confirm_pass = (EditText) this.findViewById(R.id.back_confirm_pass);
        display_pass_img = (ImageView) this.findViewById(R.id.display_pass_img);
        //完成按钮
        finish_button = (Button) this.findViewById(R.id.finish_button);

        titleText.setText(R.string.reset_password);
        // The shared title bar's back button is made visible here; its click is handled by
        // BackPasswordListener.
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     *
     * 设置监听
     */
    private void setListener() {
        // A single listener serves all four views and tells them apart by view id in onClick.
        BackPasswordListener listener = new BackPasswordListener();
        backButton.setOnClickListener(listener);
        finish_button.setOnClickListener(listener);
        display_pass_img.setOnClickListener(listener);
        // The click target is back_linear, not back_code_button; TimeCount turns the row's
        // clickability off and on, so only the row can be locked.
        back_linear.setOnClickListener(listener);
    }

    /**
     *
     * 获取验证码
     */
    private void initCodeTask() {

        // Builds the code-request task; the caller must execute it right away with a map holding
        // clientType and userPhone.
        asynTask = new NetAsynTask("back_pass_ident", "https://api.example:8902/AppSvr/Password/",
                new NetAsynTask.NetTaskCallback() {
                    @Override
                    public void beforeTask() {
                        showDialog();
                    }
                    @Override
                    public void afterTask(String result) {
                        // An empty or blank reply counts as a server error, and the loading dialog
                        // is closed here because the try block below is skipped.
                        if (StringUtils.isBlank(result)) {
                            showToast(BackPasswordActivity.this, getResources().getString(R.string.server_error1));
                            dismissDialog();
                        } else {
                            try {
                                // The reply is expected to be a bare integer; anything else throws
                                // and ends up in the catch below.
                                int code = Integer.parseInt(result);
                                if (code == 1) {
                                    // Only code 1 starts the countdown; every other code leaves
                                    // the row clickable so the user can try again.
                                    time.start();
                                    Utils.createDialog(BackPasswordActivity.this, getResources().getString(R.string.code_sendSuccess));
                                } else if (code == 29) {
                                    Utils.createDialog(BackPasswordActivity.this, getResources().getString(R.string.phone_sendNumber));
                                } else if (code == 28) {
                                    Utils.createDialog(BackPasswordActivity.this, getResources().getString(R.string.ip_sendNumber));
                                }else if (code == 30){
                                    Utils.createDialog(BackPasswordActivity.this, getResources().getString(R.string.code_sendFail) + getResources().getString(R.string.set_phone));
                                }else if (code == 23){
                                    Utils.createDialog(BackPasswordActivity.this, getResources().getString( R.string.phone_registered ));
                                }
                                else if (code == 24){
                                    Utils.createDialog(BackPasswordActivity.this, getResources().getString( R.string.phone_NotRegistered ));
                                } else {
                                    // For codes not handled above, the number is appended in
                                    // brackets, for example 31 shows the code_sendFail_back text
                                    // followed by "(31)".
                                    Utils.createDialog(BackPasswordActivity.this, getResources().getString(R.string.code_sendFail_back) + "(" + code + ")");
                                }
                                dismissDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(BackPasswordActivity.this, getResources().getString(R.string.server_error1));
                                dismissDialog();
                            }
                        }
                    }
                }
        );
    }

    /**
     *
     * 完成按钮
     */
    private void initBackPassTask() {
        // Builds the reset task; the caller executes it with clientType, userPhone, check_code and
        // password.
        asynTask = new NetAsynTask("back_pass_ident_3", "https://api.example:8902/AppSvr/Password/",
                new NetAsynTask.NetTaskCallback() {
                    @Override
                    public void beforeTask() {
                        showDialog();
                    }
                    @Override
                    public void afterTask(String result) {
                        if (StringUtils.isBlank(result)) {
                            showToast(BackPasswordActivity.this, getResources().getString(R.string.server_error1));
                            dismissDialog();
                            return;
                        }
                        int code;
                        try {
                            // A reply that is not a number is handled like a blank reply: the
                            // error toast is shown, the dialog closes and the method returns
                            // early.
                            code = Integer.parseInt(result);
                        } catch (NumberFormatException e) {
                            showToast(BackPasswordActivity.this, getResources().getString(R.string.server_error1));
                            dismissDialog();
                            return;
                        }
                        if (code == 1) {
                            // The existing login screen is finished and the static reference
                            // cleared before a new LoginActivity starts, so only one login screen
                            // stays on the stack.
                            if(LoginActivity.instance!=null) {
                                LoginActivity.instance.finish();
                                LoginActivity.instance = null;
                            }

                            showToast(BackPasswordActivity.this, getResources().getString(R.string.reset_passSuccess));
                            // Stores the phone and the new password as typed, read from the fields
                            // at the last submit.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("userPhone", userPhone);
                            editor.putString("password", newpass);
                            // commit writes synchronously, so the values are on disk before the
                            // new LoginActivity is started.
                            editor.commit();
                            Intent intent = new Intent();
                            intent.setClass(BackPasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finishActivity();
                        } else if(code==27){
                            Utils.toast(BackPasswordActivity.this, getResources().getString(R.string.code_error));
                        } else {
                            Utils.toast(BackPasswordActivity.this, getResources().getString(R.string.password_modifyNotSuccess));
                        }
                        // Runs on every path that reaches the code checks, including after
                        // finishActivity on success.
                        dismissDialog();
                    }
                }
        );
    }

    /**
     *
     * 检查提交数据是否合法
     */
    private boolean checkData(String newpass, String confirpass) {
        // Checks run in order and stop at the first failure, which gets one toast: blank field,
        // then mismatch, then length against the bounds 6 and 20; for example "abc" typed twice
        // passes the first two checks and fails the length check.
        boolean istrue = false;
        if (StringUtils.isBlank(newpass) || StringUtils.isBlank(confirpass)) {
            Utils.toast(this, getResources().getString(R.string.input_newPass));
        } else if (!newpass.equals(confirpass)) {
            Utils.toast(this, getResources().getString(R.string.modifyPass_error1));
        }else if(!StringUtils.validateLength(newpass,6,20)){
            Utils.toast(this, getResources().getString(R.string.input_passWrongful));
        } else {
            istrue = true;
        }
        return istrue;
    }

    class BackPasswordListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            // Passes the click to the GrowingIO agent before the listener's own handling.
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.backButton:
                    finishActivity();
                    break;
                case R.id.back_linear:
                    // The phone is trimmed; a blank value gets the phoneIsEmpty toast, and a value
                    // that fails isMobile gets the phone_wrongful toast, without any request.
                    userPhone = back_pass_phone.getText().toString().trim();
                    if (StringUtils.isNotBlank(userPhone)) {
                        if (!StringUtils.isMobile(userPhone)) {
                            Utils.toast(BackPasswordActivity.this, getResources().getString(R.string.phone_wrongful));
                        } else {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("clientType", "1");
                            map.put("userPhone", userPhone);
                            initCodeTask();
                            asynTask.execute(map);
                        }
                    } else {
                        Utils.toast(BackPasswordActivity.this, getResources().getString(R.string.phoneIsEmpty));
                    }
                    break;
                case R.id.display_pass_img:
                    //显示密码
                    String pass = back_confirm_pass.getText().toString();
                    if (StringUtils.isNotBlank(pass)) {
                        // The test needs an exact match with the bare visible-password value set
                        // below, so any other input type, including the one from the layout, goes
                        // to the else branch and makes the text visible.
                        if (back_confirm_pass.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                            back_confirm_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            display_pass_img.setImageDrawable(getResources().getDrawable(R.drawable.un_look_pass1));
                        } else {
                            back_confirm_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            display_pass_img.setImageDrawable(getResources().getDrawable(R.drawable.look_pass2));
                        }
                    }
                    break;
                case R.id.finish_button:
                    userPhone = back_pass_phone.getText().toString().trim();
                    if(!StringUtils.isBlank(userPhone)){
                        String securityCode = back_pass_security.getText().toString().trim();
                        // The passwords are not trimmed, so leading or trailing spaces count
                        // toward the length check and the comparison, while the phone and the code
                        // are trimmed.
                        newpass = back_newpass.getText().toString();
                        String confirm_pass = back_confirm_pass.getText().toString();
                        if (StringUtils.isBlank(securityCode)) {
                            Utils.toast(BackPasswordActivity.this, getResources().getString(R.string.input_identCode));
                        } else {
                            boolean istrue = checkData(newpass, confirm_pass);
                            if (istrue) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("clientType", "1");
                                map.put("userPhone", userPhone);
                                map.put("check_code", securityCode);
                                map.put("password", newpass);
                                // The task is built only after the code is non-blank and checkData
                                // passes; otherwise just a toast is shown.
                                initBackPassTask();
                                asynTask.execute(map);
                            }
                        }
                    }else{
                        Utils.toast(BackPasswordActivity.this, getResources().getString(R.string.phoneIsEmpty));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Counts down on the main thread and switches the code row between locked and unlocked while a
     * code request is cooling down.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends the row unlocks, its background is set to "#FFFFFF" and the
            // button returns to the get_identCode text.
            back_linear.setClickable(true);
            back_linear.setBackgroundColor(Color.parseColor("#FFFFFF"));
            back_code_button.setText(R.string.get_identCode);
            // The counter text is reset to "(60)" but hidden, so it is only shown again by the
            // next onTick.
            back_text.setText("("+"60"+")");
            back_text.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Runs on every tick and keeps the row unclickable with the "#737373" background for
            // the whole countdown.
            back_linear.setClickable(false);
            back_linear.setBackgroundColor(Color.parseColor("#737373"));
            back_code_button.setText(R.string.again_get);
            // Integer division drops the remainder, so 45500 ms left shows "(45)".
            back_text.setText("("+(millisUntilFinished / 1000)+")");
            back_text.setVisibility(View.VISIBLE);
        }
    }
}
