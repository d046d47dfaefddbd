// Stand-in for the Umeng feedback SDK, which no registry serves: syncs nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void closeAudioFeedback() {
	}
}
