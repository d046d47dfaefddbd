/*
 * Holds a result code and the AlbumInfoBean entries of one organisation.
 */
package com.norratec.aytParent.entity;

import java.util.List;

/**
 * Response with the albums of an organisation.
 */
public class RespOrgAlbumsPackBean {

    private int code;
    /**
     * The getter hands back this same list, so changes made by a caller show here.
     */
    private List<AlbumInfoBean> albums;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<AlbumInfoBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumInfoBean> albums) {
        this.albums = albums;
    }
}
