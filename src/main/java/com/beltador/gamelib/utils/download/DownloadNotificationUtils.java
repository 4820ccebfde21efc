/*
 * Builds the download notifications: a foreground-service notification with no tap action, and a
 * completion notice posted only when the app is not in the foreground. Texts and the small icon
 * are looked up by resource name through ResourceHelper, and a system arrow icon is used when the
 * icon id comes back as 0. Both use one channel id. notify() creates that channel on Android 8.0+
 * when it is missing, and every notice it posts shares one fixed notification id.
 */
package com.beltador.gamelib.utils.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.ResourceHelper;

public class DownloadNotificationUtils {
    public static final String NOTIFICATION_CHANNEL_ID = "beltador_download_service_channel";
    public static final String NOTIFICATION_CHANNEL_NAME = "download service";

    /**
     * This method does not create the channel. On Android 8.0+ FileDownloader's service creates it
     * before it shows this notification, as FileDownloaderWrapper.init asks it to, and notify()
     * creates it for the completion notice.
     */
    public static Notification buildForegroundNotification(Context context) {
        String contentTitle = ResourceHelper.getString(context, "beltador_download_service_foreground_notification_title");
        String contentText = ResourceHelper.getString(context, "beltador_download_service_foreground_notification_content");

        int smallDrawableId = ResourceHelper.getDrawableId(context, "beltador_download_service_small_icon");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(smallDrawableId == 0 ? android.R.drawable.arrow_down_float : smallDrawableId);
        return builder.build();
    }

    /**
     * Returns a constant whatever the context, so each notify() call replaces the notice left by
     * the previous one instead of stacking a new one.
     */
    public static int getNotificationId(Context context) {
        return android.R.drawable.arrow_down_float;
    }

    public static void notify(Context context, String contentTitle, String contentText, int smallDrawableId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Channels exist only from Android 8.0 (API 26), and a notice posted there to a channel
        // that does not exist is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && nm.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW
            ));
        }

        // Tapping opens the app's launch activity. FLAG_IMMUTABLE is required for apps targeting
        // Android 12 and newer, and FLAG_UPDATE_CURRENT refreshes an existing matching
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(smallDrawableId == 0 ? android.R.drawable.arrow_down_float : smallDrawableId)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        nm.notify(getNotificationId(context), builder.build());
    }

    public static void notifyCompleted(Context context) {
        // The completion notice is for when the app is not showing, so nothing is posted while it
        // is in the foreground.
        if (AppUtil.isForeground(context)) {
            return;
        }
        String contentTitle = ResourceHelper.getString(context, "beltador_download_service_notification_completed_title");
        String contentText = ResourceHelper.getString(context, "beltador_download_service_notification_completed_content");
        int smallDrawableId = ResourceHelper.getDrawableId(context, "beltador_download_service_small_icon");
        notify(context, contentTitle, contentText, smallDrawableId);
    }
}
