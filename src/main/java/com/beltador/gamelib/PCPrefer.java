/*
 * Wraps one private SharedPreferences file behind static getters and setters keyed by the string
 * constants below, and also stores the client config as JSON. initialize must run before any other
 * method, because every accessor uses mPrefer directly and it is null until then; PCApplication
 * calls it at the start of onCreate. Writes use apply, so reads see the new value at once while
 * the disk write is queued.
 */
package com.beltador.gamelib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.model.bean.ConfigResult;

public class PCPrefer {

    private static SharedPreferences mPrefer;

    public static String APP_FIRST_INSTALL = "first_install";
    public static String NN_USER_TOKEN ="nn_user_token";
    public static String GUEST_ACCOUNT ="nn_user_guest_account";
    public static String GUEST_PWD ="nn_user_guest_pwd";
    public static String LOCAL_ACCOUNT_INFO ="local_account_info";
    public static String PUSH_MASTER_SWITCH = "push_master_switch";
    public static String PUSH_MORNING_TIME = "push_morning_time";
    public static String PUSH_NIGHT_TIME = "push_night_time";
    public static String PUSH_NIGHT_SWITCH = "push_night_switch";
    public static String GUEST_BIND_INFO ="guest_bind_info";

    public static String CLIENT_CONFIG ="client_config";

    public static boolean getBoolean(String name,boolean defaultValue) {
        return mPrefer.getBoolean(name, defaultValue);
    }

    public static int getInt(String name,int defaultValue) {
        return mPrefer.getInt(name, defaultValue);
    }

    /**
     * The primitive from SharedPreferences is autoboxed, so the result is never null.
     */
    public static Long getLong(String name,long defaultValue) {
        return mPrefer.getLong(name, defaultValue);
    }

    public static String getString(String name,String defaultValue) {
        return  mPrefer.getString(name, defaultValue);
    }

    public static void setBoolean(String name,boolean value) {
        mPrefer.edit().putBoolean(name, value).apply();
    }

    public static void setInt(String name,int value) {
        mPrefer.edit().putInt(name, value).apply();
    }

    public static void setLong(String name,long value) {
        mPrefer.edit().putLong(name, value).apply();
    }
    public static void setString(String name,String value) {
        mPrefer.edit().putString(name, value).apply();
    }
    public static void  initialize(Context context) {
        // The file name is the package plus a suffix, e.g. com.beltador.gamelib gives
        // com.beltador.gamelib_prefer.
        mPrefer = context.getSharedPreferences(context.getPackageName()+"_prefer", Context.MODE_PRIVATE);
    }


    /**
     * Returns null both when nothing is stored and when the stored text fails to parse, so callers
     * cannot tell the two cases apart.
     */
    public static ConfigResult getClientConfig(){
        String config = mPrefer.getString(CLIENT_CONFIG,null);
        // The raw stored JSON is logged on every read.
        Log.d("u8sdk3",CLIENT_CONFIG+"="+config);
        if(config==null){
            return null;
        }
        try{
            return JSON.parseObject(config,ConfigResult.class);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    public static void saveClientConfig(ConfigResult result){
        SharedPreferences.Editor editor = mPrefer.edit();
        // Passing null deletes the key, so a later getClientConfig returns null rather than a
        // stale config.
        if(result==null){
            editor.remove(CLIENT_CONFIG);
        }else{
            editor.putString(CLIENT_CONFIG,JSON.toJSONString(result));
        }
        editor.apply();
    }
}
