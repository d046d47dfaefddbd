package com.norratec.aytParent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放视频的SurfaceView, 退出时release释放播放器
 */
public class SurfaceVideoView extends VideoView {

	public SurfaceVideoView(Context context) {
		super(context);
	}

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SurfaceVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void release() {
		stopPlayback();
	}
}
