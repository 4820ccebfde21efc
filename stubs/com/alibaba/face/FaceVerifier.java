/*
 * Stand-in for Alibaba's face verification SDK, not served. The real one films the player and
 * has Alibaba's service match the face to the identity on record; neither is on this machine, so
 * it can check no one and passes no one: every verification answers not passed.
 */
package com.alibaba.face;

import android.content.Context;

public class FaceVerifier {

    public interface Callback {
        void onResult(boolean passed, String message);
    }

    public static void verify(Context context, Callback callback) {
        callback.onResult(false, "face verification service unavailable");
    }
}
