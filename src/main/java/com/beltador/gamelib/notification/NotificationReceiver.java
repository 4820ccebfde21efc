/*
 * Runs on each alarm that NotificationHelper sets. It reads the id, title and content extras,
 * checks NotificationHelper.isAllowed, and posts a notification under the id as tag and 0 as
 * number; remove cancels by that same pair.
 */
package com.beltador.gamelib.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.beltador.gamelib.R;

/**
 * Shows a local notification when its alarm goes off, unless the push switches say no. Each is
 * tagged with its id, so a later cancel takes it away.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra(NotificationHelper.EXTRA_ID);
        // Without the id extra there is no tag to post under or to cancel by later, so nothing
        // shows.
        if (id == null) {
            return;
        }
        // Checked when the alarm fires, not when it was set, so the switches and the clock at that
        // moment decide; a blocked notification is dropped, not postponed.
        if (!NotificationHelper.isAllowed()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification needs an existing channel. The channel id is the package
        // name, the same id the builder uses, and creating a channel that already exists does no
        // harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(context.getPackageName(),
                    "notification", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
                .setSmallIcon(R.drawable.paper_app_icon)
                .setAutoCancel(true)
                .setContentTitle(intent.getStringExtra(NotificationHelper.EXTRA_TITLE))
                .setContentText(intent.getStringExtra(NotificationHelper.EXTRA_CONTENT));
        // Tapping opens the app's launch activity; if the app has none, the notification gets no
        // tap action.
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (start != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, start,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Posting the same id again replaces the one already shown, since the tag and number
        // match.
        manager.notify(id, 0, builder.build());
    }

    static void remove(Context context, String id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id, 0);
    }
}
