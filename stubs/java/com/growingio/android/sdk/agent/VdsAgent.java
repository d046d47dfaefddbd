// Stand-in for the GrowingIO analytics SDK, which no registry serves: the tracking hooks record
// nothing; the show/set wrappers do what they wrap, since the call sites rely on them.
package com.growingio.android.sdk.agent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

public class VdsAgent {

	/**
	 * Empty in this stub, like the other tracking hooks here, so no click is recorded; the
	 * GrowingIO SDK's version records the click as an analytics event.
	 */
	public static void onClick(Object listener, View v) {
	}

	public static void onClick(Object listener, DialogInterface dialog, int which) {
	}

	public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
	}

	public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
	}

	public static void onChildClick(Object listener, ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
	}

	public static void onGroupClick(Object listener, ExpandableListView parent, View v, int groupPosition, long id) {
	}

	public static void onStopTrackingTouch(Object listener, SeekBar seekBar) {
	}

	public static void handleClickResult(Object result) {
	}

	public static void onFragmentResume(Object fragment) {
	}

	public static void onFragmentPause(Object fragment) {
	}

	public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
	}

	public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
	}

	public static void showDialog(Dialog dialog) {
		dialog.show();
	}

	public static void showToast(Toast toast) {
		toast.show();
	}

	public static AlertDialog showAlertDialogBuilder(AlertDialog.Builder builder) {
		return builder.show();
	}

	public static void showAtLocation(PopupWindow popup, View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	public static void setWebChromeClient(WebView webView, WebChromeClient client) {
		webView.setWebChromeClient(client);
	}
}
