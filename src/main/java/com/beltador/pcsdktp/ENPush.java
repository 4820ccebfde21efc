package com.beltador.pcsdktp;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IPush;
import com.beltador.gamelib.constant.RouterUrlType;
import com.beltador.gamelib.utils.Results;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

/**
 * Push plugin of the overseas channel: Firebase Cloud Messaging. Messages arrive in
 * DzFirebaseMessagingService; tags are FCM topics.
 */
public class ENPush implements IPush {

    /**
     * The FCM token as USDKPlatform.initSDK keeps it; null until a token has been received.
     */
    @Override
    public String getDeviceId() {
        return PCPrefer.getString("Firebase Token", null);
    }

    /**
     * Nothing to start: USDKPlatform.initSDK fetches the token and the messaging service is
     * declared in the manifest.
     */
    @Override
    public void onRegisterPush() {
    }

    @Override
    public void onApplicationCreated(Application application) {
    }

    @Override
    public void addTag(String[] tags) {
        updateTopics(tags, true);
    }

    @Override
    public void removeTag(String[] tags) {
        updateTopics(tags, false);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    /**
     * Answers cloudpush/tags once every topic has answered: ret 0 when all took, else -1 with
     * the last error and the tags that failed under "failed".
     */
    private void updateTopics(final String[] tags, boolean subscribe) {
        final List<Task<Void>> tasks = new ArrayList<>();
        for (String tag : tags) {
            tasks.add(subscribe ? FirebaseMessaging.getInstance().subscribeToTopic(tag)
                    : FirebaseMessaging.getInstance().unsubscribeFromTopic(tag));
        }
        Tasks.whenAllComplete(tasks).addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
            @Override
            public void onComplete(Task<List<Task<?>>> all) {
                JSONArray failed = new JSONArray();
                String msg = "success";
                for (int i = 0; i < tasks.size(); i++) {
                    if (!tasks.get(i).isSuccessful()) {
                        failed.add(tags[i]);
                        msg = String.valueOf(tasks.get(i).getException().getMessage());
                    }
                }
                PCSDK.getInstance().sendCB2Unity(RouterUrlType.PUSH_TAG,
                        Results.toJson(failed.isEmpty() ? 0 : -1, msg, "failed", failed));
            }
        });
    }
}
