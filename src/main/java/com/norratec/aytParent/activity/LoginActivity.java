/*
 * Drives parent sign-in: the fields are prefilled from the "userInfo" preferences, and a saved
 * auto-login flag triggers login() straight from onCreate. login() validates the phone and
 * password, then sends them through a NetAsynTask. A success reply stores the user's uuid and the
 * auto-login flag, clears the local course table when the phone differs from the last one, and
 * chains a second NetAsynTask for the parent profile. That second reply fills
 * YzConstant.respParentInfoPack and picks the next screen: child binding, the main screen, a
 * message dialog or an HTML prompt page. The single asynTask field is replaced by each init method
 * just before it is executed, and the progress dialog opened by the first request is closed by the
 * second.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.message.PushAgent;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.db.DatabaseHelper;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.RespLoginPack;
import com.norratec.aytParent.entity.RespParentInfoPack;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Holds this activity from onCreate until onDestroy and is null otherwise.
     */
    public static LoginActivity instance = null;
    private EditText login_username, login_password;
    private Button login_denglu, login_wangjimima, login_register_account;
    SharedPreferences sp;
    private NetAsynTask asynTask;
    /**
     * userPhone is set only by login() and read later by deleteSql() and the analytics call.
     * htmlPage and messageBox come from the login reply and steer navigation after the profile
     * reply.
     */
    private String userPhone = null, htmlPage, messageBox, chatId, device_token;
    private PushAgent mPushAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_login);
        mPushAgent = PushAgent.getInstance(LoginActivity.this);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // This local shadows the userPhone field, so the field stays null until login() runs.
        String userPhone = sp.getString("userPhone", "");
        String password = sp.getString("password", "");
        device_token = mPushAgent.getRegistrationId();
        findViews();
        // Prefill with the credentials committed by the last login() call; the getString defaults
        // leave both fields empty on a first start.
        login_username.setText(userPhone + "");
        login_password.setText(password + "");
        setListener();
        // LOGIN_AUTO is written true only after a code 1 login reply, so once a login has
        // succeeded, the next launch logs in again with the saved fields without a button press.
        if (sp.getBoolean(YzConstant.LOGIN_AUTO, false)) {
            login();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear the static reference so it does not keep pointing at a destroyed activity.
        instance = null;
    }

    private void findViews() {
        login_username = (EditText) findViewById(R.id.login_username);
        login_password = (EditText) findViewById(R.id.login_password);
        login_denglu = (Button) findViewById(R.id.login_denglu);
        login_wangjimima = (Button) findViewById(R.id.login_wangjimima);
        login_register_account = (Button) findViewById(R.id.login_register_account);
    }

    private void setListener() {
        LoginListener loginListener = new LoginListener();
        login_denglu.setOnClickListener(loginListener);
        login_wangjimima.setOnClickListener(loginListener);
        login_register_account.setOnClickListener(loginListener);
    }

    /**
     * One listener serves all three buttons and dispatches on the view id. Every click is first
     * gated on isOpenNetwork(), so while offline none of the three actions runs.
     */
    class LoginListener implements View.OnClickListener {
        @SuppressLint("CommitPrefEdits")
        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO analytics agent before handling it.
            VdsAgent.onClick(this, v);
            if (!isOpenNetwork()) {
                checkNetWork();
            } else {
                switch (v.getId()) {
                    case R.id.login_denglu:
                        login();
                        break;
                    case R.id.login_wangjimima:
                        // 忘记密码
                        Intent backPassIntent = new Intent(LoginActivity.this, BackPasswordActivity.class);
                        startActivity(backPassIntent);
                        break;
                    case R.id.login_register_account:
                        // 注册
                        Intent registerIntent = new Intent(LoginActivity.this, RegisterNewActivity_2.class);
                        startActivity(registerIntent);
                        break;
                }
            }
        }
    }

    private void initTask() {
        // Builds the login request, and its callback owns the progress dialog: beforeTask shows
        // it, each failure path dismisses it, and the success path leaves it open for the profile
        // request to close.
        asynTask = new NetAsynTask("login_ident", "https://app.example:8902/AppSvr/Login/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {

                showDialog();
            }

            @Override
            public void afterTask(String result) {
                try {
                    // An empty or blank reply is reported as a server error rather than parsed.
                    if (StringUtils.isBlank(result)) {
                        showToast(LoginActivity.this, getResources().getString(R.string.server_error1));
                        dismissDialog();
                        return;
                    } else {
                        RespLoginPack loginPack = new RespLoginPack();
                        JSONObject dataJson = new JSONObject(result);
                        // Code 1 means success, 24 and 26 mean an unregistered phone, and any
                        // other code is reported as a wrong username or password. A missing key or
                        // invalid JSON throws and lands in the catch below with the server error
                        // toast.
                        int code = dataJson.getInt("code");
                        if (code == 1) {
                            // 登录成功
                            String userUuid = dataJson.getString("userUuid");
                            int videoLength = dataJson.getInt("videoLength");
                            chatId = dataJson.getString("chatId");
                            htmlPage = dataJson.getString("htmlPage");
                            messageBox = dataJson.getString("messageBox");
                            loginPack.setUserUuid(userUuid);
                            // Runs before the new uuid is saved; it compares the phone read in
                            // login() with the last recorded account.
                            deleteSql();
                            YzConstant.userUuid = userUuid;
                            sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("userUuid", userUuid);
                            // Setting LOGIN_AUTO here is what makes onCreate log in automatically
                            // on the next launch.
                            editor.putBoolean(YzConstant.LOGIN_AUTO, true);
                            editor.putInt(YzConstant.VIDEOLENGTH, videoLength);
                            editor.commit();
                            Map<String, Object> parentMap = new HashMap<String, Object>();
                            parentMap.put("clientType", "1");// 客户端类型
                            parentMap.put("userUuid", userUuid);// 用户uuid
                            // Must come before execute: it replaces asynTask with the profile
                            // task, so the next line runs the ParentInfo request with only
                            // clientType and userUuid.
                            initParentInfoTask();
                            asynTask.execute(parentMap);
                        } else if (code == 24 || code == 26) {
                            showToast(LoginActivity.this, getResources().getString(R.string.phone_NotRegistered));
                            dismissDialog();
                        } else {
                            // 错误
                            showToast(LoginActivity.this, getResources().getString(R.string.userORpass_error));
                            dismissDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(LoginActivity.this, getResources().getString(R.string.server_error1));
                    dismissDialog();
                }
            }
        });
    }

    /**
     * 账户更换时清空本地课程表，并记录当前账户
     */
    private void deleteSql() {
        SharedPreferences.Editor editor = sp.edit();
        // With no stored oldUser, the default empty string cannot match a phone that passed
        // checkData, so a first login also clears the table. Example: oldUser "A" and a new login
        // as "B" empties the table and records "B"; logging in again as "A" after "A" deletes and
        // writes nothing.
        if (!userPhone.equals(sp.getString("oldUser", ""))) {// 判断账户登陆是否更换，如果更换则删除数据库中相关记录
            DatabaseHelper dbHelper = new DatabaseHelper(LoginActivity.this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null where clause deletes every row of courseInfoTable.
            db.delete("courseInfoTable", null, null);// 清空course本地表中内容
            db.close();
            dbHelper.close();
            editor.putString("oldUser", userPhone);
            editor.commit();
        }
    }

    /**
     * 登录事件
     */
    public void login() {
        String versionName = Utils.getVersionName(this);
        String model = android.os.Build.DEVICE;//版本型号
        String os = "Android " + Build.VERSION.RELEASE;
        // Both fields are trimmed, so surrounding spaces are neither sent nor saved.
        userPhone = login_username.getText().toString().trim();
        String password = login_password.getText().toString().trim();
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The credentials and the UPDATE flag are committed before validation, so even input
        // rejected by checkData is what the fields show on the next start.
        editor.putString("userPhone", userPhone);
        editor.putString("password", password);
        editor.putInt(YzConstant.UPDATE, 1);
        editor.commit();
        if (checkData(userPhone, password)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userPhone", userPhone);
            map.put("password", password);
            map.put("clientType", "1");// 客户端类型
            map.put("version", versionName);
            map.put("model", model);
            map.put("os", os);
            // The request map is also kept in YzConstant.loginInfoMap, static state shared outside
            // this activity.
            YzConstant.loginInfoMap = map;
            // A new task is built on every attempt rather than reusing the previous one.
            initTask();
            asynTask.execute(map);
        }
    }

    private void initParentInfoTask() {
        // Profile request. Its beforeTask is empty because the dialog shown by the login request
        // is still open, and the finally block below closes it on every outcome.
        asynTask = new NetAsynTask("find_myteacher", "https://app.example:8902/AppSvr/ParentInfo/", new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void afterTask(String result) {
                try {
                    RespParentInfoPack parentInfo = new RespParentInfoPack();
                    JSONObject data = new JSONObject(result);
                    int code = data.getInt("code");
                    // A code other than 1 falls through with no toast; only the dialog is
                    // dismissed.
                    if (code == 1) {
                        String name = data.getString("name");//姓名
                        int sex = data.getInt("sex");// 性别
                        String iconKey = data.getString("iconKey");//头像key
                        String iconURL = data.getString("iconURL");// 头像URL
                        String phone = data.getString("phone");// 手机
                        String email = data.getString("email");//邮件
                        // orgList holds plain integers. childrenInfo holds objects whose fields
                        // are all read with required getters, so one missing key aborts the whole
                        // parse into the catch.
                        List<Integer> orgIds = new ArrayList<Integer>();
                        JSONArray orgList = data.getJSONArray("orgList");
                        for (int i = 0; i < orgList.length(); i++) {
                            orgIds.add(orgList.getInt(i));
                        }
                        ArrayList<ChildrenInfo> childInfoList = new ArrayList<ChildrenInfo>();
                        JSONArray childArray = data.getJSONArray("childrenInfo");
                        for (int i = 0; i < childArray.length(); i++) {
                            JSONObject child = childArray.getJSONObject(i);
                            String uuid = child.getString("uuid");
                            String childName = child.getString("name");
                            String childiconKey = child.getString("iconKey");
                            String childiconURL = child.getString("iconURL");
                            String childbirthday = child.getString("birthday");
                            int childsex = child.getInt("sex");
                            String card = child.getString("card");
                            String school = child.getString("school");
                            String description = child.getString("description");
                            ChildrenInfo childInfo = new ChildrenInfo();
                            childInfo.setUuid(uuid);
                            childInfo.setName(childName);
                            childInfo.setIconKey(childiconKey);
                            childInfo.setIconURL(childiconURL);
                            childInfo.setBirthday(childbirthday);
                            childInfo.setSex(childsex);
                            childInfo.setCard(card);
                            childInfo.setSchool(school);
                            childInfo.setDescription(description);
                            childInfoList.add(childInfo);
                        }
                        parentInfo.setName(name);
                        parentInfo.setIconKey(iconKey);
                        parentInfo.setIconURL(iconURL);
                        parentInfo.setSex(sex);
                        parentInfo.setPhone(phone);
                        parentInfo.setEmail(email);
                        parentInfo.setOrgList(orgIds);
                        parentInfo.setChildrenInfo(childInfoList);
                        YzConstant.respParentInfoPack = parentInfo;
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("parent_name", name);
                        editor.commit();
                        // Tags the analytics session with the phone entered in login().
                        GrowingIO growIO = GrowingIO.getInstance();
                        growIO.setCS1("user_id", userPhone);
                        // The next screen is chosen in order. No children opens child binding with
                        // activity_state 2 and keeps this screen. If htmlPage and messageBox are
                        // both blank, the main screen opens. A messageBox shows a dialog first.
                        // Otherwise only htmlPage is set, and its prompt page opens. Example:
                        // htmlPage "p" with an empty messageBox reaches the last branch.
                        if (childInfoList.size() == 0) {
                            // 没有绑定学生时进入绑定学生界面
                            Intent intent = new Intent(LoginActivity.this, BindingChildActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("activity_state", 2);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (StringUtils.isBlank(htmlPage) && StringUtils.isBlank(messageBox)) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finishActivity();
                        } else if (StringUtils.isNotBlank(messageBox)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setTitle(getResources().getString(R.string.prompt1))
                                    .setMessage(messageBox)
                                    .setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this, dialog, which);
                                            // After the message is confirmed, an htmlPage still
                                            // takes precedence over the main screen, and this
                                            // activity finishes either way.
                                            if (StringUtils.isNotBlank(htmlPage)) {
                                                Intent intent = new Intent(LoginActivity.this, LoginPromptAct.class);
                                                intent.putExtra("htmlPage", htmlPage);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                startActivity(intent);
                                            }
                                            dialog.dismiss();
                                            finishActivity();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            // The dialog is shown through the analytics agent's wrapper.
                            VdsAgent.showDialog(dialog);
                        } else if (StringUtils.isNotBlank(htmlPage)) {
                            Intent intent = new Intent(LoginActivity.this, LoginPromptAct.class);
                            intent.putExtra("htmlPage", htmlPage);
                            startActivity(intent);
                            finishActivity();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(LoginActivity.this, getResources().getString(R.string.server_error1));
                } finally {
                    dismissDialog();
                }
            }
        });
    }

    /**
     * 判断输出框中用户名和密码是否为空，同时进行有效性的判断
     *
     * @param username
     * @param password
     */
    private boolean checkData(String username, String password) {
        // The checks run in order and stop at the first failure, so only one toast appears. For
        // example, an empty username shows input_username even when the password is empty too.
        boolean flag = false;
        if (StringUtils.isBlank(username)) {
            showToast(this, getResources().getString(R.string.input_username));
        } else if (!StringUtils.isMobile(username)) {
            showToast(this, getResources().getString(R.string.phone_wrongful));
        } else if (StringUtils.isBlank(password)) {
            showToast(this, getResources().getString(R.string.input_password));
        } else if (!StringUtils.validateLength(password, 6, 20)) {
            showToast(this, getResources().getString(R.string.pass_prompt));
        } else {
            flag = true;
        }
        return flag;
    }

}
