package com.beltador.gamelib.utils.netdiagnosis;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.TLogUtil;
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
     * The columns of the PingTraceUp table, the same as Mtr's; a cdn check fills the host, dns and
     * http columns, the others stay unmeasured.
     */
    @FieldOrder(0)
    String table;
    @FieldOrder(1)
    long eventId;
    @FieldOrder(2)
    String eventTime;
    @FieldOrder(3)
    int appId;
    @FieldOrder(4)
    int platId;
    @FieldOrder(5)
    int subPlatId;
    @FieldOrder(6)
    String deviceId;
    @FieldOrder(7)
    String os;
    @FieldOrder(8)
    String osVersion;
    @FieldOrder(9)
    String networkType;
    @FieldOrder(10)
    String simOperator;
    @FieldOrder(11)
    int monitor;
    @FieldOrder(12)
    String host;
    @FieldOrder(13)
    String hostIp;
    @FieldOrder(14)
    int send = ERROR;
    @FieldOrder(15)
    int loss = ERROR;
    @FieldOrder(value = 16, format = FMT)
    double avg = ERROR;
    @FieldOrder(value = 17, format = FMT)
    double max = ERROR;
    @FieldOrder(value = 18, format = FMT)
    double min = ERROR;
    @FieldOrder(19)
    int totalHops = ERROR;
    @FieldOrder(20)
    int currentHop = ERROR;
    @FieldOrder(21)
    int isEnd = ERROR;
    @FieldOrder(22)
    String route;
    @FieldOrder(value = 23, format = FMT)
    float dnsTime = ERROR;
    @FieldOrder(24)
    String url;
    @FieldOrder(25)
    String method;
    @FieldOrder(value = 26, format = FMT)
    float duration = ERROR;
    @FieldOrder(27)
    int statusCode = ERROR;
    @FieldOrder(28)
    String e1;
    @FieldOrder(29)
    String e2;
    @FieldOrder(30)
    String e3;
    @FieldOrder(31)
    String e4;
    @FieldOrder(32)
    String e5;
    @FieldOrder(33)
    String e6;
    @FieldOrder(34)
    String e7;
    @FieldOrder(35)
    String e8;
    @FieldOrder(36)
    String e9;
    @FieldOrder(37)
    String e10;

    private final transient String params;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public Cdn(String url, String method, String params) {
        this.url = url;
        this.method = method;
        this.params = params;
        HttpUrl httpUrl = HttpUrl.parse(url);
        this.host = httpUrl == null ? url : httpUrl.host();
    }

    @Override
    public void initDeviceData() {
        table = TB_NAME;
        monitor = MONITOR_HTTP;
        appId = PCSDK.getInstance().getAppId();
        platId = PLAT_ID;
        subPlatId = PCSDK.getInstance().getSubPlatId2();
        deviceId = TLogUtil.Device.deviceId();
        os = OS;
        osVersion = TLogUtil.Device.systemVersion();
        networkType = TLogUtil.Net.networkType();
        simOperator = TLogUtil.Net.simOperator();
        eventTime = TLogUtil.currentTime();
    }

    /**
     * Makes the request and fills the dns and http columns; an unreachable or unknown url leaves
     * the status and duration at ERROR. Returns what was measured as one readable line.
     */
    @WorkerThread
    public String check() {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return method + " " + url + ": not an http url";
        }
        IpResult ip = IpUtils.parse(host);
        hostIp = ip.getIp();
        dnsTime = ip.getParseCost();
        boolean post = "POST".equals(method);
        if (!post && !TextUtils.isEmpty(params)) {
            String query = httpUrl.encodedQuery();
            httpUrl = httpUrl.newBuilder().encodedQuery(query == null ? params : query + "&" + params).build();
        }
        RequestBody body = post ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                params == null ? "" : params) : null;
        Request request = new Request.Builder().url(httpUrl).method(method, body).build();
        long start = System.nanoTime();
        try (Response response = CLIENT.newCall(request).execute()) {
            // The whole body is read, so the duration covers the download too.
            response.body().source().readAll(Okio.blackhole());
            statusCode = response.code();
            duration = (System.nanoTime() - start) / 1000_000f;
            return String.format("%s %s: %d, %.3f ms", method, url, statusCode, duration);
        } catch (Exception e) {
            log("cdn %s %s failed: %s", method, url, e);
            return method + " " + url + ": " + e;
        }
    }

    @Override
    public void sendLog() {
        initDeviceData();
        eventId = randomId();
        check();
        sendToRemoteTlog(NetworkDiagnosis.genLog(this));
    }
}
