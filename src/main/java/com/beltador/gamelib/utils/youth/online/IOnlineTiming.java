package com.beltador.gamelib.utils.youth.online;

/**
 * The events that start and stop the online-time reports of an anti-addiction session.
 */
public interface IOnlineTiming {
    void onBackground();

    void onEnterGame();

    void onExitGame();

    void onForeground();

    void onLogin();

    void onLogout();

    void onStartTiming();

    void onStopTiming();
}
