package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.model.bean.AuthLoginResult;

/**
 * A login answer with the anti-addiction state of the account.
 */
public class AntiAddictionResult extends AuthLoginResult {

    private JSONObject youthMsg;

    public JSONObject getYouthMsg() {
        return youthMsg;
    }

    public void setYouthMsg(JSONObject youthMsg) {
        this.youthMsg = youthMsg;
    }
}
