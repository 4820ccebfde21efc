/*
 * Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk), which is not served: the settings
 * of one captcha flow, its listener and the app server's challenge (API1 JSON).
 */
package com.geetest.sdk;

import com.geetest.sdk.utils.GT3ServiceNode;

import org.json.JSONObject;

/**
 * Keeps every setting, but only the listener and API1 JSON are read back; the Geetest SDK's dialog
 * also uses the language, timeouts and loading view.
 */
public class GT3ConfigBean {

    private int pattern;
    private String lang;
    private boolean canceledOnTouchOutside;
    private int timeout, webviewTimeout;
    private GT3ServiceNode gt3ServiceNode;
    private GT3LoadImageView loadImageView;
    private GT3Listener listener;
    private JSONObject api1Json;

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setWebviewTimeout(int webviewTimeout) {
        this.webviewTimeout = webviewTimeout;
    }

    public void setGt3ServiceNode(GT3ServiceNode gt3ServiceNode) {
        this.gt3ServiceNode = gt3ServiceNode;
    }

    public void setLoadImageView(GT3LoadImageView loadImageView) {
        this.loadImageView = loadImageView;
    }

    public GT3Listener getListener() {
        return listener;
    }

    public void setListener(GT3Listener listener) {
        this.listener = listener;
    }

    public JSONObject getApi1Json() {
        return api1Json;
    }

    public void setApi1Json(JSONObject api1Json) {
        this.api1Json = api1Json;
    }
}
