/*
 * Builds and inspects Result objects keyed on a ret code, where 0 means success and -1 failure.
 * The assign overloads are where ret and msg are written. success, error and defaultError are thin
 * wrappers that only pick the code and message. The toJson overloads serialize a result with
 * fastjson, optionally adding extra key/value pairs, and null results count as failures.
 */
package com.beltador.gamelib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.model.bean.result.BaseResult;

public class Results {

    private static final int FAILED = -1;
    private static final int SUCCESS = 0;

    /**
     * Returns the same object it was given so calls can be chained; a null target is passed back
     * unchanged.
     */
    public static <T extends Result> T assign(T target, int ret, String msg) {
        if (target != null) {
            target.setRet(ret);
            target.setMsg(msg);
        }
        return target;
    }

    /**
     * A null source copies ret -1 and msg null.
     */
    public static <T extends Result> T assign(T target, Result source) {
        if (target != null) {
            target.setRet(getRet(source));
            target.setMsg(getMsg(source));
        }
        return target;
    }

    /**
     * Only ret and msg survive, because they are copied into a fresh BaseResult; any other fields
     * of origin are dropped.
     */
    public static String basicJson(Result origin) {
        BaseResult r = new BaseResult();
        assign(r, origin);
        return toJson(r);
    }

    public static BaseResult defaultError(int ret, String msg) {
        return error(new BaseResult(), ret, msg);
    }

    public static BaseResult defaultError(Result origin) {
        return error(new BaseResult(), getRet(origin), getMsg(origin));
    }

    /**
     * The prefix is joined with ": ", so "login" and "timeout" give "login: timeout". A null
     * origin gives "login: null" with ret -1.
     */
    public static BaseResult defaultError(Result origin, String customMsg) {
        return error(new BaseResult(), getRet(origin), customMsg + ": " + getMsg(origin));
    }

    public static BaseResult defaultError(String msg) {
        return defaultError(FAILED, msg);
    }

    public static BaseResult defaultError(Throwable throwable) {
        return defaultError(throwable.getMessage());
    }

    public static <T extends Result> T error(T target, int ret, String msg) {
        return assign(target, ret, msg);
    }

    public static <T extends Result> T error(T target, String msg) {
        return assign(target, FAILED, msg);
    }

    public static <T extends Result> T error(T target, Throwable throwable) {
        return assign(target, FAILED, throwable.getMessage());
    }

    public static String getMsg(Result result) {
        return result == null ? null : result.getMsg();
    }

    public static int getRet(Result result) {
        return result == null ? FAILED : result.getRet();
    }

    /**
     * A null result never matches, even when the code asked for is -1.
     */
    public static boolean hasSameCode(Result result, @PcCode int code) {
        return result != null && result.getRet() == code;
    }

    /**
     * Null counts as an error, since isSuccess needs a non-null result with ret 0.
     */
    public static boolean isError(Result result) {
        return !isSuccess(result);
    }

    public static boolean isSuccess(Result result) {
        return result != null && result.getRet() == SUCCESS;
    }

    public static <T extends Result> T success(T target, String msg) {
        return assign(target, SUCCESS, msg);
    }

    public static BaseResult success() {
        return assign(new BaseResult(), SUCCESS, "success");
    }

    public static BaseResult success(String msg) {
        return assign(new BaseResult(), SUCCESS, msg);
    }

    public static String toJson(int ret, String msg, Object... extensions) {
        BaseResult r = assign(new BaseResult(), ret, msg);
        return toJson(r, extensions);
    }

    public static String toJson(Result result, Object... extensions) {
        JSONObject obj = (JSONObject) JSON.toJSON(result);
        if (extensions != null && extensions.length > 0) {
            // Clearing the low bit drops an unpaired trailing argument: with five extensions, only
            // the first four are used, as two key/value pairs.
            int length = extensions.length & ~1;
            for (int i = 0; i < length; i += 2) {
                Object key = extensions[i];
                if (key instanceof String) {
                    obj.put((String) key, extensions[i + 1]);
                } else {
                    // A non-String key throws with its index, so extensions must alternate key and
                    // value, starting with a key.
                    throw new SdkException("parameters at %d(%s) isn't type of String", i, key);
                }
            }
        }
        return obj.toJSONString();
    }

}
