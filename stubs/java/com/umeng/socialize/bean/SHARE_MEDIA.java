// Stand-in for the Umeng share SDK, which no registry serves: the share platforms the code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
