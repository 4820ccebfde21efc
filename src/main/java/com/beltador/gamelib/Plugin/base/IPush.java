package com.beltador.gamelib.Plugin.base;

import android.app.Application;

/**
 * Push plugin (type 3), driven by PCPush.
 */
public interface IPush extends IPlugin {
    void onApplicationCreated(Application application);

    void onRegisterPush();

    /**
     * The id the push service knows this device by, or null before it has one.
     */
    String getDeviceId();

    void addTag(String[] tags);

    void removeTag(String[] tags);
}
