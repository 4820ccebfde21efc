/*
 * Opens the SDK's two web pages through their routes and drives their JavaScript bridges. The
 * webview route's params set the loaded URL and the enter animation, and are echoed back to the
 * page as "extra". The bridge answers the login session only while the view is on its own site. It
 * also reloads on the UI thread and logs out, which tells Unity the login is invalid. The native
 * page shows the given title and sends the page the path of its screenshot.
 */
package com.beltador.gamelib.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.R;
import com.beltador.gamelib.RouteTestBase;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.ResourceHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class WebviewTest extends RouteTestBase {

    /** The json the page's callback was last given, as in "javascript:cb('{...}')". */
    private static JSONObject sentToPage(WebView web, String callback) {
        // Pulls the JSON out of the last script the WebView evaluated: for callback "cb" it drops
        // "javascript:cb('" at the front and "')" at the end. The assertion carries the whole
        // script as its message.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "javascript:" + callback + "('";
        assertTrue(js, js.startsWith(prefix) && js.endsWith("')"));
        return JSON.parseObject(js.substring(prefix.length(), js.length() - 2));
    }

    @Test
    public void webviewReadsItsParamsAndItsBridgeAnswersFromTheSession() throws Exception {
        // All params are passed as strings, "isLogin" and "pushStyle" included.
        assertEquals(0, call("view/webview", "{\"url\":\"https://help.example/faq\",\"isLogin\":\"1\",\"pushStyle\":\"2\",\"extra\":\"e1\"}").getIntValue("ret"));
        // The activity is built from the intent the route started, so it reads the same extras a
        // real launch would.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(ResourceHelper.getAnimId(page, "paper_page_from_right_to_left"), shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        WebView web = page.findViewById(ResourceHelper.getId(page, "paper_webview"));
        assertEquals("https://help.example/faq", shadowOf(web).getLastLoadedUrl());
        // The bridge is looked up by the name "android" it was registered under on the WebView.
        WebviewJsBridge bridge = (WebviewJsBridge) shadowOf(web).getJavascriptInterface("android");

        // With no auth data the session call answers ret -1 and "no login.", still echoing the
        // route's "extra".
        PCUser.getInstance().setAuthLoginData(null);
        bridge.psLoginSession("");
        JSONObject answer = sentToPage(web, "psLoginSession");
        assertEquals(-1, answer.getIntValue("ret"));
        assertEquals("no login.", answer.getString("msg"));
        assertEquals("e1", answer.getString("extra"));

        AuthLoginResult auth = new AuthLoginResult();
        auth.setRet(0);
        auth.setNid("10001");
        auth.setToken("t0k");
        PCUser.getInstance().setAuthLoginData(auth);
        // Role and zone are set on GameUtil so the session answer can carry them alongside the
        // auth data.
        GameUtil.getInstance().setRoleId("r7");
        GameUtil.getInstance().setZoneId("z2");
        // Followed to another site by a link, the view hands that page nothing; back on its own site it does.
        web.loadUrl("https://other.example/");
        bridge.psLoginSession("");
        // Only absence of the token is checked. If the bridge evaluates nothing, the last script
        // is still the earlier "no login." answer, so the check passes either way.
        assertFalse(shadowOf(web).getLastEvaluatedJavascript().contains("t0k"));
        web.loadUrl("https://help.example/account");
        bridge.psLoginSession("");
        answer = sentToPage(web, "psLoginSession");
        assertEquals(0, answer.getIntValue("ret"));
        assertEquals("10001", answer.getString("nid"));
        assertEquals("t0k", answer.getString("token"));
        assertEquals("r7", answer.getString("roleId"));
        assertEquals("z2", answer.getString("zoneId"));
        // The answer's clientId is the app id as a string, and its platform is the SDK channel.
        assertEquals(String.valueOf(PCSDK.getInstance().getAppId()), answer.getString("clientId"));
        assertEquals(PCSDK.getInstance().getChannel(), answer.getString("platform"));

        // The page's calls come on the bridge's own thread; the reload waits for the UI thread.
        Thread bridgeThread = new Thread(() -> bridge.psRefresh(""));
        bridgeThread.start();
        bridgeThread.join();
        // The reload is posted, not run, on the bridge thread: none is seen until the main looper
        // is idled.
        assertEquals(0, shadowOf(web).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Marks how many Unity messages existed before the logout, so `answer` reads only the ones
        // after it.
        int from = UnityPlayer.messages.size();
        bridge.psLogOut("");
        assertTrue(page.isFinishing());
        // A logout both finishes the page and sends Unity the login-invalid route with ret 0.
        assertEquals(0, answer("api/account/login/invalid", from).getIntValue("ret"));
    }

    @Test
    public void nativePageShowsTheUrlAndTitleAndTellsThePageOfItsScreenshot() {
        activity.paperRouter("papersdk://web", "{\"url\":\"https://news.example/a\",\"title\":\"News\"}");
        NativeWebviewActivity page = Robolectric.buildActivity(NativeWebviewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(R.anim.dz_enter, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        NativeWebview web = page.findViewById(R.id.native_wb);
        assertEquals("https://news.example/a", shadowOf(web).getLastLoadedUrl());
        // A page with no title of its own shows the one Unity gave.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "");
        assertEquals("News", ((TextView) page.findViewById(R.id.net_title)).getText().toString());

        ((AbsWebviewActivity.JSBridge) shadowOf(web).getJavascriptInterface("PGJSBridge")).screenShot();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onScreenShotCB(\"" + FileUtil.SHARE_PATH + "\")", shadowOf(web).getLastLoadedUrl());
        // The shared screenshot file must exist with content, not only be named in the callback.
        assertTrue(new File(FileUtil.SHARE_PATH).length() > 0);
    }
}
