/*
 * Serializable, so the bean can travel in an Intent or a Bundle. The String fields start as "", so
 * a bean made with new reads as empty rather than null until a setter stores null. uploadstatus
 * holds text rather than a number or a boolean, so it is compared as a string in both of its uses.
 */
package com.calroria.rbe.entity.bean;

import java.io.Serializable;

/**
 * One photo of a grid, of the full-screen view or of the upload list. An imgpath of
 * "R.drawable.addnew_pic" is the tile that adds a photo. uploadstatus is "true"/"false" (chosen)
 * in the grids and "0" failed, "1" waiting, "2" uploading in the upload list.
 */
public class PhotoUploadBean implements Serializable {
    private String imgpath = "";
    private String originalImg = "";
    /** The server's id of a cloud photo. */
    private String id = "";
    /** The photo's kind on the server: carPics, driPics, flowPics... */
    public String isCard = "carPics";
    private boolean local;
    private int index;
    /**
     * Starts as "false", so a new bean is an unchosen grid photo.
     */
    private String uploadstatus = "false";
    /**
     * uploaded and dsUploading are kept apart from uploadstatus; setting one never changes the
     * others.
     */
    private boolean uploaded;
    private boolean dsUploading;
    /** The local photo's key in the upload queue. */
    private String systemTime = "";

    public String isCard() {
        return isCard;
    }

    public void setCard(String card) {
        isCard = card;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUploadstatus() {
        return uploadstatus;
    }

    public void setUploadstatus(String uploadstatus) {
        this.uploadstatus = uploadstatus;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean getDsUploading() {
        return dsUploading;
    }

    public void setDsUploading(boolean dsUploading) {
        this.dsUploading = dsUploading;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }
}
