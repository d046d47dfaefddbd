/*
 * Holds one image or video found by the media helper: id, display title, file and thumbnail paths,
 * size, optional MD5, dates, selection state and type. Fields marked with Gson's Expose annotation
 * are the ones Gson includes when it excludes unannotated fields, and the class is Serializable.
 * Equality and hashing use only the source path.
 */
package com.norratec.aytParent.cyqmedia;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 媒体实体类
 */
public class MediaItem implements Serializable {
    private static final long serialVersionUID = 8680548769704858908L;
    public enum MediaType {
        VIDEO, IMAGE
    }
    @Expose
    protected String id;
    @Expose
    protected String title;
    @Expose
    protected String sourcePath;
    @Expose
    protected String thumbnailPath;
    @Expose
    protected long size;
    /**
     * Stays null until a helper scan or MD5 pass fills it.
     */
    @Expose
    protected String MD5 = null;
    @Expose
    protected long addedDate;
    /**
     * Holds -1 until set; the helper sets it from the media row's modified date.
     */
    @Expose
    protected long modifiedDate = -1;
    @Expose
    protected boolean isSelected = false;
    @Expose
    protected MediaType mediaType = MediaType.IMAGE;


    /**
     * Field-by-field copy. The fields are Strings, longs, a boolean and an enum, so the copy
     * shares no mutable state with the original.
     */
    public MediaItem copy() {
        MediaItem copy = new MediaItem();
        copy.addedDate = this.addedDate;
        copy.id = this.id;
        copy.isSelected = this.isSelected;
        copy.MD5 = this.MD5;
        copy.mediaType = this.mediaType;
        copy.modifiedDate = this.modifiedDate;
        copy.size = this.size;
        copy.sourcePath = this.sourcePath;
        copy.thumbnailPath = this.thumbnailPath;
        copy.title = this.title;

        return copy;
    }

    public String getId() {
        return id;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public String getMD5() {
        return MD5;
    }

    public long getAddedDate() {
        return addedDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Hash depends only on sourcePath, matching equals; a null path gives 31*1+0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((sourcePath == null) ? 0 : sourcePath.hashCode());
        return result;
    }

    /**
     * Two items are equal when they are the same class and have equal source paths, or both paths
     * are null; id, type, dates and selection are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MediaItem other = (MediaItem) obj;
        if (sourcePath == null) {
            if (other.sourcePath != null)
                return false;
        } else if (!sourcePath.equals(other.sourcePath))
            return false;
        return true;
    }

}
