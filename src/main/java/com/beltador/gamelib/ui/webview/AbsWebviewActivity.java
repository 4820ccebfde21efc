package com.beltador.gamelib.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.utils.FileUtil;

/**
 * Base of the native web page: the bridge a page reaches as PGJSBridge, the platform's file
 * chooser for the page's file inputs, and the page screenshot.
 */
public abstract class AbsWebviewActivity extends Activity {

    private static final int REQUEST_CHOOSE_FILE = 0x5057;

    protected final JSBridge mJSBridge = new JSBridge();

    /**
     * Hands the chooser's answer to the page; resultCode is RESULT_OK with the picked uri(s) in
     * data, or a cancel with no data.
     */
    public abstract void handleChooseImage(int requestCode, int resultCode, Intent data);

    /**
     * Tells the page whether the screenshot was saved to FileUtil.SHARE_PATH.
     */
    public abstract void screenShotCB(boolean success);

    /**
     * Opens the platform's picker for an image; its answer comes back through handleChooseImage.
     */
    public void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_FILE) {
            handleChooseImage(requestCode, resultCode, data);
        }
    }

    /**
     * Draws the window as shown into FileUtil.SHARE_PATH; false when there is nothing drawn yet or
     * the file cannot be written.
     */
    private boolean saveScreenShot() {
        View view = getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        boolean saved = FileUtil.saveShareBitmap(bitmap);
        bitmap.recycle();
        return saved;
    }

    /**
     * Called by the page on a JavaBridge thread; the work goes to the UI thread.
     */
    public class JSBridge {

        @JavascriptInterface
        public void screenShot() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean success = false;
                    try {
                        success = saveScreenShot();
                    } catch (Exception e) {
                        PGLog.e("screenShot failed: " + e);
                    }
                    screenShotCB(success);
                }
            });
        }
    }
}
