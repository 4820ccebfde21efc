package com.beltador.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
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
import com.beltador.oversea.impl.analyse.FacebookAnalyse;
import com.beltador.pcsdktp.ENAnalytics;
import com.beltador.pcsdktp.ENShare;
import com.beltador.pcsdktp.ENUser;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverseaChannelTest {

    private final List<String> answers = new ArrayList<>();

    private final ILoginListener login = new ILoginListener() {
        public void onLoginSuccess(String result) { answers.add("success " + JSON.parseObject(result).getString("userId")); }
        public void onLoginStateChanged(String state) { }
        public void onLoginCancel() { answers.add("cancel"); }
        public void onLoginFailed(String errorMsg) { answers.add("failed " + errorMsg); }
    };

    @After
    public void forgetFacebookUser() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void pluginConfigNamesTheEnPlugins() {
        PluginFactory factory = new PluginFactory();
        factory.loadPluginInfo(RuntimeEnvironment.getApplication());
        assertTrue(factory.isRePack());
        assertTrue(factory.getPlugin(1) instanceof ENUser);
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
        assertFalse(factory.isRePack());
        assertTrue(factory.getPlugin(1) instanceof AbsUser);
        assertNull(factory.getPlugin(3));
        assertNull(factory.getPlugin(5));

        ((IShare) factory.getPlugin(4)).share(new ShareData());
        IPay pay = (IPay) factory.getPlugin(2);
        // not digits: PCPay sends it as the error and creates no order
        assertFalse(pay.getChargeType(new PayData()).matches("\\d+"));
        pay.pay(new ChargeEntity());
        assertEquals(2, answers.size());
        assertEquals("papersdk://api/share", JSON.parseObject(answers.get(0)).getString("url"));
        assertEquals(0, JSON.parseObject(JSON.parseObject(answers.get(0)).getString("content")).getIntValue("ret"));
        assertEquals("papersdk://api/pay/buy", JSON.parseObject(answers.get(1)).getString("url"));
        assertEquals(-9, JSON.parseObject(JSON.parseObject(answers.get(1)).getString("content")).getIntValue("ret"));
    }

    @Test
    public void eachLoginTypeReachesItsProvider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookAnalyse.intSDK(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(new AccessToken("token", "0", "fb-user", Collections.<String>emptyList(),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600_000L), null, null));
        USDKPlatform platform = USDKPlatform.getInstance();
        for (int type : new int[]{1, 5, 2, 6, 7, 3}) {
            platform.login(activity, type, login);
        }
        // Failures come after login returns, as a provider's answer does.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, answers.size());
        assertEquals("success fb-user", answers.get(0));
        assertEquals("success fb-user", answers.get(1));
        assertTrue(answers.get(2), answers.get(2).startsWith("failed Google"));
        assertTrue(answers.get(3), answers.get(3).startsWith("failed Google"));
        assertTrue(answers.get(4), answers.get(4).contains("Twitter"));

        // With Play services present, Google sign-in waits for its own activity result only.
        answers.clear();
        Intent signIn = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.google.android.gms";
        info.activityInfo.name = "SignIn";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(signIn, info);
        platform.login(activity, 6, login);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        platform.onActivityResult(started.requestCode + 1, Activity.RESULT_CANCELED, null);
        assertTrue(answers.isEmpty());
        platform.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("cancel"), answers);
    }
}
