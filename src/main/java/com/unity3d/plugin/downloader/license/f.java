package com.unity3d.plugin.downloader.license;

import android.util.Log;

/**
 * The timeout of one check: with no answer from the licence service in time, the check is
 * refused as the service could not be reached, and ended.
 */
final class f implements Runnable {
    final e a;
    final d b;

    f(e listener, d checker) {
        this.a = listener;
        this.b = checker;
    }

    @Override
    public final void run() {
        Log.i("LicenseChecker", "Check timed out.");
        a.b.a(b.c, i.ERROR_CONTACTING_SERVER, null, null);
        d.access$6700(b, a.b);
    }
}
