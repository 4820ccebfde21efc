package com.beltador.gamelib.Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCRouter;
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
    private static final String YOUTH_PASSWORD_LOGIN = "papersdk://api/account/youth/passwordlogin";

    private final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PCSDK.getInstance().setApplication(app);
        PCPrefer.initialize(app);
        server = new GameServer();
        RetrofitClient.init(server.start());
        PCSDK.getInstance().setListener(result -> answers.add(JSON.parseObject(result)));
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
        Field instance = PCUser.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return PCUser.getInstance();
    }

    /**
     * Runs the main looper until the route is answered, and returns the answer.
     */
    private JSONObject await(String route) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject answer : answers) {
                if (route.equals(answer.getString("url"))) {
                    answers.remove(answer);
                    return JSON.parseObject(answer.getString("content"));
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer on " + route + ", got " + answers);
    }

    @Test
    public void loginIsKeptAcrossRestartAndRefreshReplacesTheToken() throws Exception {
        String nid = server.addAccount("13800000001", "right");
        PCUser.getInstance().passwordLogin("13800000001", "wrong");
        assertNotEquals(0, await(PASSWORD_LOGIN).getIntValue("ret"));
        assertNull(PCUser.getInstance().getAuth());

        PCUser.getInstance().passwordLogin("13800000001", "right");
        JSONObject login = await(PASSWORD_LOGIN);
        assertEquals(0, login.getIntValue("ret"));
        assertEquals(nid, login.getString("nid"));
        String oldToken = login.getString("token");

        PCUser.getInstance().refreshToken("");
        String newToken = await("papersdk://api/account/refreshtoken").getString("access_token");
        assertNotEquals(oldToken, newToken);
        assertEquals(newToken, PCUser.getInstance().getToken());
        PCUser.getInstance().verifyToken(nid, oldToken);
        assertNotEquals(0, await("papersdk://api/account/verifytoken").getIntValue("ret"));

        assertEquals(nid, user().getNid());
        assertEquals(newToken, PCUser.getInstance().getToken());
        assertEquals(AccountType.MOBILE, PCSDK.getInstance().getAccountType());

        PCUser.getInstance().logout();
        await("papersdk://api/account/logout");
        assertNull(user().getAuth());
        assertEquals(AccountType.NONE, PCSDK.getInstance().getAccountType());
    }

    @Test
    public void youthLoginThreadGetsThePlainRoutesAnswer() throws Exception {
        String nid = server.addAccount("13800000002", "pw");
        PCRouter.router(YOUTH_PASSWORD_LOGIN, "{\"account\":\"13800000002\",\"password\":\"pw\"}");
        // The plain answer must find the youth thread already waiting for it.
        for (int i = 0; i < 500 && !waiting("防沉迷账号密码登录"); i++) {
            Thread.sleep(10);
        }
        JSONObject youth = await(YOUTH_PASSWORD_LOGIN);
        assertEquals(0, youth.getIntValue("ret"));
        assertEquals(nid, youth.getString("nid"));
        assertNotNull(youth.getJSONObject("youthMsg"));
        for (JSONObject answer : answers) {
            assertNotEquals(PASSWORD_LOGIN, answer.getString("url"));
        }
    }

    private static boolean waiting(String threadName) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (threadName.equals(thread.getName()) && thread.getState() == Thread.State.WAITING) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unsentCodeIsRefusedAndTakeoverCodeWorksOnce() throws Exception {
        String phone = "13800000003";
        PCUser.getInstance().checkCode(phone, "123456", AccountType.MOBILE);
        assertNotEquals(0, await("papersdk://api/account/verifycode").getIntValue("ret"));
        PCUser.getInstance().registerPhone(phone, "pw", "123456", null, null);
        assertNotEquals(0, await("papersdk://api/account/regphone").getIntValue("ret"));

        PCUser.getInstance().getPhoneCode(phone);
        assertEquals(0, await("papersdk://api/account/phonecode").getIntValue("ret"));
        PCUser.getInstance().registerPhone(phone, "pw", server.sentCode(phone), null, null);
        assertEquals(0, await("papersdk://api/account/regphone").getIntValue("ret"));

        PCUser.getInstance().passwordLogin(phone, "pw");
        String nid = await(PASSWORD_LOGIN).getString("nid");
        PCUser.getInstance().createTakeoverCode("move");
        String code = await("papersdk://api/takeovercode/create").getString("code");
        PCUser.getInstance().logout();
        await("papersdk://api/account/logout");
        assertNull(PCUser.getInstance().getAuth());

        PCUser.getInstance().useTakeoverCode(code, "move");
        assertEquals(nid, await("papersdk://api/takeovercode/takeover").getString("nid"));
        assertEquals(nid, PCUser.getInstance().getNid());
        PCUser.getInstance().useTakeoverCode(code, "move");
        assertNotEquals(0, await("papersdk://api/takeovercode/takeover").getIntValue("ret"));
    }
}
