package com.beltador.gamelib.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;

import java.util.Calendar;

/**
 * Local notifications: each is an alarm that NotificationReceiver turns into a notification when
 * it is due. The ids registered are kept in their own preferences file until cancelled, so
 * cancelAll can find them.
 */
public class NotificationHelper {
    static final String EXTRA_ID = "id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";

    public static void addNotification(NotificationEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getId())) {
            return;
        }
        Context context = PCSDK.getInstance().getApplication();
        Intent intent = alarmIntent(context, entity.getId())
                .putExtra(EXTRA_TITLE, entity.getTitle())
                .putExtra(EXTRA_CONTENT, entity.getContent());
        long at = System.currentTimeMillis() + Math.max(0, entity.getDelay()) * 1000L;
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, at, pendingIntent(context, intent));
        registered(context).edit().putBoolean(entity.getId(), true).apply();
    }

    /**
     * ids is a comma-separated list. A cancelled notification never shows, and one already shown
     * is taken away.
     */
    public static void cancel(String ids) {
        if (ids == null) {
            return;
        }
        Context context = PCSDK.getInstance().getApplication();
        for (String id : ids.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                cancel(context, id.trim());
            }
        }
    }

    public static void cancelAll() {
        Context context = PCSDK.getInstance().getApplication();
        for (String id : registered(context).getAll().keySet()) {
            cancel(context, id);
        }
    }

    /**
     * Honours push/switch and push/nightarea for push and local notifications alike: none shows
     * while the master switch is off, and none shows in the night area (start to end, across
     * midnight when start is later, as "HH:mm") while the night switch is off. Never set, both
     * switches count as on.
     */
    public static boolean isAllowed() {
        if (!PCPrefer.getBoolean(PCPrefer.PUSH_MASTER_SWITCH, true)) {
            return false;
        }
        if (PCPrefer.getBoolean(PCPrefer.PUSH_NIGHT_SWITCH, true)) {
            return true;
        }
        int start = minutes(PCPrefer.getString(PCPrefer.PUSH_NIGHT_TIME, null));
        int end = minutes(PCPrefer.getString(PCPrefer.PUSH_MORNING_TIME, null));
        if (start < 0 || end < 0) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        boolean night = start <= end ? minute >= start && minute < end : minute >= start || minute < end;
        return !night;
    }

    private static void cancel(Context context, String id) {
        PendingIntent pi = pendingIntent(context, alarmIntent(context, id));
        alarmManager(context).cancel(pi);
        pi.cancel();
        NotificationReceiver.remove(context, id);
        registered(context).edit().remove(id).apply();
    }

    /**
     * The id is the intent's data, so each id has its own alarm.
     */
    private static Intent alarmIntent(Context context, String id) {
        return new Intent(context, NotificationReceiver.class)
                .setData(Uri.fromParts("notification", id, null))
                .putExtra(EXTRA_ID, id);
    }

    private static PendingIntent pendingIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static SharedPreferences registered(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_notification", Context.MODE_PRIVATE);
    }

    /**
     * Minutes after midnight of "HH:mm" (or "HH"); -1 when unset or unreadable.
     */
    private static int minutes(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        try {
            String[] parts = time.trim().split(":");
            int minute = Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
            return minute >= 0 && minute < 24 * 60 ? minute : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
