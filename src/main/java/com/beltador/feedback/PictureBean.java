package com.beltador.feedback;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * One picked picture and its upload state in the feedback grid.
 */
public class PictureBean {
    private LocalMedia media;
    /**
     * Where the uploaded picture is found; sent with the feedback when success is set.
     */
    private String url;
    /**
     * The upload has ended, one way or the other.
     */
    private boolean upload;
    private boolean success;
    /**
     * The end of a successful upload has been shown once.
     */
    private boolean load;

    public LocalMedia getMedia() {
        return media;
    }

    public void setMedia(LocalMedia media) {
        this.media = media;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }
}
