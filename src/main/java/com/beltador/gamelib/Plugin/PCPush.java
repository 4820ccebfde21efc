/*
 * Connects a push plugin to the SDK. It registers the plugin, passes the application to it,
 * manages tags, and binds the plugin's device id to a push token on the server through PushApi.
 * The plugin is looked up once, when the singleton is first created, so PluginFactory must have
 * loaded its config before the first getInstance call. Otherwise mPush stays null, since the
 * factory has no push default. Every method then either only logs or sends an error callback.
 */
package com.beltador.gamelib.Plugin;

import android.app.Application;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IPush;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.constant.PluginType;
import com.beltador.gamelib.model.api.PushApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.result.BaseResult;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class PCPush {
    private IPush mPush;
    private static PCPush mInstance;

    public static PCPush getInstance() {
        if (mInstance == null) {
            mInstance = new PCPush();
            mInstance.mPush = (IPush) PluginFactory.getInstance().getPlugin(PluginType.PUSH);
        }
        return mInstance;
    }

    private boolean notNull() {
        if (mPush == null) {
            PGLog.d("push plugin is null");
        }
        return mPush != null;
    }

    /**
     * Sends nothing unless nid, token and the plugin's device id are all non-empty. The fixed
     * fields channel "1" and os "Android" are sent with them, and the server's ret and msg are
     * only logged.
     */
    public void bindDeviceId(String nid, String token) {
        String deviceId = getDeviceId();
        if (TextUtils.isEmpty(nid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(deviceId))
            return;
        Map<String, String> map = new HashMap<>();
        map.put("nid", nid);
        map.put("token", token);
        map.put("channel", "1");
        map.put("deviceid", deviceId);
        map.put("os", "Android");

        SimpleRequestPoster.commit(RetrofitClient.create(PushApi.class).bindDeviceId(map), new Consumer<BaseSvrResult>() {
            @Override
            public void accept(BaseSvrResult baseResult) throws Exception {
                PGLog.d(baseResult.getRet() + baseResult.getMsg());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PGLog.d(throwable.getMessage());
            }
        });
    }

    /**
     * Returns null when the plugin is missing, which makes bindDeviceId return early.
     */
    public String getDeviceId() {
        if (notNull()) {
            return mPush.getDeviceId();
        }
        return null;
    }

    public void init() {
        if (notNull()) {
            mPush.onRegisterPush();
        }
    }

    public void onApplicationCreate(Application application) {
        if (notNull()) {
            mPush.onApplicationCreated(application);
        }
    }

    //1:add 2：remove
    public void pushTag(final int bindType, final String tags) {
        // tags is a comma-separated list, so "a,b" is passed as {"a", "b"}. Any bindType other
        // than 1 or 2 gets a parameter error on the tags URI, and a missing plugin gets a failure
        // callback on the same URI.
        if (notNull()) {
            switch (bindType) {
                case 1:
                    mPush.addTag(tags.split(","));
                    break;
                case 2:
                    mPush.removeTag(tags.split(","));
                    break;
                default:
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(PcCode.NORMAL_PARAM_ERROR, "bindType error"));
            }
        } else {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(PcCode.NORMAL_FAILED, "push plugin not init"));
        }
    }
}
