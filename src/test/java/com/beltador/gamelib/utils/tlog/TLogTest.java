/*
 * Tests tlog building, the failed-log cache and the config fallback against a local game server
 * that Retrofit is pointed at. A report line is the event name, then fixed field columns, then
 * extra parameters. Cached QoS logs are resent newest first, up to the configured count. A config
 * fetch that cannot reach the server falls back to the config saved in preferences. The server
 * config is cleared after each test.
 */
package com.beltador.gamelib.utils.tlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.FetchSdkConfig;
import com.beltador.gamelib.utils.tlog.cache.CacheLog;
import com.beltador.gamelib.utils.tlog.cache.TLogFailurePolicy;
import com.beltador.gamelib.utils.tlog.cache.TLogType;
import com.beltador.gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TLogTest {

    private final GameServer server = new GameServer();
    private String url;

    @Before
    public void setUp() throws Exception {
        // The server's URL is only known once it starts, so RetrofitClient is set up after that.
        url = server.start();
        RetrofitClient.init(url);
    }

    @After
    public void tearDown() {
        server.stop();
        PCSDK.getInstance().setServerConfig(null);
    }

    /**
     * Turns QoS tlogs on and sets where they go and how many cached logs the resend keeps.
     */
    private static ServerConfig config(String tlogUrl, int cacheCount) {
        ServerConfig config = new ServerConfig();
        config.setQosTlog(1);
        config.setSendTlogUrl(tlogUrl);
        config.setTlogCount(cacheCount);
        return config;
    }

    @Test
    public void aLineIsTheEventNameThenItsFieldsInColumnOrderThenExtras() {
        String[] columns = TLogReport.newBuilder("SDKRouterEvent")
                .setParameter("eventId", 7L)
                .setParameter("seqId", 3)
                .setParameter("routerName", "papersdk://api/game/init")
                .setParameter("eventValue6", -1)
                .setParameter("custom", "x")
                .create().getLog().split("\\|", -1);
        // Name in column 0 and named fields in their fixed columns, 1, 3, 34 and 44 here, with
        // unset columns left empty.
        assertEquals("SDKRouterEvent", columns[0]);
        assertEquals("7", columns[1]);
        assertEquals("3", columns[3]);
        assertEquals("papersdk://api/game/init", columns[34]);
        assertEquals("-1", columns[44]);
        // 51 columns: the name, 49 field columns, then "custom" as the one extra at 50.
        assertEquals(51, columns.length);
        assertEquals("x", columns[50]);
    }

    @Test
    public void cachedLogsAreResentNewestFirstAndThoseBeyondTheCountDropped() throws Exception {
        // A cache count of 12, below the 15 logs cached next.
        PCSDK.getInstance().setServerConfig(config((String) server.config.get("send_tlog_url"), 12));
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), TLogType.Qos.cacheDir());
        for (int i = 0; i < 15; i++) {
            TLogFailurePolicy.cache(TLogType.Qos, new CacheLog("r", "line" + i));
            // The 3 ms gap gives each cached file a distinct millisecond name.
            Thread.sleep(3);
        }
        // The file name is its caching time; the resend orders by modification time.
        for (File f : dir.listFiles()) {
            f.setLastModified(Long.parseLong(f.getName()));
        }
        TLogFailurePolicy.checkFailureLog(TLogType.Qos);
        List<String> received = waitFor(10);
        // Of 15 cached logs, the count of 12 keeps line3 to line14 and drops line0 to line2
        // unsent. The resend sends the newest 10, line5 to line14.
        for (int i = 5; i < 15; i++) {
            assertTrue(received + " lacks line" + i, received.contains("line" + i));
        }
        assertEquals(10, received.size());
        // Gives the deletion of sent and dropped files time to finish before counting what is
        // left.
        Thread.sleep(300);
        // 10 sent and deleted, 3 past the count of 12 deleted unsent, 2 wait for the next check.
        assertEquals(2, dir.listFiles().length);
    }

    /** The cached lines the server got; an earlier test's tlogs, resent late, may come too. */
    private List<String> waitFor(int count) throws InterruptedException {
        // Returns whatever has arrived after 10 s, even if short, so the caller's assertions
        // report the shortfall.
        long end = System.currentTimeMillis() + 10000;
        while (received().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return received();
    }

    private List<String> received() {
        return server.tlogs().stream().filter(l -> l.startsWith("line")).collect(Collectors.toList());
    }

    @Test
    public void aFailedConfigFetchFallsBackToTheSavedConfig() throws Exception {
        ConfigResult saved = new ConfigResult();
        saved.setRet(0);
        saved.setConfig(config(url, 30));
        // The saved result is round-tripped through JSON so it is saved in the same form as a
        // fetched one.
        PCPrefer.saveClientConfig(JSON.parseObject(JSON.toJSONString(saved), ConfigResult.class));
        // Stopping the server makes every fetch fail, so only the saved config can supply one.
        server.stop();
        PCSDK.getInstance().setServerConfig(null);
        FetchSdkConfig.start();
        long end = System.currentTimeMillis() + 20000;
        // Loops until both a config is set and the fetch reports finished, for at most 20 s.
        while ((PCSDK.getInstance().getServerConfig() == null || !FetchSdkConfig.getInstance().isFinished()) && System.currentTimeMillis() < end) {
            // Skips each cool-down, so the retries run at once.
            FetchSdkConfig.getInstance().cleanCd();
            Thread.sleep(10);
        }
        assertTrue(FetchSdkConfig.getInstance().isFinished());
        // A count of 30 can only have come from the saved config.
        assertEquals(30, PCSDK.getInstance().getServerConfig().getTlogCount());
    }
}
