package com.beltador.gamelib.constant;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A route's JSON parameters. An empty or null json reads as an empty object.
 */
public class JsonParams {

    private final JSONObject json;

    private JsonParams(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public static JsonParams of(String json) {
        return new JsonParams(TextUtils.isEmpty(json) ? null : JSON.parseObject(json));
    }

    /**
     * null for an absent key, so an absent key and an empty value stay apart.
     */
    public String getString(String key) {
        return json.getString(key);
    }
}
