// Stand-in for the Yixia VCamera video recorder SDK, which no registry serves: keeps the video cache path
// (it ends with "/"); there is no native part to initialise.
package com.yixia.camera;

import android.content.Context;

public class VCamera {

	private static String sVideoCachePath;

	public static void setVideoCachePath(String path) {
		sVideoCachePath = path;
	}

	public static String getVideoCachePath() {
		return sVideoCachePath;
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void initialize(Context context) {
	}
}
