/*
 * Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk), which is not served: the listener
 * through which GT3GeetestUtils reports the captcha's steps.
 */
package com.geetest.sdk;

public abstract class GT3Listener {

    /** The flow started: the app fetches its server's challenge (API1) and calls getGeetest. */
    public abstract void onButtonClick();

    /** The captcha dialog is up. */
    public void onDialogReady(String msg) {
    }

    /** The user solved the captcha: JSON with geetest_challenge, geetest_validate, geetest_seccode. */
    public abstract void onDialogResult(String msg);

    /** The user closed the captcha dialog. */
    public abstract void onClosed(int num);

    public abstract void onFailed(GT3ErrorBean errorBean);

    public abstract void onReceiveCaptchaCode(int code);

    public abstract void onStatistics(String s);

    public abstract void onSuccess(String s);
}
