// Stand-in for the Umeng share SDK, which no registry serves: the share board settings.
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}
}
