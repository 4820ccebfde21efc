package com.beltador.eki_library.model.networkTool.converter;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.model.networkTool.RetrofitClient;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses response bodies with fastjson: a String body stays raw text, an Object body is parsed
 * JSON, any other type is mapped as a bean. Each result is passed through
 * RetrofitClient.onResponseConvert.
 */
public class FastJsonConverter extends Converter.Factory {

    public static FastJsonConverter create() {
        return new FastJsonConverter();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                try {
                    String text = body.string();
                    Object ret;
                    if (type == String.class) {
                        ret = text;
                    } else if (type == Object.class) {
                        ret = JSON.parse(text);
                    } else {
                        ret = JSON.parseObject(text, type);
                    }
                    return RetrofitClient.onResponseConvert(body, ret);
                } finally {
                    body.close();
                }
            }
        };
    }
}
