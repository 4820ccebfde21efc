/*
 * Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk), which is not served, nor is the
 * Geetest service that shows and checks the puzzle. It runs the SDK's custom flow through the
 * listener, one step at a time on the main thread: onButtonClick (the app fetches its server's
 * challenge and calls getGeetest), then onDialogReady and either onDialogResult for a user who
 * solves the puzzle or onClosed for one who closes it; the app's server check of the result then
 * ends the flow with showSuccessDialog (onSuccess) or showFailedDialog (onFailed). It shows no
 * puzzle: what the user does is userPasses, set by a test, or false for a run with
 * -Dgeetest.pass=false.
 */
package com.geetest.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GT3GeetestUtils {

    /** Whether the user solves the puzzle (true) or closes the captcha dialog (false). */
    public static volatile boolean userPasses = !"false".equals(System.getProperty("geetest.pass"));

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;
    private GT3ConfigBean bean;
    private volatile boolean destroyed;

    public GT3GeetestUtils(Context context) {
        this.context = context;
    }

    public void init(GT3ConfigBean bean) {
        this.bean = bean;
    }

    public void startCustomFlow() {
        post(() -> bean.getListener().onButtonClick());
    }

    /** Takes the challenge from the API1 JSON the app set on the config bean. */
    public void getGeetest() {
        JSONObject api1 = bean.getApi1Json();
        final String gt = api1 == null ? "" : api1.optString("gt");
        final String challenge = api1 == null ? "" : api1.optString("challenge");
        final GT3Listener listener = bean.getListener();
        if (gt.isEmpty() || challenge.isEmpty()) {
            post(() -> listener.onFailed(new GT3ErrorBean("-1", "api1 json has no gt or challenge")));
            return;
        }
        post(() -> {
            listener.onDialogReady(null);
            if (!userPasses) {
                // 1: closed by the user.
                listener.onClosed(1);
                return;
            }
            String validate = md5(gt + challenge);
            JSONObject result = new JSONObject();
            try {
                result.put("geetest_challenge", challenge);
                result.put("geetest_validate", validate);
                result.put("geetest_seccode", validate);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            listener.onDialogResult(result.toString());
        });
    }

    public void showSuccessDialog() {
        post(() -> bean.getListener().onSuccess(""));
    }

    public void showFailedDialog() {
        post(() -> bean.getListener().onFailed(new GT3ErrorBean("-2", "the captcha result was rejected")));
    }

    /** Ends the flow: no step is reported after it. */
    public void destory() {
        destroyed = true;
    }

    private void post(final Runnable step) {
        HANDLER.post(() -> {
            if (!destroyed) {
                step.run();
            }
        });
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
