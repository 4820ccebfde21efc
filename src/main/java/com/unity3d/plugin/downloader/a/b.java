package com.unity3d.plugin.downloader.a;

/**
 * The listener the licence service answers a licence check on.
 */
public abstract class b {
    public abstract void a(int responseCode, String signedData, String signature);
}
