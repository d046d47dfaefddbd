// Stand-in for the Umeng push SDK, which no registry serves: the callback of PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onSuccess(String deviceToken);

	void onFailure(String s, String s1);
}
