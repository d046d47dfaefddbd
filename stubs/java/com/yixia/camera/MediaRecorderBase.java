// Stand-in for the Yixia VCamera video recorder SDK, which no registry serves: a recorder without a camera.
// Recording times parts of the MediaObject with SystemClock.uptimeMillis (the clock of the main
// looper's delays), so getDuration grows while recording. startEncoding, posted to the main
// looper, calls onEncodeStart, writes <dir>/<key>.mp4 (the only file in the output directory; an
// MP4 container of the recorded duration without tracks), then onEncodeProgress(100) and
// onEncodeComplete, all on the main thread; onEncodeError if the file can't be written.
package com.yixia.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.util.List;

public abstract class MediaRecorderBase {

	public interface OnErrorListener {
		void onVideoError(int what, int extra);

		void onAudioError(int what, String message);
	}

	public interface OnEncodeListener {
		void onEncodeStart();

		void onEncodeProgress(int progress);

		void onEncodeComplete();

		void onEncodeError();
	}

	protected OnEncodeListener mOnEncodeListener;
	protected MediaObject mMediaObject;
	protected boolean mPrepared;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** 没有摄像头和麦克风，不会出错 */
	public void setOnErrorListener(OnErrorListener l) {
	}

	public void setOnEncodeListener(OnEncodeListener l) {
		mOnEncodeListener = l;
	}

	public MediaObject setOutputDirectory(String key, String path) {
		new File(path).mkdirs();
		mMediaObject = new MediaObject(key, path);
		return mMediaObject;
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
	}

	public void prepare() {
		mPrepared = true;
	}

	public void release() {
		stopRecord();
		mPrepared = false;
	}

	/** 未准备好时返回null */
	public MediaObject.MediaPart startRecord() {
		if (!mPrepared || mMediaObject == null) {
			return null;
		}
		return mMediaObject.buildMediaPart();
	}

	public void stopRecord() {
		if (mMediaObject != null) {
			mMediaObject.stopRecord();
		}
	}

	/** 没有摄像头，不能对焦 */
	public boolean manualFocus(Camera.AutoFocusCallback cb, List<Camera.Area> focusAreas) {
		return false;
	}

	public void startEncoding() {
		final MediaObject mediaObject = mMediaObject;
		final OnEncodeListener l = mOnEncodeListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onEncodeStart();
				if (mediaObject.writeVideo()) {
					l.onEncodeProgress(100);
					l.onEncodeComplete();
				} else {
					l.onEncodeError();
				}
			}
		});
	}
}
