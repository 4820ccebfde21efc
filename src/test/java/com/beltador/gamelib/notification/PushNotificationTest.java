package com.beltador.gamelib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.talrarex.router.RouterGen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager shown;
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        shown = shadowOf(app.getSystemService(NotificationManager.class));
        PCSDK.getInstance().setListener(result -> answers.add(JSON.parseObject(result)));
    }

    @Test
    public void cancelledNotificationsNeverFire() {
        register("1");
        register("2");
        RouterGen.router("papersdk://api/notification/removeWithIds", "{\"removeIds\":\"1\"}");
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
        assertNotNull(shown.getNotification("2", 0));

        RouterGen.router("papersdk://api/notification/removeAll", "{}");
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shown.size());
    }

    @Test
    public void nightAreaHoldsLocalNotificationsBack() {
        Calendar now = Calendar.getInstance();
        RouterGen.router("papersdk://api/push/nightarea", "{\"start\":\"" + time(now, -1) + "\",\"end\":\"" + time(now, 1) + "\"}");
        RouterGen.router("papersdk://api/push/switch", "{\"master\":true,\"night\":false}");
        register("3");
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown.size());

        RouterGen.router("papersdk://api/push/switch", "{\"master\":true,\"night\":true}");
        register("4");
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
    }

    @Test
    public void tagListSplitsOnCommasAsSent() throws InterruptedException {
        PluginFactory.getInstance().loadPluginInfo(app);
        RouterGen.router("papersdk://api/cloudpush/tags", "{\"bindType\":1,\"Tags\":\"vip!, cn\"}");
        // FCM refuses both names at once (a valid one would wait for Play services, absent here)
        for (int i = 0; i < 500 && (answers.isEmpty() || !answers.get(answers.size() - 1).getString("url").endsWith("cloudpush/tags")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        JSONObject answer = JSON.parseObject(answers.get(answers.size() - 1).getString("content"));
        // each failed topic is named as PCPush split it
        assertEquals(-1, answer.getIntValue("ret"));
        assertEquals(Arrays.asList("vip!", " cn"), answer.getJSONArray("failed").toJavaList(String.class));

        RouterGen.router("papersdk://api/cloudpush/tags", "{\"bindType\":3,\"Tags\":\"vip\"}");
        assertEquals(-4, JSON.parseObject(answers.get(answers.size() - 1).getString("content")).getIntValue("ret"));
    }

    private void register(String id) {
        RouterGen.router("papersdk://api/notification/register",
                "{\"id\":\"" + id + "\",\"title\":\"t" + id + "\",\"content\":\"c\",\"delay\":60}");
    }

    private static String time(Calendar now, int hours) {
        Calendar at = (Calendar) now.clone();
        at.add(Calendar.HOUR_OF_DAY, hours);
        return String.format(Locale.US, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }
}
