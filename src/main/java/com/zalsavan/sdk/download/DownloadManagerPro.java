package com.zalsavan.sdk.download;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.beltador.gamelib.PCSDK;

/**
 * Reads one download's progress, status and reason from the platform DownloadManager, and pauses
 * or resumes it through the download provider.
 */
public class DownloadManagerPro {
    /**
     * The app's own downloads in the download provider; a change to any of them is reported under
     * this uri.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    /**
     * The provider's control column, which an app may set on its own downloads: 1 pauses, 0 lets
     * the download run again.
     */
    private static final String COLUMN_CONTROL = "control";
    private static final int CONTROL_RUN = 0;
    private static final int CONTROL_PAUSED = 1;

    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * Bytes so far, total bytes and status; -1, -1, 0 while the download is unknown, as
     * DownLoadedHelper reports when it tracks none. The total stays -1 until the server has named
     * the size.
     */
    public int[] getBytesAndStatus(long downloadId) {
        int[] bytesAndStatus = new int[] {-1, -1, 0};
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return bytesAndStatus;
        }
        try {
            if (cursor.moveToFirst()) {
                bytesAndStatus[0] = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            cursor.close();
        }
        return bytesAndStatus;
    }

    /**
     * A DownloadManager.STATUS_* value, or -1 for an unknown download.
     */
    public int getStatusById(long downloadId) {
        return getInt(downloadId, DownloadManager.COLUMN_STATUS);
    }

    /**
     * Why a download is paused or failed (DownloadManager.PAUSED_* / ERROR_*), or -1 for an
     * unknown download.
     */
    public int getReason(long downloadId) {
        return getInt(downloadId, DownloadManager.COLUMN_REASON);
    }

    /**
     * Returns the number of downloads paused: 1, or 0 when the id is unknown.
     */
    public int pauseDownload(long downloadId) {
        return setControl(downloadId, CONTROL_PAUSED);
    }

    /**
     * Returns the number of downloads resumed: 1, or 0 when the id is unknown.
     */
    public int resumeDownload(long downloadId) {
        return setControl(downloadId, CONTROL_RUN);
    }

    private int getInt(long downloadId, String column) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(column)) : -1;
        } finally {
            cursor.close();
        }
    }

    private int setControl(long downloadId, int control) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTROL, control);
        ContentResolver resolver = PCSDK.getInstance().getApplication().getContentResolver();
        return resolver.update(ContentUris.withAppendedId(CONTENT_URI, downloadId), values, null, null);
    }
}
