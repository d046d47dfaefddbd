/*
 * Memory cache of decoded bitmaps keyed by string, each held as a SoftReference in a
 * support-library LruCache whose budget maxCacheSize is counted in bytes of pixel data. putBitmap
 * also records every key in keyList so that clear can recycle each bitmap still alive and remove
 * its entry.
 */
package com.norratec.aytParent.cyqlibrary;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class LruImageCache {
    private LruCache<String, SoftReference<Bitmap>> mMemoryCache;
    private List<String> keyList;
    private static final String TAG = LruImageCache.class.getSimpleName();

    @SuppressLint("NewApi")
    public LruImageCache(int maxCacheSize) {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The heap limit is only logged; the cache budget comes from maxCacheSize alone.
        Log.d(TAG, "maxMemory == " + maxMemory / 1024 + "KB");
        // Values are soft references, so the collector may clear a bitmap while its entry stays
        // counted. A cleared entry then reads as a miss, and is taken off with the size it was
        // added with, kept per reference.
        mMemoryCache = new LruCache<String, SoftReference<Bitmap>>(maxCacheSize) {
            // SoftReference does not override equals, so lookups match the same reference object;
            // once an evicted reference is unreachable, its size entry can drop out of the
            // WeakHashMap.
            private final Map<SoftReference<Bitmap>, Integer> sizes = new WeakHashMap<SoftReference<Bitmap>, Integer>();

            @Override
            protected int sizeOf(String key, SoftReference<Bitmap> value) {
                Integer known = sizes.get(value);
                if (known != null) {
                    return known;
                }
                int size = 0;
                if (value != null) {
                    Bitmap bitmap = value.get();
                    if (bitmap != null) {
                        // Pixel bytes are row bytes times height; e.g. a 320 by 320 bitmap at four
                        // bytes per pixel is 1280 * 320 = 409,600 bytes, so a budget of 1,048,576
                        // holds two of them.
                        size = bitmap.getRowBytes() * bitmap.getHeight();
                        Log.d(TAG, "size == " + size);
                    }
                }
                sizes.put(value, size);
                return size;
            }
        };
        keyList = new ArrayList<String>();
    }

    public Bitmap getBitmap(String key) {
        // Returns null both for a missing key and for an entry whose bitmap the collector has
        // cleared.
        return mMemoryCache.get(key) != null ? mMemoryCache.get(key).get()
                : null;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        mMemoryCache.put(key, new SoftReference<>(bitmap));
        // Every put appends, duplicates included; clear walks this list but leaves it in place.
        keyList.add(key);
    }

    public void clear() {
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            SoftReference<Bitmap> soft = mMemoryCache.get(key);
            if (soft != null) {
                // Recycling frees the pixels at once, so an ImageView still showing one of these
                // bitmaps cannot draw it afterwards.
                if (soft.get() != null) {
                    soft.get().recycle();
                }
            }
            mMemoryCache.remove(key);
        }
    }
}
