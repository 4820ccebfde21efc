/*
 * Single-method callback that receives a string result, which may be null.
 */
package com.beltador.gamelib.callback;

import android.support.annotation.Nullable;

public interface InteractiveListener {
    void onResult(@Nullable String result);
}
