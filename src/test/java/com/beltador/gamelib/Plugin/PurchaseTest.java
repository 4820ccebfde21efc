/*
 * Exercises the pay/buy route and the delivery of billing purchases through PCPay, ENSDK and
 * GooglePay. A JDK HttpServer on loopback serves canned replies per path and records each
 * request's path and query. setUp points RetrofitClient at it, clears the server config, sets an
 * activity and listener, initializes billing and plugins, and logs in a non-guest user. Each test
 * queues replies, triggers a purchase or a recovery, and spins the main looper in await until
 * Unity's answer on the route appears. count and find then show which requests the SDK made.
 * Method names are sorted, so the tests run in the order a, b, c.
 */
package com.beltador.gamelib.Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.OrderInfo;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.oversea.IInitListener;
import com.beltador.oversea.impl.pay.GooglePay;
import com.beltador.pcsdktp.ENSDK;
import com.sun.net.httpserver.HttpServer;
import com.talrarex.router.RouterGen;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * pay/buy against a game server played here on loopback, and the real billing client, which on
 * this host has no store service. The paid purchase of the delivery test is made in this file.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {
    private static final String PAY = "papersdk://api/pay/buy";
    private static final String BUY = "{\"zoneId\":\"z1\",\"roleId\":\"r1\",\"money\":6,\"productId\":\"gem\",\"channelProductId\":\"sku.gem\"}";

    private HttpServer server;
    /**
     * Holds, per path, the bodies still to serve. The handler polls while more than one remains
     * and then keeps repeating the last, so reply(p, "a", "b") answers a, b, b, b and so on.
     */
    private final Map<String, Deque<String>> replies = new ConcurrentHashMap<>();
    /**
     * Server threads append while count and find read, so the list is synchronized and iterated
     * under its own lock.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the base URL; a backlog of
        // 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Each request is recorded as path?query, so count and find match on the path plus "?"
            // and never match a longer path sharing the same prefix.
            requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
            Deque<String> queue = replies.get(path);
            // A path with no queue gets an empty body and a 404; one with a queue gets a 200.
            byte[] body = queue == null ? new byte[0]
                    : (queue.size() > 1 ? queue.poll() : queue.peek()).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows; 0 would instead mean a chunked
            // body of unknown length.
            exchange.sendResponseHeaders(queue == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        RetrofitClient.init(url + "/");
        // Every test starts with no server config; those that need one call config().
        PCSDK.getInstance().setServerConfig(null);
        PCSDK.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        PCSDK.getInstance().setListener(result -> {
            JSONObject answer = JSON.parseObject(result);
            answers.add(answer);
        });
        // Both init callbacks are empty, so setup goes on whether billing setup succeeds or fails.
        GooglePay.getInstance().initPay(RuntimeEnvironment.getApplication(), new IInitListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFail(String errorMsg) {
            }
        });
        PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
        PCPay.getInstance().init();
        // Every test starts logged in as nid n1 with isguest 0.
        login(0);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void a_gatesStopThePurchaseBeforeAnyOrder() {
        // With no config yet, PayFilter fetches it; a failed fetch must still let the purchase
        // reach its answer.
        reply("/v1/youth/checkcharge", "{\"ret\":0,\"limit\":1}");
        // No config is set and only checkcharge has a reply (limit 1); every other path, the
        // config fetch included, gets a 404, and the route answers -10.
        RouterGen.router(PAY, BUY);
        assertEquals(-10, await(PAY).getIntValue("ret"));

        config();
        login(1);
        RouterGen.router(PAY, BUY);
        // With a config in place and the user now a guest (isguest 1), the route answers -11.
        assertEquals(-11, await(PAY).getIntValue("ret"));
        // Neither gated run may have asked for an order id.
        assertEquals(0, count("/v1/3rdcharge/getorderid"));
    }

    @Test
    public void b_buyingAProductStillUnconsumedIsAnswered() {
        config();
        ChargeEntity entity = new ChargeEntity();
        entity.setPaydata(JSON.parseObject(BUY, PayData.class));
        entity.setOrderInfo(new OrderInfo());
        // ENSDK.pay is called directly, with an empty OrderInfo and without the pay/buy gates, yet
        // its answers still come back on the pay/buy url.
        ENSDK.pay(entity);
        // no store service here: the first answer is the disconnected store's
        assertEquals(-1, await(PAY).getIntValue("ret"));
        // the store's answer to a product bought before and not yet consumed
        GooglePay.getInstance().onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build(), null);
        // onPurchasesUpdated is given ITEM_ALREADY_OWNED and a null purchase list, so no purchase
        // is processed and only the response code is answered.
        JSONObject owned = await(PAY);
        assertEquals(-1, owned.getIntValue("ret"));
        // msg carries the billing response code as text: ITEM_ALREADY_OWNED is 7 in BillingClient.
        assertEquals("7", owned.getString("msg"));
    }

    @Test
    public void c_deliveryRetriesUntilTheServerTakesItOrGivesUp() throws Exception {
        config();
        Purchase paid = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"sku.gem\",\"purchaseToken\":\"t1\","
                + "\"purchaseState\":1,\"obfuscatedProfileId\":\"O-2\"}", "sig");
        // The first delivery gets ret -1 and every later one gets 1303. Under the two-retry
        // config, the second attempt ends the loop, with a 0 answer after 2 requests.
        reply("/v1/3rdcharge/deliver", "{\"ret\":-1}", "{\"ret\":1303}");
        ENSDK.recoverOrder(Collections.singletonList(paid));
        JSONObject answer = await(PAY);
        assertEquals(0, answer.getIntValue("ret"));
        assertEquals(2, count("/v1/3rdcharge/deliver"));
        assertTrue(find("/v1/3rdcharge/deliver").contains("orderID=O-2"));

        // Cleared so that the count below covers only this second recovery; reply then swaps in a
        // queue that answers -1 every time.
        requests.clear();
        reply("/v1/3rdcharge/deliver", "{\"ret\":-1}");
        ENSDK.recoverOrder(Collections.singletonList(paid));
        assertEquals(-1, await(PAY).getIntValue("ret"));
        // retry count 2: attempts 0, 1 and 2 reach the server, then the purchase is reported failed
        assertEquals(3, count("/v1/3rdcharge/deliver"));
    }

    /**
     * Builds a successful AuthLoginResult by hand and gives it to PCUser; guest becomes the
     * isguest flag.
     */
    private void login(int guest) {
        AuthLoginResult auth = new AuthLoginResult();
        auth.setRet(0);
        auth.setNid("n1");
        auth.setToken("t1");
        auth.setIsguest(guest);
        PCUser.getInstance().setAuthLoginData(auth);
    }

    private void config() {
        ServerConfig config = new ServerConfig();
        // The delivery counts in c_ depend on this retry count of 2.
        config.setDeliver_retry_count(2);
        // The tlog URL points at this server, where /tlog has no reply queued and so gets a 404.
        config.setSendTlogUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/tlog");
        PCSDK.getInstance().setServerConfig(config);
    }

    /**
     * Replaces any earlier queue for the path, so each call restarts that path's sequence.
     */
    private void reply(String path, String... bodies) {
        Deque<String> queue = new ConcurrentLinkedDeque<>();
        Collections.addAll(queue, bodies);
        replies.put(path, queue);
    }

    private int count(String path) {
        int n = 0;
        synchronized (requests) {
            for (String request : requests) {
                n += request.startsWith(path + "?") ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Returns the first recorded request for the path, or an empty string when there is none, so a
     * contains check fails instead of throwing.
     */
    private String find(String path) {
        synchronized (requests) {
            for (String request : requests) {
                if (request.startsWith(path + "?")) {
                    return request;
                }
            }
        }
        return "";
    }

    /**
     * Runs the main looper (and its clock, for the 3 s delivery retries) until Unity is answered
     * on url; returns that answer's content.
     */
    private JSONObject await(String url) {
        // 600 rounds, each moving the looper's clock on by 200 ms, cover 120 s of scheduled time,
        // enough for several 3 s retries. The 10 ms sleeps let network calls on other threads
        // finish.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (JSONObject answer : answers) {
                if (url.equals(answer.getString("url"))) {
                    // Removed so that a later await on the same url needs a new answer, as in b_
                    // and c_.
                    answers.remove(answer);
                    return JSON.parseObject(answer.getString("content"));
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail always throws; Java still needs the return after it.
        fail("no answer on " + url);
        return null;
    }
}
