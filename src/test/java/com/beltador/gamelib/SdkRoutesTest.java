/*
 * Drives SDK routes through the activity's paperRouter after RouteTestBase has started the game
 * server and run init. It checks the JSON each route answers and its side effects: started
 * intents, granted permissions, clipboard contents, Android log output and the tlog lines the
 * server received. Most checks use call, which sends a route and waits for its first answer. Where
 * an answer waits on a later event, such as a permission result, the test routes first and reads
 * the answer afterwards with answer(route, 0).
 */
package com.beltador.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.utils.logcat.LogcatViewerActivity;
import com.beltador.log.LogLine;
import com.beltador.log.widget.LogLevel;
import com.beltador.log.widget.LogcatView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.text.Regex;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Start and init, debug, permissions, clipboard, tlog and the router's error paths, each through
 * paperRouter.
 */
public class SdkRoutesTest extends RouteTestBase {

    @Test
    public void initAnswersWithTheChannelAndSdkInfoFollowsIt() {
        // The channel's init result: this host has no store, so billing setup is unavailable.
        JSONObject init = answer("api/game/init", 0);
        // Reading from message index 0 finds the init answer already sent in startProgram, so init
        // is not routed again here.
        assertEquals(-101, init.getIntValue("ret"));
        assertTrue(init.getString("msg"), init.getString("msg").contains("Billing"));
        assertEquals("101", init.getString("platId"));
        assertEquals("1", init.getString("subId"));
        // The tlog URL comes from this server's config, so it must begin with the server's url.
        assertTrue(PCSDK.getInstance().getTlogUrl().startsWith(server.url()));
        JSONObject info = call("api/sdkInfo", null);
        assertEquals(0, info.getIntValue("ret"));
        assertEquals(PCSDK.version(), info.getString("sdkVersion"));
        // The config's server time stands for the install time on a device that reports none.
        assertTrue(info.toJSONString(), info.getLongValue("installTimestamp") > 0);
    }

    @Test
    public void logSwitchTurnsSdkDebugLinesOnAndOff() {
        // paperRouter is called directly because the switch's answer is not needed. The 100 ms
        // sleeps give each switch time to take effect before the next PGLog line.
        activity.paperRouter("papersdk://api/test/logswitch", "{\"logSwitch\":true}");
        sleep(100);
        PGLog.d("probe-on");
        activity.paperRouter("papersdk://api/test/logswitch", "{}");
        sleep(100);
        PGLog.d("probe-off");
        // ShadowLog keeps every line logged under the PCSDK tag; the on-probe must be there and
        // the off-probe must not.
        String logs = ShadowLog.getLogsForTag("PCSDK").stream().map(item -> item.msg).collect(java.util.stream.Collectors.joining("\n"));
        assertTrue(logs.contains("probe-on"));
        assertFalse(logs.contains("probe-off"));
    }

    @Test
    public void openLogLeadsToTheViewer() {
        assertEquals(0, call("api/debug/openlog", "{}").getIntValue("ret"));
        // getNextStartedActivity pops the intent that openlog started, and that intent is then
        // used to build the viewer.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogcatViewerActivity.class.getName(), started.getComponent().getClassName());
        // The viewer lists the app's lines; its level and regex filters narrow them.
        LogcatView view = Robolectric.buildActivity(LogcatViewerActivity.class, started).setup().get().findViewById(R.id.logcat);
        Log.i("SdkRoutesTest", "viewer-probe-1");
        Log.w("SdkRoutesTest", "viewer-probe-2");
        // waitUntil idles the main looper until the later probe shows; the earlier probe must then
        // already be listed.
        waitUntil(() -> shown(view).contains("viewer-probe-2"));
        assertTrue(shown(view).contains("viewer-probe-1"));
        // WARN hides the info line but keeps the warning, with the current regex left in place.
        view.filterLog(LogLevel.WARN, view.getFilterRegex());
        assertFalse(shown(view).contains("viewer-probe-1"));
        assertTrue(shown(view).contains("viewer-probe-2"));
        // VERBOSE with a regex on the probe text leaves exactly the two probe lines, in the order
        // they were logged.
        view.filterLog(LogLevel.VERBOSE, new Regex("viewer-probe"));
        assertEquals(Arrays.asList("viewer-probe-1", "viewer-probe-2"), shown(view));
    }

    @SuppressWarnings("unchecked")
    private static List<String> shown(LogcatView view) {
        // The adapter itself is cast to a list of LogLine, so this helper works only while the
        // viewer's adapter is one.
        return ((List<LogLine>) view.getLogRecyclerView().getAdapter()).stream().map(LogLine::getLogText).collect(Collectors.toList());
    }

    @Test
    public void permissionRoutesAnswerFromTheGrantedState() {
        String camera = "{\"permission\":\"" + Manifest.permission.CAMERA + "\"}";
        // Robolectric grants no runtime permission by default, so check reports 0 before the grant
        // and 1 after it.
        assertEquals(0, call("api/permission/check", camera).getIntValue("response"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(1, call("api/permission/check", camera).getIntValue("response"));
        assertFalse(call("api/permission/shouldshowrationale", camera).getBooleanValue("shouldShow"));
        assertEquals(0, call("api/permission/opensettings", "").getIntValue("ret"));
        // opensettings must start the app-details settings screen, seen as the next started
        // intent.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // request is sent without waiting, because its answer comes only once the activity is
        // handed the result. The grant array holds 0, which is PERMISSION_GRANTED.
        activity.paperRouter("papersdk://api/permission/request", camera);
        sleep(50);
        activity.onRequestPermissionsResult(com.beltador.gamelib.utils.PermissionUtils.REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{0});
        JSONObject request = answer("api/permission/request", 0);
        assertEquals(0, request.getIntValue("ret"));
        assertEquals(Manifest.permission.CAMERA, request.getString("msg"));
    }

    @Test
    public void copyStringPutsTheTextOnTheClipboard() {
        activity.paperRouter("papersdk://api/game/copystring", "{\"string\":\"invite-42\"}");
        // waitUntil idles the main looper until the clipboard holds a primary clip.
        waitUntil(() -> clipboard().hasPrimaryClip(), 10000);
        assertEquals("invite-42", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void tlogRoutesReachTheServer() throws Exception {
        JSONObject sent = call("api/tlog/send", "{\"parameters\":\"Custom|1|2\"}");
        assertEquals(sent.toJSONString(), 0, sent.getIntValue("ret"));
        JSONObject joined = call("api/tlog/join", "{\"name\":\"SDKRouterEvent\",\"parameters\":{\"routerName\":\"join-probe\"}}");
        assertEquals(0, joined.getIntValue("ret"));
        // tlog/send passes its parameters string through unchanged, while tlog/join builds a line
        // from the event name and its parameters.
        assertTrue(server.tlogs().contains("Custom|1|2"));
        assertTrue(server.tlogs().stream().anyMatch(l -> l.startsWith("SDKRouterEvent|") && l.contains("|join-probe|")));
        JSONObject device = call("api/tlog/getdeviceinfo", "{}");
        assertNotNull(device.getString("vGameAppId"));
        // Lines that found no server are cached and resent: init's, sent before the config came,
        // and one sent while the server was down, once init reaches it again.
        waitUntil(() -> server.tlogs().stream().anyMatch(l -> l.startsWith("QOSLogin|")));
        assertTrue(server.tlogs().stream().anyMatch(l -> l.startsWith("QOSLogin|")));
        server.stop();
        // The -1 answer shows that the join found no server while it was stopped.
        assertEquals(-1, call("api/tlog/join", "{\"name\":\"SDKRouterEvent\",\"parameters\":{\"routerName\":\"offline-probe\"}}").getIntValue("ret"));
        server.start();
        // init after the restart clears the config and waits for a fresh one, and only then is the
        // cached line awaited.
        init();
        waitUntil(() -> server.tlogs().stream().anyMatch(l -> l.contains("|offline-probe|")));
        assertTrue(server.tlogs().stream().anyMatch(l -> l.contains("|offline-probe|")));
    }

    @Test
    public void routerErrorsAnswerOnTheirRoute() {
        // An unknown route and a null route both answer -9; for null, call looks for the answer
        // under the url "null".
        assertEquals(-9, call("api/no/such/route", "{}").getIntValue("ret"));
        assertEquals(-9, call(null, "{}").getIntValue("ret"));
        JSONObject missing = call("api/permission/check", "{}");
        // A missing permission field gives -4, with a msg naming the field.
        assertEquals(-4, missing.getIntValue("ret"));
        assertTrue(missing.getString("msg").contains("permission"));
        JSONObject badJson = call("api/permission/check", "{\"permission\":");
        // Truncated JSON also gives -4, with some msg.
        assertEquals(-4, badJson.getIntValue("ret"));
        assertNotNull(badJson.getString("msg"));
    }
}
