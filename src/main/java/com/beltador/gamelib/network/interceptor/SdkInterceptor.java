package com.beltador.gamelib.network.interceptor;

import android.app.Activity;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.annotation.RiskCheckConfig;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.event.JiYanEvent;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.risk.geetest.JiYanObservable;
import com.beltador.gamelib.utils.risk.geetest.JiYanUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import retrofit2.Invocation;

/**
 * Puts the captcha (JiYanObservable) in front of the requests the server config names: a request
 * to a path listed in jiyan_check_apis is checked on jiyan_rate per mille of its calls, unless its
 * API or the call is marked RiskCheckConfig. The captcha's server init decides whether the user
 * must solve one. The request goes on once the check passes; otherwise its answer is the check's
 * result ({"ret","msg"}) and the server is not asked. It blocks the request's thread while the
 * captcha runs on the main thread.
 */
public class SdkInterceptor implements Interceptor {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Activity activity = PCSDK.getInstance().getActivity();
        if (activity == null || !needsCheck(request)) {
            return chain.proceed(request);
        }
        JiYanEvent event;
        try {
            event = JiYanUtil.setParameters(JiYanObservable.builder(activity), request).build().blockingFirst();
        } catch (RuntimeException e) {
            throw new IOException("captcha check failed", e);
        }
        if (Results.isSuccess(event)) {
            return chain.proceed(request);
        }
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(JSON, Results.basicJson(event)))
                .build();
    }

    private static boolean needsCheck(Request request) {
        ServerConfig config = PCSDK.getInstance().getServerConfig();
        if (config == null || config.getJiyanCheckApis() == null
                || !config.getJiyanCheckApis().contains(request.url().encodedPath())) {
            return false;
        }
        Invocation invocation = request.tag(Invocation.class);
        if (invocation != null) {
            Method method = invocation.method();
            if (method.isAnnotationPresent(RiskCheckConfig.class)
                    || method.getDeclaringClass().isAnnotationPresent(RiskCheckConfig.class)) {
                return false;
            }
        }
        return Math.random() < config.getJiyanRate() / 1000.0;
    }

    /**
     * The request's parameters by name, decoded: those of its url's query, then those of a form
     * body.
     */
    public static Map<String, List<String>> queries(Request request) throws IOException {
        Map<String, List<String>> queries = new LinkedHashMap<>();
        add(queries, request.url());
        RequestBody body = request.body();
        MediaType type = body == null ? null : body.contentType();
        if (type != null && "x-www-form-urlencoded".equals(type.subtype())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String form = buffer.readUtf8();
            // A form body is encoded as a query is, so the url parser reads it.
            if (!form.isEmpty()) {
                add(queries, HttpUrl.get("http://localhost/").newBuilder().encodedQuery(form).build());
            }
        }
        return queries;
    }

    private static void add(Map<String, List<String>> queries, HttpUrl url) {
        for (String name : url.queryParameterNames()) {
            List<String> values = queries.get(name);
            if (values == null) {
                values = new ArrayList<>();
                queries.put(name, values);
            }
            values.addAll(url.queryParameterValues(name));
        }
    }
}
