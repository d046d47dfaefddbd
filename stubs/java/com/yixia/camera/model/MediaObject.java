// Stand-in for the Yixia VCamera video recorder SDK, which no registry serves: one recording: its parts (timed
// with SystemClock.uptimeMillis) and its output directory <cache>/<key>.
package com.yixia.camera.model;

import android.os.SystemClock;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaObject {

	public static class MediaPart {
		long startTime;
		long endTime = -1;

		int getDuration() {
			return (int) ((endTime < 0 ? SystemClock.uptimeMillis() : endTime) - startTime);
		}
	}

	private final String mKey;
	private final String mOutputDirectory;
	private final List<MediaPart> mParts = new ArrayList<MediaPart>();

	public MediaObject(String key, String path) {
		mKey = key;
		mOutputDirectory = path;
	}

	/** 已录制的总时长（毫秒），录制中也在增长 */
	public int getDuration() {
		int duration = 0;
		for (MediaPart part : mParts) {
			duration += part.getDuration();
		}
		return duration;
	}

	public String getOutputTempVideoPath() {
		return mOutputDirectory + File.separator + mKey + ".mp4";
	}

	public MediaPart buildMediaPart() {
		stopRecord();
		MediaPart part = new MediaPart();
		part.startTime = SystemClock.uptimeMillis();
		mParts.add(part);
		return part;
	}

	public void stopRecord() {
		if (!mParts.isEmpty()) {
			MediaPart part = mParts.get(mParts.size() - 1);
			if (part.endTime < 0) {
				part.endTime = SystemClock.uptimeMillis();
			}
		}
	}

	/** 删除录制的视频和目录 */
	public void delete() {
		mParts.clear();
		File dir = new File(mOutputDirectory);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		dir.delete();
	}

	/** 写出视频文件：ftyp + moov(mvhd)，时长为录制时长 */
	public boolean writeVideo() {
		File file = new File(getOutputTempVideoPath());
		file.getParentFile().mkdirs();
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(file));
			out.writeInt(24);
			out.writeBytes("ftypisom");
			out.writeInt(0x200);
			out.writeBytes("isommp41");
			out.writeInt(116);
			out.writeBytes("moov");
			out.writeInt(108);
			out.writeBytes("mvhd");
			out.writeInt(0); // version, flags
			long time = System.currentTimeMillis() / 1000 + 2082844800L; // seconds since 1904
			out.writeInt((int) time);
			out.writeInt((int) time);
			out.writeInt(1000); // timescale
			out.writeInt(getDuration());
			out.writeInt(0x00010000); // rate 1.0
			out.writeShort(0x0100); // volume 1.0
			out.write(new byte[10]);
			int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
			for (int m : matrix) {
				out.writeInt(m);
			}
			out.write(new byte[24]);
			out.writeInt(1); // next track id
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
