package com.beltador.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.model.networkTool.converter.FastJsonConverter;
import com.beltador.gamelib.constant.JsonParams;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ParseTypeUtils;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.Results;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void jsonParamsTellsAbsentFromEmpty() {
        JsonParams params = JsonParams.of("{\"nid\":\"\"}");
        assertEquals("", params.getString("nid"));
        assertNull(params.getString("token"));
        assertNull(JsonParams.of(null).getString("nid"));
    }

    @Test
    public void requiredRouteParamsThrowAndNullableOnesDefault() {
        JSONObject object = JSON.parseObject("{\"age\":12}");
        assertEquals(12, ParseTypeUtils.getInt(object, "age"));
        assertEquals(0, ParseTypeUtils.getInt(object, "specifiedAge", true));
        assertNull(ParseTypeUtils.getString(object, "title", true));
        try {
            ParseTypeUtils.getString(object, "url");
            throw new AssertionError("a required key must not pass");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("url"));
        }
    }

    @Test
    public void resultsGiveUnityFlatJson() {
        JSONObject extended = JSON.parseObject(Results.success().toJson("response", 1, "dangling"));
        assertEquals(0, extended.getIntValue("ret"));
        assertEquals("success", extended.getString("msg"));
        assertEquals(1, extended.getIntValue("response"));
        assertFalse(extended.containsKey("dangling"));

        JSONObject error = JSON.parseObject(BaseResult.error("boom").toJson());
        assertEquals(-1, error.getIntValue("ret"));
        assertEquals("boom", error.getString("msg"));
    }

    @Test
    public void converterMapsBeansAndKeepsRawBodies() throws Exception {
        String body = "{\"ret\":0,\"msg\":\"ok\",\"nid\":\"42\",\"refresh_token\":\"r1\"}";
        AuthLoginResult bean = (AuthLoginResult) convert(AuthLoginResult.class, body);
        assertTrue(bean.isSuccess());
        assertEquals("42", bean.getNid());
        assertEquals("r1", bean.getRefresh_token());
        assertEquals(body, convert(String.class, body));
        assertEquals("42", ((Map<?, ?>) convert(Object.class, body)).get("nid"));
    }

    private static Object convert(Type type, String body) throws Exception {
        return FastJsonConverter.create().responseBodyConverter(type, new Annotation[0], null)
                .convert(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void permissionResultCountsOnlyOwnFullyGrantedRequests() {
        String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        assertTrue(PermissionUtils.handlePermissionResult(PermissionUtils.REQUEST_CODE, permissions, new int[]{granted, granted}));
        assertFalse(PermissionUtils.handlePermissionResult(PermissionUtils.REQUEST_CODE, permissions, new int[]{granted, denied}));
        assertFalse(PermissionUtils.handlePermissionResult(PermissionUtils.REQUEST_CODE + 1, permissions, new int[]{granted, granted}));
        assertFalse(PermissionUtils.handlePermissionResult(PermissionUtils.REQUEST_CODE, new String[0], new int[0]));
    }
}
