/*
 * Checks the overseas channel's plugin wiring. PluginFactory picks one plugin per type number, 1
 * to 5. With the app's plugin config loaded it uses the EN classes; without it, it uses fallbacks,
 * and the test checks what these send through PCSDK's listener. Two share paths must fail when the
 * picture cannot be downloaded, and one of two login types must fail. Replies from PCSDK and the
 * login and share listeners are all recorded as strings in one list.
 */
package com.beltador.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.beltador.gamelib.Plugin.base.AbsUser;
import com.beltador.gamelib.Plugin.base.IPay;
import com.beltador.gamelib.Plugin.base.IPush;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.oversea.impl.share.FacebookShare;
import com.beltador.oversea.impl.share.NoneSDKSocialShare;
import com.beltador.pcsdktp.ENAnalytics;
import com.beltador.pcsdktp.ENShare;
import com.beltador.pcsdktp.ENUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverseaChannelTest {

    /**
     * JUnit creates a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Records success with the userId read from the result JSON, cancel, and failure with its
     * message. State changes are ignored.
     */
    private final ILoginListener login = new ILoginListener() {
        public void onLoginSuccess(String result) { answers.add("success " + JSON.parseObject(result).getString("userId")); }
        public void onLoginStateChanged(String state) { }
        public void onLoginCancel() { answers.add("cancel"); }
        public void onLoginFailed(String errorMsg) { answers.add("failed " + errorMsg); }
    };

    @Test
    public void pluginConfigNamesTheEnPlugins() {
        PluginFactory factory = new PluginFactory();
        // Loading the config from the application is expected to make isRePack true and map type 1
        // to user, 2 to pay, 3 to push, 4 to share and 5 to analytics.
        factory.loadPluginInfo(RuntimeEnvironment.getApplication());
        assertTrue(factory.isRePack());
        assertTrue(factory.getPlugin(1) instanceof ENUser);
        // Pay and push are checked by class name and by the interface they implement.
        assertEquals("com.beltador.pcsdktp.ENPay", factory.getPlugin(2).getClass().getName());
        assertTrue(factory.getPlugin(2) instanceof IPay);
        assertEquals("com.beltador.pcsdktp.ENPush", factory.getPlugin(3).getClass().getName());
        assertTrue(factory.getPlugin(3) instanceof IPush);
        assertTrue(factory.getPlugin(4) instanceof ENShare);
        assertTrue(factory.getPlugin(5) instanceof ENAnalytics);
    }

    @Test
    public void unconfiguredTypesFallBackAndThePayFallbackNeverPays() {
        PCSDK.getInstance().setListener(answers::add);
        PluginFactory factory = new PluginFactory();
        // Without loadPluginInfo there is no repack. The user type falls back to an AbsUser, push
        // and analytics are null, and share and pay still get objects.
        assertFalse(factory.isRePack());
        assertTrue(factory.getPlugin(1) instanceof AbsUser);
        assertNull(factory.getPlugin(3));
        assertNull(factory.getPlugin(5));

        ((IShare) factory.getPlugin(4)).share(new ShareData());
        IPay pay = (IPay) factory.getPlugin(2);
        // not digits: PCPay sends it as the error and creates no order
        assertFalse(pay.getChargeType(new PayData()).matches("\\d+"));
        pay.pay(new ChargeEntity());
        // Exactly two replies: index 0 on the share route with ret 0, from the fallback share, and
        // index 1 on the pay/buy route with ret -9, from the fallback pay.
        assertEquals(2, answers.size());
        assertEquals("papersdk://api/share", JSON.parseObject(answers.get(0)).getString("url"));
        assertEquals(0, JSON.parseObject(JSON.parseObject(answers.get(0)).getString("content")).getIntValue("ret"));
        assertEquals("papersdk://api/pay/buy", JSON.parseObject(answers.get(1)).getString("url"));
        assertEquals(-9, JSON.parseObject(JSON.parseObject(answers.get(1)).getString("content")).getIntValue("ret"));
    }

    @Test
    public void anImageThatCannotBeDownloadedFailsTheShare() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both packages are registered as installed so that the expected answer is the download
        // failure and not onUninstalled.
        for (String app : new String[]{"com.instagram.android", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        // With the storage permission granted, the shares get as far as fetching the picture.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IShareListener share = new IShareListener() {
            public void onSuccess() { answers.add("success"); }
            public void onFailed(String errorMsg) { answers.add("failed " + errorMsg); }
            public void onCancel() { answers.add("cancel"); }
            public void onUninstalled(int type) { answers.add("uninstalled " + type); }
        };
        // nothing listens on port 1 of this host
        ShareParams params = new ShareParams();
        params.setPicturePath("http://127.0.0.1:1/a.png");
        params.setType(14);
        NoneSDKSocialShare.getInstance().onShare(activity, params, share);
        // The same params object is reused, with only its type changed before the second share.
        params.setType(11);
        FacebookShare.getInstance().onShare(activity, params, share);
        // Polls up to 500 times at 10 ms (about 5 s), idling the main looper each time, until both
        // answers are in.
        for (int i = 0; i < 500 && answers.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Each share answers exactly once, both with the same failure message.
        assertEquals(Arrays.asList("failed image download failed", "failed image download failed"), answers);
    }

    @Test
    public void twitterLoginFailsAndUnknownTypesReachNoProvider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        USDKPlatform.getInstance().login(activity, 7, login);
        USDKPlatform.getInstance().login(activity, 3, login);
        // The failure comes after login returns, as a provider's answer does.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).contains("Twitter"));
    }
}
