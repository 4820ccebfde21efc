package com.beltador.gamelib.utils.netdiagnosis;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.beltador.trace.IpResult;
import com.beltador.trace.IpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

/** cdn (http) network diagnosis:
 * resolves the url's host, then requests the url with the given method and reports one line: the
 * host's ip, the dns time, the http status and the time of the whole request in ms. The params
 * go into the query of a GET or HEAD and are the form body of a POST ("a=1&b=2").
 */
public class Cdn extends Diagnosis {

    /**
     * The line is a PingTraceUp row, whose columns Mtr holds; a cdn check fills the host, dns and
     * http columns, the others stay unmeasured.
     */
    private final Mtr row;
    private final String params;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public Cdn(String url, String method, String params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        row = new Mtr(httpUrl == null ? url : httpUrl.host());
        row.url = url;
        row.method = method;
        this.params = params;
    }

    /**
     * Makes the request and fills the dns and http columns; an unreachable or unknown url leaves
     * the status and duration at ERROR. Returns what was measured as one readable line.
     */
    @WorkerThread
    public String check() {
        HttpUrl httpUrl = HttpUrl.parse(row.url);
        if (httpUrl == null) {
            return row.method + " " + row.url + ": not an http url";
        }
        IpResult ip = IpUtils.parse(row.host);
        row.hostIp = ip.getIp();
        row.dnsTime = ip.getParseCost();
        boolean post = "POST".equals(row.method);
        if (!post && !TextUtils.isEmpty(params)) {
            String query = httpUrl.encodedQuery();
            httpUrl = httpUrl.newBuilder().encodedQuery(query == null ? params : query + "&" + params).build();
        }
        RequestBody body = post ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                params == null ? "" : params) : null;
        Request request = new Request.Builder().url(httpUrl).method(row.method, body).build();
        long start = System.nanoTime();
        try (Response response = CLIENT.newCall(request).execute()) {
            // The whole body is read, so the duration covers the download too.
            response.body().source().readAll(Okio.blackhole());
            row.statusCode = response.code();
            row.duration = (System.nanoTime() - start) / 1_000_000f;
            return String.format("%s %s: %d, %.3f ms", row.method, row.url, row.statusCode, row.duration);
        } catch (Exception e) {
            log("cdn %s %s failed: %s", row.method, row.url, e);
            return row.method + " " + row.url + ": " + e;
        }
    }

    @Override
    public void sendLog() {
        row.initDeviceData();
        row.monitor = MONITOR_HTTP;
        row.eventId = randomId();
        check();
        sendToRemoteTlog(NetworkDiagnosis.genLog(row));
    }
}
