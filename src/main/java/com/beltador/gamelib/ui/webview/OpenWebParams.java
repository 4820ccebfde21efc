/*
 * Options for opening the web screen, carried as JSON: WebviewActivity.go serialises them into the
 * intent and parseParams reads them back. Every value is a string; a pushStyle of 2 selects the
 * right-to-left opening animation.
 */
package com.beltador.gamelib.ui.webview;

public class OpenWebParams {
    private String url;
    private String isLogin;
    private String pushStyle;
    private String extra;

    public String getUrl() {
        return url;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public String getPushStyle() {
        return pushStyle;
    }

    public String getExtra() {
        return extra;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public void setPushStyle(String pushStyle) {
        this.pushStyle = pushStyle;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
