/*
 * Reuses MySettingDialog and, once the parent's onCreate has set the layout, limits the
 * my_setting_nickname field to one line; the lookup depends on that order.
 */
package com.norratec.aytParent.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.norratec.aytParent.R;

/**
 * 设置名字的对话框: 与MySettingDialog相同, 输入框只有一行
 */
public class MySettingNickNameDialog extends MySettingDialog {

	public MySettingNickNameDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((EditText) findViewById(R.id.my_setting_nickname)).setSingleLine(true);
	}
}
