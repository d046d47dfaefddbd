/*
 * Deletes everything inside the app's cache directory but keeps the directory itself.
 */
package com.norratec.aytParent.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存
 */
public class CacheCleanUtils {

	// 清除本应用内部缓存(/data/data/包名/cache)
	public static void cleanInternalCache(Context context) {
		if (context == null) {
			// A null context falls back to the application instance; if that is also null, nothing
			// happens.
			context = YzApplication.getApplication();
		}
		if (context != null) {
			deleteFilesByDirectory(context.getCacheDir());
		}
	}

	// 只删除目录下的文件和子目录, 保留目录本身
	private static void deleteFilesByDirectory(File directory) {
		File[] files = directory == null ? null : directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			// Children are deleted first because File.delete fails on a non-empty directory;
			// delete results are ignored.
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
