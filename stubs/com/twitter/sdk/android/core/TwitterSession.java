// Stand-in for the Twitter kit (com.twitter.sdk.android:twitter-core, not served): see TwitterCore.
// The stand-in never creates one.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private long userId;
    private TwitterAuthToken authToken;

    public long getUserId() {
        return userId;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
