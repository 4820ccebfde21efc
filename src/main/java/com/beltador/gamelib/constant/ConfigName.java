/*
 * Names of configuration keys. @StringDef lets lint flag annotated strings that are not one of
 * these seventeen keys.
 */
package com.beltador.gamelib.constant;

import android.support.annotation.StringDef;

/**
 * All seventeen constants below appear in this list, so a new key must be added both here and as a
 * constant, or lint rejects it at annotated sites.
 */
@StringDef(value = {ConfigName.APP_ID,
        ConfigName.SUB_ID,
        ConfigName.SERVER_URL,
        ConfigName.TEST_SERVER_URL,
        ConfigName.CHANNEL,
        ConfigName.SUB_CHANNEL,
        ConfigName.SDK_VERSION_CODE,
        ConfigName.CHARGE_TYPE,
        ConfigName.SAND_BOX,
        ConfigName.SDK_SHOW_SPLASH,
        ConfigName.SDK_OVERSEA_CHANNEL,
        ConfigName.APP_KEY,
        ConfigName.PAY_PRIVATE_KEY,
        ConfigName.TLOG_URL,
        ConfigName.SINGLE_GAME,
        ConfigName.ANALYTICS_URL,
        ConfigName.ANALYTICS,
})
public @interface ConfigName {
    // The stored key text often differs from the constant name. Most keys carry a U8_ prefix, but
    // the two server URLs, TLOG_URL, chargeType and sandBoxChargeType do not, so match on the
    // string value.
    String APP_ID = "U8_APPID";
    String SUB_ID = "U8_Sub_ID";
    String SERVER_URL = "PIGEONSERVER_URL";
    String TEST_SERVER_URL = "PIGEONTESTSERVER_URL";
    String CHANNEL = "U8_Channel";
    String SUB_CHANNEL = "U8_Sub_Channel";
    String SDK_VERSION_CODE = "U8_SDK_VERSION_CODE";
    String CHARGE_TYPE = "chargeType";
    String SAND_BOX = "sandBoxChargeType";
    String SDK_SHOW_SPLASH = "U8_SDK_SHOW_SPLASH";
    String PAY_PRIVATE_KEY = "U8_PAY_PRIVATEKEY";
    String APP_KEY = "U8_APPKEY";
    String TLOG_URL = "TLOG_URL";
    String SINGLE_GAME = "U8_SINGLE_GAME";
    String ANALYTICS = "U8_ANALYTICS";
    String ANALYTICS_URL = "U8_ANALYTICS_URL";
    String SDK_OVERSEA_CHANNEL = "U8_SDK_OVERSEA_CHANNEL";
}
