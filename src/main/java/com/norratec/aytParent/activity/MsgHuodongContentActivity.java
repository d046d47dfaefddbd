package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;

import org.apache.http.Header;

/**
 * 动态详情
 */
public class MsgHuodongContentActivity extends BaseActivity {
	private Button backButton;
	private TextView titleText;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tongzhi_content);
		initView();
		setListener();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		mWebView = (WebView) findViewById(R.id.webView1);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText("动态消息");

		Intent intent = getIntent();
		// Expects a Bundle carrying "uuid"; with no extras getExtras returns null and this line
		// throws.
		String uuid = intent.getExtras().getString("uuid");
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
		// setMixedContentMode only exists from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.loadUrl("https://app.example:443/app/orgNew/singleNew/"+uuid);
	}

	@SuppressWarnings("unused")
	private void invokeWS(int id){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://app.example:443/app/orgNew/singleNew/"+id,  new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}
}
