/*
 * Share plugin that forwards every share request to ENSDK.share and reports any method name as
 * supported.
 */
package com.beltador.pcsdktp;

import android.util.Log;

import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.model.bean.ShareData;

public class ENShare implements IShare {
    @Override
    public void share(ShareData params) {
        ENSDK.share(params);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    public ENShare() {
        Log.e("ENShare", "oversea share init");
    }
}
