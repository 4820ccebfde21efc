package com.unity3d.plugin.downloader.license;

import android.os.Handler;
import android.os.HandlerThread;

import java.security.PublicKey;
import java.util.HashSet;
import java.util.Set;

/**
 * The licence checker: the checks still waiting for the licence service, and the thread their
 * answers and timeouts run on.
 */
final class d {
    /**
     * The key the licence service signs its answers with; with none, no answer verifies.
     */
    final PublicKey c;
    final Handler f;
    final Set<i> i = new HashSet<>();

    d(PublicKey key) {
        this.c = key;
        HandlerThread thread = new HandlerThread("LicenseChecker");
        thread.start();
        this.f = new Handler(thread.getLooper());
    }

    // Ends a check: an answer that comes later is no longer handed to it.
    static void access$6700(d checker, i validator) {
        checker.i.remove(validator);
    }
}
