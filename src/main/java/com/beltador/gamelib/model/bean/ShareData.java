/*
 * Mutable bean describing one share request: text, title, description, picture path, thumbnail
 * URL, web URL, a share id and a type, plus a flag for web shares. It has no logic; callers set
 * fields and readers get them back as stored.
 */
package com.beltador.gamelib.model.bean;

import com.beltador.gamelib.constant.ShareType;

public class ShareData {

    private String description;
    private String picturePath;
    private int shareId;
    private String text;
    private String thumbImageUrl;
    /**
     * type is tagged with ShareType, but setType accepts any int without checking it.
     */
    @ShareType
    private int type;
    /**
     * The boolean is exposed through isWebShare and setWebShare, so bean tools see a property
     * named webShare, not isWebShare.
     */
    private boolean isWebShare;
    private String title;
    private String webUrl;

    public String getDescription() {
        return description;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public int getShareId() {
        return shareId;
    }

    public String getText() {
        return text;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isWebShare() {
        return isWebShare;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWebShare(boolean webShare) {
        isWebShare = webShare;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
