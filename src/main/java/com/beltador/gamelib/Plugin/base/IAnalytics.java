/*
 * Analytics plugin contract: trackEvent sends a named event, with optional data, to the target
 * picked by an AnalyseType code.
 */
package com.beltador.gamelib.Plugin.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.beltador.gamelib.constant.AnalyseType;

public interface IAnalytics extends IPlugin {
    void trackEvent(@NonNull String eventName, @Nullable String data, @AnalyseType int type);
}
