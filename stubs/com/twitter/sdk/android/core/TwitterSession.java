// Stand-in for the Twitter kit (com.twitter.sdk.android:twitter-core, not served): see TwitterCore.
// The stand-in never creates one.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final long userId;
    private final TwitterAuthToken authToken;

    private TwitterSession(long userId, TwitterAuthToken authToken) {
        this.userId = userId;
        this.authToken = authToken;
    }

    public long getUserId() {
        return userId;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
