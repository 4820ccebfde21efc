package com.beltador.gamelib.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of activity_native_webview: scripts and DOM storage on, and links open in the view
 * itself rather than in a browser.
 */
public class NativeWebview extends WebView {

    public NativeWebview(Context context) {
        super(context);
        init();
    }

    public NativeWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebViewClient(new WebViewClient());
    }
}
