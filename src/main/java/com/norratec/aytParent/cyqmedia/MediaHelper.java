/*
 * Scans the device media store for images and videos, groups each row into a bucket keyed by its
 * bucket id, and gives callers copies of those buckets. The single shared instance must get init
 * first, because every query uses the content resolver stored there. Each getter builds its map on
 * first use or on refresh. Thumbnail paths are read into a per-id map first, then internal and
 * then external rows become items, each with an optional file MD5. Flags record whether a map and
 * its MD5 values exist, so later calls only copy the cached buckets.
 */
package com.norratec.aytParent.cyqmedia;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.norratec.aytParent.cyqmedia.MediaItem.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 获取手机上的图片视频,并且构建媒体桶的辅助类
 * <p>
 * 读取媒体文件, 是较为耗时的操作, 所以不要经常调用getImagesBucketList或者getVideosBucketList方法,
 * 一般第一次调用之后都会将文件的信息保存在内存里面, 之后再调用返回的是列表的副本
 * 获取MD5值的操作也是比较耗时的
 */
public class MediaHelper {
    private static final String TAG = MediaHelper.class.getSimpleName();
    /**
     * Constant true, so debugLog always writes to the log.
     */
    private final boolean DEBUG = true;

    private Context context;
    private ContentResolver cr;

    private static MediaHelper instance;
    /**
     * Thumbnail file path keyed by the image id as a string; it is filled before the image rows
     * are read so each item can look up its thumbnail.
     */
    private HashMap<String, String> imageThumbnailMap = new HashMap<String, String>();
    /**
     * Video counterpart of the image thumbnail map, keyed by video id as a string.
     */
    private HashMap<String, String> vidoeThumbnailMap = new HashMap<String, String>();

    // buckets -> <bucketId, bucket>
    private HashMap<String, MediaBucket> albumBucketList = new HashMap<String, MediaBucket>();
    /**
     * Video counterpart of the image bucket map, keyed by bucket id; it is cleared only on a
     * refresh.
     */
    private HashMap<String, MediaBucket> videoBucketList = new HashMap<String, MediaBucket>();
    /**
     * Set after the first image scan even if that scan threw, so later non-refresh calls reuse the
     * cached map.
     */
    private boolean hasBuildImagesBucketList = false;
    /**
     * Set only when a video scan finishes without throwing, since that build has no catch; a
     * failed scan is tried again on the next call.
     */
    private boolean hasBuildVideoBucketList = false;
    /**
     * True once image MD5 values were computed, either during the scan or on the returned copies;
     * a refresh resets it.
     */
    private boolean hasCalculateMD5 = false;
    private boolean hasCalculateVideoMD5 = false;

    private MediaHelper() {
    }

    /**
     * Creates the shared instance lazily on first call; all callers then share its caches and
     * flags.
     */
    public static MediaHelper getInstance() {
        if (instance == null) {
            instance = new MediaHelper();
        }

        return instance;
    }

    /**
     * Keeps only the first context given; later calls leave the stored context and resolver
     * unchanged. It must run before any getter, because the queries use the resolver stored here.
     */
    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context;
            cr = context.getContentResolver();
        }
    }

    /**
     * Returns one copy per image bucket. Without refresh, the map is built only on the first call;
     * with refresh it is rebuilt. When MD5 values are requested and none exist yet, they are
     * computed on the copies after copying.
     */
    public synchronized ArrayList<MediaBucket> getImagesBucketList(boolean refresh, boolean calculateMD5) {
        Log.d(TAG, "getImagesBucketList begin, refresh: " + refresh + ", calculateMD5: " + calculateMD5);
        // A refresh clears the map and its MD5 flag before scanning again, so rescanned items
        // are not added a second time.
        if (refresh) {
            albumBucketList.clear();
            hasCalculateMD5 = false;
            buildImagesBucketList(calculateMD5);
        } else {
            if (!hasBuildImagesBucketList) {
                buildImagesBucketList(calculateMD5);
            }
        }

        // Each returned entry comes from the bucket's copy method rather than being the cached
        // bucket itself; the list order follows HashMap iteration and is not fixed.
        ArrayList<MediaBucket> tmpList = new ArrayList<MediaBucket>();
        Iterator<Map.Entry<String, MediaBucket>> itr = albumBucketList.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, MediaBucket> entry = itr.next();
            tmpList.add(entry.getValue().copy());
        }
        // if hasn't builded md5 value list, build it
        if (calculateMD5 && !hasCalculateMD5) {
            for (int i = 0; i < tmpList.size(); i++) {
                MediaBucket bucket = tmpList.get(i);
                List<MediaItem> imageList = bucket.getMediaList();
                if (imageList != null) {
                    for (int j = 0; j < imageList.size(); j++) {
                        MediaItem item = imageList.get(j);
                        item.MD5 = FileUtils.getFileMD5(item.sourcePath);
                    }
                }
            }

            hasCalculateMD5 = true;
        }

        Log.d(TAG, "getImagesBucketList end, tmpList: " + (tmpList == null ? "null" : tmpList.size()));
        return tmpList;
    }

    /**
     * Fills albumBucketList from the internal store and then the external store. Both feed the
     * same map, so rows sharing a bucket id land in one bucket. Any exception is logged and
     * swallowed, and the built flag is still set.
     */
    private void buildImagesBucketList(boolean calculateMD5) {
        long startTime = System.currentTimeMillis();

        // 预读取缩略图的列表
        getImageThumbnail();

        // Columns read by the row reader. Each one is looked up with getColumnIndexOrThrow, so
        // dropping a column here makes that lookup throw.
        final String[] columns = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED};

        Cursor extCur = null;
        Cursor innerCur = null;

        try {
            innerCur = cr.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, columns, null, null, null);
            debugLog("innerCur == " + innerCur);
            if (innerCur != null) {
                debugLog("innerCur count == " + innerCur.getCount());
                getImagesBucketList(innerCur, calculateMD5);

                // Closed and nulled right after use so the finally block only closes cursors left
                // open by an exception.
                innerCur.close();
                innerCur = null;
            }

            extCur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
            debugLog("extCur == " + extCur);
            if (extCur != null) {
                debugLog("extCur count == " + extCur.getCount());
                getImagesBucketList(extCur, calculateMD5);

                extCur.close();
                extCur = null;
            }

        } catch (Exception e) {
            Log.e(TAG, "buildImagesBucketList error.", e);
        } finally {
            if (extCur != null)
                extCur.close();

            if (innerCur != null) {
                innerCur.close();
            }
        }

        // Set whether or not the queries succeeded, so a failed scan is not repeated until a
        // refresh.
        hasBuildImagesBucketList = true;
        // set calculate md5 flag
        if (calculateMD5) {
            hasCalculateMD5 = true;
        }

        long endTime = System.currentTimeMillis();
        debugLog("use time: " + (endTime - startTime) + " ms");
    }

    /**
     * Turns every row of one cursor into an image item and adds it to the bucket for its bucket
     * id, creating the bucket the first time that id appears. An empty cursor adds nothing.
     */
    private void getImagesBucketList(Cursor cur, boolean calculateMD5) {
        if (cur == null) {
            return;
        }

        if (cur.moveToFirst()) {
            int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int photoNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int photoTitleIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            int photoSizeIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int picasaIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
            //加入日期
            int addedDateIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            int modifedDateIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);


            do {
                String _id = cur.getString(photoIDIndex);
                String path = cur.getString(photoPathIndex);

                // Rows without a file path are skipped. Inside a do-while, continue jumps to the
                // moveToNext test, so the loop still advances.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }

                String name = cur.getString(photoNameIndex);
                String title = cur.getString(photoTitleIndex);
                long size = cur.getLong(photoSizeIndex);
                String bucketName = cur.getString(bucketDisplayNameIndex);
                String bucketId = cur.getString(bucketIdIndex);
                String picasaId = cur.getString(picasaIdIndex);
                long addedDate = cur.getLong(addedDateIndex);
                long modifedDate = cur.getLong(modifedDateIndex);
                debugLog(_id + ", bucketId: " + bucketId + ", picasaId: " + picasaId + " name:"
                        + name + " path:" + path + " title: " + title + " size: " + size
                        + " bucket: " + bucketName + "---" + " addedDate == " + addedDate
                        + " modifedDate ==" + modifedDate);

                // 以bucket_id为准
                MediaBucket bucket = albumBucketList.get(bucketId);
                // The first row of a bucket sets its id, folder path (the file's parent), name and
                // type. Later rows only increment count and append items; for example, three
                // photos with one bucket id give one bucket with count 3.
                if (bucket == null) {
                    bucket = new MediaBucket();
                    bucket.setBucketId(bucketId);
                    bucket.setPath(FileUtils.getParentPath(path));
                    albumBucketList.put(bucketId, bucket);

                    bucket.mediaList = new ArrayList<MediaItem>();
                    bucket.bucketName = bucketName;
                    bucket.mediaType = MediaType.IMAGE;

                }
                bucket.count++;

                MediaItem imageItem = new MediaItem();
                imageItem.id = _id;
                imageItem.sourcePath = path;
                // Null when the thumbnail map has no entry for this id.
                imageItem.thumbnailPath = imageThumbnailMap.get(_id);
                // The item's title field takes the display name, not the title column.
                imageItem.title = name;
                imageItem.size = size;
                imageItem.mediaType = MediaType.IMAGE;
                imageItem.addedDate = addedDate;
                imageItem.modifiedDate = modifedDate;
                // MD5 is read from each file, so this step grows with total file size.
                if (calculateMD5) {
                    // 计算MD5值文件大时较慢
                    imageItem.MD5 = FileUtils.getFileMD5(path);
                    debugLog("md5 == " + imageItem.MD5);
                }

                bucket.mediaList.add(imageItem);

            } while (cur.moveToNext());
        }
    }

    /**
     * Video version of the image getter, with the same refresh, caching and MD5 rules, using the
     * video map and its own MD5 flag.
     */
    public synchronized ArrayList<MediaBucket> getVideosBucketList(boolean refresh, boolean calculateMD5) {
        Log.d(TAG, "getVideosBucketList begin, refresh: " + refresh + ", calculateMD5: " + calculateMD5);
        if (refresh) {
            videoBucketList.clear();
            hasCalculateVideoMD5 = false;
            buildVideosBucketList(calculateMD5);
        } else {
            if (!hasBuildVideoBucketList) {
                buildVideosBucketList(calculateMD5);
            }
        }

        ArrayList<MediaBucket> tmpList = new ArrayList<MediaBucket>();
        Iterator<Map.Entry<String, MediaBucket>> itr = videoBucketList.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, MediaBucket> entry = itr.next();

            tmpList.add(entry.getValue().copy());
        }
        // if hasn't builded md5 value list, build it
        if (calculateMD5 && !hasCalculateVideoMD5) {
            for (int i = 0; i < tmpList.size(); i++) {
                MediaBucket bucket = tmpList.get(i);
                List<MediaItem> imageList = bucket.getMediaList();
                if (imageList != null) {
                    for (int j = 0; j < imageList.size(); j++) {
                        MediaItem item = imageList.get(j);
                        item.MD5 = FileUtils.getFileMD5(item.sourcePath);
                    }
                }
            }

            hasCalculateVideoMD5 = true;
        }

        Log.d(TAG, "getVideosBucketList end, tmpList: " + (tmpList == null ? "null" : tmpList.size()));
        return tmpList;
    }


    /**
     * Collects buckets whose id is in bucketID, first from the cached image buckets without
     * refreshing, then from video buckets only if fewer matches than ids were found. For example,
     * ids {"a","b"} with only image bucket "a" give one match, so videos are searched for "b". The
     * array must not be null, since its length sizes the list, and a null element throws when
     * compared.
     */
    public synchronized ArrayList<MediaBucket> getMediaBucketListByIDs(boolean isNeedRefresh,
                                                                           String[] bucketID) {
        ArrayList<MediaBucket> list = new ArrayList<MediaBucket>(bucketID.length);
        List<MediaBucket> imageList = getImagesBucketList(false, false);
        for (MediaBucket media : imageList) {
            for (String key : bucketID) {
                if (key.equals(media.getBucketId())) {
                    list.add(media);
                    break;
                }
            }
        }

        // Duplicate ids keep the match count below the array length, so videos are searched in
        // that case too.
        if (list.size() != bucketID.length) {
            List<MediaBucket> videoList = getVideosBucketList(false, false);
            for (MediaBucket media : videoList) {
                for (String key : bucketID) {
                    if (key.equals(media.getBucketId())) {
                        list.add(media);
                        break;
                    }
                }
            }
        }

        return list;
    }

    /**
     * Same as the image build, but for videos. There is no catch, so a query or column error
     * propagates and the built flag stays unset.
     */
    private void buildVideosBucketList(boolean calculateMD5) {
        long startTime = System.currentTimeMillis();
        // 预读取缩略图的列表
        getVideoThumbnail();

        final String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

        Cursor extCur = null;
        Cursor innerCur = null;


        try {
            innerCur = cr.query(MediaStore.Video.Media.INTERNAL_CONTENT_URI, projection, null,
                    null, null);
            debugLog(" innerCur == " + innerCur);
            if (innerCur != null) {
                debugLog("innerCur count == " + innerCur.getCount());
                getVideoBucketList(innerCur, calculateMD5);

                innerCur.close();
                innerCur = null;
            }

            extCur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,
                    null, null);
            debugLog(" extCur == " + extCur);
            if (extCur != null) {
                debugLog("extCur count  == " + extCur.getCount());
                getVideoBucketList(extCur, calculateMD5);

                extCur.close();
                extCur = null;
            }

        } finally {
            if (extCur != null)
                extCur.close();

            if (innerCur != null) {
                innerCur.close();
            }
        }

        hasBuildVideoBucketList = true;
        // set calculate md5 flag
        if (calculateMD5) {
            hasCalculateVideoMD5 = true;
        }

        long endTime = System.currentTimeMillis();
        debugLog("use time: " + (endTime - startTime) + " ms");

    }

    /**
     * Video row reader. It matches the image reader, except the bucket gets no path and no picasa
     * column is read.
     */
    private void getVideoBucketList(Cursor cur, boolean calculateMD5) {
        if (cur == null) {
            return;
        }

        if (cur.moveToFirst()) {
            int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int photoNameIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);

            int photoTitleIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            int photoSizeIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
            //加入添加日期以及修改日期.
            int addedDateIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
            int modifedDateIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);

            do {
                String _id = cur.getString(photoIDIndex);
                String path = cur.getString(photoPathIndex);

                // As in the image reader, continue still reaches moveToNext, so path-less rows are
                // skipped without stalling.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }

                String name = cur.getString(photoNameIndex);
                String title = cur.getString(photoTitleIndex);
                long size = cur.getLong(photoSizeIndex);
                String bucketName = cur.getString(bucketDisplayNameIndex);
                String bucketId = cur.getString(bucketIdIndex);
                long addedDate = cur.getLong(addedDateIndex);
                long modifedDate = cur.getLong(modifedDateIndex);

                debugLog(_id + ", bucketId: " + bucketId + " name:" + name + " path:" + path + " title: " + title
                        + " size: " + size + " bucket: " + bucketName + "---" + " addedDate == " + addedDate + " modifedDate ==" + modifedDate);

                MediaBucket bucket = videoBucketList.get(bucketId);
                if (bucket == null) {
                    bucket = new MediaBucket();
                    bucket.setBucketId(bucketId);
                    videoBucketList.put(bucketId, bucket);


                    bucket.mediaList = new ArrayList<MediaItem>();
                    bucket.bucketName = bucketName;
                    bucket.mediaType = MediaType.VIDEO;
                }
                bucket.count++;

                MediaItem imageItem = new MediaItem();
                imageItem.id = _id;
                imageItem.sourcePath = path;
                imageItem.thumbnailPath = vidoeThumbnailMap.get(_id);
                imageItem.title = name;
                imageItem.size = size;
                imageItem.addedDate = addedDate;
                imageItem.modifiedDate = modifedDate;
                imageItem.mediaType = MediaType.VIDEO;
                if (calculateMD5) {
                    // 计算MD5值文件大时较慢
                    imageItem.MD5 = FileUtils.getFileMD5(path);
                    debugLog("md5 == " + imageItem.MD5);
                }

                bucket.mediaList.add(imageItem);

            } while (cur.moveToNext());
        }
    }

    /**
     * Loads image thumbnail paths from the internal and then the external thumbnail tables into
     * imageThumbnailMap. Entries are overwritten by id and never cleared, so a refresh keeps
     * earlier ones.
     */
    private void getImageThumbnail() {
        String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};

        Cursor innerCursor = cr.query(MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI, projection, null,
                null, null);
        getImageThumbnailColumnData(innerCursor);

        if (innerCursor != null) {
            innerCursor.close();
        }
        Cursor extCursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        getImageThumbnailColumnData(extCursor);

        if (extCursor != null) {
            extCursor.close();
        }
    }

    /**
     * Maps each thumbnail row's image id to its file path.
     */
    private void getImageThumbnailColumnData(Cursor cur) {


        if (cur.moveToFirst()) {
            int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {
                // Get the field values
                int image_id = cur.getInt(image_idColumn);
                String image_path = cur.getString(dataColumn);

                // The int id becomes a string so it matches the string _id read from the media
                // rows; for example, image id 42 becomes key "42".
                imageThumbnailMap.put("" + image_id, image_path);

            } while (cur.moveToNext());
        }
        Log.d(TAG, "imageThumbnailMap == " + imageThumbnailMap);
    }

    /**
     * Video thumbnail loader; null cursors are skipped before reading.
     */
    private void getVideoThumbnail() {
        String[] projection = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.VIDEO_ID,
                MediaStore.Video.Thumbnails.DATA};

        Cursor innerCursor = cr.query(MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI, projection, null, null, null);
        if (innerCursor != null) {
            getVideoThumbnailColumnData(innerCursor);
            innerCursor.close();
        }

        Cursor extCursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (extCursor != null) {
            getVideoThumbnailColumnData(extCursor);
            extCursor.close();
        }
    }

    private void getVideoThumbnailColumnData(Cursor cur) {
        if (cur.moveToFirst()) {
            int image_idColumn = cur.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Video.Thumbnails.DATA);

            do {
                int image_id = cur.getInt(image_idColumn);
                String image_path = cur.getString(dataColumn);

                // Same string key form as for images, matched against the video _id.
                vidoeThumbnailMap.put("" + image_id, image_path);

            } while (cur.moveToNext());
        }

    }

    /**
     * Logs obj.toString(), so obj must not be null.
     */
    private void debugLog(Object obj) {
        if (DEBUG) {
            Log.d(TAG, obj.toString());
        }
    }
}
