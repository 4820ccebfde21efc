/*
 * Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk), which is not served: the loading
 * view shown while the captcha loads, sized in dp.
 */
package com.geetest.sdk;

import android.content.Context;
import android.view.View;

public class GT3LoadImageView extends View {

    private int loadViewWidth, loadViewHeight;

    public GT3LoadImageView(Context context) {
        super(context);
    }

    public void setLoadViewWidth(int width) {
        loadViewWidth = width;
    }

    public void setLoadViewHeight(int height) {
        loadViewHeight = height;
    }
}
