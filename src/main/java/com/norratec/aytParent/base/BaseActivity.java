/*
 * Common base for the app's screens: a lazily built wait dialog, a short toast helper, closing
 * with a slide animation, and a connectivity check with a prompt that opens the wireless settings.
 * Subclasses call showDialog and dismissDialog around their waits and share the ImageLoader
 * singleton through imageLoader.
 */
package com.norratec.aytParent.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norratec.aytParent.R;

/**
 * Base of the app's screens: the wait dialog, toasts, the network check and closing with the
 * back transition.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * The same singleton is handed to every screen, so its configuration is shared across all of
	 * them.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// 等待对话框; subclasses that override initDialog keep their own
	private ProgressDialog waitDialog;

	// 初始化等待对话框
	public void initDialog() {
		createWaitDialog();
	}

	private void createWaitDialog() {
		// Built at most once per activity, so repeated showDialog calls reuse one dialog.
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(getResources().getString(R.string.please_wait));
			waitDialog.setCanceledOnTouchOutside(false);
		}
	}

	// 查询对话框
	protected void showDialog() {
		createWaitDialog();
		// Showing a dialog on a finishing activity can fail because its window is going away, so
		// the show is skipped then.
		if (!isFinishing()) {
			waitDialog.show();
		}
	}

	// 消除查询对话框
	protected void dismissDialog() {
		// Does nothing when the dialog was never created or is not showing.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/**
	 * 弹出消息的工具方法
	 */
	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 关闭当前界面
	public void finishActivity() {
		finish();
		// The transition is set right after finish so it applies to this screen's exit.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	// 判断网络是否可用
	protected boolean isOpenNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 网络不可用时提示设置网络
	protected void checkNetWork() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.own_a_net_title)
				.setMessage(R.string.own_a_net_msg)
				.setPositiveButton(R.string.own_a_set, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
