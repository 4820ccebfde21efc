/*
 * Starts shares and follow actions, and reports their end to Unity when the game's activity
 * resumes. share stores the request before handing it to the share plugin. follow either calls a
 * share SDK method by reflection or opens a bilibili profile, setting a flag. The resume listener
 * that init registers sends a share back result for the stored request and a follow back result
 * for the flag, then clears each, so a later resume does not repeat them. init must run first to
 * set the plugin and register that listener.
 */
package com.beltador.gamelib.Plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.constant.PluginType;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.utils.Results;

import java.lang.reflect.Method;
import java.util.List;

public class PCShare {

    /**
     * Set by init. When no share class is configured, the factory supplies a default that answers
     * every share with success.
     */
    private IShare mShare;

    /**
     * Share request awaiting its resume callback; null when none is pending.
     */
    private ShareData mShareData;

    private static PCShare mInstance;

    /**
     * True while a bilibili follow page is open, so the next resume reports follow back.
     */
    private boolean following = false;

    private boolean checkNotNull() {
        if (mShare == null) {
            PGLog.d("share plugin is null");
        }
        return mShare != null;
    }

    public static PCShare getInstance() {
        if (mInstance == null) {
            mInstance = new PCShare();

        }
        return mInstance;
    }

    /**
     * Scans every installed package for an exact name match, using the current activity's package
     * manager.
     */
    private boolean isAPPInstalled(String packageName) {
        PackageManager pm = PCSDK.getInstance().getActivity().getPackageManager();
        boolean installed;
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        installed = false;
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equals(packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    /**
     * Platform 1 calls the static no-argument wbAuth method by reflection and reports not support
     * if the class or method cannot be called. Platform 2 opens the bilibili space page for the
     * id. Any other platform value does nothing and sends no callback.
     */
    public void follow(int platform, String bilibiliId) {
        switch (platform) {
            case 1:
                try {
                    Class<?> aClass = Class.forName("com.beltador.unishare.UNIShareSDK");
                    Method method = aClass.getMethod("wbAuth");
                    method.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    //callback
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(PcCode.METHODS_NOT_SUPPORT, "not support"));
                }
                break;
            case 2:
                if (TextUtils.isEmpty(bilibiliId)) {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(PcCode.NORMAL_PARAM_ERROR, "url is empty"));
                    return;
                }
                if (!isAPPInstalled("tv.danmaku.bili")) {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(PcCode.NORMAL_UNINSTALL, "bilibili uninstall"));
                    return;
                }
                try {
                    // The flag is set before the activity starts and cleared if starting it
                    // throws, so a failed launch never later reports follow back.
                    following = true;
                    Uri uri = Uri.parse("bilibili://space/" + bilibiliId);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    PCSDK.getInstance().getActivity().startActivity(intent);
                } catch (Exception e) {
                    following = false;
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(PcCode.NORMAL_FAILED, e.getMessage()));
                }
                break;
        }
    }

    public void init() {
        mShare = (IShare) PluginFactory.getInstance().getPlugin(PluginType.SHARE);
        PCSDK.getInstance().addActivityLifeCycleListener(new CommonActivityLifecycleListener() {
            @Override
            public void onResume(Activity activity) {
                // Reports the pending share as success on resume, whatever the plugin itself
                // reported, then clears it.
                if (mShareData != null) {
                    ShareResult result = new ShareResult();
                    result.setRet(PcCode.NORMAL_SUCCESS);
                    result.setMsg("share back");
                    result.setShareId(mShareData.getShareId());
                    result.setType(mShareData.getType());
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share", result);
                    mShareData = null;
                }
                if (following) {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(PcCode.NORMAL_SUCCESS, "follow back"));
                    following = false;
                }
            }
        });
    }

    public void share(ShareData data) {
        // Stored before the plugin runs, so the resume after the share can report it.
        mShareData = data;
        if (checkNotNull()) {
            mShare.share(data);
        } else {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(PcCode.METHODS_NOT_SUPPORT, "not support"));
        }
    }
}
