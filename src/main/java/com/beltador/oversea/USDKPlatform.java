/*
 * Single entry point for the overseas services: login through Facebook, Google or Twitter, Google
 * Play billing, social sharing and analytics events. Each method picks a provider singleton from
 * an integer login type, a share type or an analytics type, then delegates to it; values that
 * match no case do nothing, and the listener is not called. initSDK configures the providers and
 * should run before the login, pay and analytics methods. Activity events reach the login
 * providers through onActivityResult and onDestroy.
 */
package com.beltador.oversea;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.constant.ShareType;
import com.beltador.oversea.constants.Constants;
import com.beltador.oversea.impl.analyse.AppsFlyerAnalyse;
import com.beltador.oversea.impl.analyse.FacebookAnalyse;
import com.beltador.oversea.impl.analyse.FirebaseAnalyse;
import com.beltador.oversea.impl.login.FacebookLogin;
import com.beltador.oversea.impl.login.GoogleLogin;
import com.beltador.oversea.impl.login.TwitterLogin;
import com.beltador.oversea.impl.pay.GooglePay;
import com.beltador.oversea.impl.share.FacebookShare;
import com.beltador.oversea.impl.share.NoneSDKSocialShare;
import com.beltador.oversea.impl.share.TwitterShare;

import java.util.List;

public class USDKPlatform {

  /**
   * Created lazily on the first getInstance call and kept for the rest of the process.
   */
  private static USDKPlatform instance;

  private USDKPlatform() {
  }

  public static USDKPlatform getInstance() {
    if (instance == null) {
      instance = new USDKPlatform();
    }
    return instance;
  }

  /**
   * params must not be null, since it is read without a check. Each provider is set up only when
   * its keys are non-empty, and Twitter needs both key and secret. Facebook and Firebase analytics
   * are always set up.
   */
  public void initSDK(Application application, InitParams params, IInitListener listener) {
    long start = System.currentTimeMillis();
    if (listener != null) {
      // Billing is set up only when a listener is given, so passing null skips GooglePay.initPay
      // completely.
      GooglePay.getInstance().initPay(application, listener);
    }

    // google
    if (!TextUtils.isEmpty(params.getGoogleClientId())) {
      GoogleLogin.getInstance().setClientId(params.getGoogleClientId());
    }
    // twitter
    if (!TextUtils.isEmpty(params.getTwitterKey()) &&
        !TextUtils.isEmpty(params.getTwitterSecret())) {
      TwitterLogin.getInstance().setConfig(application, params.getTwitterKey(), params.getTwitterSecret());
    }
    // apps flyer
    if (!TextUtils.isEmpty(params.getAppsflyerKey())) {
      AppsFlyerAnalyse.initSDK(application, params.getAppsflyerKey());
    }
    FacebookAnalyse.initSDK(application);
    FirebaseAnalyse.initSDK(application);
    FirebaseApp.initializeApp(application);
    // The token arrives later, on a callback, and is stored in PCPrefer under "Firebase Token"; a
    // failed task only logs and stores nothing.
    FirebaseInstanceId.getInstance().getInstanceId()
        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
          @Override
          public void onComplete(@NonNull Task<InstanceIdResult> task) {
            if (!task.isSuccessful()) {
              Log.e("fbtk", "getInstanceId failed", task.getException());
              return;
            }

            // Get new Instance ID token
            String token = task.getResult().getToken();
            Log.e("fbtk", "token received");
            PCPrefer.setString("Firebase Token", token);
          }
        });
    // The measured time covers only the synchronous setup; the token callback above may finish
    // after this.
    long cost = System.currentTimeMillis() - start;
    Log.d("PCSDK", "USDKPlatform initSDK cost: " + cost + "ms");
  }

  /**
   * 登录
   *
   * @param loginType 登录方式
   * @param listener  登录回调
   */
  public void login(Activity activity, int loginType, ILoginListener listener) {
    // Types 1 and 5 go to Facebook, 2 and 6 to Google, and 7 to Twitter. For example, loginType 3
    // matches no case, so nothing happens and the listener is never called.
    switch (loginType) {
      // facebook
      case 1:
      case 5:
        FacebookLogin.getInstance().onLogin(activity, listener);
        break;
      // google
      case 2:
      case 6:
        GoogleLogin.getInstance().onLogin(activity, listener);
        break;
      case 7:
        // twitter 登录
        TwitterLogin.getInstance().onLogin(activity, listener);
        break;
    }
  }

  /**
   * Signs out of all three providers in turn, passing the same listener to each, whichever
   * provider was used to log in.
   */
  public void logout(Activity activity, ILogoutListener listener) {
    FacebookLogin.getInstance().onLogout(activity, listener);
    GoogleLogin.getInstance().onLogout(activity, listener);
    TwitterLogin.getInstance().onLogout(activity, listener);
  }

  /**
   * 支付
   */
  public void pay(Activity context, UPayParams payParams, IPayListener listener) {
    GooglePay.getInstance().pay(context, payParams, listener);
  }

  /**
   * 检查未消耗的商品
   * @param listener 回调
   */
  public void checkUnconsume(ICheckUnconsumeListener listener) {
    GooglePay.getInstance().checkUnconsume(listener);
  }

  /**
   * 查询商品信息
   *
   * @param purchaseList 需要查询的商品
   * @param listener     回调
   */
  public void queryProductInfo(List<String> purchaseList, List<String> subsList, IQueryProductInfoListener listener) {
    GooglePay.getInstance().queryProductInfo(purchaseList, subsList, listener);
  }

  /**
   * 消耗商品
   * @param purchase 消耗商品
   * @param listener 消耗回调
   */
  public void consumeProduct(Purchase purchase, IConsumeProductListener listener) {
    GooglePay.getInstance().consumeProduct(purchase, listener);
  }

  /**
   * activity 生命周期
   */
  public void onDestroy() {
    FacebookLogin.getInstance().onDestroy();
  }

  /**
   * Every result is passed to all three login providers, each of which checks the request code
   * itself.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    TwitterLogin.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  /**
   * 检查当前登录账号是否匹配
   *
   * @param loginType 登录方式
   * @return true:匹配 false:不匹配
   */
  public boolean checkLogin(int loginType) {
    // Stays false for any type not listed below, including Twitter's 7, so checkLogin(7) returns
    // false.
    boolean isLogin = false;

    switch (loginType) {
      // facebook
      case 1:
      case 5:
        isLogin = FacebookLogin.getInstance().checkLogin();
        break;
      // google
      case 2:
      case 6:
        isLogin = GoogleLogin.getInstance().checkLogin();
        break;
    }

    return isLogin;
  }

  /**
   * 分享
   */
  public void share(Activity activity, ShareParams params, IShareListener listener) {
    // Facebook share types go to the Facebook SDK, Instagram and Line types go to the share path
    // that uses no SDK, and Twitter types go to Twitter; any other type is ignored.
    switch (params.getType()) {
      // facebook
      case ShareType.facebookImg:
      case ShareType.facebookLink:
      case ShareType.facebookVideo:
        FacebookShare.getInstance().onShare(activity, params, listener);
        break;
      case ShareType.instagramText:
      case ShareType.instagramImg:
      case ShareType.lineText:
      case ShareType.lineImg:
      case ShareType.instagramVideo:
      case ShareType.lineVideo:
        // 非 sdk 平台
        NoneSDKSocialShare.getInstance().onShare(activity, params, listener);
        break;
      // twitter
      case ShareType.twitterText:
      case ShareType.twitterImg:
      case ShareType.twitterVideo:
        TwitterShare.getInstance().onShare(activity, params, listener);
        break;
    }
  }

  /**
   * 上传事件给分析平台
   */
  public void trackEvent(Context context, String eventName, String params, @Constants.AnalyseType int type) {
    // ALL sends the same event to AppsFlyer, Facebook and Firebase in that order; each other type
    // sends it to one platform, and an unknown type sends nothing.
    switch (type) {
      // all platforms
      case Constants.AnalyseType.ALL:
        AppsFlyerAnalyse.trackEvent(context, eventName, params);
        FacebookAnalyse.trackEvent(eventName, params);
        FirebaseAnalyse.trackEvent(eventName, params);
        break;
      case Constants.AnalyseType.APPSFLYER:
        AppsFlyerAnalyse.trackEvent(context, eventName, params);
        break;
      case Constants.AnalyseType.FACEBOOK:
        FacebookAnalyse.trackEvent(eventName, params);
        break;
      case Constants.AnalyseType.FIREBASE:
        FirebaseAnalyse.trackEvent(eventName, params);
        break;
    }
  }

}
