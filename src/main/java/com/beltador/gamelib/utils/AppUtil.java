/*
 * Reads facts about the host app (package name, version name and foreground state) from the SDK's
 * Application or, before it is set, from the platform.
 */
package com.beltador.gamelib.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;

import java.lang.reflect.Method;

public class AppUtil {



    /**
     * Prefers the SDK's Application; without one it calls the static
     * ActivityThread.currentPackageName by reflection, where the receiver argument is ignored.
     * Returns null if both paths fail.
     */
    public static synchronized String getPackageName() {
        Application application = PCSDK.getInstance().getApplication();
        String packageName = null;
        if (application != null) {
            packageName = application.getPackageName();
        } else {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method method = activityThread.getDeclaredMethod("currentPackageName");
                packageName = (String) method.invoke(activityThread);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageName;
    }


    public static String getVersionName() {

        return getVersionName(PCSDK.getInstance().getApplication());
    }

    /**
     * Returns an empty string if the package manager does not know the context's own package.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName =  context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            PGLog.e(e.getMessage());
        }
        return versionName;
    }

    /**
     * The context argument is not used; the answer comes from PcActivityManager's shared state.
     */
    public static boolean isForeground(Context context) {
        return PcActivityManager.isInForeground();
    }
}
