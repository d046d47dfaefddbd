/*
 * Shows the page whose address comes in the "htmlPage" extra inside a WebView, then moves on to
 * MainActivity. Both the enter button and the back key go through toMain, so this screen is closed
 * rather than left under the main screen.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;

/**
 * 登录后的提示页：显示登录返回的 "htmlPage"，看完进入 MainActivity
 */
public class LoginPromptAct extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login_prompt);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.prompt1);
		WebView webView = (WebView) findViewById(R.id.login_prompt_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("htmlPage"));

		Button enter = (Button) findViewById(R.id.login_prompt_enter);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				toMain();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back does not just close this screen; it goes forward to the main screen, the same as
		// the button.
		toMain();
	}

	private void toMain() {
		startActivity(new Intent(this, MainActivity.class));
		// finishActivity also applies the slide transition defined in BaseActivity.
		finishActivity();
	}
}
