// Stand-in for the Umeng share SDK, which no registry serves: the share controller; there is no share
// platform here, so configuring does nothing and openShare opens no share board.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setAppWebSite(String url) {
	}

	public void setShareContent(String content) {
	}

	/** UMImage 或各平台的分享内容 */
	public void setShareMedia(Object media) {
	}

	public void openShare(Activity activity, boolean forceLogin) {
	}
}
