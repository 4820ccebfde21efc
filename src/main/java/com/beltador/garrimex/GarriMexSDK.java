package com.beltador.garrimex;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.constant.RouterUrlType;
import com.beltador.gamelib.utils.ParseTypeUtils;
import com.beltador.gamelib.utils.Results;

import net.garrimex.GarriMexApi;

/**
 * The help-desk module. PCRouter finds it by reflection, so the SDK also runs without it. Each
 * member hands its route on to the help-desk SDK (net.garrimex) and answers on that route. What
 * it throws reaches PCRouter, which answers -1 with the message on the same route.
 */
public class GarriMexSDK {

    /**
     * Needs appKey, domain and appId. Answers once the help desk is set up, then with "count"
     * each time the help desk reports how many of its replies the player has not read.
     */
    public static void init(String json) {
        JSONObject object = JSON.parseObject(json);
        String appKey = ParseTypeUtils.getString(object, "appKey");
        String domain = ParseTypeUtils.getString(object, "domain");
        String appId = ParseTypeUtils.getString(object, "appId");
        GarriMexApi.init(PCSDK.getInstance().getContext(), appKey, domain, appId);
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.GARRIMEX_INIT, Results.success());
        GarriMexApi.startUnreadMessageCountListener(new GarriMexApi.OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int count) {
                PCSDK.getInstance().sendCB2Unity(RouterUrlType.GARRIMEX_INIT, Results.success().toJson("count", count));
            }
        });
    }

    /**
     * PCRouter passes the language alone, not the route's JSON.
     */
    public static void setLanguage(String language) {
        GarriMexApi.setSDKLanguage(language);
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.GARRIMEX_LANGUAGE, Results.success());
    }

    /**
     * Opens the help desk for the player named by userId.
     */
    public static void garriMex(String json) {
        String userId = ParseTypeUtils.getString(JSON.parseObject(json), "userId");
        GarriMexApi.setUserId(userId);
        GarriMexApi.showConversation(PCSDK.getInstance().getContext());
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.GARRIMEX_OPEN, Results.success());
    }
}
