/*
 * Groups the constant sets that the IntDef and StringDef annotations check at compile time, for
 * trackEvent's target and the package names of the share apps.
 */
package com.beltador.oversea.constants;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

public class Constants {

  /**
   * Where USDKPlatform.trackEvent sends an event.
   */
  @IntDef({AnalyseType.ALL, AnalyseType.APPSFLYER, AnalyseType.FACEBOOK, AnalyseType.FIREBASE})
  public @interface AnalyseType {
    // ALL is 0, which is also the default value of an unset int.
    int ALL = 0;
    int APPSFLYER = 1;
    int FACEBOOK = 2;
    int FIREBASE = 3;
  }

  /**
   * The apps NoneSDKSocialShare shares to by intent.
   */
  @StringDef({AppPackageName.INSTAGRAM, AppPackageName.LINE})
  public @interface AppPackageName {
    String INSTAGRAM = "com.instagram.android";
    String LINE = "jp.naver.line.android";
  }
}
