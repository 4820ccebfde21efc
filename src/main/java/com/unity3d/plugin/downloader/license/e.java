/*
 * Binds a checker d to a callback i, posts runnable c to the checker's f to run after 10000 ms,
 * and wraps each incoming response in a g posted to that same f.
 */
package com.unity3d.plugin.downloader.license;

import android.util.Log;

final class e extends com.unity3d.plugin.downloader.a.b {
    final i b;
    final d a;
    Runnable c;

    public e(d checker, i callback) {
        super();
        this.a = checker;
        this.b = callback;
        // c is kept in a field so g can cancel it.
        this.c = new f(this, checker);
        Log.i("LicenseChecker", "Start monitoring timeout.");
        checker.f.postDelayed(this.c, 10000L);
    }

    // Hands the response over to the checker's handler thread.
    @Override
    public final void a(int responseCode, String signedData, String signature) {
        this.a.f.post(new g(this, responseCode, signedData, signature));
    }

}
