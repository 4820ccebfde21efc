/*
 * Initialises each plugin wrapper in turn: user, pay, analytics, share, then push. Each init has
 * its own try block, so a throw in one only prints its stack trace and the rest still run.
 * onApplicationCreate passes the application to push alone.
 */
package com.beltador.gamelib.Plugin;

import android.app.Application;

public class PluginManager {
    public static void init() {
        try {
            PCUser.getInstance().init();
        } catch (Throwable t){
            t.printStackTrace();
        }
        try {
            PCPay.getInstance().init();
        } catch (Throwable t){
            t.printStackTrace();
        }
        try {
            PCAnalyse.getInstance().init();
        } catch (Throwable t){
            t.printStackTrace();
        }
        try {
            PCShare.getInstance().init();
        } catch (Throwable t){
            t.printStackTrace();
        }
        try {
            PCPush.getInstance().init();
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    public static void onApplicationCreate(Application app) {
        PCPush.getInstance().onApplicationCreate(app);
    }
}
