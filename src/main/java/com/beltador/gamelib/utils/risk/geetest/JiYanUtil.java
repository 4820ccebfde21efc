/*
 * Fills a JiYanObservable.Builder's nid, account and phone from either an OkHttp request's query
 * parameters or a JSON object, returning the same builder for chaining.
 */
package com.beltador.gamelib.utils.risk.geetest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.network.interceptor.SdkInterceptor;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class JiYanUtil {
    public static JiYanObservable.Builder setParameters(JiYanObservable.Builder builder, Request request) throws IOException {
        Map<String, List<String>> queries = SdkInterceptor.queries(request);
        // Keys match case-insensitively and only the first value of each is used; account and
        // email both set the account, so when both are present whichever the map yields last wins.
        // Other keys are ignored.
        for (String key : queries.keySet()) {
            List<String> values = queries.get(key);
            if (values == null || values.isEmpty()) {
                continue;
            }
            String value = values.get(0);
            if (value == null) {
                continue;
            }
            switch (key.toLowerCase()) {
                case "nid":
                    builder.setNid(value);
                    break;
                case "account":
                case "email":
                    builder.setAccount(value);
                    break;
                case "phone":
                    builder.setPhone(value);
                    break;
                default:
            }
        }

        return builder;
    }

    public static JiYanObservable.Builder setParameters(JiYanObservable.Builder builder, String json) {
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
        // Same mapping over the top-level JSON keys; non-string values are turned into text, so
        // {"nid":42} sets nid to "42", and null values leave the builder unchanged.
        for (String key : jsonObject.keySet()) {
            Object value = jsonObject.get(key);
            if (value == null) {
                continue;
            }
            switch (key.toLowerCase()) {
                case "nid":
                    builder.setNid(value.toString());
                    break;
                case "account":
                case "email":
                    builder.setAccount(value.toString());
                    break;
                case "phone":
                    builder.setPhone(value.toString());
                    break;
                default:
            }
        }

        return builder;
    }
}
