/*
 * Drives the feedback dialog end to end under Robolectric. open logs an account in against the
 * base class's test server, stores the login on PCUser and opens the form through the reportUI
 * route. The first test attaches a picture through the picture selector and today's log file,
 * commits, confirms, and checks the route's answer to Unity and the feedback and files the server
 * received. The second checks that the commit button follows the text field and that a tap while
 * it is disabled sends nothing.
 */
package com.beltador.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.RouteTestBase;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FeedbackTest extends RouteTestBase {

    /** Logs in on the server stand-in and opens the feedback form alone through the route. */
    private Dialog open() throws Exception {
        server.addAccount("fb@example.com", "pw1");
        String login = new OkHttpClient().newCall(new Request.Builder()
                .url(server.url() + "/v1/login?account=fb%40example.com&password=pw1").build()).execute().body().string();
        // The form needs a logged-in user, so the server's login answer is parsed into
        // AuthLoginResult and set on PCUser before the route runs.
        PCUser.getInstance().setAuthLoginData(JSON.parseObject(login, AuthLoginResult.class));
        activity.paperRouter("papersdk://api/reportUI", "{\"typeList\":[1]}");
        // The route posts its work to the main looper, so it is idled before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog && dialog.isShowing());
        return dialog;
    }

    private static View row(RecyclerView rv) {
        // A RecyclerView has child views only after measure and layout; a fixed 600 by 300 pass
        // lets the first row be read at any time, as the polling below does.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 300);
        return rv.getChildAt(0);
    }

    @Test
    public void feedbackWithAPictureAndTodaysLogReachesTheServerWithTheirUrls() throws Exception {
        Dialog dialog = open();
        Activity host = PCSDK.getInstance().getActivity();
        // The log goes where the feedback upload looks for it today: in the private sdk_logcat
        // directory, named Log_, the app id and today's yyyyMMdd.
        File log = new File(host.getDir("sdk_logcat", Context.MODE_PRIVATE), String.format("Log_%s_%s.log",
                PCSDK.getInstance().getAppId(), new SimpleDateFormat("yyyyMMdd").format(new Date())));
        try (FileWriter writer = new FileWriter(log)) {
            writer.write("E/sdk: the day's log\n");
        }
        File picture = new File(host.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        RecyclerView rv = dialog.findViewById(R.id.screenshot_rv);
        // Without an item animator, adapter changes show in the child views right after the next
        // layout, which the polling relies on.
        rv.setItemAnimator(null);
        // Before any picture the first row is the add-picture cell; after one picture the list has
        // two rows, the picture first.
        assertEquals(View.VISIBLE, row(rv).findViewById(R.id.add_pic_tv).getVisibility());
        row(rv).performClick();
        // The picker's own screen opens. With no gallery here, the picture comes back as the
        // picker's preview answers it (started for UCrop.REQUEST_MULTI_CROP) once it is ticked
        // and the selection completed.
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PictureSelectorWeChatStyleActivity.class, pick).setup().get();
        ArrayList<LocalMedia> picked = new ArrayList<>(Collections.singletonList(LocalMedia.parseLocalMedia(1, picture.getPath(),
                picture.getPath(), "shot.png", "cache", 0, PictureMimeType.ofImage(), "image/png", 40, 30, picture.length(), -1, 0)));
        shadowOf(picker).callOnActivityResult(UCrop.REQUEST_MULTI_CROP, Activity.RESULT_CANCELED, new Intent()
                .putExtra(PictureConfig.EXTRA_COMPLETE_SELECTED, true).putParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST, picked));
        // The upload has ended once the picture's row leaves its plain loading state.
        waitUntil(() -> {
            View loading = row(rv).findViewById(R.id.loading_cons);
            // A visible retry cell, or a loading cell that is hidden or animating, counts as
            // ended; retry is then asserted hidden, so a failed upload fails the test.
            return rv.getAdapter().getItemCount() == 2 && (row(rv).findViewById(R.id.retry_cons).getVisibility() == View.VISIBLE
                    || loading.getVisibility() != View.VISIBLE || loading.getAnimation() != null);
        }, 10000);
        assertEquals(View.GONE, row(rv).findViewById(R.id.retry_cons).getVisibility());
        // Glide draws the thumbnail.
        waitUntil(() -> ((ImageView) row(rv).findViewById(R.id.screenshot_iv)).getDrawable() instanceof BitmapDrawable, 10000);
        assertTrue(((ImageView) row(rv).findViewById(R.id.screenshot_iv)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, row(rv).findViewById(R.id.add_pic_tv).getVisibility());

        ((EditText) dialog.findViewById(R.id.suggestion_et)).setText("The game froze on the map");
        dialog.findViewById(R.id.upload_log_cons).performClick();
        dialog.findViewById(R.id.feedback_commit_tv).performClick();
        // Unity messages are counted before confirming so that only messages sent afterwards are
        // searched for the reportUI answer, where ret 0 means the feedback was accepted.
        int from = UnityPlayer.messages.size();
        // Commit opens a confirm dialog; only its sure button sends the feedback.
        ShadowDialog.getLatestDialog().findViewById(R.id.feed_back_sure_tv).performClick();
        assertEquals(0, answer("api/reportUI", from).getIntValue("ret"));
        assertFalse(dialog.isShowing());

        // Uploads finish in the background, so the test waits for both files, the picture and the
        // log, to reach the server.
        waitUntil(() -> server.files().size() == 2, 10000);
        Map<String, String> feedback = server.feedback().get(0);
        assertEquals("The game froze on the map", feedback.get("content"));
        // image and log are JSON arrays of urls, each a key into the server's received files, so
        // the stored log can be compared with what was written.
        String pictureUrl = JSON.parseArray(feedback.get("image")).getString(0);
        String logUrl = JSON.parseArray(feedback.get("log")).getString(0);
        assertTrue(server.files().get(pictureUrl).length > 0);
        assertTrue(new String(server.files().get(logUrl), "UTF-8").startsWith("E/sdk: the day's log"));
    }

    @Test
    public void feedbackWithNoTextCannotBeCommitted() throws Exception {
        Dialog dialog = open();
        View commit = dialog.findViewById(R.id.feedback_commit_tv);
        EditText text = dialog.findViewById(R.id.suggestion_et);
        assertFalse(commit.isEnabled());
        text.setText("x");
        assertTrue(commit.isEnabled());
        text.setText("");
        assertFalse(commit.isEnabled());
        // A tap on the disabled button asks nothing and sends nothing.
        long now = SystemClock.uptimeMillis();
        // A raw down and up pair, unlike performClick, passes through the view's enabled check, so
        // a disabled button does not click.
        commit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        commit.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(server.feedback().isEmpty());
    }
}
