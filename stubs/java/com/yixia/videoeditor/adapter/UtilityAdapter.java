// Stand-in for the Yixia VCamera video recorder SDK, which no registry serves: its native filter
// parser, which there is nothing to set up for here.
package com.yixia.videoeditor.adapter;

public class UtilityAdapter {

	public static void freeFilterParser() {
	}

	public static void initFilterParser() {
	}
}
