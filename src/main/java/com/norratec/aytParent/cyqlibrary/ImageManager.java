/*
 * Process-wide singleton that tracks which source images are picked, up to a static cap of 9 by
 * default, and makes a scaled, compressed copy of each in imageCacheDir. addImageItem records the
 * thumbnail path and compresses on a two-thread pool, while addImagePath compresses on the
 * caller's thread. compressImage fills compressPathMap, falling back to the source path when no
 * file was written. getSourcePathList first drops entries whose files no longer exist, and
 * getCompressPathList returns compressed paths in selection order. compressPathMap is written from
 * pool threads, so it is read and changed only under its own lock.
 */
package com.norratec.aytParent.cyqlibrary;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.norratec.aytParent.cyqmedia.FileUtils;
import com.norratec.aytParent.cyqmedia.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageManager {
    private static ImageManager instance;
    // 默认存放图片的父文件夹
    private static String DEFAULT_IMAGE_CACHE_DIR = Environment
            .getExternalStorageDirectory().toString()
            + File.separator
            + "imageCache"
            + File.separator;


    // 选择图片个数最大值
    private static int maxCount = 9;
    // 最大宽度
    private volatile static int maxImageWidth = 1080;
    // 最大高度
    private volatile static int maxImageHight = 720;


    private static final String TAG = ImageManager.class.getSimpleName();
    // 图片文件存放的父文件夹
    private volatile String imageCacheDir = DEFAULT_IMAGE_CACHE_DIR;
    // 所有图片的路径
    private List<String> sourcePathList;
    // 图片压缩后的路径文件
    private Map<String, String> compressPathMap;
    // 缩略图文件路径
    private Map<String, String> thumbPathMap;
    /**
     * Used only by addImageItem, so several compressions can run while the caller goes on.
     */
    private ExecutorService mThreadPool;

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
            File dir = new File(instance.imageCacheDir);
            if (!dir.exists()) {
                // File.mkdir creates only the last folder, so this returns false when the parent
                // folder is missing, and the failure is only logged.
                boolean mkdir = dir.mkdir();
                Log.d(TAG, "DEFAULT_IMAGE_CACHE_DIR not exists  and create == "
                        + mkdir);
            }
        }
        return instance;
    }

    private ImageManager() {
        this.sourcePathList = new ArrayList<String>();
        this.compressPathMap = new LinkedHashMap<String, String>();
        this.thumbPathMap = new HashMap<String, String>();
        mThreadPool = Executors.newFixedThreadPool(2);
    }

    public void addImageItem(final MediaItem item) {
        // At the cap the item is ignored. A path already listed is not added twice, but its
        // thumbnail is stored again and it is compressed again, replacing its earlier compressed
        // path.
        if (sourcePathList.size() >= maxCount) {
            Log.e(TAG, "sourcePathList.size() >= MAX_IMAGE_COUNT");
            return;
        }
        final String sourcePath = item.getSourcePath();
        if (!sourcePathList.contains(sourcePath)) {
            sourcePathList.add(sourcePath);
        }
        thumbPathMap.put(item.getSourcePath(), item.getThumbnailPath());
        // Until this task finishes, getCompressPathList yields null for the path and
        // compressImages may compress it a second time on its own thread.
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                compressImage(sourcePath);
            }
        });
    }

    /**
     * Unlike delImagePath, this leaves any compressed file on disk and also drops the stored
     * thumbnail path.
     */
    public void delImageItem(MediaItem item) {
        final String sourcePath = item.getSourcePath();
        sourcePathList.remove(sourcePath);
        thumbPathMap.remove(sourcePath);
        synchronized (compressPathMap) {
            compressPathMap.remove(sourcePath);
        }
    }

    /**
     * Compresses on the calling thread and stores no thumbnail; a duplicate path is ignored
     * without compressing again.
     */
    public void addImagePath(String path) {
        if (sourcePathList.size() >= maxCount) {
            Log.e(TAG, "sourcePathList.size() >= MAX_IMAGE_COUNT");
            return;
        }
        if (!sourcePathList.contains(path)) {
            sourcePathList.add(path);
            compressImage(path);
        }
    }

    public void delImagePath(String sourcePath) {
        synchronized (compressPathMap) {
            String compressPath = compressPathMap.get(sourcePath);
            // The compressed file is deleted only when it differs from the source, so a source
            // kept as its own fallback is never deleted.
            if (!TextUtils.equals(compressPath, sourcePath)) {
                FileUtils.delFile(compressPath);
            }
            sourcePathList.remove(sourcePath);
            compressPathMap.remove(sourcePath);
        }
    }

    /**
     * 所有图片的源文件路径
     */
    public List<String> getSourcePathList() {
        // Runs from the end so removing by index does not shift entries not yet checked; e.g. with
        // three paths, removing index 2 leaves 0 and 1 where they were.
        for (int i = sourcePathList.size() - 1; i >= 0; i--) {
            String sourcePath = sourcePathList.get(i);
            if (!FileUtils.fileIsExist(sourcePath)) {
                sourcePathList.remove(i);
                synchronized (compressPathMap) {
                    compressPathMap.remove(sourcePath);
                }
            }
        }
        return sourcePathList;
    }

    /**
     * 所有图片的压缩文件路径
     */
    public List<String> getCompressPathList() {
        synchronized (compressPathMap) {
            List<String> compressPathList = new ArrayList<String>();
            for (int i = 0; i < sourcePathList.size(); i++) {
                String path = sourcePathList.get(i);
                // Adds null for a path whose compression has not finished or was never started,
                // keeping the two lists the same length and order.
                compressPathList.add(compressPathMap.get(path));
            }
            return compressPathList;
        }
    }

    public String getThumbPath(String sourcePath) {
        return thumbPathMap.get(sourcePath);
    }

    /**
     * 压缩所有原始图片路径
     */
    public void compressImages() {
        // Runs on the caller's thread and compresses, one after another, every listed path that
        // has no compressed entry yet.
        for (int i = 0; i < sourcePathList.size(); i++) {
            String path = sourcePathList.get(i);
            if (compressPathMap.get(path) == null) {
                compressImage(path);
            }
        }
    }

    private void compressImage(String sourcePath) {
        long start = System.currentTimeMillis();
        // The image is scaled to fit maxImageWidth by maxImageHight, 1080 by 720 by default, and
        // its bitmap is recycled once compressBitmap has written it.
        Bitmap bitmap = BitmapUtil.scaleBitmap(sourcePath, maxImageWidth,
                maxImageHight);
        String filePath = BitmapUtil.compressBitmap(bitmap, imageCacheDir,
                sourcePath);
        if (bitmap != null) {
            bitmap.recycle();
        }
        Log.d(TAG, "filePath == " + filePath);
        synchronized (compressPathMap) {
            // An empty result maps the source path to itself, so callers always get a usable path
            // once compression has run.
            if (TextUtils.isEmpty(filePath)) {
                compressPathMap.put(sourcePath, sourcePath);
            } else {
                compressPathMap.put(sourcePath, filePath);
            }

            Log.d(TAG,
                    "compressImage time == "
                            + (System.currentTimeMillis() - start) + "ms");
        }
    }

    /**
     * 清空照片路径集合
     */
    public void clear() {
        // Files already written and the stored thumbnail paths are left as they are.
        sourcePathList.clear();
        synchronized (compressPathMap) {
            compressPathMap.clear();
        }
    }

    /**
     * 清除图片缓存
     */
    public void deleteImageCache() {
        FileUtils.deleteDir(imageCacheDir);
    }

    public String getImageCacheDir() {
        return imageCacheDir;
    }


    public void setImageCacheDir(String imageCacheDir) {
        Log.d(TAG, "imageCacheDir == " + imageCacheDir);
        // An empty directory is ignored and the current one kept; otherwise only its last folder
        // is created if missing.
        if (TextUtils.isEmpty(imageCacheDir)) {
            return;
        }
        this.imageCacheDir = imageCacheDir;
        File dir = new File(this.imageCacheDir);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
            Log.d(TAG, "mkdir imageCacheDir == " + mkdir);
        }
    }

    public static int getMaxCount() {
        return maxCount;
    }

    public static void setMaxCount(int MaxCount) {
        // Static and read on every check, so a new cap applies from the grid's next click.
        maxCount = MaxCount;
    }

    /**
     * 设置系统允许的图片最大宽高
     *
     * @param width
     * @param hight
     */
    public static void setMaxImageSize(int width, int hight) {
        // Both fields are volatile so the pool threads see new values on their next compression.
        maxImageWidth = width;
        maxImageHight = hight;
    }


}
