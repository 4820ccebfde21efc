/*
 * Answers whether the app may post notifications and opens the screen where the user changes that:
 * the per-app notification page on Android 8 and later, otherwise the app's details page through
 * PermissionUtils.
 */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class CompatUtil {

    public static boolean isNotificationEnabled(Context context) {
        // A null context reads as notifications off rather than throwing.
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens this app's notification settings, or its app page before Android 8.
     */
    public static void openNotificationSettings(Context context) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            PermissionUtils.jumpSettings(context);
        }
    }
}
