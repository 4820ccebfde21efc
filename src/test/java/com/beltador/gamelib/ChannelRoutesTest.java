package com.beltador.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.beltador.oversea.impl.push.DzFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The overseas channel's purchase, product, youth-charge, share, analytics, push and local
 * notification routes, each through paperRouter against the game-server stand-in.
 */
public class ChannelRoutesTest extends RouteTestBase {

    private void login() {
        server.addAccount("buyer@example.com", "pw1");
        JSONObject login = call("api/account/passwordlogin", "{\"account\":\"buyer@example.com\",\"password\":\"pw1\"}");
        assertEquals(login.toJSONString(), 0, login.getIntValue("ret"));
    }

    @Test
    public void purchaseMakesAnOrderThatTheStoreLeavesUnpaid() {
        login();
        // 60 is over a 12-year-old's one-charge limit in the server's minor rules: no order
        JSONObject limited = call("api/pay/buy", "{\"zoneId\":\"z1\",\"roleId\":\"r1\",\"money\":60,\"age\":12,"
                + "\"productId\":\"gem\",\"channelProductId\":\"sku.gem\"}");
        assertEquals(-10, limited.getIntValue("ret"));
        assertTrue(server.orders().isEmpty());

        JSONObject unpaid = call("api/pay/buy", "{\"zoneId\":\"z1\",\"roleId\":\"r1\",\"money\":6,"
                + "\"productId\":\"gem\",\"channelProductId\":\"sku.gem\"}");
        // no store service here: billing answers SERVICE_DISCONNECTED and nothing is delivered
        assertEquals(-1, unpaid.getIntValue("ret"));
        assertEquals("-1", unpaid.getString("msg"));
        Map<String, String> order = server.orders().values().iterator().next();
        assertEquals("3", order.get("chargeType"));
        assertEquals("sku.gem", order.get("channelProductID"));
        assertEquals("0", order.get("delivered"));
        // the charge flow reaches the tlog endpoint: order created (0, ret 0), store result (1, -1)
        waitUntil(() -> tlogged("ChargeFlow|", "|0|0") && tlogged("ChargeFlow|", "|1|-1"));
        assertTrue(tlogged("ChargeFlow|", "|0|0") && tlogged("ChargeFlow|", "|1|-1"));

        JSONObject complete = call("api/pay/ordercomplete", "{\"orderId\":\"x\"}");
        assertEquals(0, complete.getIntValue("ret"));
        assertEquals("Default callback", complete.getString("msg"));
    }

    @Test
    public void productInfoAnswersTheStoreIsUnavailable() {
        JSONObject info = call("api/pay/productinfo", "{\"itemSkus\":[\"sku.gem\"],\"subsSkus\":[]}");
        assertEquals(-1, info.getIntValue("ret"));
        assertEquals("-1", info.getString("msg"));
    }

    @Test
    public void youthChargeIsCheckedAndReportedWithTheAgeSent() {
        login();
        String role = "\"zoneId\":\"z1\",\"roleId\":\"r1\",\"platform\":\"101\",\"specifiedAge\":1,\"age\":12";
        JSONObject check = call("api/youth/checkcharge", "{" + role + ",\"preMoney\":60}");
        assertEquals(0, check.getIntValue("ret"));
        assertEquals(12, check.getIntValue("age"));

        JSONObject report = call("api/youth/reportcharge", "{" + role + ",\"money\":30}");
        assertEquals(0, report.getIntValue("ret"));
        assertEquals(30, report.getIntValue("month_money"));
    }

    @Test
    public void shareAnswersUninstalledAppsAndReportsBackOnResume() {
        // Facebook image, Instagram, Line and Twitter shares; the answer names the platform (4 to 7)
        int[] types = {11, 13, 15, 24};
        for (int i = 0; i < types.length; i++) {
            JSONObject share = call("api/share", "{\"type\":" + types[i] + ",\"shareId\":" + i + ",\"text\":\"hi\",\"picturePath\":\"/x.png\"}");
            assertEquals(-3, share.getIntValue("ret"));
            assertEquals("app uninstalled", share.getString("msg"));
            assertEquals(4 + i, share.getIntValue("type"));
            assertEquals(i, share.getIntValue("shareId"));
        }
        install("jp.naver.line.android");
        shadowOf(activity).clearNextStartedActivities();
        int from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://api/share", "{\"type\":15,\"shareId\":7,\"text\":\"join me\"}");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jp.naver.line.android", send.getPackage());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
        resume();
        JSONObject back = answer("api/share", from);
        assertEquals(0, back.getIntValue("ret"));
        assertEquals(7, back.getIntValue("shareId"));

        assertEquals(-9, call("api/share/follow", "{\"type\":1}").getIntValue("ret"));
        assertEquals(-3, call("api/share/follow", "{\"type\":2,\"bilibiliId\":\"42\"}").getIntValue("ret"));
        install("tv.danmaku.bili");
        from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://api/share/follow", "{\"type\":2,\"bilibiliId\":\"42\"}");
        assertEquals("bilibili://space/42", shadowOf(activity).getNextStartedActivity().getDataString());
        resume();
        assertEquals("follow back", answer("api/share/follow", from).getString("msg"));
    }

    @Test
    public void trackReachesTheAnalyticsAndTheSdkSendsItsOwnTlogs() {
        JSONObject track = call("api/track", "{\"eventName\":\"level_up\",\"eventValue\":\"{\\\"level\\\":3}\",\"eventType\":0}");
        assertEquals(0, track.getIntValue("ret"));
        call("api/track", "{\"eventName\":\"fb_mobile_purchase\",\"eventType\":0}");
        String firebase = logs("FirebaseAnalytics");
        assertTrue(firebase, firebase.contains("event level_up") && firebase.contains("level=3"));
        assertFalse(firebase.contains("fb_mobile_purchase"));
        // no AppsFlyer dev key is configured, so AppsFlyer is handed the event but never started
        assertTrue(logs("AppsFlyer").contains("level_up"));
        // the game's session opened once the config named the tlog endpoint; init's own QoS logs
        // reach it on an init made with the config in hand
        waitUntil(() -> tlogged("SessionFlow|", "|1"));
        assertTrue(tlogged("SessionFlow|", "|1"));
        call("api/game/init", "{\"apiUrl\":\"" + server.url() + "\",\"clientId\":\"1001\",\"clientKey\":\"k\"}");
        waitUntil(() -> tlogged("QOSLogin|", "") && tlogged("SDKRouterEvent|", ""));
        assertTrue(tlogged("QOSLogin|", "") && tlogged("SDKRouterEvent|", ""));
    }

    @Test
    public void pushTagsSwitchAndNightAreaGovernWhatShows() {
        JSONObject tags = call("api/cloudpush/tags", "{\"bindType\":1,\"Tags\":\"vip\"}");
        // no Play services here: the topic is not subscribed and is named as failed
        assertEquals(-1, tags.getIntValue("ret"));
        assertEquals("vip", tags.getJSONArray("failed").getString(0));

        Calendar now = Calendar.getInstance();
        activity.paperRouter("papersdk://api/push/nightarea", "{\"start\":\"" + time(now, -1) + "\",\"end\":\"" + time(now, 1) + "\"}");
        activity.paperRouter("papersdk://api/push/switch", "{\"master\":true,\"night\":false}");
        ShadowNotificationManager shown = shadowOf(activity.getSystemService(NotificationManager.class));
        DzFirebaseMessagingService service = Robolectric.buildService(DzFirebaseMessagingService.class).create().get();
        Bundle message = new Bundle();
        message.putString("gcm.n.title", "news");
        message.putString("gcm.n.body", "body");
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals(0, shown.size());
        activity.paperRouter("papersdk://api/push/switch", "{\"master\":true,\"night\":true}");
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals(1, shown.size());
    }

    @Test
    public void localNotificationsAreScheduledCancelledAndTheirSettingsOpened() {
        ShadowAlarmManager alarms = shadowOf(activity.getApplication().getSystemService(AlarmManager.class));
        for (String id : new String[]{"1", "2"}) {
            activity.paperRouter("papersdk://api/notification/register", "{\"id\":\"" + id + "\",\"title\":\"t\",\"content\":\"c\",\"delay\":60}");
        }
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(0, call("api/notification/removeWithIds", "{\"removeIds\":\"1\"}").getIntValue("ret"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(0, call("api/notification/removeAll", "{}").getIntValue("ret"));
        assertEquals(0, alarms.getScheduledAlarms().size());

        assertEquals(1, call("api/notification/isenabled", "{}").getIntValue("result"));
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(0, call("api/notification/isenabled", "{}").getIntValue("result"));
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(0, call("api/notification/setting", "{}").getIntValue("ret"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The user comes back to the game from the other app. */
    private void resume() {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    private boolean tlogged(String prefix, String suffix) {
        return server.tlogs().stream().anyMatch(l -> l.startsWith(prefix) && l.endsWith(suffix));
    }

    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    private static String time(Calendar now, int hours) {
        Calendar at = (Calendar) now.clone();
        at.add(Calendar.HOUR_OF_DAY, hours);
        return String.format(Locale.US, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }
}
