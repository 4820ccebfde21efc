/*
 * Shares to Twitter through the TweetComposer builder, once it has checked that the Twitter app is
 * installed. A lazily created single instance keeps the latest activity and listener in fields.
 * Image and video types both attach a FileProvider URI for the local file as the composer's image.
 * Text types set the text, and any other type opens a composer with nothing filled in. Exceptions
 * are passed to the listener's onFailed.
 */
package com.beltador.oversea.impl.share;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.beltador.gamelib.constant.ShareType;
import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.util.List;

/**
 * Twitter分享
 */
public class TwitterShare implements IShareInterface {

    private IShareListener mListener;
    private Activity mActivity;

    private static TwitterShare sInstance;

    public static TwitterShare getInstance() {
        if (sInstance == null) {
            synchronized (TwitterShare.class) {
                if (sInstance == null) {
                    sInstance = new TwitterShare();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onShare(Activity activity, ShareParams shareContent, IShareListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
        // When Twitter is missing, isAPPInstalled reports 7 to the listener and no composer is
        // shown.
        if (isAPPInstalled("com.twitter.android")) {
            try {
                TweetComposer.Builder builder = new TweetComposer.Builder(mActivity);
                if (shareContent.getType() == ShareType.twitterImg || shareContent.getType() == ShareType.twitterVideo) {
                    // Uses the same host-package ".provider" authority as the other share classes;
                    // getPicturePath supplies the path for video too.
                    Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", new File(shareContent.getPicturePath()));
                    builder.image(uri);
                } else if (shareContent.getType() == ShareType.twitterText) {
                    builder.text(shareContent.getText());
                }
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onFailed(e.getMessage());
                }
            }
        }
    }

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
        if (!haveInstalled) {
            if (mListener != null) {
                mListener.onUninstalled(7);
            }
        }

        return haveInstalled;
    }
}
