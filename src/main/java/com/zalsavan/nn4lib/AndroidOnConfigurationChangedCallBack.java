package com.zalsavan.nn4lib;

/**
 * Screen-size callback of NN4PlayerActivity. Unity implements it through its Java proxy, which
 * calls the method by this exact name.
 */
public interface AndroidOnConfigurationChangedCallBack {
    /**
     * The display's new width and height in pixels.
     */
    void OnScreenSizeChanged(int width, int height);
}
