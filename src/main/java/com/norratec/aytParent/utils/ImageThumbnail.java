/*
 * Scaling helpers for photos: computing a shrink factor, resizing to a fixed size, and downsizing
 * a saved image in place.
 */
package com.norratec.aytParent.utils;

import android.graphics.Bitmap;

import com.norratec.aytParent.cyqlibrary.BitmapUtil;
import com.norratec.aytParent.cyqmedia.FileUtils;

/**
 * 图片缩略处理
 */
public class ImageThumbnail {

	// 计算缩小倍数s, 使w/s不超过maxW且h/s不超过maxH
	public static int reckonThumbnail(int w, int h, int maxW, int maxH) {
		// Ceiling division. Fitting 3000x2000 into 800x800 gives sw 4 and sh 3, so the result is
		// 4. Both max sizes must be above zero.
		int sw = (w + maxW - 1) / maxW;
		int sh = (h + maxH - 1) / maxH;
		return Math.max(1, Math.max(sw, sh));
	}

	// 缩放到指定宽高
	public static Bitmap PicZoom(Bitmap bmp, int newW, int newH) {
		return Bitmap.createScaledBitmap(bmp, Math.max(1, newW), Math.max(1, newH), true);
	}

	// 把拍照的原图缩小(按EXIF转正)后覆盖保存
	public static void save(String path) {
		try {
			Bitmap bmp = BitmapUtil.scaleBitmap(path, BitmapUtil.DEFAULT_MAX_WIDTH, BitmapUtil.DEFAULT_MAX_HIGHT);
			if (bmp != null) {
				BitmapUtil.compressBitmap(bmp, FileUtils.getParentPath(path), path);
				bmp.recycle();
			}
		} catch (Exception e) {
			// Failures are only printed; the caller gets no signal.
			e.printStackTrace();
		}
	}
}
