/*
 * Loads bitmaps for ImageViews off the main thread and hands each one back through a
 * caller-supplied callback. displayBmp shows a default drawable, then looks up a key of path plus
 * requested size in an LruImageCache. On a hit the callback runs at once; on a miss a TaskRunnable
 * on a two-thread pool decodes with BitmapUtil.getBitmap, posts the callback to the Handler, and
 * caches any non-null result. Each newIntacnce call builds an independent loader, and destory
 * empties its cache and stops its pool.
 */
package com.norratec.aytParent.cyqlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private ExecutorService mThreadPool;
    private LruImageCache mImageCache;
    private static final int MAX_RUNNING_TASK_COUNT = 2;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the loader, so the
     * loader must be created on a Looper thread, normally the main one, where callbacks then run.
     */
    private Handler mHandler = new Handler();

    private final String TAG = this.getClass().getSimpleName();

    private ImageLoader() {

    }

    public static synchronized ImageLoader newIntacnce(Context context) {
        ImageLoader newInstace = new ImageLoader();
        // The default budget is 1,048,576, counted by LruImageCache in bytes of pixel data.
        newInstace.init(context, 1024 * 1024);
        return newInstace;
    }

    public static synchronized ImageLoader newIntacnce(Context context,
                                                       int cacheSize) {
        ImageLoader newInstace = new ImageLoader();
        newInstace.init(context, cacheSize);
        return newInstace;
    }

    private void init(Context context, int cacheSize) {
        mThreadPool = Executors.newFixedThreadPool(MAX_RUNNING_TASK_COUNT);
        mImageCache = new LruImageCache(cacheSize);
    }

    /**
     * iv and callback must be non-null: both are used directly on the empty-path and cache-hit
     * paths.
     */
    public void displayBmp(final ImageView iv, final String sourcePath,
                           int defaultImageResId, ImageSize dislplaySize, ImageCallback callback) {
        Log.d(TAG, "sourcePath == " + sourcePath);
        if (defaultImageResId > 0) {
            iv.setImageResource(defaultImageResId);
        }
        // An empty path skips the cache and the pool and reports a null bitmap at once.
        if (TextUtils.isEmpty(sourcePath)) {
            callback.imageLoad(iv, null, sourcePath);
            return;
        }
        ImageTask task = new ImageTask();
        task.path = sourcePath;
        task.iv = iv;
        task.callback = callback;
        task.dislplaySize = dislplaySize;
        synchronized (mImageCache) {
            // The key mixes path and size, e.g. path "/a.jpg" at 320 by 320 gives "/a.jpg320x320",
            // so one file loaded at two sizes is cached twice.
            Bitmap bmp = mImageCache.getBitmap(getKey(task));
            if (bmp != null) {
                callback.imageLoad(iv, bmp, sourcePath);
                Log.d(TAG, "use cache");
                return;
            }
        }
        synchronized (mThreadPool) {
            mThreadPool.submit(new TaskRunnable(task));
        }
    }

    public void destory() {
        if (mImageCache != null) {
            mImageCache.clear();
        }
        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d(TAG, "finalize");
    }

    private class TaskRunnable implements Runnable {

        private ImageTask mTask;
        /**
         * Written on the pool thread before the post; the posted Runnable reads it later on the
         * Handler thread.
         */
        private Bitmap thumb = null;

        protected TaskRunnable(ImageTask task) {
            mTask = task;
        }

        @Override
        public void run() {
            Log.d(TAG, "running");
            try {
                thumb = BitmapUtil.getBitmap(mTask.path,
                        mTask.dislplaySize.getWidth(),
                        mTask.dislplaySize.getHieght());
                Log.e(TAG, "-------thumb------" + thumb);
                // The callback is posted even when decoding returned null, so the caller learns
                // that this load finished.
                if (mTask.callback != null) {
                    synchronized (mHandler) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTask.callback.imageLoad(mTask.iv, thumb,
                                        mTask.path);
                            }
                        });
                    }
                }
                // Caching happens after the post, so the callback may already have shown the
                // bitmap before the cache holds it.
                if (thumb != null) {
                    synchronized (mImageCache) {
                        mImageCache.putBitmap(getKey(mTask), thumb);
                    }
                }
            } catch (Exception e) {
                // Any exception from decoding or caching is logged and swallowed; if it came
                // before the post, the callback is never called for this task.
                Log.d(TAG, e.toString(), e);
            }
        }
    }

    private String getKey(ImageTask task) {
        // A null task gives an empty key; otherwise path, width, "x" and height are joined.
        return task == null ? "" : task.path + task.dislplaySize.getWidth()
                + "x" + task.dislplaySize.getHieght();
    }

    private static class ImageTask {
        String path;
        ImageView iv;
        ImageCallback callback;
        ImageSize dislplaySize;
    }

    public interface ImageCallback {
        void imageLoad(ImageView iv, Bitmap bmp, Object... args);
    }

    public static class ImageSize {
        private int width;
        private int hieght;
        /**
         * Shared zero-size instance returned by getZeroSize, used for thumbnail loads.
         */
        private static final ImageSize zero = new ImageSize(0, 0);

        public ImageSize(int width, int hight) {
            this.width = width;
            this.hieght = hight;
        }

        public int getWidth() {
            return width;
        }

        public int getHieght() {
            return hieght;
        }

        public static ImageSize getZeroSize() {
            return zero;
        }
    }
}
