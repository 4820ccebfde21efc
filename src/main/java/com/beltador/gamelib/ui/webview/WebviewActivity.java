/*
 * Hosts a web page inside the SDK with a title bar, back and close buttons, a progress bar and a
 * network error panel with refresh. The go helpers pack an OpenWebParams as JSON into the intent,
 * and onCreate parses it, wires the views found through ResourceHelper, configures the WebView and
 * loads the URL. A WebviewJsBridge is exposed to the page as android and receives this activity as
 * its IJsBridge for refreshPage, closePage and sendToWeb. Plain http and https links stay in the
 * view, other schemes go to matching installed apps, and answers reach the page only while it is
 * on the origin it was opened with.
 */
package com.beltador.gamelib.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.ResourceHelper;

import java.util.List;
import java.util.Locale;

/**
 * @see WebviewJsBridge
 */
public class WebviewActivity extends Activity implements IJsBridge {
    /**
     * Intent extra key carrying the OpenWebParams JSON.
     */
    private static final String EXTRA_PARAMS = "Params";

    private WebView mWebView;
    private TextView mTitleView;
    private TextView mNetworkErrorTipsView;
    private View mRefreshView;
    private ProgressBar mProgressBar;
    private View mNetworkErrorView;

    private OpenWebParams mOpenWebParams;

    public static void go(Context context, OpenWebParams openWebParams) {
        // The whole params object, not only the URL, travels as JSON so parseParams can restore
        // every field.
        go(context, openWebParams.getUrl(), JSON.toJSONString(openWebParams));
    }

    public static void go(Context context, String url) {
        OpenWebParams params = new OpenWebParams();
        params.setUrl(url);
        go(context, params);
    }

    public static void go(Context context, String url, String params) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        // Starting an activity from a context that is not an activity, such as the application,
        // requires a new task, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void parseParams() {
        // onCreate expects this to be non-null, so launches need to carry the extra set by go.
        mOpenWebParams = JSON.parseObject(getIntent().getStringExtra(EXTRA_PARAMS), OpenWebParams.class);
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        parseParams();

        // Transitions are chosen before super.onCreate; pushStyle 2 slides in from the right, and
        // any other value or none uses the default enter animation.
        if ("2".equals(mOpenWebParams.getPushStyle())) {
            overridePendingTransition(ResourceHelper.getAnimId(this, "paper_page_from_right_to_left"), ResourceHelper.getAnimId(this, "dz_silent"));
        } else {
            overridePendingTransition(ResourceHelper.getAnimId(this, "dz_enter"), ResourceHelper.getAnimId(this, "dz_silent"));
        }

        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId(this, "paper_activity_webview"));
        View backBtn = findViewById(ResourceHelper.getId(this, "paper_back"));
        mRefreshView = findViewById(ResourceHelper.getId(this, "paper_title_refresh"));
        mTitleView = findViewById(ResourceHelper.getId(this, "paper_title"));
        View closeBtn = findViewById(ResourceHelper.getId(this, "paper_exit"));
        mProgressBar = findViewById(ResourceHelper.getId(this, "paper_progress_bar"));
        mWebView = findViewById(ResourceHelper.getId(this, "paper_webview"));
        mNetworkErrorView = findViewById(ResourceHelper.getId(this, "paper_layout_network_error"));
        mNetworkErrorTipsView = findViewById(ResourceHelper.getId(this, "paper_tv_error_tips"));
        View refreshBtn = findViewById(ResourceHelper.getId(this, "paper_btn_refresh"));

        // Back steps through web history and closes the screen only at the first page, while the
        // close button always finishes.
        backBtn.setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
        closeBtn.setOnClickListener(v -> finish());
        View.OnClickListener refreshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes what setNetworkError showed: hides the error panel, shows the web view
                // again, clears title and progress, and reloads; the refresh icon stays visible
                // until onPageFinished hides it.
                mNetworkErrorView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mTitleView.setText("");
                mProgressBar.setProgress(0);
                mWebView.reload();
                mRefreshView.setVisibility(View.VISIBLE);
            }
        };
        refreshBtn.setOnClickListener(refreshListener);
        mRefreshView.setOnClickListener(refreshListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote inspection of page content is turned on only in debug mode.
            if (PCSDK.getInstance().isDebugMode(this)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The appended marker lets pages tell that they run inside this SDK's view.
        String userAgent = webSettings.getUserAgentString() + " DeutolsWebSDK";
        webSettings.setUserAgentString(userAgent);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // The title is copied and the refresh icon hidden only while the error panel is
                // not showing, so a failed load keeps the cleared title and the visible refresh
                // button.
                if (!TextUtils.isEmpty(title) &&
                        View.GONE == mNetworkErrorView.getVisibility()) {
                    mTitleView.setText(title);
                    mRefreshView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                PGLog.d("onReceivedError: " + errorCode + ", " + description + ", " + failingUrl);
                // errorCode is one of the WebViewClient ERROR_ constants and is shown to the user
                // in the error panel.
                setNetworkError(errorCode);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (errorResponse == null) return;
                PGLog.d("onReceivedHttpError: " + errorResponse.getStatusCode());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PGLog.d("shouldOverrideUrlLoading: " + url);
                // Returning false lets the web view load ordinary web links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Any other scheme is offered to installed apps, and a toast is shown when no app
                // can handle it; either way, returning true keeps the web view from trying to load
                // it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                PackageManager pm = getPackageManager();
                List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
                if (infos == null || infos.size() <= 0) {
                    showToast("This operation is not supported.");
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress runs from 0 to 100; the bar hides at 100 and reappears with the new
                // value on any later load.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // The bridge receives the launch params and this activity as its IJsBridge for calls back
        // from the page.
        mWebView.addJavascriptInterface(new WebviewJsBridge(mOpenWebParams, this), "android");
        mWebView.loadUrl(mOpenWebParams.getUrl());
    }

    private void setNetworkError(int errorCode) {
        mTitleView.setText("");
        mRefreshView.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        mWebView.setVisibility(View.GONE);
        // For example, errorCode -2 shows the message ending in 【-2】.
        mNetworkErrorTipsView.setText(String.format("连接错误，请检查网络或联系客服【%s】", errorCode));
        mNetworkErrorView.setVisibility(View.VISIBLE);
    }

    private static String origin(String url) {
        Uri uri = Uri.parse(String.valueOf(url));
        return (uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort()).toLowerCase(Locale.ROOT);
    }

    private void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refreshPage() {
        // WebView must be used from the UI thread, and script bridge calls arrive on another
        // thread.
        runOnUiThread(() -> mWebView.reload());
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void sendToWeb(final String cb, final String json) {
        // Backslashes are doubled before quotes are escaped, so the escapes added for quotes are
        // not doubled again; for example, cb onLogin with json {"a":"it's"} gives
        // javascript:onLogin('{"a":"it\'s"}').
        final String jsCommand = String.format("javascript:%s('%s')", cb, json.replace("\\", "\\\\").replace("'", "\\'"));
        PGLog.e(jsCommand);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Only a page of the site this view was opened with gets answers such as the login session.
                if (!origin(mWebView.getUrl()).equals(origin(mOpenWebParams.getUrl()))) {
                    return;
                }
                // evaluateJavascript exists from Android 4.4; older versions run the script
                // through a javascript: URL load.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript(jsCommand, null);
                } else {
                    mWebView.loadUrl(jsCommand);
                }
            }
        };
        // The command runs at once on the main thread and is otherwise queued onto it, since both
        // the origin check and the script call touch the WebView.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
        }
    }
}
