package com.beltador.gamelib.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads route parameters. A key is required unless the call says it is nullable: a required key
 * that is absent throws, and the router answers that with ret -4.
 */
public class ParseTypeUtils {

    public static String getString(JSONObject object, String key) {
        return getString(object, key, false);
    }

    /**
     * A nullable key that is absent gives null.
     */
    public static String getString(JSONObject object, String key, boolean nullable) {
        return object != null && object.containsKey(key) ? object.getString(key) : absent(key, nullable, null);
    }

    public static int getInt(JSONObject object, String key) {
        return getInt(object, key, false);
    }

    /**
     * A nullable key that is absent gives 0.
     */
    public static int getInt(JSONObject object, String key, boolean nullable) {
        return object != null && object.get(key) != null ? object.getIntValue(key) : absent(key, nullable, 0);
    }

    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue) {
        return object != null && object.get(key) != null ? object.getBooleanValue(key) : defaultValue;
    }

    private static <T> T absent(String key, boolean nullable, T value) {
        if (!nullable) {
            throw new IllegalArgumentException(key + " is required");
        }
        return value;
    }
}
