/*
 * Shares text, images and videos to Instagram or LINE through plain Android send intents,
 * restricted to the target package. onShare records the calling activity and listener in instance
 * fields, then picks a text, image or video helper from the share type. Each helper first checks
 * that the target app is installed, which reports to the listener when it is not. A remote image
 * is downloaded off the main thread, and saving it needs write-storage permission; while that
 * permission is asked for, the share waits in a static runnable that onRequestPermissionsResult
 * runs once the permission is granted.
 */
package com.beltador.oversea.impl.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.beltador.compat.PCSDKCompat;
import com.beltador.compat.lifecycle.ActivityLifecycleDelegate;
import com.beltador.gamelib.constant.ShareType;
import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;
import com.beltador.oversea.constants.Constants;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Line,Instagram分享
 */
public class NoneSDKSocialShare implements IShareInterface, ActivityLifecycleDelegate {

    /**
     * Request code that lets onRequestPermissionsResult pick out this class's own storage
     * permission request.
     */
    private static final int REQUEST_WRITE_STORAGE = 10086;
    private IShareListener mListener;
    private Activity mActivity;

    private static NoneSDKSocialShare sInstance;

    /**
     * Lazily creates the single instance and registers it for activity lifecycle callbacks just
     * once, at creation, so that permission results reach it.
     */
    public static NoneSDKSocialShare getInstance() {
        if (sInstance == null) {
            synchronized (NoneSDKSocialShare.class) {
                if (sInstance == null) {
                    sInstance = new NoneSDKSocialShare();
                    PCSDKCompat.addActivityLifeCycleListener(sInstance);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onShare(Activity activity, ShareParams shareContent, IShareListener listener) {
        // Each call overwrites both fields, so the helpers and any pending download use the
        // activity and listener from the latest share.
        this.mActivity = activity;
        this.mListener = listener;

        // A type that matches no case does nothing, and the listener is not called.
        switch (shareContent.getType()) {
            case ShareType.instagramText:
                shareText(Constants.AppPackageName.INSTAGRAM, shareContent.getText());
                break;
            case ShareType.instagramImg:
                shareImage(Constants.AppPackageName.INSTAGRAM, shareContent.getPicturePath());
                break;
            case ShareType.instagramVideo:
                // Video shares take their file path from getPicturePath, just as image shares do.
                shareVideo(Constants.AppPackageName.INSTAGRAM, shareContent.getPicturePath());
                break;
            case ShareType.lineText:
                shareText(Constants.AppPackageName.LINE, shareContent.getText());
                break;
            case ShareType.lineImg:
                shareImage(Constants.AppPackageName.LINE, shareContent.getPicturePath());
                break;
            case ShareType.lineVideo:
                shareVideo(Constants.AppPackageName.LINE, shareContent.getPicturePath());
                // TODO: Line的回调
                break;
        }
    }

    private void shareText(@Constants.AppPackageName String packageName, String text) {
        // When the app is missing, isAPPInstalled has already notified the listener, so nothing
        // else happens here.
        if (isAPPInstalled(packageName)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            mActivity.startActivity(Intent.createChooser(intent, "Share to"));
            // FIXME: 如何才能确认分享成功
        }
    }

    /**
     * 分享本地图片
     */
    private void shareImage(@Constants.AppPackageName String packageName, String picPath) {
        if (isAPPInstalled(packageName)) {
            // A path that matches Android's WEB_URL pattern is treated as remote and downloaded
            // first; any other string is read as a local file path.
            if (Patterns.WEB_URL.matcher(picPath).matches()) {
                //如果是网络路径,就下载图片到本地后再分享
                new DownloadImgTask().execute(picPath, packageName);
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage(packageName);
                // The authority is the host app's package name plus ".provider", so a FileProvider
                // with that authority must be declared in the manifest, or getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", new File(picPath));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                mActivity.startActivity(Intent.createChooser(intent, "Share to"));
                // FIXME: 如何才能确认分享成功
            }
        }
    }

    /**
     * 分享网络图片
     */
    private void shareImage(Bitmap bitmap, @Constants.AppPackageName String packageName) {
        // The share is wrapped so that it can run now or later from the permission callback; it
        // clears itself after running, so a later grant does not share the same image again.
        shareInternetImage = new Runnable() {
            @Override
            public void run() {
                shareImageInternal(bitmap, packageName);
                shareInternetImage = null;
            }
        };
        // Without the permission the share is only requested and deferred, and with it the share
        // runs straight away.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        } else {
            shareInternetImage.run();
        }
    }

    private void shareImageInternal(Bitmap bitmap, @Constants.AppPackageName String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(packageName);
        // insertImage saves the bitmap into the shared image store and returns a content URI
        // string, which is the step that needs write-storage permission.
        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, null, null));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        mActivity.startActivity(Intent.createChooser(intent, "Share to"));
    }

    /**
     * Static slot for at most one deferred image share; a newer shareImage call replaces whatever
     * is waiting.
     */
    private static Runnable shareInternetImage;

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // permissions and grantResults are read in parallel by index; only a granted
            // WRITE_EXTERNAL_STORAGE entry runs the pending share, and empty arrays fall through
            // to the toast.
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (shareInternetImage != null) {
                        shareInternetImage.run();
                    }
                    return;
                }
            }
            Toast.makeText(activity, "WRITE_EXTERNAL_STORAGE permission to share this image denied!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Only local files are handled here; unlike images, a URL path is not downloaded.
     */
    private void shareVideo(@Constants.AppPackageName String packageName, String videoPath) {
        if (isAPPInstalled(packageName)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.setPackage(packageName);
            Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", new File(videoPath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            mActivity.startActivity(Intent.createChooser(intent, "Share to"));
            // FIXME: 如何才能确认分享成功
        }
    }

    /**
     * Scans every installed package for an exact name match, and when none is found reports 5 to
     * onUninstalled for INSTAGRAM and 6 for any other package.
     */
    private boolean isAPPInstalled(String packageName) {
        final PackageManager pm = mActivity.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        boolean haveInstalled = false;
        for (int j = 0; j < pinfo.size(); j++) {
            if (pinfo.get(j).packageName.equals(packageName)) {
                haveInstalled = true;
                break;
            }
        }
        if (!haveInstalled && mListener != null) {
            mListener.onUninstalled(Constants.AppPackageName.INSTAGRAM.equals(packageName) ? 5 : 6);
        }

        return haveInstalled;
    }

    /**
     * 异步加载图片后分享
     */
    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Set from the task's parameters in doInBackground, and read in onPostExecute after the
         * download.
         */
        private String sharePackageName;

        @Override
        protected Bitmap doInBackground(String... params) {
            // execute passes the image URL first and the target package second.
            String urldisplay = params[0];
            sharePackageName = params[1];
            Bitmap bm = null;
            // Any exception, from opening the stream or from decoding it, leaves bm null.
            try (InputStream in = new URL(urldisplay).openStream()) {
                bm = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed download or an undecodable reply leaves no bitmap to share.
            if (result == null) {
                if (mListener != null) {
                    mListener.onFailed("image download failed");
                }
                return;
            }
            // onPostExecute runs on the main thread, so the permission request and the activity
            // start in shareImage can happen here.
            shareImage(result, sharePackageName);
        }

    }
}
