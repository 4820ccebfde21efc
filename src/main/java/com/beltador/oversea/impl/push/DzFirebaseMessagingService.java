/*
 * Receives Firebase Cloud Messaging pushes and turns their notification payload into a system
 * notification that opens the app's launch activity. A message is shown only when it lacks the
 * af-uinstall-tracking data key, NotificationHelper allows it and it carries a notification
 * payload. Each new registration token goes to AppsFlyer as the uninstall-tracking token.
 */
package com.beltador.oversea.impl.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.beltador.gamelib.notification.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class DzFirebaseMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = null;
        Log.d("pcsdk", "receive msg = " + remoteMessage.getMessageId());
        // Messages that carry the af-uinstall-tracking data key never show a notification, nor
        // does any while push/switch or push/nightarea holds notifications back.
        if (!remoteMessage.getData().containsKey("af-uinstall-tracking") && NotificationHelper.isAllowed())
        {
            notification = remoteMessage.getNotification();
            // data-only messages carry no notification payload
            if (notification != null)
            {
                showNotification(notification);
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token)
    {
        super.onNewToken(token);
        // Each token refresh is forwarded so AppsFlyer keeps tracking uninstalls with the current
        // token.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }


    /**
     * Builds the notification from the payload's title, body and ticker, using the body both as
     * the short text and as the expanded big-text style.
     */
    private void showNotification(final RemoteMessage.Notification notification)
    {
        PendingIntent pi = null;
        try
        {
            PackageManager pm = getPackageManager();
            Intent start = pm.getLaunchIntentForPackage(getPackageName());
            // Tapping opens the app's launch activity; FLAG_UPDATE_CURRENT reuses request code 0
            // with fresh extras, and the immutable flag is required for pending intents on Android
            // 12 and later.
            pi = PendingIntent.getActivity(this, 0, start, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        catch (Exception e)
        {
            // If the launch intent cannot be made, pi stays null and the notification is still
            // shown, only without a tap action.
            Log.d("pcsdk", e.getMessage());
        }
        // Android 8.0 and later need a notification channel; older versions take the channel-less
        // builder in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The channel id is the package name, matching the id passed to the builder below;
            // creating it again with the same id does not add a second channel.
            NotificationChannel channel = new NotificationChannel(getPackageName(),
                    "notification", //name of the channel
                    NotificationManager.IMPORTANCE_DEFAULT);   //importance level
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null)
            {
                notificationManager.createNotificationChannel(channel);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(getResources().getIdentifier("paper_app_icon", "drawable", getPackageName())) // small icon
                        .setAutoCancel(true).setContentTitle(notification.getTitle())
                        .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notification.getBody())).setContentText(notification.getBody())
                        .setTicker(notification.getTicker())
                        .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                        .setPriority(Notification.PRIORITY_MAX)
                        .setCategory(Notification.CATEGORY_PROMO);
                if (pi != null)
                {

                    builder.setContentIntent(pi);
                }

                // The fixed id 0 means each new push replaces the notification still shown rather
                // than stacking beside it.
                notificationManager.notify(0, builder.build());
            }
        }
        else
        {

            // This branch runs below Android 8.0, where no channel is needed.
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
            {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(getResources().getIdentifier("paper_app_icon", "drawable", getPackageName())) // small icon
                        .setAutoCancel(true).setContentTitle(notification.getTitle())
                        .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notification.getBody())).setContentText(notification.getBody())
                        .setTicker(notification.getTicker())
                        .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                        .setPriority(Notification.PRIORITY_MAX)
                        .setCategory(Notification.CATEGORY_PROMO);
                if (pi != null)
                {

                    builder.setContentIntent(pi);
                }
                notificationManager.notify(0, builder.build());
            }
        }
    }
}
