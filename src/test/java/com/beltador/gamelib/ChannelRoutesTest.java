/*
 * Exercises the overseas channel's routes through call and paperRouter and checks both the JSON
 * answers and the side effects they leave: orders and tlogs on the server, plus Robolectric's
 * records of alarms, shown notifications, started activities and log lines. Store billing and Play
 * services are absent under Robolectric, so several tests assert the failure answers these routes
 * give without them. Asynchronous effects are awaited with waitUntil, then asserted again.
 */
package com.beltador.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Log;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The overseas channel's purchase, product, youth-charge, share, analytics, push and local
 * notification routes, each through paperRouter against the game-server stand-in.
 */
public class ChannelRoutesTest extends RouteTestBase {

    /**
     * The log tag AppsFlyer writes its debug lines under; logs() reads it.
     */
    private static final String APPS_FLYER = "AppsFlyer_6.9.0";

    private void login() {
        server.addAccount("buyer@example.com", "pw1");
        JSONObject login = call("api/account/passwordlogin", "{\"account\":\"buyer@example.com\",\"password\":\"pw1\"}");
        assertEquals(login.toJSONString(), 0, login.getIntValue("ret"));
    }

    @Test
    public void purchaseMakesAnOrderThatTheStoreLeavesUnpaid() {
        // Every paying route below needs a logged-in account.
        login();
        // 60 is over a 12-year-old's one-charge limit in the server's minor rules: no order
        JSONObject limited = call("api/pay/buy", "{\"zoneId\":\"z1\",\"roleId\":\"r1\",\"money\":60,\"age\":12,"
                + "\"productId\":\"gem\",\"channelProductId\":\"sku.gem\"}");
        // -10 is the minor-limit refusal, and no order reaches the server.
        assertEquals(-10, limited.getIntValue("ret"));
        assertTrue(server.orders().isEmpty());

        JSONObject unpaid = call("api/pay/buy", "{\"zoneId\":\"z1\",\"roleId\":\"r1\",\"money\":6,"
                + "\"productId\":\"gem\",\"channelProductId\":\"sku.gem\"}");
        // no store service here: billing answers SERVICE_DISCONNECTED and nothing is delivered
        assertEquals(-1, unpaid.getIntValue("ret"));
        assertEquals("-1", unpaid.getString("msg"));
        // The single order recorded, the money 60 purchase having created none.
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
        // Shared role fields. With specifiedAge 1 the age sent, 12, is the one the answer echoes.
        String role = "\"zoneId\":\"z1\",\"roleId\":\"r1\",\"platform\":\"101\",\"specifiedAge\":1,\"age\":12";
        JSONObject check = call("api/youth/checkcharge", "{" + role + ",\"preMoney\":60}");
        // The same 60 is accepted by this check, unlike the refused purchase above.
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
        // Clearing the queue makes the next started activity the share's own.
        shadowOf(activity).clearNextStartedActivities();
        int from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://api/share", "{\"type\":15,\"shareId\":7,\"text\":\"join me\"}");
        // The started intent wraps the send intent under EXTRA_INTENT, where package and text are
        // checked.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jp.naver.line.android", send.getPackage());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
        // The share answers only when the activity resumes, with ret 0 and shareId 7.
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
        // Android grants these on install, Robolectric does not: Firebase Analytics, which found
        // them missing at start, looks again after a second. Both analytics log what they take.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Moves the clock 2 s, past the one-second recheck, so Firebase sees the permissions just
        // granted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Makes the "FA" tag's verbose lines loggable, and turns on AppsFlyer debug logging, so
        // logs() can see what each library took.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        AppsFlyerLib.getInstance().setDebugLog(true);
        // eventValue is itself a JSON string, and its level=3 must show in Firebase's log line.
        JSONObject track = call("api/track", "{\"eventName\":\"level_up\",\"eventValue\":\"{\\\"level\\\":3}\",\"eventType\":0}");
        assertEquals(0, track.getIntValue("ret"));
        // fb_mobile_purchase must appear in neither log.
        call("api/track", "{\"eventName\":\"fb_mobile_purchase\",\"eventType\":0}");
        // Firebase Analytics keeps the event for an upload that finds no network; AppsFlyer, started
        // at app start with the configured dev key, tries to send it at once
        waitUntil(() -> logs("FA").contains("name=level_up") && logs(APPS_FLYER).contains("sendTrackingWithEvent: level_up"));
        String firebase = logs("FA");
        assertTrue(firebase, firebase.contains("name=level_up") && firebase.contains("level=3"));
        assertFalse(firebase.contains("fb_mobile_purchase"));
        String appsFlyer = logs(APPS_FLYER);
        assertTrue(appsFlyer, appsFlyer.contains("sendTrackingWithEvent: level_up"));
        assertFalse(appsFlyer.contains("fb_mobile_purchase"));
        // the game's session opened once the config named the tlog endpoint; init's own QoS logs,
        // kept while no endpoint was known, go out with the next tlog that reaches it
        waitUntil(() -> tlogged("SessionFlow|", "|1"));
        assertTrue(tlogged("SessionFlow|", "|1"));
        // Any tlog reaching the endpoint carries the pending QoS lines. An empty suffix matches
        // any line with the prefix.
        call("api/tlog/send", "{\"parameters\":\"Custom|1|2\"}");
        waitUntil(() -> tlogged("QOSLogin|", "") && tlogged("SDKRouterEvent|", ""));
        assertTrue(tlogged("QOSLogin|", "") && tlogged("SDKRouterEvent|", ""));
    }

    @Test
    public void pushTagsSwitchAndNightAreaGovernWhatShows() {
        // a topic FCM would not take fails at once; a valid one waits for Play services, absent here
        JSONObject tags = call("api/cloudpush/tags", "{\"bindType\":1,\"Tags\":\"vip!\"}");
        assertEquals(-1, tags.getIntValue("ret"));
        assertEquals("vip!", tags.getJSONArray("failed").getString(0));

        Calendar now = Calendar.getInstance();
        // The quiet window runs from one hour before now to one hour after, so the message below
        // arrives inside it.
        activity.paperRouter("papersdk://api/push/nightarea", "{\"start\":\"" + time(now, -1) + "\",\"end\":\"" + time(now, 1) + "\"}");
        activity.paperRouter("papersdk://api/push/switch", "{\"master\":true,\"night\":false}");
        ShadowNotificationManager shown = shadowOf(activity.getSystemService(NotificationManager.class));
        // a notification message as FCM brings it: to the app's FCM receiver, which hands it to
        // the app's messaging service
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
                .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "news").putExtra("gcm.n.body", "body");
        activity.sendBroadcast(message);
        waitUntil(() -> logs("pcsdk").contains("receive msg"));
        assertTrue(logs("pcsdk").contains("receive msg"));
        // With night false the message is received and logged, but nothing is shown. After night
        // true, the same message shows one notification.
        assertEquals(0, shown.size());
        activity.paperRouter("papersdk://api/push/switch", "{\"master\":true,\"night\":true}");
        activity.sendBroadcast(message);
        waitUntil(() -> shown.size() == 1);
        assertEquals(1, shown.size());
    }

    @Test
    public void localNotificationsAreScheduledCancelledAndTheirSettingsOpened() {
        ShadowAlarmManager alarms = shadowOf(activity.getApplication().getSystemService(AlarmManager.class));
        for (String id : new String[]{"1", "2"}) {
            // Each register with delay 60 schedules one alarm, so two ids give two.
            activity.paperRouter("papersdk://api/notification/register", "{\"id\":\"" + id + "\",\"title\":\"t\",\"content\":\"c\",\"delay\":60}");
        }
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Removing id "1" leaves one alarm, and removeAll leaves none.
        assertEquals(0, call("api/notification/removeWithIds", "{\"removeIds\":\"1\"}").getIntValue("ret"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(0, call("api/notification/removeAll", "{}").getIntValue("ret"));
        assertEquals(0, alarms.getScheduledAlarms().size());

        // result is 1 while notifications are enabled, and 0 after the shadow disables them.
        assertEquals(1, call("api/notification/isenabled", "{}").getIntValue("result"));
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(0, call("api/notification/isenabled", "{}").getIntValue("result"));
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(0, call("api/notification/setting", "{}").getIntValue("ret"));
        // The settings screen opened is this app's notification settings, named by
        // EXTRA_APP_PACKAGE.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    private void install(String packageName) {
        // Only packageName is set, enough for the package manager to report the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The user comes back to the game from the other app. */
    private void resume() {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    private boolean tlogged(String prefix, String suffix) {
        // With an empty suffix any line starting with prefix counts.
        return server.tlogs().stream().anyMatch(l -> l.startsWith(prefix) && l.endsWith(suffix));
    }

    private static String logs(String tag) {
        // Joins the messages logged under tag, one per line; an empty string when none were
        // logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    private static String time(Calendar now, int hours) {
        // Works on a clone, so the caller's now stays the same for both ends of the window. Adding
        // hours wraps at midnight: 23:30 plus 1 gives "00:30". Locale.US keeps the digits ASCII.
        Calendar at = (Calendar) now.clone();
        at.add(Calendar.HOUR_OF_DAY, hours);
        return String.format(Locale.US, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }
}
