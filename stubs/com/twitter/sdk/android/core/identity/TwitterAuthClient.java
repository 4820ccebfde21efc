// Stand-in for the Twitter kit (com.twitter.sdk.android:twitter-core, not served): see TwitterCore.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private static final int REQUEST_CODE = 140;

    /**
     * Throws IllegalStateException when Twitter.initialize has not run.
     */
    public TwitterAuthClient() {
        TwitterCore.getInstance();
    }

    /**
     * No Twitter sign-in service is here: the callback hears a failure at once.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /**
     * authorize starts no screen, so no result is ever waited for.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
