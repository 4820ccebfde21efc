/*
 * Checks that the cloud-push tags route refuses a bindType it does not know, answering -4. The SDK
 * listener gathers every answer, and the plugin info is loaded before the route is called.
 */
package com.beltador.gamelib.notification;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.talrarex.router.RouterGen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void tagsOfAnUnknownBindTypeAreRefused() {
        List<JSONObject> answers = new ArrayList<>();
        // The listener receives each answer as a JSON string; it is parsed here so the last one
        // can be read.
        PCSDK.getInstance().setListener(result -> answers.add(JSON.parseObject(result)));
        // Plugin info is loaded before routing, so the route is handled by the loaded plugin
        // rather than failing on an empty factory.
        PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
        RouterGen.router("papersdk://api/cloudpush/tags", "{\"bindType\":3,\"Tags\":\"vip\"}");
        // The route's result is nested as a JSON string in the answer's "content" field, so it is
        // parsed twice.
        assertEquals(-4, JSON.parseObject(answers.get(answers.size() - 1).getString("content")).getIntValue("ret"));
    }
}
