package com.beltador.gamelib.callback;

import android.app.Application;
import android.content.Context;

/**
 * The application's lifecycle, handed on to the proxy application of a channel.
 */
public interface ApplicationLCListener {

    void attachBaseContext(Context context);

    void onCreate(Application application);

    void onTerminate();
}
