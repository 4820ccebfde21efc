/*
 * Boots the SDK from the host application's lifecycle. attachBaseContext installs multidex, gives
 * the PCSDK singleton the application, then sets up logging, the Retrofit client, plugin info and
 * resource config before PCSDK loads its proxy listener. onCreate initialises preferences before
 * PCSDK.onApplicationCreate and the remaining services, and onTerminate forwards to PCSDK.
 */
package com.beltador.gamelib;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.beltador.gamelib.Plugin.PluginManager;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.RetrofitClientManager;
import com.beltador.gamelib.utils.download.Downloader;
import com.beltador.gamelib.utils.logcat.LogcatUtils;
import com.beltador.gamelib.utils.logger.FileLogListener;
import com.beltador.gamelib.utils.miitmdid.PapeMdidSdkHelper;
import com.beltador.gamelib.utils.tlog.log.qos.Qos;

import org.litepal.LitePal;

public class PCApplication extends Application {

    private static final String TAG ="PCSDK";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex is installed right after super so that classes in secondary dex files can load
        // before any SDK code uses them.
        MultiDex.install(this);
        PCSDK.getInstance().setApplication(this);
        // Logging is set up before the steps below so their output is captured; the debug flag
        // comes from the manifest debuggable setting.
        PGLog.init(PCSDK.getInstance().isDebugMode(this), TAG, new FileLogListener());
        RetrofitClientManager.setupRetrofitClient(this);

        //插件信息的初始化
        PluginFactory.getInstance().loadPluginInfo(base);
        ResUtils.fetchConfig(base);

        PCSDK.getInstance().onAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, since PCPrefer accessors use a preferences object that stays null
        // until initialize runs.
        PCPrefer.initialize(this);
        PCSDK.getInstance().onApplicationCreate(this);
        LitePal.initialize(this);
        Qos.init(this);
        PapeMdidSdkHelper.onCreate(this);
        LogcatUtils.writeLocalLog(this);
        Downloader.init(this);
        PluginManager.onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        PCSDK.getInstance().onTerminate();
    }
}
