/*
 * DownLoadedHelper follows one download of the system DownloadManager. StartDownLoad enqueues a
 * request and returns its id, and GetProgress returns downloaded bytes, total and status. The
 * receiver from RegisterCompleteRecv calls the callback only for a successful tracked download.
 * The test changes the emulated request's bytes and status, then sends completion broadcasts and
 * idles the main looper so that the receiver runs.
 */
package com.zalsavan.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Unity's DownloadManager download: the tracked id, its progress, and the completion callback,
 * which reports only the tracked download's success. The device's download service is emulated.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadedHelperTest {

    @Test
    public void reportsTheTrackedDownloadsProgressAndOnlyItsSuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownLoadedHelper helper = new DownLoadedHelper(activity);
        List<int[]> progress = new ArrayList<>();
        helper.initCallBack((downloaded, total, status) -> progress.add(new int[]{downloaded, total, status}));
        helper.RegisterCompleteRecv();
        // Before any download, progress reads -1 and -1 with status 0.
        assertArrayEquals(new int[]{-1, -1, 0}, helper.GetProgress());

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The emulated service numbers downloads from 0, a device's from 1: take 0 first.
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:9/other.zip")));
        long id = helper.StartDownLoad("http://127.0.0.1:9/pack.zip", "file:///sdcard/pack.zip", "pack.zip");
        // The id is greater than 0 because the first enqueue took 0.
        assertTrue(id > 0);
        helper.SetDownLoadID(id + 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        request.setBytesSoFar(512);
        // Bytes set on the emulated request show up in GetProgress's first element.
        assertEquals(512, helper.GetProgress()[0]);

        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        activity.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        // A completion broadcast while the status is not successful must not reach the callback.
        assertTrue(progress.isEmpty());

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        // After the status becomes successful, the same broadcast gives exactly one callback,
        // carrying 512 bytes and STATUS_SUCCESSFUL.
        assertEquals(1, progress.size());
        assertEquals(512, progress.get(0)[0]);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, progress.get(0)[2]);
        // The receiver is unregistered once the test no longer needs it.
        helper.UnRegisterCompleteRecv();
    }
}
