// Stand-in for the Umeng push SDK, which no registry serves: a push message.
package com.umeng.message.entity;

public class UMessage {

	public String custom;
	public String title;
	public String text;
}
