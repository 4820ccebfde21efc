/*
 * Static entry points for init, login, logout, purchases, product queries, consumption, sharing,
 * event tracking and two lifecycle hooks. Each method passes its arguments on unchanged and
 * returns nothing, so results reach the caller only through the listener it passes in.
 */
package com.beltador.oversea;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.beltador.oversea.constants.Constants;

import java.util.List;

/**
 * Static front of the overseas SDK: every call goes to USDKPlatform's single instance.
 */
public class GFApi {

  public static void initSDK(Application application, InitParams params, IInitListener listener) {
    USDKPlatform.getInstance().initSDK(application, params, listener);
  }

  public static void login(Activity activity, int loginType, ILoginListener listener) {
    USDKPlatform.getInstance().login(activity, loginType, listener);
  }

  public static void logout(Activity activity, ILogoutListener listener) {
    USDKPlatform.getInstance().logout(activity, listener);
  }

  public static void pay(Activity activity, UPayParams payParams, IPayListener listener) {
    USDKPlatform.getInstance().pay(activity, payParams, listener);
  }

  public static void checkUnconsume(ICheckUnconsumeListener listener) {
    USDKPlatform.getInstance().checkUnconsume(listener);
  }

  public static void queryProductInfo(List<String> purchaseList, List<String> subsList, IQueryProductInfoListener listener) {
    USDKPlatform.getInstance().queryProductInfo(purchaseList, subsList, listener);
  }

  /**
   * The purchase is a billing-library Purchase, such as one delivered in
   * IPayListener.onPayResult's list.
   */
  public static void consumeProduct(Purchase purchase, IConsumeProductListener listener) {
    USDKPlatform.getInstance().consumeProduct(purchase, listener);
  }

  public static void share(Activity activity, ShareParams params, IShareListener listener) {
    USDKPlatform.getInstance().share(activity, params, listener);
  }

  /**
   * The type is one of Constants.AnalyseType: ALL, APPSFLYER, FACEBOOK or FIREBASE.
   */
  public static void trackEvent(Context context, String eventName, String params, @Constants.AnalyseType int type) {
    USDKPlatform.getInstance().trackEvent(context, eventName, params, type);
  }

  public static void onDestroy() {
    USDKPlatform.getInstance().onDestroy();
  }

  /**
   * Takes the arguments of the host Activity's own onActivityResult and forwards them as they are.
   */
  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    USDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
  }
}
