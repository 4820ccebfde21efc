/*
 * Runs the download routes against an HTTP server on loopback that serves DATA and honors Range
 * requests. The `/slow` path sends half the file, then trickles the rest, so a task can be caught
 * mid-download. `route` sends a route and polls the listener's answers until one carries that
 * route's url. `query` repeats the query route until a condition holds. One test covers
 * downloading, unknown ids, pause and resume by Range, deletion, and completion notices while the
 * activity is in the background.
 */
package com.beltador.gamelib.utils.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.PCSDK;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The download routes against a file server on loopback, through FileDownloader's real service.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * 200 KiB: 204800 bytes, so half is 102400.
     */
    private static final byte[] DATA = new byte[200 * 1024];

    static {
        for (int i = 0; i < DATA.length; i++) {
            // Each byte follows its position (with period 256), so bytes written at the wrong
            // offset on resume fail the array compare.
            DATA[i] = (byte) (i * 31);
        }
    }

    /**
     * Written by the listener on other threads while `route` reads it, hence a copy-on-write list.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * Each request's path and Range header, with "null" when there is none. Used to prove that a
     * resume asked for a nonzero start.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Opened when the first trickled response ends, whether it finished or the client dropped it.
     */
    private final CountDownLatch trickleEnded = new CountDownLatch(1);
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    // Serves DATA with Range support; /slow trickles the second half of a whole-file request.
    private void serve(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(exchange.getRequestURI().getPath() + " " + range);
        // Skips "bytes=" (6 characters) and keeps an empty end: "bytes=1000-" gives ["1000", ""],
        // and then `to` is 204799.
        String[] span = range == null ? new String[] {"0", ""} : range.substring(6).split("-", -1);
        int from = Integer.parseInt(span[0]);
        int to = span[1].isEmpty() ? DATA.length - 1 : Math.min(Integer.parseInt(span[1]), DATA.length - 1);
        if (range != null) {
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + DATA.length);
        }
        // Sends 206 with the span's length for a Range request, and 200 with the whole length
        // otherwise.
        exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
        // Only a whole-file `/slow` request trickles; a resumed range that starts past 0 is sent
        // at once.
        boolean trickle = exchange.getRequestURI().getPath().equals("/slow") && from == 0 && to > DATA.length / 2;
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at <= to; ) {
                // Trickling sends 102400 bytes in one write, then 1024-byte chunks with a 50 ms
                // sleep after each: 100 chunks, about 5 s in all.
                int n = !trickle ? to + 1 - at : at < DATA.length / 2 ? DATA.length / 2 : Math.min(1024, to + 1 - at);
                out.write(DATA, at, n);
                out.flush();
                at += n;
                if (trickle) {
                    Thread.sleep(50);
                }
            }
        } catch (InterruptedException | IOException ignored) {
        } finally {
            if (trickle) {
                trickleEnded.countDown();
            }
        }
    }

    /**
     * Clears old answers first. It then idles the main looper, where callbacks are posted, up to
     * 500 times 20 ms, about 10 s. Only an answer whose "url" equals the route counts, and its
     * "content" string is returned parsed.
     */
    private JSONObject route(String route, String json) throws InterruptedException {
        answers.clear();
        PCRouter.router(route, json);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String answer : answers) {
                JSONObject entity = JSON.parseObject(answer);
                if (route.equals(entity.getString("url"))) {
                    return JSON.parseObject(entity.getString("content"));
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer on " + route);
    }

    /**
     * Sends up to 300 queries, 50 ms apart plus each route's own wait, before failing.
     */
    private JSONObject query(String id, Predicate<JSONObject> until) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            JSONObject result = route("papersdk://api/download/query", "{\"id\":\"" + id + "\"}");
            if (until.test(result)) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("download " + id + " never got there");
    }

    /**
     * Builds the download request with the server's ephemeral port and a dest named after the id,
     * with mobileNetwork set to 1.
     */
    private String download(String id, String path) {
        return "{\"id\":\"" + id + "\",\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + path
                + "\",\"dest\":\"/dl/" + id + ".bin\",\"mobileNetwork\":1}";
    }

    @Test
    public void downloadsAreRecordedPausedResumedAndDeleted() throws Exception {
        // Port 0 lets the system choose a free port, read back in `download`.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        // A cached pool lets a trickling response run while other requests are served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        PCSDK.getInstance().setActivity(activity);
        // The device's free storage, which Robolectric reports as none until told.
        ShadowStatFs.registerStats(activity.getExternalFilesDir(null), 1024, 1024, 1024);
        // Answers are only gathered into `answers`; `route` does the matching.
        PCSDK.getInstance().setListener(answers::add);

        // A file downloaded and recorded.
        JSONObject queued = route("papersdk://api/download/download", download("a", "/file"));
        assertEquals(0, queued.getIntValue("ret"));
        assertEquals("a", queued.getString("id"));
        // The file's path comes from the completed query, not from the requested dest.
        JSONObject done = query("a", r -> r.getIntValue("status") == DownloadResult.STATUS_COMPLETE);
        File a = new File(done.getString("path"));
        assertArrayEquals(DATA, Files.readAllBytes(a.toPath()));

        // A query of an unknown id is answered, not failed.
        JSONObject unknown = route("papersdk://api/download/query", "{\"id\":\"nope\"}");
        assertEquals(0, unknown.getIntValue("ret"));
        assertEquals("not found by id: nope", unknown.getString("status_msg"));

        // A paused download resumes from where it stopped.
        route("papersdk://api/download/download", download("b", "/slow"));
        // Waits until some bytes have arrived, so the suspend hits a running transfer.
        query("b", r -> r.getLongValue("downloadedsize") > 0);
        JSONObject paused = route("papersdk://api/download/list/suspend", "{\"list\":[\"b\"]}")
                .getJSONArray("list").getJSONObject(0);
        assertEquals(DownloadResult.STATUS_PAUSED, paused.getIntValue("status"));
        // The paused task has let go of its connection before the download is asked for again.
        assertTrue(trickleEnded.await(10, TimeUnit.SECONDS));
        // The same id and request again resumes the paused task rather than starting over.
        route("papersdk://api/download/download", download("b", "/slow"));
        JSONObject resumed = query("b", r -> r.getIntValue("status") == DownloadResult.STATUS_COMPLETE);
        assertArrayEquals(DATA, Files.readAllBytes(new File(resumed.getString("path")).toPath()));
        // At least one `/slow` request must have asked for a range starting above 0, which is only
        // true of a resume.
        assertTrue(ranges.toString(), ranges.stream().anyMatch(r -> r.matches("/slow bytes=[1-9]\\d*-.*")));

        // A deleted download is gone from the disk; its record answers "deleted".
        JSONObject deleted = route("papersdk://api/download/list/delete", "{\"list\":[\"a\",\"nope\"]}");
        assertEquals(DownloadResult.STATUS_DELETED, deleted.getJSONArray("list").getJSONObject(0).getIntValue("status"));
        assertEquals("not found by id: nope", deleted.getJSONArray("list").getJSONObject(1).getString("status_msg"));
        assertFalse(a.exists());
        // The record outlives the file: a query still answers, with the deleted status.
        assertEquals(DownloadResult.STATUS_DELETED, route("papersdk://api/download/query", "{\"id\":\"a\"}").getIntValue("status"));

        // A running download that is deleted stops, so it holds back none of the notices below.
        route("papersdk://api/download/download", download("c", "/slow"));
        query("c", r -> r.getLongValue("downloadedsize") > 0);
        route("papersdk://api/download/list/delete", "{\"list\":[\"c\"]}");

        // In the background each finished download shows the completion notice: the stopped c
        // holds none back, nor does f fetched again when its file is already there.
        controller.pause().stop();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // "f" is fetched twice; the second time its file already exists, and it must still post
        // exactly one notice.
        for (String id : new String[] {"f", "f", "g"}) {
            route("papersdk://api/download/download", download(id, "/file"));
            query(id, r -> r.getIntValue("status") == DownloadResult.STATUS_COMPLETE);
            // Waits up to 100 times 20 ms for the notice, since it is posted from the main looper.
            for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(id, 1, shadowOf(nm).getAllNotifications().size());
            // Cleared so the next id's count starts from zero.
            nm.cancelAll();
        }
    }
}
