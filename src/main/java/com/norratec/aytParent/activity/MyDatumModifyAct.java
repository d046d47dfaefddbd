/*
 * Edits one text value chosen by the "ident" extra: the parent's own name, or a child's name,
 * school or description. The screen is filled from the "modifyInfo" extra, and the finish button
 * compares the trimmed text against it. Only a changed parent name goes to the server, through
 * loadNickname, before a result is returned. The three child values go straight back to the caller
 * as activity results. Unchanged text closes the screen without setting a result.
 */
package com.norratec.aytParent.activity;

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
import com.norratec.aytParent.utils.PinyinUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.YzConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity - 编辑个人信息修改姓名
 */
public class MyDatumModifyAct extends BaseActivity implements View.OnClickListener
{
	private EditText my_datum_modify_text;
	private Button backButton, titleRightButton;
	private TextView titleText;
	private String modifyInfoName;
	private String modifyInfoChildname;
	private String modifyInfoChildSchool;
	private String modifyInfoChildPersonal;
	/**
	 * This value decides both the title and which result extra is produced; the intent must carry
	 * it, since a missing extra makes the equals calls in findViews throw.
	 */
	private String ident;
	private SharedPreferences sp;
	private String userUuid;
	private NetAsynTask asynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_datum_modify);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		findViews();
		setListener();
	}

	private void findViews()
	{
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		titleRightButton = (Button) findViewById(R.id.titleRightButton);
		backButton.setVisibility(View.VISIBLE);
		titleRightButton.setText(R.string.finish);
		titleRightButton.setVisibility(View.VISIBLE);
		my_datum_modify_text = (EditText) findViewById(R.id.my_datum_modify_text);
		Intent intent = getIntent();
		// An ident other than the four handled here leaves the title and text as laid out, and the
		// finish button then does nothing.
		ident = intent.getStringExtra("ident");
		if (ident.equals("nickName"))
		{
			titleText.setText(R.string.name_text);
			modifyInfoName = intent.getStringExtra("modifyInfo");
			my_datum_modify_text.setText("" + modifyInfoName);
		} else if (ident.equals("childName"))
		{
			titleText.setText(R.string.child_name);
			modifyInfoChildname = intent.getStringExtra("modifyInfo");
			my_datum_modify_text.setText("" + modifyInfoChildname);
		} else if (ident.equals("childSchool"))
		{
			titleText.setText(R.string.class_school);
			modifyInfoChildSchool = intent.getStringExtra("modifyInfo");
			my_datum_modify_text.setText("" + modifyInfoChildSchool);
		} else if (ident.equals("childPersonal"))
		{
			titleText.setText(R.string.child_des);
			modifyInfoChildPersonal = intent.getStringExtra("modifyInfo");
			my_datum_modify_text.setText("" + modifyInfoChildPersonal);
		}
	}

	private void setListener()
	{
		backButton.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		switch (v.getId())
		{
			case R.id.backButton:
				finishActivity();
				break;
			case R.id.titleRightButton:
				// The text is trimmed, so an entry of only spaces counts as blank and is refused
				// for every ident before the branches below run.
				String newModifyInfo = my_datum_modify_text.getText().toString().trim();
				if (StringUtils.isBlank(newModifyInfo))
				{
					showToast(MyDatumModifyAct.this, getResources().getString(R.string.infoIsNot_empty));

				} else if (ident.equals("nickName"))
				{
					if (StringUtils.isNotBlank(newModifyInfo))
					{
						if (!newModifyInfo.equals(modifyInfoName))
						{
							// The entered name and its userPinyin value from PinyinUtil are both
							// sent with the user id.
							String userPinyin = PinyinUtil.getPinYinHeadChar(newModifyInfo);
							Map<String, Object> nicknameMap = new HashMap<String, Object>();
							nicknameMap.put("clientType", "1");
							nicknameMap.put("userUuid", userUuid);
							nicknameMap.put("userName", newModifyInfo);
							nicknameMap.put("userPinyin", userPinyin);
							loadNickname();
							asynTask.execute(nicknameMap);
						} else
						{
							// Because setResult is never called on this path, the caller receives
							// RESULT_CANCELED and keeps its value.
							finishActivity();
						}
					} else
					{
						showToast(MyDatumModifyAct.this, getResources().getString(R.string.username_notEmpty));
					}
				} else if (ident.equals("childName"))
				{
					if (StringUtils.isNotBlank(newModifyInfo))
					{
						if (!newModifyInfo.equals(modifyInfoChildname))
						{
							Intent intent = new Intent();
							intent.putExtra("newChildname", newModifyInfo);
							setResult(RESULT_OK, intent);
							finishActivity();
						} else
						{
							finishActivity();
						}
					} else
					{
						showToast(MyDatumModifyAct.this, getResources().getString(R.string.childName_notEmpty));
					}

				} else if (ident.equals("childSchool"))
				{
					// Child values are not sent from this screen; the caller reads them with
					// RESULT_OK under newChildname, newChildSchool or newChildPersonal.
					if (!newModifyInfo.equals(modifyInfoChildSchool))
					{
						Intent intent = new Intent();
						intent.putExtra("newChildSchool", newModifyInfo);
						setResult(RESULT_OK, intent);
						finishActivity();
					} else
					{
						finishActivity();
					}
				} else if (ident.equals("childPersonal"))
				{
					if (!newModifyInfo.equals(modifyInfoChildPersonal))
					{
						Intent intent = new Intent();
						intent.putExtra("newChildPersonal", newModifyInfo);
						setResult(RESULT_OK, intent);
						finishActivity();
					} else
					{
						finishActivity();
					}
				}

				break;
		}
	}

	private void loadNickname()
	{
		// The ChangeParentInfo response body must be a bare integer rather than JSON, since it
		// goes straight to Integer.parseInt; 1 means success.
		asynTask = new NetAsynTask("load_user_name", "https://api.example:8902/AppSvr/ChangeParentInfo/", new NetAsynTask.NetTaskCallback()
		{
			@Override
			public void beforeTask()
			{
				showDialog();
			}

			@Override
			public void afterTask(String jstring)
			{
				if (StringUtils.isBlank(jstring))
				{
					showToast(MyDatumModifyAct.this, getResources().getString(R.string.server_error1));
					dismissDialog();
				} else if (Integer.parseInt(jstring) == 1)
				{
					// The name is read again from the field rather than captured when the request
					// was sent. It updates the shared static YzConstant.respParentInfoPack and is
					// also returned under newNickname.
					String newNickname = my_datum_modify_text.getText().toString().trim();
					YzConstant.respParentInfoPack.setName(newNickname);
					Intent intent = new Intent();
					intent.putExtra("newNickname", newNickname);
					setResult(RESULT_OK, intent);
					dismissDialog();
					finishActivity();
				} else
				{
					dismissDialog();
					// Any other number, for example 0, is shown in brackets after the
					// modityInfo_error text, and the screen stays open for another try.
					showToast(MyDatumModifyAct.this, getResources().getString(R.string.modityInfo_error) + "(" + jstring + ")");

				}
			}
		});
	}
}
