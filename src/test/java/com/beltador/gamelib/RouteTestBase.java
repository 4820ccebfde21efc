package com.beltador.gamelib;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gameserver.GameServer;
import com.unity3d.player.UnityPlayer;
import com.zalsavan.nn4lib.NN4PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Runs the program as Unity does: the application from the manifest, the Unity activity, init
 * against the game-server stand-in, then routes through paperRouter, reading the answers Unity's
 * side receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RouteTestBase {

    protected final GameServer server = new GameServer();
    protected NN4PlayerActivity activity;

    @Before
    public void startProgram() throws Exception {
        server.start();
        UnityPlayer.messages.clear();
        emulateDeviceId();
        // The app's process is this JVM, whose pid the logcat stand-in stamps on the app's lines.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        activity = Robolectric.buildActivity(NN4PlayerActivity.class).setup().get();
        init();
    }

    /**
     * The emulated device has no ANDROID_ID, and DeviceInfoUtils keeps the first one it reads for
     * the whole run: give the device one and drop what an earlier test read.
     */
    private static void emulateDeviceId() throws Exception {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "device-1");
        Field cached = DeviceInfoUtils.class.getDeclaredField("androidId");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /**
     * Sends game/init and waits for the server's config; again after a test changes the config.
     */
    protected JSONObject init() {
        // The SDK's singletons outlive one test: drop the config fetched before.
        PCSDK.getInstance().setServerConfig(null);
        JSONObject answer = call("api/game/init", "{\"apiUrl\":\"" + server.url() + "\",\"clientId\":\"1001\",\"clientKey\":\"k\"}");
        assertNotNull(answer);
        waitUntil(() -> PCSDK.getInstance().getServerConfig() != null, 10000);
        return answer;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sends a route (without "papersdk://") and returns the first answer on it. */
    protected JSONObject call(String route, String json) {
        int from = UnityPlayer.messages.size();
        activity.paperRouter(route == null ? null : "papersdk://" + route, json);
        return answer(route, from);
    }

    /** The first answer on the route among the messages from index from, waiting up to 10 s. */
    protected JSONObject answer(String route, int from) {
        String url = route == null ? "null" : "papersdk://" + route;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = from; i < UnityPlayer.messages.size(); i++) {
                String message = UnityPlayer.messages.get(i);
                JSONObject entity = JSON.parseObject(message.substring(message.indexOf("|RouterResult|") + 14));
                if (url.equals(entity.getString("url"))) {
                    return JSON.parseObject(entity.getString("content"));
                }
            }
            sleep(20);
        }
        return null;
    }

    protected void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, 10000);
    }

    protected void waitUntil(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
