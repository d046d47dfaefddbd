/*
 * Dialog with a fixed bottom layout. toBottom is shared with MySettingDialog and pins a window to
 * the bottom edge at full width.
 */
package com.norratec.aytParent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.norratec.aytParent.R;

/**
 * 底部弹出的确认对话框(解除关联/取消), 按钮由调用者在show之后查找并设置
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_bottom);
		toBottom(getWindow());
	}

	// 对话框贴底部并占满宽度
	static void toBottom(Window window) {
		// Called from onCreate after setContentView, so the gravity and full-width size apply to
		// the shown window.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
