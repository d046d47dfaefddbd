/*
 * Shows a web page passed in by the caller and configures sharing of it through the Umeng social
 * SDK for WeChat, WeChat Moments, QQ and QQ Zone. onCreate creates the progress dialog first. Then
 * findViews reads the intent extras and configures and loads the WebView, and SetUMShare registers
 * the platform handlers and builds per-platform content from those same extras. The title-bar
 * button opens the share panel, and the back button finishes. The single mController instance
 * holds all share configuration between these calls.
 */
package com.norratec.aytParent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.NetAsynTask;

public class ShareActivity extends BaseActivity{

	private Button backButton,titleRightButton;
	private TextView titleText;
	private WebView share_web;
	private NetAsynTask asynTask;
	/**
	 * Filled from the intent extras in findViews; the empty defaults are replaced, by null if a
	 * key is absent.
	 */
	private String resouceUrl = "",titleName = "",content = "",icon = "";
	private ProgressDialog dialog;
	/**
	 * Created when the activity is constructed, so onCreate, SetUMShare, setShareContent and the
	 * share button all configure and use the same controller.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.share_huodong);
		// 设置分享平台
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);
		initDialog();
		// Assigned before findViews registers the WebChromeClient, whose progress callback shows
		// or dismisses it.
		dialog = new ProgressDialog(this);
		findViews();
		SetUMShare();
		setListener();
	}

	private void findViews(){
		Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras, so the caller must pass a
		// bundle holding these four keys.
		Bundle bundle = intent.getExtras();
		resouceUrl = bundle.getString("resouceUrl");
		Log.d("ShareActivity", resouceUrl);
		titleName = bundle.getString("titleName");
		content= bundle.getString("content");
		icon = bundle.getString("icon");
		titleText = (TextView)findViewById(R.id.titleText);
		backButton = (Button)findViewById(R.id.backButton);
		titleRightButton = (Button)findViewById(R.id.titleRightButton);
		share_web = (WebView)findViewById(R.id.share_web);
		titleText.setText("活动页面");
		backButton.setVisibility(View.VISIBLE);
		titleRightButton.setText("分享");

		// JavaScript and DOM storage are turned on for the loaded page; file access is turned off.
		WebSettings webSettings = share_web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
		// Mixed-content mode exists only from Lollipop on, so this call is guarded by the SDK
		// level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		share_web.loadUrl(resouceUrl);
		VdsAgent.setWebChromeClient(share_web, new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each progress update below 100 shows the dialog and reaching 100 dismisses it,
				// so it stays up for the whole page load.
				if (newProgress == 100) {
					if (dialog != null) {
						dialog.dismiss();
					}
				} else {
					if (dialog != null) {
						if (!(dialog instanceof ProgressDialog)) {
							dialog.show();
						}else {
							VdsAgent.showDialog((ProgressDialog) dialog);
						}
					}
				}
			}
		});
	}

	private void SetUMShare() {
		String targetUrl = resouceUrl;
		int share = R.drawable.share1;
		mController.setAppWebSite(targetUrl);
		mController.setShareContent("这是老师端，欢迎使用，记得给32个赞喔，么么哒~~~");
		// The default share image comes from the icon extra, while the per-platform content set
		// below uses the bundled share1 drawable.
		mController.setShareMedia(new UMImage(this,icon));

		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.addToSocialSDK();

		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ShareActivity.this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		// 添加QQ空间
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				ShareActivity.this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();


		// The per-platform content reuses the page title, text and URL, so the link opened from a
		// share is the page shown here.
		this.setShareContent(titleName, content, resouceUrl, share);
	}

	private void setShareContent(String title,String shareContent,String targetUrl,int shareImage){
		// 配置微信好友的分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareImage(new UMImage(ShareActivity.this,shareImage));

		// Each platform gets its own content object carrying the same title, text, target URL and
		// image.
		mController.setShareMedia(weixinContent);

		// 配置微信朋友圈的分享内容
		CircleShareContent circleShareContent = new CircleShareContent();
		circleShareContent.setTitle( title);
		circleShareContent.setShareContent(shareContent);
		circleShareContent.setTargetUrl(targetUrl);
		circleShareContent.setShareImage(new UMImage(
				ShareActivity.this, shareImage));
		mController.setShareMedia(circleShareContent);

		// 配置QQ好友的分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(new UMImage(ShareActivity.this,
				shareImage));
		qqShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qqShareContent);

		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享文字
		qzone.setShareContent(shareContent);
		// 设置点击消息的跳转URL
		qzone.setTargetUrl(targetUrl);
		// 设置分享内容的标题
		qzone.setTitle(title);
		// 设置分享图片
		qzone.setShareImage(new UMImage(ShareActivity.this,
				shareImage));
		mController.setShareMedia(qzone);
	}

	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				ShareActivity.this.finishActivity();
			}
		});

		titleRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// 是否只有已登录用户才能打开分享选择页
				mController.openShare(ShareActivity.this,false);
			}
		});
	}

	@Override
	protected void onDestroy(){
		// The dialog is dismissed so its window is not left attached to a finished activity, and
		// the WebView is destroyed before super.onDestroy runs.
		dialog.dismiss();
		share_web.destroy();
		super.onDestroy();
	}
}
