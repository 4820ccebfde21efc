/*
 * Shares an image, link or video to Facebook through the Facebook SDK's ShareDialog, choosing the
 * kind from the share type in ShareParams. onShare stores the activity and listener, builds a
 * dialog whose result callback reports success, cancel or error to the listener, and hands a
 * ShareAction to FbShareFix, which runs it at once or after starting the Facebook app. Image and
 * video shares first check that the Facebook app is installed and, if not, report onUninstalled
 * instead. Remote images are downloaded off the main thread before being shared.
 */
package com.beltador.oversea.impl.share;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.beltador.gamelib.constant.ShareType;
import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;
import com.beltador.oversea.impl.login.FacebookLogin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class FacebookShare implements IShareInterface
{
    /**
     * Lazily created in getInstance; the second null check inside the lock stops two threads that
     * both saw null from each making an instance.
     */
    private static FacebookShare sInstance;

    /**
     * The activity, dialog and listener are shared state: each onShare overwrites them, and the
     * helper methods and the download task read the latest values.
     */
    private Activity mActivity;
    private ShareDialog mShareDialog;
    private IShareListener mListener;

    public static FacebookShare getInstance()
    {
        if (sInstance == null)
        {
            synchronized (FacebookShare.class)
            {
                if (sInstance == null)
                {
                    sInstance = new FacebookShare();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void onShare(final Activity activity, final ShareParams params, final IShareListener listener)
    {
        mActivity = activity;
        mListener = listener;
        mShareDialog = new ShareDialog(activity);
        // The dialog's result is routed through the callback manager from FacebookLogin, which
        // then reaches this callback.
        mShareDialog.registerCallback(FacebookLogin.getCallBackManager(), new FacebookCallback<Sharer.Result>()
        {
            @Override
            public void onSuccess(Sharer.Result result)
            {
                if (listener != null)
                {
                    listener.onSuccess();
                }
            }

            @Override
            public void onCancel()
            {
                if (listener != null)
                {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error)
            {
                if (listener != null)
                {
                    // The listener receives only the exception message as the failure reason.
                    listener.onFailed(error.getMessage());
                }
            }
        });
        // The dialog must exist before this call, because ShareAction may run right away and shows
        // its content on mShareDialog.
        FbShareFix.share(mActivity, new ShareAction(params));
    }

    private void handleFbImgShare(ShareParams params)
    {
        if (isAPPInstalled("com.facebook.katana"))
        {
            // A picture path that matches the web-URL pattern is downloaded first; anything else
            // is read as a local file path.
            if (!Patterns.WEB_URL.matcher(params.getPicturePath())
                    .matches())
            {
                File imgFile = new File(params.getPicturePath());
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                fbShareImg(bitmap);
            }
            else
            {
                new DownloadImgTask().execute(params.getPicturePath());
            }
        }
    }

    private void fbShareLink(ShareParams params)
    {
        // When the dialog cannot show link content, nothing is shown and the listener is not
        // called; unlike the image and video paths, no installed-app check is made here.
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(params.getWebUrl()))
                    .setQuote(params.getTitle()).build();
            mShareDialog.show(linkContent);
        }
    }

    private void fbShareImg(Bitmap bitmap)
    {
        if (ShareDialog.canShow(SharePhotoContent.class))
        {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            mShareDialog.show(content);
        }
    }

    //fb分享视频
    private void fbShareVideo(String videoPath)
    {
        if (isAPPInstalled("com.facebook.katana"))
        {
            if (ShareDialog.canShow(ShareVideoContent.class))
            {
                // The video path is the picture path from ShareParams, as ShareAction passes it,
                // given as a local file URI.
                ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(videoPath))).build();
                ShareVideoContent shareVideoContent = new ShareVideoContent.Builder().setVideo(shareVideo).build();
                mShareDialog.show(shareVideoContent);
            }
        }
    }

    /**
     * Scans every installed package for an exact name match; a missing app is also reported to the
     * listener with onUninstalled(4), so callers only use the boolean to stop.
     */
    private boolean isAPPInstalled(String packageName)
    {
        boolean appInstalled = false;
        PackageManager pm = mActivity.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++)
        {
            if (pinfo.get(i).packageName.equals(packageName))
            {
                appInstalled = true;
                break;
            }
        }

        if (!appInstalled)
        {
            if (mListener != null)
            {
                mListener.onUninstalled(4);
            }
        }

        return appInstalled;
    }

    /**
     * Holds the params so FbShareFix can run the share later, possibly after the Facebook app has
     * been started; an unknown share type does nothing.
     */
    private class ShareAction implements Runnable
    {

        private final ShareParams params;

        public ShareAction(ShareParams params)
        {
            this.params = params;
        }

        @Override
        public void run()
        {
            switch (params.getType())
            {
                case ShareType.facebookImg:
                    handleFbImgShare(params);
                    break;
                case ShareType.facebookLink:
                    fbShareLink(params);
                    break;
                case ShareType.facebookVideo:
                    fbShareVideo(params.getPicturePath());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On any exception during the download, the result is null and the listener is told the share
     * failed.
     */
    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap>
    {
        @Override
        protected Bitmap doInBackground(String... urls)
        {
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];
            Bitmap bm = null;
            //构造一个从指定url。链接进来到输入流的绑定
            try (InputStream in = new URL(urldisplay).openStream())
            {
                bm = BitmapFactory.decodeStream(in);
            }
            catch (Exception e)
            {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            if (result == null)
            {
                if (mListener != null)
                {
                    mListener.onFailed("image download failed");
                }
                return;
            }
            // onPostExecute runs on the main thread, so the dialog is shown from there.
            fbShareImg(result);
        }
    }
}
