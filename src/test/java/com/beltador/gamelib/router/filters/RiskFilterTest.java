package com.beltador.gamelib.router.filters;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.SdkTestHost;
import com.geetest.sdk.GT3GeetestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Password login through the risk check: the server's risk answer, then the captcha. */
@RunWith(RobolectricTestRunner.class)
public class RiskFilterTest {

    private static final String LOGIN = "papersdk://api/account/passwordlogin";

    @Test
    public void onlyRiskyPasswordLoginsAskTheCaptchaAndAFailedOneStopsThem() throws Exception {
        SdkTestHost host = new SdkTestHost();
        host.server.config.put("risk_check", 1);
        host.server.config.put("risk_control", 1);
        String safe = host.server.addAccount("safe@example.com", "pass1");
        String risky = host.server.addAccount("risky@example.com", "pass2");
        host.server.riskyAccounts.add("risky@example.com");
        try {
            host.init();

            // A user who would close the captcha: the safe login never meets it.
            GT3GeetestUtils.userPasses = false;
            JSONObject answer = host.send(LOGIN, "{\"account\":\"safe@example.com\",\"password\":\"pass1\"}");
            assertEquals(0, answer.getIntValue("ret"));
            assertEquals(safe, answer.getString("nid"));

            answer = host.send(LOGIN, "{\"account\":\"risky@example.com\",\"password\":\"pass2\"}");
            assertEquals(-1, answer.getIntValue("ret"));
            assertEquals("closed, num=1", answer.getString("msg"));

            GT3GeetestUtils.userPasses = true;
            answer = host.send(LOGIN, "{\"account\":\"risky@example.com\",\"password\":\"pass2\"}");
            assertEquals(0, answer.getIntValue("ret"));
            assertEquals(risky, answer.getString("nid"));
        } finally {
            GT3GeetestUtils.userPasses = true;
            host.stop();
        }
    }
}
