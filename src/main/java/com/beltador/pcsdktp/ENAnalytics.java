/*
 * Forwards analytics events to GFApi with the PCSDK context, dropping any event named exactly
 * fb_mobile_purchase, and reports every method as supported.
 */
package com.beltador.pcsdktp;

import android.text.TextUtils;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IAnalytics;
import com.beltador.oversea.GFApi;

public class ENAnalytics implements IAnalytics {

    @Override
    public void trackEvent(String eventName, String eventValue, int type) {
        if (!TextUtils.equals("fb_mobile_purchase", eventName))
            GFApi.trackEvent(PCSDK.getInstance().getContext(), eventName, eventValue, type);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
