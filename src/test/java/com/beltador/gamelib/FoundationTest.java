/*
 * Checks two foundations under Robolectric. A Results success and a BaseResult error must both
 * serialize to flat JSON with ret and msg at the top level. A device id asked for on the test's
 * main thread must come back empty.
 */
package com.beltador.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.Results;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void resultsGiveUnityFlatJson() {
        // toJson takes keys and values in turn. The trailing "dangling" key has no value, so the
        // assertions below expect it to be left out rather than written as null.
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
    public void deviceIdAskedOnTheMainThreadIsNoMessageText() {
        // No ad id is read on the main thread, nor a serial without the phone permission.
        assertEquals("", DeviceInfoUtils.getUUID(RuntimeEnvironment.getApplication()));
    }
}
