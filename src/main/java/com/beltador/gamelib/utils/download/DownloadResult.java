/*
 * Download state for one cpId, serialized with fastjson for callbacks: sizes, status code,
 * message, name, path and a 0 to 100 progress. Setters fill it in, and updateProgress derives
 * progress from the two sizes.
 */
package com.beltador.gamelib.utils.download;

import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.result.BaseResult;

public class DownloadResult extends BaseResult {
    /**
     * Status codes carried in the status field, which starts at STATUS_DEFAULT because an int
     * field defaults to 0.
     */
    public static final int STATUS_DEFAULT = 0;

    public static final int STATUS_PAUSED = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_COMPLETE = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_DELETED = 6;


    /**
     * These JSON keys differ from the field names (id, filesize, status_msg and downloadedsize);
     * the other fields keep their own names.
     */
    @JSONField(name = "id")
    private String cpId;
    private String url;

    @JSONField(name = "filesize")
    private long fileSize;
    @JSONField(name = "status_msg")
    private String message = "";
    private String name = "";
    @JSONField(name = "downloadedsize")
    private long downloadedSize;
    private String path = "";
    private int status;

    private long progress;

    /**
     * Not serialized to JSON.
     */
    @JSONField(serialize = false)
    private Uri localUri;

    public String getCpId() {
        return cpId;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Progress is a whole percent. For example, downloadedSize 512 of fileSize 2048 gives 25, 999
     * of 1000 truncates to 99, a size of 0 or less gives 0, and 3000 of 2048 is clamped from 146
     * to 100.
     */
    public void updateProgress() {
        int percent = fileSize <= 0 ? 0 : (int) (((double) downloadedSize / fileSize) * 100);
        percent = Math.max(Math.min(percent, 100), 0);
        setProgress(percent);
    }
}
