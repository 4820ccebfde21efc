package com.beltador.oversea.impl.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;

import java.util.Collections;

/**
 * Facebook login through the Facebook SDK's LoginManager. The SDK must have been initialised
 * (FacebookAnalyse.initSDK does it in USDKPlatform.initSDK). Its CallbackManager is shared with
 * FacebookShare: every activity result goes to it, and it handles only the request codes the SDK
 * started.
 */
public class FacebookLogin {

  private static FacebookLogin instance;
  private static CallbackManager sCallbackManager;

  private ILoginListener mListener;

  private FacebookLogin() {
  }

  public static FacebookLogin getInstance() {
    if (instance == null) {
      instance = new FacebookLogin();
    }
    return instance;
  }

  public static CallbackManager getCallBackManager() {
    if (sCallbackManager == null) {
      sCallbackManager = CallbackManager.Factory.create();
    }
    return sCallbackManager;
  }

  /**
   * A current, unexpired access token answers at once; otherwise the Facebook login screen is
   * started and the result arrives through onActivityResult.
   */
  public void onLogin(Activity activity, ILoginListener listener) {
    mListener = listener;
    AccessToken token = AccessToken.getCurrentAccessToken();
    if (token != null && !token.isExpired()) {
      answerSuccess(token);
      return;
    }
    try {
      LoginManager.getInstance().registerCallback(getCallBackManager(), new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
          answerSuccess(loginResult.getAccessToken());
        }

        @Override
        public void onCancel() {
          if (mListener != null) {
            mListener.onLoginCancel();
          }
        }

        @Override
        public void onError(FacebookException error) {
          if (mListener != null) {
            mListener.onLoginFailed(error.getMessage());
          }
        }
      });
      LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    } catch (FacebookException e) {
      Log.e("FacebookLogin", "login failed", e);
      listener.onLoginFailed(e.getMessage());
    }
  }

  private void answerSuccess(AccessToken token) {
    if (mListener == null) {
      return;
    }
    JSONObject json = new JSONObject();
    json.put("userId", token.getUserId());
    json.put("token", token.getToken());
    mListener.onLoginSuccess(json.toJSONString());
  }

  public void onLogout(Activity activity, ILogoutListener listener) {
    try {
      LoginManager.getInstance().logOut();
      if (listener != null) {
        listener.onLogoutSuccess();
      }
    } catch (FacebookException e) {
      if (listener != null) {
        listener.onLogoutFailed(e.getMessage());
      }
    }
  }

  public boolean checkLogin() {
    AccessToken token = AccessToken.getCurrentAccessToken();
    return token != null && !token.isExpired();
  }

  /**
   * The activity is gone: a login still open reports to nobody.
   */
  public void onDestroy() {
    mListener = null;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    getCallBackManager().onActivityResult(requestCode, resultCode, data);
  }
}
