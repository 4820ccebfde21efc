// Stand-in for the Twitter kit (com.twitter.sdk.android:twitter-core, not served): it keeps the
// configuration Twitter.initialize gives it and no signed-in session. There is no Twitter sign-in
// service here, so TwitterAuthClient.authorize always fails; it never gives a session.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static TwitterCore instance;

    private final TwitterConfig config;
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore(TwitterConfig config) {
        this.config = config;
    }

    static void initialize(TwitterConfig config) {
        instance = new TwitterCore(config);
    }

    public static TwitterCore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Twitter is not initialized: call Twitter.initialize first");
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
