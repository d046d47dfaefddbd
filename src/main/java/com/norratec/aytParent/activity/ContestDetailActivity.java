/*
 * Shows one contest's details in a WebView and offers a sign-up button until the contest's end
 * time has passed. onCreate runs initView to inflate and wire the views, then initData reads the
 * contest id and end time from the launching intent, configures and loads the page, and sets the
 * title-bar button. The right button passes the contest id on to SignUpActivity, and the back
 * button finishes the page. A static field holds the latest created instance and is cleared when
 * that instance is destroyed.
 */
package com.norratec.aytParent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.utils.YzConstant;

/**
 * 赛事详情页面
 *
 */
public class ContestDetailActivity extends Activity implements View.OnClickListener {
    private Button backButton;
    private TextView titleRightButton, titleText;
    private WebView wv_Detail;
    private int contestId;
    public static ContestDetailActivity intence = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because initData dereferences wv_Detail, titleText and
        // titleRightButton, which stay null until they are found.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry extras, or getExtras returns null and this line throws; a missing
        // id key reads as 0.
        contestId = bundle.getInt(YzConstant.CONTESTID);
        // The end time is treated as seconds since the epoch, since it is compared with
        // currentTimeMillis divided by 1000; a missing key reads as 0, so the contest shows as
        // over.
        long eventTime = bundle.getLong("endtime");
        WebSettings webSettings = wv_Detail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 加载需要显示的网页
        wv_Detail.loadUrl("http://musicapp.example:80/content/" + contestId);
        WebSettings settings = wv_Detail.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        titleText.setText(R.string.registration_details);
        long currentTime = System.currentTimeMillis() / 1000;
        // Example: with endtime 1000 and a current time of 1001 seconds, 1001 > 1000, so the
        // button reads "events over" and is disabled; at exactly 1000 registration stays open.
        if (currentTime > eventTime) {
            titleRightButton.setText(R.string.events_over);
            titleRightButton.setEnabled(false);
        } else {
            titleRightButton.setText(R.string.registration);
            titleRightButton.setEnabled(true);
        }


    }

    private void initView() {
        setContentView(R.layout.activity_gamedetail);
        intence = this;
        titleText = (TextView) findViewById(R.id.titleText);
        wv_Detail = (WebView) findViewById(R.id.wv_Detail);
        titleRightButton = (TextView) findViewById(R.id.titleRightButton);
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setOnClickListener(this);

        backButton = (Button) findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Only clear the static reference if it still points to this instance, so destroying an
        // older page does not null out a newer one.
        if (intence == this) {
            intence = null;
        }
        super.onDestroy();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.titleRightButton:
                Intent intent = new Intent(ContestDetailActivity.this, SignUpActivity.class);
                Bundle bundle = new Bundle();
                // Uses the same key that initData read the id from, so the sign-up page gets this
                // contest's id.
                bundle.putInt(YzConstant.CONTESTID, contestId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
