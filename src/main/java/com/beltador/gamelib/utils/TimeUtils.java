/*
 * Formats times and compares them with the current clock in the device's default time zone. One
 * method formats a timestamp, and one renders elapsed time as a Chinese relative label. One tests
 * whether now falls inside a daily "H:mm" window that may cross midnight, and two compare calendar
 * days.
 */
package com.beltador.gamelib.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

    public static final String TLOG_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String getTLogSendTime(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(TLOG_TIME);
        return sdf.format(new Date(millis));
    }

    public static String getTimeString(long time) {
        long duration = System.currentTimeMillis() - time;
        // Integer division truncates, so a time 90 minutes ago shows "1小时前". A time in the future
        // gives a negative duration and shows "刚刚".
        if (duration < 60 * 1000) {
            return "刚刚";
        } else if (duration < 60 * 60 * 1000) {
            return duration / (60 * 1000) + "分钟前";
        } else if (duration < 24 * 60 * 60 * 1000) {
            return duration / (60 * 60 * 1000) + "小时前";
        }
        return duration / (24 * 60 * 60 * 1000) + "天前";
    }

    /**
     * 当前时间在指定时段之内
     *
     * @param startTime "10:00"
     * @param endTime   "8:00"
     */
    public static boolean isCurrentInTimeScope(String startTime, String endTime) {
        boolean result = false;
        long aTime = System.currentTimeMillis();
        Time now = new Time();
        now.set(aTime);

        Time start = new Time();
        start.set(aTime);
        // Start and end take today's date and the current second. A value without ":" makes
        // substring throw, and a non-numeric part throws NumberFormatException.
        start.hour = Integer.valueOf(startTime.substring(0, startTime.indexOf(":")));
        start.minute = Integer.valueOf(startTime.substring(startTime.indexOf(":") + 1));

        Time end = new Time();
        end.set(aTime);
        end.hour = Integer.valueOf(endTime.substring(0, endTime.indexOf(":")));
        end.minute = Integer.valueOf(endTime.substring(endTime.indexOf(":") + 1));

        // Both bounds count as inside the window, because only strictly before or after rejects.
        if (start.before(end)) {
            //T0[08:00, 24:00)
            result = now.before(start) || now.after(end) ? false : true;
        } else if (start.after(end)) {
            //2T[24:00, 24:00+12:00) T1[0:00, 12:00)
            start.set(start.toMillis(true) - 24 * 60 * 60 * 1000);
            // For a window that crosses midnight, such as "22:00" to "6:00", start is moved back
            // to yesterday, so 03:00 passes this first check. Otherwise now is tested against
            // today's 22:00, so 23:00 also matches while 12:00 does not.
            result = now.before(start) || now.after(end) ? false : true;
            if (result) {
                return result;
            }
            Time twelve = new Time();
            twelve.set(start.toMillis(true) + 24 * 60 * 60 * 1000);
            result = now.before(twelve) ? false : true;
        } else {
            //T[12:00, 12:00)
            result = true;
        }

        return result;
    }

    public static boolean isSameDay(long timeInMill1, long timeInMill2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(timeInMill1));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(timeInMill2));
        // Both calendars use the default time zone, so the same two instants can give different
        // answers on devices in different zones.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long timeInMill) {
        return isSameDay(timeInMill, System.currentTimeMillis());
    }

}
