/*
 * Shows a URL from the intent in a full-screen web view with a white status bar, a title taken
 * from the page or the intent, and file upload support. The WebChromeClient stores the WebView's
 * upload callback and opens a chooser; the chooser's result comes back through handleChooseImage,
 * which answers whichever callback is pending and clears it. The return button injects a system
 * back key, which onKeyDown turns into a step back in web history or, at the first page, the
 * default back handling. Screenshot outcomes are passed to the page's onScreenShotCB function.
 */
package com.beltador.gamelib.ui.webview;

import android.annotation.TargetApi;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.FileUtil;

public class NativeWebviewActivity extends AbsWebviewActivity {

    private NativeWebview mNativeWebview;
    /**
     * Upload callback of the single-URI chooser path; non-null only while a chooser request is
     * waiting for its answer.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI counterpart, set by onShowFileChooser; when both callbacks are set,
     * handleChooseImage answers this one.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;

    private int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name; getIdentifier returns 0 when it does not exist,
        // and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after finish so the closing screen slides out while the one below stays still.
        overridePendingTransition(R.anim.dz_silent, R.anim.dz_exit);
    }

    @Override
    public void handleChooseImage(int requestCode, int resultCode, Intent data) {

        // There is nothing to answer when no chooser was opened from the page.
        if (mUploadMessage == null && mUploadMessageAboveL == null) return;
        // A cancelled pick or an absent intent yields null, which tells the page that no file was
        // chosen.
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        if (mUploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            // Cleared after its single answer so the next chooser request starts with a fresh
            // callback.
            mUploadMessage = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent
            intent) {
        if (mUploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple picks arrive as clip items; for example, two chosen images give a
                // two-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A single data URI replaces any clip list built above, so when both are present
                // the page receives one URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // results stays null for a cancel or a missing intent and is still delivered, so the
        // pending request is always answered.
        mUploadMessageAboveL.onReceiveValue(results);
        mUploadMessageAboveL = null;
    }

    public void onBack() {
        // Instrumentation key injection is not allowed on the main thread, so it runs on a new
        // thread; the synthetic back key then reaches onKeyDown like a hardware press.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Exception when onBack", e.toString());
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the entering animation applies to this launch.
        overridePendingTransition(R.anim.dz_enter, R.anim.dz_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_webview);
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上，先将系统栏清除，再设置全屏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }

        // White always has luminance 1.0, so on Android 6.0 and later this adds dark status bar
        // icons to contrast with the white bar; earlier versions only add the stable layout flag.
        if (ColorUtils.calculateLuminance(Color.WHITE) >= 0.5 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        mNativeWebview = findViewById(R.id.native_wb);
        // mJSBridge comes from the parent class and is exposed to the page's script under the name
        // PGJSBridge.
        mNativeWebview.addJavascriptInterface(mJSBridge, "PGJSBridge");
        mNativeWebview.setWebChromeClient(new WebChromeClient() {

            // These openFileChooser overloads carry no @Override; they match the methods older
            // WebView versions call by name, while onShowFileChooser serves Lollipop and later.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                mUploadMessage = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                mUploadMessage = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mUploadMessage = uploadFile;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadMessageAboveL = filePathCallback;
                openFileChooseProcess();
                // Returning true claims the request, which commits this activity to answering
                // filePathCallback later in handleChooseImage.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title wins; the intent's title extra is used only when the page has
                // none, and an empty extra leaves the text unchanged.
                if (!TextUtils.isEmpty(title)) {
                    TextView textView = findViewById(R.id.net_title);
                    textView.setText(title);
                } else {
                    Intent intent = getIntent();
                    String titleText = intent.getStringExtra("title");
                    if (!TextUtils.isEmpty(titleText)) {
                        TextView textView = findViewById(R.id.net_title);
                        textView.setText(titleText);
                    }
                }

            }
        });

        mNativeWebview.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.return_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mNativeWebview) {
            mNativeWebview.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first and falls through to the default back handling only
        // when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mNativeWebview.canGoBack()) {
            mNativeWebview.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mNativeWebview) {
            mNativeWebview.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mNativeWebview) {
            mNativeWebview.onResume();
        }
    }

    @Override
    public void screenShotCB(final boolean success) {
        // Posted to the view so loadUrl runs on its thread even when the screenshot result arrives
        // from elsewhere; success passes FileUtil.SHARE_PATH and failure passes the string failed.
        mNativeWebview.post(new Runnable() {
            @Override
            public void run() {
                mNativeWebview.loadUrl(success ? "javascript:onScreenShotCB(\"" + FileUtil.SHARE_PATH + "\")" : "javascript:onScreenShotCB(\"failed\")");
            }
        });
    }

}
