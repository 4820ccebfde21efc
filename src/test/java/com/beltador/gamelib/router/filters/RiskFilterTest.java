/*
 * Runs password logins through the risk filter. The game server's config turns on the risk flags
 * and marks one account risky. A safe login passes straight through. A risky one meets the captcha
 * and fails when the user closes it, and passes once the user completes it. The static
 * `GT3GeetestUtils.userPasses` flag plays the user and is reset in `finally`.
 */
package com.beltador.gamelib.router.filters;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.RouteTestBase;
import com.geetest.sdk.GT3GeetestUtils;

import org.junit.Test;

/** Password login through the risk check: the server's risk answer, then the captcha. */
public class RiskFilterTest extends RouteTestBase {

    private static final String LOGIN = "api/account/passwordlogin";

    @Test
    public void onlyRiskyPasswordLoginsAskTheCaptchaAndAFailedOneStopsThem() {
        // Both risk flags are put in the server config before `init()` runs.
        server.config.put("risk_check", 1);
        server.config.put("risk_control", 1);
        String safe = server.addAccount("safe@example.com", "pass1");
        String risky = server.addAccount("risky@example.com", "pass2");
        // Only this account gets a risky answer from the server, so only its login should reach
        // the captcha.
        server.riskyAccounts.add("risky@example.com");
        init();
        try {
            // A user who would close the captcha: the safe login never meets it.
            GT3GeetestUtils.userPasses = false;
            JSONObject answer = call(LOGIN, "{\"account\":\"safe@example.com\",\"password\":\"pass1\"}");
            assertEquals(0, answer.getIntValue("ret"));
            assertEquals(safe, answer.getString("nid"));

            answer = call(LOGIN, "{\"account\":\"risky@example.com\",\"password\":\"pass2\"}");
            // With `userPasses` false the captcha is closed, and the login fails with -1 and the
            // close message, counted as the first attempt.
            assertEquals(-1, answer.getIntValue("ret"));
            assertEquals("closed, num=1", answer.getString("msg"));

            GT3GeetestUtils.userPasses = true;
            answer = call(LOGIN, "{\"account\":\"risky@example.com\",\"password\":\"pass2\"}");
            assertEquals(0, answer.getIntValue("ret"));
            assertEquals(risky, answer.getString("nid"));
        } finally {
            // Set back to true even when an assertion fails, since the flag is static and would
            // otherwise carry into later tests.
            GT3GeetestUtils.userPasses = true;
        }
    }
}
