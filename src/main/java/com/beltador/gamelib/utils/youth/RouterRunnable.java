package com.beltador.gamelib.utils.youth;

import com.alibaba.fastjson.JSONException;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.model.bean.result.BaseResult;

/**
 * Runs a route's body on its own thread. PCRouter.router's catch does not reach that thread, so a
 * body that throws is answered here the same way: ret -4 on the route's url.
 */
public class RouterRunnable implements Runnable {
    private final String url;
    private final Runnable runnable;

    public RouterRunnable(String url, Runnable runnable) {
        this.url = url;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage();
            if (e instanceof JSONException && e.getCause() != null && e.getCause().getCause() != null) {
                msg = e.getCause().getCause().getMessage();
            }
            PCSDK.getInstance().sendCB2Unity(url, new BaseResult(PcCode.NORMAL_PARAM_ERROR, msg));
        }
    }
}
