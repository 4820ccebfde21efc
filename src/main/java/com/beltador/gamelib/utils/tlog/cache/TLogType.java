package com.beltador.gamelib.utils.tlog.cache;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.ServerConfig;

/**
 * Where failed logs of one kind are kept, and how many of them.
 */
public enum TLogType {
    Common,
    Qos,
    QosLogin,
    SdkRouterEvent;

    /**
     * Kept while no server config gives a count above 0.
     */
    private static final int DEFAULT_CACHE_COUNT = 20;

    public String cacheDir() {
        return "tlog" + java.io.File.separator + name();
    }

    /**
     * Off while the server has QoS logs turned off.
     */
    public boolean isCacheEnabled() {
        ServerConfig config = PCSDK.getInstance().getServerConfig();
        return config == null || !config.disableQosTlog();
    }

    /**
     * The server's qostlog_cache_count once a config has arrived.
     */
    public int cacheCount() {
        ServerConfig config = PCSDK.getInstance().getServerConfig();
        return config == null || config.getTlogCount() == 0 ? DEFAULT_CACHE_COUNT : config.getTlogCount();
    }
}
