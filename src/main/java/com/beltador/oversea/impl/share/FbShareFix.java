/*
 * Decides when a Facebook share may run, based on whether the Facebook platform provider reports
 * any protocol version. If it does, or if the Facebook app has no launch intent or fails to start,
 * the share action runs at once on the caller's thread. Otherwise the app is started and a
 * main-thread handler re-queries the provider every 20 ms for a fixed number of polls. The first
 * poll that finds a version marks the share done so later polls stop; if no poll finds one, the
 * action is never run.
 */
package com.beltador.oversea.impl.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.FacebookSdk;

import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * If the Facebook platform provider reports no protocol versions, launches the Facebook app first,
 * polls until the provider becomes available, brings the game task back to front and then runs the share.
 */
public class FbShareFix
{
    private static final String TAG = "FbShareFix";
    private static final String FB_PACKAGE_NAME = "com.facebook.katana";

    public static void share(Activity activity, Runnable shareAction)
    {
        // An empty set means the provider did not resolve, the query failed, or it returned no
        // rows.
        TreeSet<Integer> versions = fetchAllAvailableProtocolVersionsForAppInfo(activity);
        boolean willStartFbShare = false;
        if (versions.isEmpty())
        {
            Intent shareTarget = activity.getPackageManager().getLaunchIntentForPackage(FB_PACKAGE_NAME);
            if (shareTarget != null)
            {
                try
                {
                    activity.startActivity(shareTarget);
                    // The flag is set only after startActivity returns, so a failed launch falls
                    // back to running the share directly.
                    willStartFbShare = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    willStartFbShare = false;
                    Log.e(TAG, " start activity failed intent = " + shareTarget, e);
                }
            }
        }
        if (!willStartFbShare)
        {
            shareAction.run();
        }
        else
        {
            // With start 0 and count 40, end is 39, so polls run for counters 0 to 38: the first
            // at once, then every 20 ms, the last about 760 ms after the launch.
            new FetchHandler(activity, shareAction).intervalRange(
                    0,
                    40,
                    0,
                    20,
                    TimeUnit.MILLISECONDS
            );
        }
    }

    private static TreeSet<Integer> fetchAllAvailableProtocolVersionsForAppInfo(
            final Context context)
    {
        Cursor cursor = null;
        final TreeSet<Integer> allAvailableVersions = new TreeSet<Integer>();
        Context applicationContext = context.getApplicationContext();
        final ContentResolver contentResolver = applicationContext.getContentResolver();
        final String[] projection = new String[]{"version"};
        // Each row of the version column gives one protocol version; the TreeSet keeps them sorted
        // and without duplicates.
        final Uri uri = Uri.parse("content://com.facebook.katana.provider.PlatformProvider/versions");
        try
        {
            PackageManager packageManager = FacebookSdk.getApplicationContext()
                    .getPackageManager();
            String providerName = "com.facebook.katana.provider.PlatformProvider";
            ProviderInfo providerInfo = null;
            try
            {
                // The provider is queried only when the package manager resolves it, so a missing
                // Facebook app yields an empty set without any query.
                providerInfo = packageManager.resolveContentProvider(providerName, 0);
            } catch (RuntimeException runtimeException)
            {
                Log.e("FbShareFix", "Failed to query content resolver.", runtimeException);
            }
            if (providerInfo != null)
            {
                try
                {
                    // Any of the caught query failures is logged and leaves cursor null, which
                    // also yields an empty set.
                    cursor = contentResolver.query(
                            uri,
                            projection,
                            null,
                            null,
                            null
                    );
                } catch (NullPointerException e)
                {
                    Log.e("FbShareFix", "Failed to query content resolver.");
                } catch (SecurityException securityException)
                {
                    Log.e("FbShareFix", "Failed to query content resolver.");
                } catch (IllegalArgumentException illegalArgumentException)
                {
                    Log.e("FbShareFix", "Failed to query content resolver.");
                }

                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        int version = cursor.getInt(cursor.getColumnIndex(projection[0]));
                        allAvailableVersions.add(version);
                    }
                }
            }

        } finally
        {
            if (cursor != null)
            {
                // The cursor is closed in finally even when reading rows throws.
                cursor.close();
            }
        }

        return allAvailableVersions;
    }


    private static class FetchHandler extends Handler
    {

        /**
         * am and taskId let a successful poll bring the game's task back in front of the Facebook
         * app.
         */
        private final ActivityManager am;
        private int taskId;
        private Runnable action;
        private Activity activity;
        /**
         * Set by the first successful poll; every later message then returns without doing
         * anything.
         */
        private boolean shareCompleted = false;
        private int start = 0;
        private int end = 1;
        private long period = 20;
        private TimeUnit unit = TimeUnit.MILLISECONDS;

        public FetchHandler(Activity activity, Runnable action)
        {
            // Bound to the main looper, so polls and the share action run on the UI thread.
            super(Looper.getMainLooper());
            am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
            this.taskId = activity.getTaskId();
            this.activity = activity;
            this.action = action;
        }

        public void intervalRange(int start, int count, long initialDelayInclusive, long period, TimeUnit unit)
        {
            this.start = start;
            // Computed as start + count - 1, e.g. 0 + 40 - 1 = 39; because handleMessage stops
            // once what >= end, counter 39 itself never polls.
            int end = start + (count - 1);
            // A positive start whose sum wraps below zero has overflowed int and is rejected.
            if (start > 0 && end < 0)
            {
                throw new IllegalArgumentException("Overflow! start + count is bigger than Int.MAX_VALUE");
            }
            this.end = end;
            // Negative periods are clamped to zero.
            this.period = Math.max(0L, period);
            this.unit = unit;
            sendEmptyMessageDelayed(0, initialDelayInclusive);
        }


        @Override
        public void handleMessage(@NonNull Message msg)
        {
            if (shareCompleted)
                return;
            if (msg.what >= end)
                return;
            // The first message carries no Runnable, so it gets the polling Runnable and its
            // counter is reset to start; later messages carry that same Runnable.
            if (!(msg.obj instanceof Runnable))
            {
                msg.obj = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TreeSet<Integer> versions = fetchAllAvailableProtocolVersionsForAppInfo(activity);
                        if (!versions.isEmpty())
                        {
                            shareCompleted = true;
                            am.moveTaskToFront(taskId, 0);
                            action.run();
                        }
                    }
                };
                msg.what = start;
            }

            ((Runnable) msg.obj).run();
            msg.what ++;
            // A copy is sent because the dispatched message is recycled after handleMessage
            // returns; Message.obtain(msg) copies what and obj, so the counter and Runnable carry
            // over.
            sendMessageDelayed(Message.obtain(msg), unit.toMillis(period));
        }
    }
}
