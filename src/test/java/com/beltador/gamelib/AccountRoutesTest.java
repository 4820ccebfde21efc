/*
 * Drives the SDK's account routes end to end through activity.paperRouter and asserts on the JSON
 * each route answers, against the server object inherited from RouteTestBase. Routes that answer
 * at once go through call or ok. Routes that answer later are fired with paperRouter and read back
 * with answer(route, from), where from is the size of UnityPlayer.messages taken just before, so
 * only newer messages count. Codes sent by phonecode and emailcode are read back with
 * server.sentCode. Each login leaves the current auth in the PCUser singleton, and later routes in
 * the same test depend on it. Youth login routes park a named thread until a login comes, so those
 * tests wait on thread state rather than on the looper.
 */
package com.beltador.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.constant.AccountType;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.youth.PreventAddiction;
import com.beltador.gamelib.utils.youth.online.OnlineTimingImpl;
import com.beltador.oversea.impl.analyse.FacebookAnalyse;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The account routes (login, youth, registration, reset, binding, takeover, real name, session) through paperRouter. */
public class AccountRoutesTest extends RouteTestBase {

    /**
     * Laid out like minorId in antiAddiction: six digits, the birth date 19900101, then four
     * digits. realName checks the derived age as the current year minus 1990, which holds on any
     * day because the birthday is January 1.
     */
    private static final String ADULT_ID = "110101199001010012";

    /**
     * guestStatus expects "not login" at its start, and that depends on this reset.
     */
    @Before
    public void noAccount() {
        // The SDK's singletons outlive one test: start logged out.
        PCUser.getInstance().setAuthLoginData(null);
    }

    /** A JSON object of the given keys and values, in that order. */
    private static String json(Object... keyValues) {
        // fastjson's JSONObject(true) keeps insertion order. Keys must be Strings at even indexes,
        // and an odd count throws on the last key. With no arguments the result is "{}";
        // json("phone", "1", "type", 1) gives {"phone":"1","type":1}.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o.toJSONString();
    }

    /**
     * The assertion message carries the whole answer, so a failing route shows the server's msg.
     */
    private JSONObject ok(String route, Object... keyValues) {
        JSONObject answer = call(route, json(keyValues));
        assertNotNull(route + " unanswered", answer);
        assertEquals(route + " " + answer, 0, answer.getIntValue("ret"));
        return answer;
    }

    /**
     * Google sign-in (type 6): with no Play services, the library's own sign-in screen has no
     * implementation to call and answers SIGN_IN_FAILED (12500) to the game's activity.
     */
    private JSONObject googleSignIn(String route) {
        // The sign-in result comes back after paperRouter returns, so answer reads the first
        // message on the route after this index.
        int from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://" + route, json("accountType", 6));
        // Without replaying the sign-in screen's result, the route would never answer.
        signInScreenAnswers();
        return answer(route, from);
    }

    private void signInScreenAnswers() {
        // Takes the intent the route started for a result, builds the real SignInHubActivity from
        // it under Robolectric, and returns that activity's result code and intent to the game
        // activity as Android would. It must follow a paperRouter call that started the intent;
        // otherwise getNextStartedActivityForResult yields null and this throws.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    }

    /** Sends a code to a phone (phonecode) or an email (emailcode) and returns it. */
    private String code(String target) {
        // Any target with an '@' is treated as an email. The send must answer ret 0 before
        // sentCode reads the code recorded for that target.
        boolean email = target.contains("@");
        ok(email ? "api/account/emailcode" : "api/account/phonecode", email ? "email" : "phone", target);
        return server.sentCode(target);
    }

    private JSONObject login(String account, String password) {
        return ok("api/account/passwordlogin", "account", account, "password", password);
    }

    @Test
    public void loginAndSession() throws Exception {
        // Taken before login/invalid registers, so the loop at the end checks every message since
        // then.
        int from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://api/account/login/invalid", "{}");
        // accountType 3 is the device guest, as isguest 1 confirms.
        JSONObject guest = ok("api/account/login", "accountType", 3);
        assertEquals(1, guest.getIntValue("isguest"));
        // The default login is this device's guest again.
        assertEquals(guest.getString("nid"), call("api/account/login", null).getString("nid"));
        // A Facebook user already signed in on the device: the provider's id reaches the server.
        FacebookAnalyse.initSDK(activity.getApplication());
        // Token "fb-token", app id "0", user "fb-user", expiring one hour (3600_000 ms) from now,
        // so the login route finds a current, unexpired token without any screen.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "0", "fb-user", Collections.<String>emptyList(),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600_000L), null, null));
        JSONObject facebook = ok("api/account/login", "accountType", AccountType.FACEBOOK);
        assertEquals(AccountType.FACEBOOK, facebook.getIntValue("accounttype"));
        assertNotEquals(guest.getString("nid"), facebook.getString("nid"));
        // Cleared so that the Google sign-in below and later tests don't see a Facebook session.
        AccessToken.setCurrentAccessToken(null);
        JSONObject google = googleSignIn("api/account/login");
        assertEquals(-1, google.getIntValue("ret"));
        assertTrue(google.getString("msg"), google.getString("msg").contains("12500"));

        String phone = "13800000032";
        // isnew is 1 because this phone had no account before the code login.
        JSONObject reg = ok("api/account/regloginphone", "phone", phone, "verifyCode", code(phone));
        assertEquals(1, reg.getIntValue("isnew"));
        // addAccount returns the nid that the password login must then report.
        String nid = server.addAccount("13800000031", "pw");
        JSONObject login = login("13800000031", "pw");
        assertEquals(nid, login.getString("nid"));
        // The LoginFlow tlog goes out asynchronously, so this waits up to 10000 ms for a line
        // carrying the nid between pipes.
        waitUntil(() -> server.tlogs().stream().anyMatch(l -> l.startsWith("LoginFlow|") && l.contains("|" + nid + "|")), 10000);
        // Even with an empty refreshToken the route answers a new access_token; the next lines
        // check it differs from the login token and became PCUser's token.
        String token = ok("api/account/refreshtoken", "refreshToken", "").getString("access_token");
        assertNotEquals(login.getString("token"), token);
        assertEquals(nid, ok("api/account/verifytoken", "nid", nid, "token", token).getString("nid"));
        assertEquals(token, PCUser.getInstance().getToken());
        ok("api/account/logout");
        assertNull(PCUser.getInstance().getAuth());
        // Registering the listener answers nothing itself (the web page's logout does).
        for (int i = from; i < UnityPlayer.messages.size(); i++) {
            assertFalse(UnityPlayer.messages.get(i).contains("login/invalid"));
        }
    }

    @Test
    public void antiAddiction() throws Exception {
        server.curfewBegin = server.curfewEnd = 0;
        server.youthDailySeconds = 1;
        // Before any login, checklogin answers -1.
        assertEquals(-1, call("api/account/youth/checklogin", "{}").getIntValue("ret"));
        // Google and Twitter sign-in fail here: on the youth route, and a youth login still answers after.
        for (int provider : new int[]{6, 7}) {
            int failed = UnityPlayer.messages.size();
            activity.paperRouter("papersdk://api/account/youth/login", json("accountType", provider));
            // The route's waiting thread must be parked before the failure arrives, so the failure
            // is answered on the youth route.
            awaitWaiting("防沉迷第三方登录");
            if (provider == 6) {
                signInScreenAnswers();
            }
            assertEquals(-1, answer("api/account/youth/login", failed).getIntValue("ret"));
        }
        int from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://api/account/youth/login", json("accountType", 3));
        awaitWaiting("防沉迷第三方登录");
        JSONObject guest = answer("api/account/youth/login", from), youthMsg = guest.getJSONObject("youthMsg");
        assertEquals(0, guest.getIntValue("ret"));
        assertEquals(1, youthMsg.getIntValue("is_guest"));
        assertEquals(0, youthMsg.getIntValue("limitType"));
        String nid = guest.getString("nid");

        // The birth date is today minus ten years in BASIC_ISO_DATE (yyyyMMdd), placed between the
        // six-digit prefix and "0012", so checklogin reports an age of exactly 10.
        String minorId = "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "0012";
        ok("api/account/bind/realname", "realName", "Kid", "realId", minorId);
        JSONObject check = ok("api/account/youth/checklogin");
        assertEquals(10, check.getIntValue("age"));
        // remaintoday matches the one-second daily allowance set at the start.
        assertEquals(1, check.getIntValue("remaintoday"));

        // Entering the game opens the online time, leaving reports it: the server counts it.
        from = UnityPlayer.messages.size();
        // dataType 3 (entering the game) starts the online timer; the first report, on the
        // antiaddiction route, still has limitType 0.
        activity.paperRouter("papersdk://api/account/submitdata", json("dataType", 3, "roleId", "r4", "zoneId", "z4"));
        assertEquals(0, answer("api/account/antiaddiction", from).getIntValue("limitType"));
        // Advances the main looper's clock by 2 s of play, which is over the 1 s allowance.
        // Leaving with dataType 5 then reports onlinetoday 2 and limitType 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://api/account/submitdata", json("dataType", 5, "roleId", "r4", "zoneId", "z4"));
        JSONObject report = answer("api/account/antiaddiction", from);
        assertEquals(1, report.getIntValue("limitType"));
        assertEquals(2, report.getIntValue("onlinetoday"));
        assertEquals("在线时长超限", report.getString("content"));

        String refresh = guest.getString("refresh_token");
        // Refresh, fast login with the guest's nid and refresh token, verify, then refresh again.
        // Each keeps the guest's nid and carries limitType 1, because the allowance is already
        // used up.
        for (String[] route : new String[][]{{"refreshtoken", "{}"}, {"fastlogin", json("nid", nid, "refreshToken", refresh)},
                {"verifytoken", "{}"}, {"refreshtoken", "{}"}}) {
            JSONObject youth = call("api/account/youth/" + route[0], route[1]);
            assertEquals(route[0] + youth, 0, youth.getIntValue("ret"));
            assertEquals(nid, youth.getString("nid"));
            assertEquals(1, youth.getJSONObject("youthMsg").getIntValue("limitType"));
        }
        String phone = "13800000041";
        // The new phone account has no real-name record, so youthMsg reports hasrealinfo 0. Its
        // ret is not checked.
        JSONObject byCode = call("api/account/youth/regloginphone", json("phone", phone, "verifyCode", code(phone)));
        assertEquals(0, byCode.getJSONObject("youthMsg").getIntValue("hasrealinfo"));

        // The canned test results come 30 s later, on the report's route.
        from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://api/account/antiaddiction/test", json("type", 2));
        // The canned result is posted 30 s later on the main looper, so the looper's clock must
        // move that far before the answer exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(2, answer("api/account/antiaddiction", from).getIntValue("limitType"));
        JSONObject face = call("api/account/youth/faceverify", "{}");
        assertEquals(-1, face.getIntValue("ret"));
        assertEquals("face verification service unavailable", face.getString("msg"));
        // Both one-click phone routes answer -9, yet the one-click login thread awaited next stays
        // waiting.
        for (String auto : new String[]{"check", "login"}) {
            assertEquals(-9, call("api/account/youth/phone/automatic/" + auto, "{}").getIntValue("ret"));
        }
        awaitWaiting("防沉迷一键登录");
        // A login after the unsupported one-click login is still answered.
        ok("api/account/verifytoken", "nid", PCUser.getInstance().getNid(), "token", PCUser.getInstance().getToken());
    }

    @Test
    public void onlineTimeAfterQuickReturn() throws Exception {
        int from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://api/account/youth/login", json("accountType", 3));
        awaitWaiting("防沉迷第三方登录");
        assertEquals(0, answer("api/account/youth/login", from).getIntValue("ret"));
        from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://api/account/submitdata", json("dataType", 3, "roleId", "r4", "zoneId", "z4"));
        assertEquals(0, answer("api/account/antiaddiction", from).getIntValue("onlinetoday"));
        // Back from the background while an earlier report still holds the report worker: the new
        // timer's first report waits behind the leaving one, and the time after the return counts.
        Field thiz = OnlineTimingImpl.class.getDeclaredField("thiz"), executor = OnlineTimingImpl.class.getDeclaredField("executor");
        thiz.setAccessible(true);
        executor.setAccessible(true);
        CountDownLatch busy = new CountDownLatch(1);
        ((ExecutorService) executor.get(thiz.get(null))).execute(() -> {
            try {
                busy.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        // Counts antiaddiction answers from this index, that is, only the reports caused by the
        // stop and start below.
        int reports = UnityPlayer.messages.size();
        // Stop then start is the trip to the background and back: the stop reports the time so
        // far, and the start opens a new timer.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(activity);
        // First one answer while the task still holds the executor. Then, after release, exactly
        // two answers: one per report.
        waitUntil(() -> answers("api/account/antiaddiction", reports) > 0, 1000);
        busy.countDown();
        waitUntil(() -> answers("api/account/antiaddiction", reports) == 2);
        // 2 s after the return, the leaving report must show onlinetoday 2; the entry report had
        // shown 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://api/account/submitdata", json("dataType", 5, "roleId", "r4", "zoneId", "z4"));
        assertEquals(2, answer("api/account/antiaddiction", from).getIntValue("onlinetoday"));
    }

    @Test
    public void youthLoginWaiters() throws Exception {
        // An answered waiter goes on to other work, which a later login leaves uninterrupted.
        CountDownLatch later = new CountDownLatch(1);
        AtomicBoolean interrupted = new AtomicBoolean();
        // checkLogin blocks this thread until a login answers it. The thread name lets
        // awaitWaiting find it once it is parked.
        Thread worker = new Thread(() -> {
            PreventAddiction.checkLogin("papersdk://api/account/youth/login");
            try {
                later.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                interrupted.set(true);
            }
        }, "youth-worker");
        int from = UnityPlayer.messages.size();
        worker.start();
        awaitWaiting("youth-worker");
        // The guest login answers the parked waiter on the youth route with ret 0.
        PCUser.getInstance().guestLogin();
        assertEquals(0, answer("api/account/youth/login", from).getIntValue("ret"));
        // A second login after the waiter was answered must not interrupt the worker, now in
        // later.await; interrupted must stay false.
        ok("api/account/login", "accountType", 3);
        later.countDown();
        worker.join();
        assertFalse(interrupted.get());
        // A waiter interrupted as its wait begins, as when a login clears the waiters while it
        // registers, leaves the next login answer to Unity.
        Thread cleared = new Thread(() -> {
            // The interrupt flag is set before checkLogin, so its wait is cut short at once and it
            // registers no lasting waiter.
            Thread.currentThread().interrupt();
            PreventAddiction.checkLogin("papersdk://api/account/youth/login");
        });
        cleared.start();
        cleared.join();
        from = UnityPlayer.messages.size();
        PCUser.getInstance().guestLogin();
        // With no youth waiter left, the next guest login is answered on the plain login route.
        assertNotNull(answer("api/account/login", from));
    }

    /** The answers on the route among the messages from index from. */
    private static long answers(String route, int from) {
        return UnityPlayer.messages.stream().skip(from).filter(m -> m.endsWith("\"url\":\"papersdk://" + route + "\"}")).count();
    }

    /** Waits, without running the main looper, until the named youth thread waits for its login. */
    private static void awaitWaiting(String threadName) throws InterruptedException {
        // Polls every 10 ms, up to 500 times (about 5 s). It returns either way, so a thread that
        // never waits only delays the test, and the answer assertion that follows decides the
        // outcome. Sleeping leaves the paused main looper's queued tasks unrun.
        for (int i = 0; i < 500; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (threadName.equals(thread.getName()) && thread.getState() == Thread.State.WAITING) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void registrationAndCodes() {
        String phone = "13800000051", email = "reg5@example.com", email2 = "reg5b@example.com";
        // exist is 0 before registration, 1 after, with accounttype 1 for phone.
        assertEquals(0, ok("api/account/exists", "account", phone).getIntValue("exist"));
        String code = code(phone);
        ok("api/account/verifycode", "account", phone, "code", code, "type", 1);
        ok("api/account/regphone", "phone", phone, "password", "pw", "verifyCode", code);
        JSONObject exists = ok("api/account/exists", "account", phone);
        assertEquals(1, exists.getIntValue("exist"));
        assertEquals(1, exists.getIntValue("accounttype"));

        // The generic code route sends to the email given as account. register then uses that
        // code, and the account reports accounttype 2.
        ok("api/account/code", "account", email);
        ok("api/account/register", "account", email, "verifyCode", server.sentCode(email), "password", "pw");
        assertEquals(2, ok("api/account/exists", "account", email).getIntValue("accounttype"));
        // Email registration can carry real-name data. After logging in as that account,
        // realnameinfo must return ADULT_ID.
        ok("api/account/regemail", "account", email2, "code", code(email2), "password", "pw2", "realName", "Ann", "realId", ADULT_ID);
        login(email2, "pw2");
        assertEquals(ADULT_ID, ok("api/account/realnameinfo").getString("realid"));
    }

    @Test
    public void passwordReset() {
        String phone = "13800000061", email = "reset6@example.com";
        server.addAccount(phone, "old");
        server.addAccount(email, "old");
        // Both accounts start with password "old". The phone and email reset routes each use a
        // freshly sent code.
        ok("api/account/resetpass/phone", "account", phone, "code", code(phone), "password", "pw2");
        ok("api/account/resetpass/email", "account", email, "code", code(email), "password", "pw2");
        login(email, "pw2");
        ok("api/account/code", "account", email);
        ok("api/account/resetpass", "account", email, "code", server.sentCode(email), "password", "pw3");
        login(email, "pw3");
        // Without an account, the logged-in account's own phone gets the code.
        login(phone, "pw2");
        // With no account key, type 1 sends the code to the logged-in account's phone, and
        // resetpass with type 1 resets that account.
        ok("api/account/code", "type", 1);
        ok("api/account/resetpass", "code", server.sentCode(phone), "password", "pw3", "type", 1);
        login(phone, "pw3");
        // The replaced password is refused with ret 1002.
        assertEquals(1002, call("api/account/passwordlogin", json("account", phone, "password", "pw2")).getIntValue("ret"));
    }

    @Test
    public void binding() throws Exception {
        JSONObject guest = ok("api/account/login", "accountType", 3);
        String nid = guest.getString("nid"), phone = "13800000071";
        // Binding the guest to a phone makes the session a phone account (accounttype 1, isguest
        // 0) and drops the local guest.
        JSONObject bound = ok("api/account/bind/guest", "account", phone, "verifyCode", code(phone), "type", 1);
        assertEquals(1, bound.getIntValue("accounttype"));
        assertEquals(0, PCUser.getInstance().getAuth().getIsguest());
        assertFalse(PCUser.getInstance().hasLocalGuest());
        // With an empty nid, bind/info lists the bindings of the current login; the phone is the
        // first entry.
        assertEquals(phone, ok("api/account/bind/info", "nid", "").getJSONArray("bindlist").getJSONObject(0).getString("Name"));
        // Uses the original guest's nid and token, so the email login that follows must return
        // that nid.
        ok("api/account/bind/tptoemail", "nid", nid, "token", guest.getString("token"), "account", "tp7@example.com", "password", "pw");
        assertEquals(nid, login("tp7@example.com", "pw").getString("nid"));

        // The local guest was dropped at the bind, so this guest login creates a new nid.
        String nid2 = ok("api/account/login", "accountType", 3).getString("nid");
        assertNotEquals(nid, nid2);
        String phone2 = "13800000072";
        assertEquals(phone2, ok("api/account/bind/guesttophone", "phone", phone2, "verifyCode", code(phone2)).getString("account"));

        String nid3 = ok("api/account/login", "accountType", 3).getString("nid");
        // Passes the credentials the guest login stored in PCPrefer, so the email gets attached to
        // guest nid3.
        ok("api/account/bind/guesttoemail", "gAct", PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, null),
                "gPwd", PCPrefer.getString(PCPrefer.GUEST_PWD, null), "eAct", "g7@example.com", "ePwd", "pw");
        assertEquals(nid3, login("g7@example.com", "pw").getString("nid"));

        // Both third-party binding routes open Google sign-in and fail with 12500 here.
        for (String route : new String[]{"api/account/bind/papertotp", "api/account/bind/unbindtp"}) {
            JSONObject google = googleSignIn(route);
            assertEquals(-1, google.getIntValue("ret"));
            assertTrue(google.getString("msg").contains("12500"));
        }
        ok("api/account/bind/guest/ui", "source", "shop");
    }

    @Test
    public void takeoverAndMigration() throws Exception {
        String nid = server.addAccount("13800000091", "pw");
        login("13800000091", "pw");
        // The takeover code is protected by "move". index returns the same code while logged in,
        // and after logout the code plus password restore the original nid into PCUser.
        String code = ok("api/takeovercode/create", "password", "move").getString("code");
        assertEquals(code, ok("api/takeovercode/index").getString("code"));
        ok("api/account/logout");
        assertEquals(nid, ok("api/takeovercode/takeover", "code", code, "password", "move").getString("nid"));
        assertEquals(nid, PCUser.getInstance().getNid());
        // generate true makes a new guest, who becomes the current user and is kept as the local
        // guest.
        JSONObject guest = ok("api/takeovercode/guestlogin", "generate", true);
        assertEquals(1, guest.getIntValue("isguest"));
        assertEquals(guest.getString("nid"), PCUser.getInstance().getNid());
        assertTrue(PCUser.getInstance().hasLocalGuest());
        // No third-party takeover or migration in this channel: the plugin's default answers.
        int from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://api/takeovercode/takeover3rd", json("accountType", 6));
        // takeover3rd answers on the takeover route, not on its own.
        assertEquals(0, answer("api/takeovercode/takeover", from).getIntValue("ret"));
        ok("api/account/migratedata", "account", "a", "password", "p", "lastLoginType", 1);
    }

    @Test
    public void realName() {
        server.addAccount("13800000101", "pw");
        login("13800000101", "pw");
        assertEquals(0, ok("api/account/realnameinfo").getIntValue("hasrealinfo"));
        // A malformed id ("123") is refused with -4, and binding again once already bound gives
        // 1005.
        assertEquals(-4, call("api/account/bind/realname", json("realName", "Bo", "realId", "123")).getIntValue("ret"));
        ok("api/account/bind/realname", "realName", "Bo", "realId", ADULT_ID);
        JSONObject info = ok("api/account/realnameinfo");
        assertEquals(1, info.getIntValue("hasrealinfo"));
        assertEquals("Bo", info.getString("realname"));
        assertEquals(LocalDate.now().getYear() - 1990, info.getIntValue("age"));
        assertEquals(1005, call("api/account/bind/realname", json("realName", "Bo", "realId", ADULT_ID)).getIntValue("ret"));

        // new char[45] holds 45 '\0' characters; replacing them makes 45 'x's. That content is
        // refused with -4, while "verify" is accepted.
        JSONObject tooLong = call("api/account/bind/realname/ui", json("content", new String(new char[45]).replace('\0', 'x')));
        assertEquals(-4, tooLong.getIntValue("ret"));
        ok("api/account/bind/realname/ui", "content", "verify");
    }

    @Test
    public void guestStatus() throws Exception {
        // Logged out, isguest answers with msg "not login" and no local guest exists.
        assertEquals("not login", call("api/account/isguest", null).getString("msg"));
        assertFalse(call("api/account/haslocalguest", null).getBooleanValue("haslocalguest"));
        ok("api/account/login", "accountType", 3);
        assertEquals(1, ok("api/account/isguest").getIntValue("isguest"));
        assertTrue(ok("api/account/haslocalguest").getBooleanValue("haslocalguest"));
        server.addAccount("13800000111", "pw");
        login("13800000111", "pw");
        // After a password login the session is no longer a guest.
        assertEquals(0, ok("api/account/isguest").getIntValue("isguest"));
    }

    @Test
    public void sessionData() {
        ok("api/account/useragreement", "agreed", true);
        ok("api/account/login/ui/config", "buttonColor", "#FF0000");
        // The login UI config posted as JSON lands in PCSDK's UiConfigEntity.
        assertEquals("#FF0000", PCSDK.getInstance().getUiConfigEntity().getButtonColor());
        // Entering the game submits the role (unconsumed purchases are recovered only when the
        // store came up; on this host it is unavailable).
        JSONObject submit = ok("api/account/submitdata", "dataType", 3, "roleId", "r12", "zoneId", "z12");
        assertEquals("success", submit.getString("msg"));
        // dataType 3 stores the role and zone in GameUtil.
        assertEquals("r12", GameUtil.getInstance().getRoleId());
        assertEquals("z12", GameUtil.getInstance().getZoneId());
        // Exit answers -9 here.
        assertEquals(-9, call("api/game/exit", null).getIntValue("ret"));
    }
}
