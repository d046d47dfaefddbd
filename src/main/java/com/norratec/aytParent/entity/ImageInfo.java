/*
 * Holds one banner page's key, source URL, content, title and image keys, all as strings stored
 * unchanged.
 */
package com.norratec.aytParent.entity;

/**
 * One banner page.
 */
public class ImageInfo {

	private String bannerKey;
	private String sourceUrl;
	private String content;
	private String title;
	/**
	 * imageKeys is a single String despite its plural name; any splitting into several keys is
	 * left to the caller.
	 */
	private String imageKeys;

	public String getBannerKey() {
		return bannerKey;
	}

	public void setBannerKey(String bannerKey) {
		this.bannerKey = bannerKey;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageKeys() {
		return imageKeys;
	}

	public void setImageKeys(String imageKeys) {
		this.imageKeys = imageKeys;
	}
}
