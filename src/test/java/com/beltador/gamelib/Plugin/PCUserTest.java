/*
 * Drives PCUser's password login and takeover codes end to end against a GameServer started for
 * each test, with RetrofitClient pointed at it and the SDK listener collecting every answer sent
 * to Unity. Answers surface as the main looper runs, so await spins it and picks answers out by
 * route. user() clears the singleton by reflection so the next getInstance builds a fresh PCUser,
 * which lets a test check what a new instance still knows, as after a restart.
 */
package com.beltador.gamelib.Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.constant.AccountType;
import com.beltador.gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PCUserTest {
    private static final String PASSWORD_LOGIN = "papersdk://api/account/passwordlogin";

    /**
     * A copy-on-write list lets await remove the matched answer inside its for-each loop without
     * ConcurrentModificationException, since the loop walks a snapshot.
     */
    private final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PCSDK.getInstance().setApplication(app);
        PCPrefer.initialize(app);
        server = new GameServer();
        // server.start() yields the base URL that RetrofitClient uses for every request in the
        // test.
        RetrofitClient.init(server.start());
        PCSDK.getInstance().setListener(result -> answers.add(JSON.parseObject(result)));
        // init runs on a freshly reset PCUser, so no in-memory login from an earlier test in the
        // same JVM carries over.
        user().init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A new PCUser, as after a restart: it knows only what the last one saved.
     */
    private static PCUser user() throws Exception {
        // mInstance is static, so set takes a null receiver, and setting it to null makes
        // getInstance construct a new object.
        Field instance = PCUser.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return PCUser.getInstance();
    }

    /**
     * Runs the main looper until the route is answered, and returns the answer.
     */
    private JSONObject await(String route) throws InterruptedException {
        // Up to 500 rounds of idling the looper plus a 20 ms sleep give a response made off the
        // main thread about 10 s to arrive.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject answer : answers) {
                if (route.equals(answer.getString("url"))) {
                    // Removing the matched answer means a second await on the same route, as in
                    // aTakeoverCodeWorksOnce, waits for the next answer rather than returning this
                    // one.
                    answers.remove(answer);
                    // Each answer wraps the route in url and that route's result, as a JSON
                    // string, in content.
                    return JSON.parseObject(answer.getString("content"));
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer on " + route + ", got " + answers);
    }

    @Test
    public void wrongPasswordLogsNoOneInAndALoginIsKeptAcrossRestart() throws Exception {
        String nid = server.addAccount("13800000001", "right");
        PCUser.getInstance().passwordLogin("13800000001", "wrong");
        assertNotEquals(0, await(PASSWORD_LOGIN).getIntValue("ret"));
        assertNull(PCUser.getInstance().getAuth());

        PCUser.getInstance().passwordLogin("13800000001", "right");
        String token = await(PASSWORD_LOGIN).getString("token");
        // user() resets the singleton before getNid, so the nid is read by a new instance.
        assertEquals(nid, user().getNid());
        assertEquals(token, PCUser.getInstance().getToken());
        assertEquals(AccountType.MOBILE, PCSDK.getInstance().getAccountType());
    }

    @Test
    public void aTakeoverCodeWorksOnce() throws Exception {
        String nid = server.addAccount("13800000003", "pw");
        PCUser.getInstance().passwordLogin("13800000003", "pw");
        await(PASSWORD_LOGIN);
        PCUser.getInstance().createTakeoverCode("move");
        String code = await("papersdk://api/takeovercode/create").getString("code");
        PCUser.getInstance().useTakeoverCode(code, "move");
        assertEquals(nid, await("papersdk://api/takeovercode/takeover").getString("nid"));
        // The same code is used a second time; having already taken over the account, it must now
        // be refused with a non-zero ret.
        PCUser.getInstance().useTakeoverCode(code, "move");
        assertNotEquals(0, await("papersdk://api/takeovercode/takeover").getIntValue("ret"));
    }
}
