package com.beltador.oversea.impl.share;

import android.app.Activity;

import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;

/**
 * One share provider. USDKPlatform picks the provider by share type.
 */
public interface IShareInterface {
    void onShare(Activity activity, ShareParams params, IShareListener listener);
}
