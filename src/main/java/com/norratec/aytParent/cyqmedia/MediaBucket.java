/*
 * A serializable description of a media folder holding its id, path, name, item count, media type
 * (IMAGE by default), item list and status. @Expose marks the fields Gson includes when it is set
 * to require that annotation. copy makes an independent duplicate, with each item copied as well.
 * count is stored on its own and is not derived from mediaList by this class.
 */
package com.norratec.aytParent.cyqmedia;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 媒体数据类<br> 无论是视频还是图片 的目录
 */
public class MediaBucket implements Serializable {

	/**
	 * A fixed UID keeps Java-serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = -7730184709777886304L;

	@Expose
	private String bucketId;

	@Expose
	private String path;

	@Expose
	protected String bucketName;

	@Expose
	protected int count = 0;

	/** 媒体文件类型 */
	@Expose
	protected MediaItem.MediaType mediaType = MediaItem.MediaType.IMAGE;

	/** 媒体文件列表 */
	@Expose
	protected ArrayList<MediaItem> mediaList;

	@Expose
	private int status;

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Copies the scalar fields and builds a new list holding MediaItem.copy() of each item; a null
	 * list stays null in the copy.
	 */
	public MediaBucket copy() {
		MediaBucket aCopy = new MediaBucket();
		aCopy.bucketId = this.bucketId;
		aCopy.bucketName = this.bucketName;
		aCopy.count = this.count;
		aCopy.mediaType = this.mediaType;
		aCopy.path = this.path;
		aCopy.status = this.status;
		if (this.mediaList != null) {
			aCopy.mediaList = new ArrayList<MediaItem>(this.mediaList.size());
			for (MediaItem itemCache : this.mediaList) {
				aCopy.mediaList.add(itemCache.copy());
			}
		}
		return aCopy;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 返回桶中媒体数量<br>
	 * 
	 * @return int
	 */
	public int getCount() {
		return this.count;
	}

	/**
	 * 返回桶的名称<br>
	 * 
	 * @return String
	 */
	public String getBucketName() {
		return this.bucketName;
	}

	/**
	 * 返回桶所有的媒体对象<br>
	 * 
	 * @return ArrayList<MediaItem>
	 */
	public ArrayList<MediaItem> getMediaList() {
		// Returns the internal list itself, so changes made through it affect this bucket.
		return this.mediaList;
	}

	/**
	 * 返回媒体类型，视频，图片，其它等<br>
	 * 
	 * @return MediaItem.MediaType
	 */
	public MediaItem.MediaType getMediaType() {
		return this.mediaType;
	}
}
