package com.beltador.gamelib.utils.tlog.log;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;

/**
 * The device readings a router event carries, by field name, for Unity to send back in its own
 * tlogs.
 */
public class TLogDeviceInfo {

    public static JSONObject getLocalParams() throws IllegalAccessException {
        SdkRouterEvent event = new SdkRouterEvent();
        JSONObject params = new JSONObject(true);
        for (Field field : event.fields()) {
            Object value = field.get(event);
            if (value != null) {
                params.put(field.getName(), value);
            }
        }
        return params;
    }
}
