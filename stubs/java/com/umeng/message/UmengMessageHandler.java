// Stand-in for the Umeng push SDK, which no registry serves: handler of pass-through messages (none
// arrive here).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
