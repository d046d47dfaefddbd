/*
 * Dialog with the setting input layout, pinned to the bottom at full width through
 * MyDialog.toBottom; MySettingNickNameDialog builds on it.
 */
package com.norratec.aytParent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.norratec.aytParent.R;

/**
 * 底部弹出的输入对话框(标题、输入框、确定和取消), 标题和按钮由调用者在show之后设置
 */
public class MySettingDialog extends Dialog {

	public MySettingDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_setting);
		MyDialog.toBottom(getWindow());
	}
}
