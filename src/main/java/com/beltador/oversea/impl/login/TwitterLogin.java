/*
 * Signs a user in with Twitter and reports the outcome to an ILoginListener as JSON with userId,
 * token and secret. setConfig must initialise the kit first; onLogin then makes a new auth client
 * and starts authorisation. The host forwards activity results to onActivityResult, which passes
 * on only those carrying the current client's request code. onLogout clears the active session and
 * always reports success.
 */
package com.beltador.oversea.impl.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;

/**
 * Twitter login through the Twitter kit, set up by setConfig with the app's key and secret.
 */
public class TwitterLogin {

  private static TwitterLogin instance;

  private TwitterAuthClient mAuthClient;

  private TwitterLogin() {
  }

  public static TwitterLogin getInstance() {
    if (instance == null) {
      instance = new TwitterLogin();
    }
    return instance;
  }

  public void setConfig(Context context, String key, String secret) {
    // Initialises the Twitter kit for the whole process; it must run before onLogin, whose
    // TwitterAuthClient constructor otherwise throws.
    Twitter.initialize(new TwitterConfig.Builder(context)
        .twitterAuthConfig(new TwitterAuthConfig(key, secret))
        .build());
  }

  public void onLogin(Activity activity, final ILoginListener listener) {
    try {
      // Throws while setConfig has not run (no Twitter key configured).
      mAuthClient = new TwitterAuthClient();
    } catch (IllegalStateException e) {
      fail(listener, e.getMessage());
      return;
    }
    // Each onLogin replaces mAuthClient, so only the latest client receives forwarded results.
    mAuthClient.authorize(activity, new Callback<TwitterSession>() {
      @Override
      public void success(Result<TwitterSession> result) {
        JSONObject json = new JSONObject();
        // The numeric user id is sent as text, e.g. 12345 becomes "12345".
        json.put("userId", String.valueOf(result.data.getUserId()));
        json.put("token", result.data.getAuthToken().token);
        json.put("secret", result.data.getAuthToken().secret);
        listener.onLoginSuccess(json.toJSONString());
      }

      @Override
      public void failure(TwitterException exception) {
        fail(listener, exception.getMessage());
      }
    });
  }

  /**
   * Reports a failure after onLogin returns, as the kit's sign-in screen would.
   */
  private static void fail(final ILoginListener listener, final String msg) {
    // Posting to the main looper delivers the failure on the main thread and never inside the
    // onLogin call itself.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onLoginFailed(msg);
      }
    });
  }

  /**
   * With Twitter never set up there is no session, which counts as logged out.
   */
  public void onLogout(Activity activity, ILogoutListener listener) {
    try {
      TwitterCore.getInstance().getSessionManager().clearActiveSession();
    } catch (IllegalStateException e) {
      // not set up: nothing to clear
    }
    if (listener != null) {
      listener.onLogoutSuccess();
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results with other request codes, or any arriving before the first onLogin, are ignored.
    if (mAuthClient != null && requestCode == mAuthClient.getRequestCode()) {
      mAuthClient.onActivityResult(requestCode, resultCode, data);
    }
  }
}
