/*
 * Stand-in for the help-desk vendor SDK's entry (net.garrimex), which is not served. It keeps what
 * it is set up with where the vendor's own classes read it (Const, API, UserProfile). The vendor's
 * help-desk server and its screens are not on this machine: no reply from support exists, so the
 * unread count is 0, and opening the help desk fails.
 */
package net.garrimex;

import android.content.Context;
import android.text.TextUtils;

import net.garrimex.common.API;
import net.garrimex.common.Const;
import net.garrimex.common.UserProfile;

public class GarriMexApi {

    public interface OnMessageCountArrivedCallback {
        void onMessageCountArrived(int count);
    }

    private static String appKey;
    private static String language;

    public static void init(Context context, String appKey, String domain, String appId) {
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context, appKey, domain and appId are required");
        }
        GarriMexApi.appKey = appKey;
        API.HOST_URL = domain;
        Const.APP_ID = appId;
    }

    public static void setSDKLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            throw new IllegalArgumentException("language is required");
        }
        GarriMexApi.language = language;
    }

    public static void setUserId(String userId) {
        UserProfile.USER_ID = userId;
    }

    /**
     * Counts the replies from support that the player has not read; none reach this machine.
     */
    public static void startUnreadMessageCountListener(OnMessageCountArrivedCallback callback) {
        if (appKey == null) {
            throw new IllegalStateException("help desk not initialised");
        }
        callback.onMessageCountArrived(0);
    }

    /**
     * The help-desk screens load from the vendor's server.
     */
    public static void showConversation(Context context) {
        throw new IllegalStateException("help-desk service unavailable");
    }
}
