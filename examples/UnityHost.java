import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gameserver.GameServer;
import com.unity3d.player.UnityPlayer;
import com.zalsavan.nn4lib.NN4PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: does Unity's part and no more. Starts the game-server stand-in on loopback, lets
 * Android create the application from the manifest, launches the Unity activity, initializes the
 * SDK with that server's URL, then sends each "route json" line of the file named by -Droutes
 * through paperRouter. The Unity stand-in prints every RouterResult it receives.
 *
 * mvn -q test -Dtest=UnityHost -Droutes=examples/routes.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    private static final long ANSWER_WAIT_MS = 8000, QUIET_MS = 600;

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer();
        String url = server.start();
        try {
            // The emulated device has no ANDROID_ID; a real one does, and guest accounts hang on it.
            Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "unity-host-device");
            // The emulated device reports no free storage until told; a real one has some.
            ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 1024, 1024, 1024);
            // The app's process is this JVM, whose pid the logcat stand-in stamps on the app's lines.
            ShadowProcess.setPid((int) ProcessHandle.current().pid());
            NN4PlayerActivity activity = Robolectric.buildActivity(NN4PlayerActivity.class).setup().get();
            JSONObject init = new JSONObject();
            init.put("apiUrl", url);
            init.put("clientId", "1001");
            init.put("clientKey", "nn4-client-key");
            send(activity, "papersdk://api/game/init", init.toJSONString());
            String routes = System.getProperty("routes");
            if (routes == null || routes.isEmpty()) {
                return;
            }
            for (String line : Files.readAllLines(Paths.get(routes), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                line = fillCodes(server, line);
                int space = line.indexOf(' ');
                send(activity, space < 0 ? line : line.substring(0, space), space < 0 ? "{}" : line.substring(space + 1).trim());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Replaces {code:TARGET} with the code the server last sent to TARGET, as the user would type
     * it from the mail or text they got.
     */
    private static String fillCodes(GameServer server, String line) {
        Matcher matcher = Pattern.compile("\\{code:([^}]+)}").matcher(line);
        StringBuffer filled = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(filled, String.valueOf(server.sentCode(matcher.group(1))));
        }
        return matcher.appendTail(filled).toString();
    }

    /**
     * Waits, bounded, until answers stop coming: the first one for up to ANSWER_WAIT_MS, then
     * until none has come for QUIET_MS.
     */
    private static void send(NN4PlayerActivity activity, String route, String json) throws InterruptedException {
        System.out.println("> " + route + " " + json);
        int before = UnityPlayer.messages.size();
        activity.paperRouter(route, json);
        long start = System.currentTimeMillis(), lastChange = start;
        int seen = before;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            long now = System.currentTimeMillis();
            if (UnityPlayer.messages.size() != seen) {
                seen = UnityPlayer.messages.size();
                lastChange = now;
            }
            boolean answered = seen > before;
            if ((answered && now - lastChange > QUIET_MS) || now - start > ANSWER_WAIT_MS) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
