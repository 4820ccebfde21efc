package com.zalsavan.sdk.download;

/**
 * Progress callback of DownLoadedHelper. Unity implements it through its Java proxy, which calls
 * the method by this exact name.
 */
public interface AndroidBkgDownloadCallBack {
    /**
     * The values of DownloadManagerPro.getBytesAndStatus: bytes so far, total bytes, and the
     * DownloadManager status.
     */
    void OnProgress(int downloadedBytes, int totalBytes, int status);
}
