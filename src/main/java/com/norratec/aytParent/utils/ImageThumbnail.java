package com.norratec.aytParent.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * 图片缩略处理
 */
public class ImageThumbnail {

	private static final int MAX_SIZE = 800;

	// 计算缩小倍数s, 使w/s不超过maxW且h/s不超过maxH
	public static int reckonThumbnail(int w, int h, int maxW, int maxH) {
		int sw = (w + maxW - 1) / maxW;
		int sh = (h + maxH - 1) / maxH;
		return Math.max(1, Math.max(sw, sh));
	}

	// 缩放到指定宽高
	public static Bitmap PicZoom(Bitmap bmp, int newW, int newH) {
		return Bitmap.createScaledBitmap(bmp, Math.max(1, newW), Math.max(1, newH), true);
	}

	// 把拍照的原图缩小后覆盖保存
	public static void save(String path) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return;
			}
			opts.inSampleSize = reckonThumbnail(opts.outWidth, opts.outHeight, MAX_SIZE, MAX_SIZE);
			opts.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeFile(path, opts);
			if (bmp == null) {
				return;
			}
			FileOutputStream out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			bmp.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
