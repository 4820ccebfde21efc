/*
 * Static logging front end that writes to Android's Log under a configurable tag and also hands
 * each written message to an optional listener. Debug messages pass only while the debug flag is
 * set, while error messages always pass.
 */
package com.beltador.eki_library.log;

import android.util.Log;

public class PGLog {

    /**
     * Starts false, so d() writes nothing until init or setDebugModel turns it on.
     */
    private static boolean isDebugModel;
    private static String TAG = "beltador";
    private static LogListener mLogListener;

    public static void d(String message) {
        if (isDebugModel) {
            Log.d(TAG, message);
            handOn(message);
        }
    }

    public static void e(String message) {
        Log.e(TAG, message);
        handOn(message);
    }

    private static void handOn(String message) {
        // Read into a local once so a concurrent setLogListener(null) between the null check and
        // the call cannot cause a NullPointerException.
        LogListener listener = mLogListener;
        if (listener != null) {
            listener.handleLog(message);
        }
    }

    /**
     * Replaces all three settings at once; passing a null listener turns forwarding off.
     */
    public static void init(boolean isDebugModel, String TAG, LogListener logListener) {

        PGLog.isDebugModel = isDebugModel;
        PGLog.TAG = TAG;
        PGLog.mLogListener = logListener;
    }

    public static void setDebugModel(boolean debugModel) {
        isDebugModel = debugModel;
    }

    public static void setTAG(String TAG) {
        PGLog.TAG = TAG;
    }

    public static void setLogListener(LogListener logListener) {
        PGLog.mLogListener = logListener;
    }

    public interface LogListener {
        public void handleLog(String logStr);
    }
}
