package com.beltador.oversea.impl.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;

/**
 * Google login through Google Sign-In. The id token is requested for the client id that
 * USDKPlatform.initSDK sets; the result arrives through onActivityResult.
 */
public class GoogleLogin {

  private static final int RC_SIGN_IN = 9001;

  private static GoogleLogin instance;

  private String mClientId;
  private ILoginListener mListener;
  private GoogleSignInAccount mAccount;

  private GoogleLogin() {
  }

  public static GoogleLogin getInstance() {
    if (instance == null) {
      instance = new GoogleLogin();
    }
    return instance;
  }

  public void setClientId(String clientId) {
    mClientId = clientId;
  }

  private GoogleSignInClient getClient(Activity activity) {
    GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();
    if (!TextUtils.isEmpty(mClientId)) {
      builder.requestIdToken(mClientId);
    }
    return GoogleSignIn.getClient(activity, builder.build());
  }

  public void onLogin(Activity activity, final ILoginListener listener) {
    mListener = listener;
    Intent intent = getClient(activity).getSignInIntent();
    // Without Google Play services nothing takes the sign-in intent. The failure is reported
    // after onLogin returns, as a sign-in result would be.
    if (intent.resolveActivity(activity.getPackageManager()) == null) {
      mListener = null;
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          listener.onLoginFailed("Google sign-in is not available on this device");
        }
      });
      return;
    }
    activity.startActivityForResult(intent, RC_SIGN_IN);
  }

  public void onLogout(Activity activity, final ILogoutListener listener) {
    mAccount = null;
    getClient(activity).signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override
      public void onComplete(@NonNull Task<Void> task) {
        if (listener == null) {
          return;
        }
        if (task.isSuccessful()) {
          listener.onLogoutSuccess();
        } else {
          listener.onLogoutFailed(String.valueOf(task.getException()));
        }
      }
    });
  }

  /**
   * True while the account of the last sign-in is kept (until logout).
   */
  public boolean checkLogin() {
    return mAccount != null;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != RC_SIGN_IN || mListener == null) {
      return;
    }
    ILoginListener listener = mListener;
    mListener = null;
    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
    try {
      GoogleSignInAccount account = task.getResult(ApiException.class);
      mAccount = account;
      JSONObject json = new JSONObject();
      json.put("userId", account.getId());
      json.put("token", account.getIdToken());
      json.put("email", account.getEmail());
      listener.onLoginSuccess(json.toJSONString());
    } catch (ApiException e) {
      if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
        listener.onLoginCancel();
      } else {
        listener.onLoginFailed("google sign-in failed, code = " + e.getStatusCode());
      }
    }
  }
}
