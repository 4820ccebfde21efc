package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.utils.Results;

/**
 * The result sent to Unity: ret 0 is success, msg says why not.
 */
public class BaseResult implements Result {

    private int ret;
    private String msg;

    public BaseResult() {
    }

    public BaseResult(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }

    public static BaseResult error(String msg) {
        return Results.defaultError(msg);
    }

    @Override
    public int getRet() {
        return ret;
    }

    @Override
    public void setRet(int ret) {
        this.ret = ret;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * This result as JSON, with extra key-value pairs added at its top level.
     */
    public String toJson(Object... extensions) {
        return Results.toJson(this, extensions);
    }
}
