package com.beltador.gamelib.utils.tlog.cache;

/**
 * A log line that could not be sent, kept with the route or event it came from.
 */
public class CacheLog {

    private String router;
    private String log;

    public CacheLog() {
    }

    public CacheLog(String router, String log) {
        this.router = router;
        this.log = log;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
