/*
 * Reads settings from the app's assets and resolves resource ids by name. One properties asset is
 * parsed once into the shared static map sConfig. Every typed getter goes through getConfig, which
 * triggers that load on first use and then looks up the key. The typed readers turn missing or
 * unparsable values into false, 0, null or a caller default instead of throwing.
 */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.beltador.gamelib.constant.ConfigName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Android的一些抽象资源类
 */
public class ResUtils {

    /**
     * Null until a load succeeds, and it stays null after a failed load, so each later getConfig
     * call tries to read the asset again.
     */
    private static Map<String, String> sConfig;

    /**
     * Loads only when nothing is cached yet; with a null context the call does nothing and lookups
     * fall back to their defaults.
     */
    public static void fetchConfig(Context context) {
        if (sConfig == null && context != null) {
            sConfig = getAssetPropConfig(context, "u8_developer_config.properties");
        }
    }

    /**
     * Returns the whole asset as one string with its lines joined without any separator, so a
     * two-line file "a" and "b" comes back as "ab". Returns null if opening or reading fails.
     */
    public static String getAssetConfigs(Context context, String fileName) {
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(context.getAssets().open(fileName));
            br = new BufferedReader(isr);
            StringBuilder configs = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                configs.append(line);
            }
            return configs.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Any failure while opening or parsing returns null, which leaves sConfig unset.
     */
    private static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        try {
            Properties prop = new Properties();
            try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
                prop.load(reader);
            }
            // 替换掉 key 与 value 里外层的空格
            Map<String, String> config = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : prop.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Keys that differ only by outer spaces collapse into one key, and whichever entry
                // the iteration reaches first is kept.
                if (!config.containsKey(key)) {
                    config.put(key, value);
                }
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean getBooleanConfig(Context context, @ConfigName String keyName) {
        // Boolean.valueOf yields true only for "true" in any letter case, so "1" or "yes" give
        // false; a missing key also gives false.
        return TextUtils.isEmpty(getConfig(context, keyName)) ? false : Boolean.valueOf(getConfig(context, keyName));
    }

    private static String getConfig(Context context, @ConfigName String key) {
        return getConfig(context, key, null);
    }

    public static String getConfig(Context context, @ConfigName String key, String defaultValue) {
        fetchConfig(context);
        // A key that is present with an empty value returns the empty string, not the default.
        if (sConfig != null && sConfig.containsKey(key)) {
            String value = sConfig.get(key);
            return value == null ? defaultValue : value;
        }
        return defaultValue;
    }

    public static int getIdentifier(Context context, String idName) {
        if (idName != null) {
            // The limit of 3 keeps any further dots in the last part. "R.drawable.icon" looks up
            // the name "icon" of type "drawable" in the app's own package, while input with fewer
            // than three parts yields 0.
            String[] split = idName.split("\\.", 3);
            if (split.length == 3) {
                return context.getResources().getIdentifier(split[2], split[1], context.getPackageName());
            }
        }
        return 0;
    }

    public static int getIntConfig(Context context, @ConfigName String keyName) {
        try {
            // A missing key parses the default "0"; a non-numeric value such as "abc" is caught
            // and also gives 0.
            return Integer.parseInt(getConfig(context, keyName, "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getStringConfig(Context context, @ConfigName String keyName) {
        return getConfig(context, keyName);
    }

    public static String getStringConfig(Context context, @ConfigName String keyName, String defaultValue) {
        return getConfig(context, keyName, defaultValue);
    }

}
