package com.beltador.gamelib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gameserver.GameServer;
import com.unity3d.player.UnityPlayer;
import com.zalsavan.nn4lib.NN4PlayerActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Unity's part in a test, as examples/UnityHost does it: a game-server stand-in on loopback (its
 * config may be changed before init), the Unity activity, and routes sent through paperRouter.
 */
public class SdkTestHost {

    public final GameServer server = new GameServer();
    public final String url;
    public NN4PlayerActivity activity;

    public SdkTestHost() throws IOException {
        url = server.start();
    }

    /** Launches the activity and inits the SDK against the server; returns the init answer. */
    public JSONObject init() throws InterruptedException {
        activity = Robolectric.buildActivity(NN4PlayerActivity.class).setup().get();
        JSONObject init = new JSONObject();
        init.put("apiUrl", url);
        init.put("clientId", "1001");
        init.put("clientKey", "nn4-client-key");
        return send("papersdk://api/game/init", init.toJSONString());
    }

    /** Sends a route and waits (10 s at most) for its answer's content, null when none came. */
    public JSONObject send(String route, String json) throws InterruptedException {
        int from = UnityPlayer.messages.size();
        activity.paperRouter(route, json);
        return answer(route, from);
    }

    /** The first answer to route among the messages Unity got from index from on, waiting for it. */
    public static JSONObject answer(String route, int from) throws InterruptedException {
        JSONObject[] found = new JSONObject[1];
        idleUntil(() -> {
            for (int i = from; i < UnityPlayer.messages.size() && found[0] == null; i++) {
                String message = UnityPlayer.messages.get(i);
                JSONObject result = JSON.parseObject(message.substring(message.indexOf('|', message.indexOf('|') + 1) + 1));
                if (route.equals(result.getString("url"))) {
                    found[0] = JSON.parseObject(result.getString("content"));
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** Runs the main looper until done holds or ms have passed. */
    public static void idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public void stop() {
        server.stop();
    }
}
