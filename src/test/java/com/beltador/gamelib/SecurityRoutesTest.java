/*
 * Drives the security-account routes end to end against the test game server. A code sent to the
 * phone and one sent to the mail address bind that mail as the phone account's security account. A
 * code then requested for the phone is read from the mail address and resets the password. The
 * last step swaps the bound mail for another. The `ret` and `json` helpers build each request body
 * from alternating key/value arguments and read back its "ret".
 */
package com.beltador.gamelib;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/**
 * The security account: a second email bound to a phone account, which recovers it. Each step
 * through paperRouter; codes come from the game server as the user would read them.
 */
public class SecurityRoutesTest extends RouteTestBase {

    private static final String PHONE = "13800000001";
    private static final String MAIL = "backup@example.com";
    private static final String NEW_MAIL = "spare@example.com";

    @Test
    public void aBoundSecurityEmailResetsThePasswordAndIsReplaced() {
        server.addAccount(PHONE, "old-pass");
        call("api/account/phonecode", json("phone", PHONE));
        // Requests a code for the mail address itself, with type 2, so `server.sentCode(MAIL)`
        // holds a code before the bind that needs it.
        assertEquals(0, ret("code/send", "account", MAIL, "type", 2, "safeType", 2));
        assertEquals(0, ret("bind/account", "account", PHONE, "type", 1, "code", server.sentCode(PHONE),
                "safeAccount", MAIL, "safeType", 2, "safeCode", server.sentCode(MAIL)));

        // The security lookup must report the safeType the bind stored, 2 here.
        assertEquals(2, call("api/account/security/get", json("account", PHONE, "type", 1)).getIntValue("safetype"));

        assertEquals(0, ret("code/send", "account", PHONE, "type", 1, "safeType", 2));
        // The code is read from MAIL, not PHONE: once the bind is made, a code asked for the phone
        // account goes to its security mail.
        String code = server.sentCode(MAIL);
        assertEquals(0, ret("code/verify", "account", PHONE, "type", 1, "safeType", 2, "safeCode", code));
        // The same code passes verify and then resetpass, so the test expects verify to leave it
        // usable.
        assertEquals(0, ret("resetpass", "account", PHONE, "type", 1, "password", "new-pass", "safeType", 2, "safeCode", code));
        assertEquals(0, call("api/account/passwordlogin", json("account", PHONE, "password", "new-pass")).getIntValue("ret"));

        // Its answer is not checked; it only puts a code on NEW_MAIL for the rebind below.
        ret("code/send", "account", NEW_MAIL, "type", 2, "safeType", 2);
        assertEquals(0, ret("code/send", "account", PHONE, "type", 1, "safeType", 2));
        // Needs two codes: currSafeCode from the currently bound MAIL, and safeCode from NEW_MAIL,
        // which replaces it.
        assertEquals(0, ret("bind/secuity", "account", PHONE, "type", 1, "currSafeType", 2, "currSafeCode", server.sentCode(MAIL),
                "safeAccount", NEW_MAIL, "safeType", 2, "safeCode", server.sentCode(NEW_MAIL)));
    }

    /**
     * Prefixes the route with the security path and returns only the "ret" field of the answer.
     */
    private int ret(String securityRoute, Object... keyValues) {
        return call("api/account/security/" + securityRoute, json(keyValues)).getIntValue("ret");
    }

    private static String json(Object... keyValues) {
        JSONObject o = new JSONObject();
        // Reads the arguments in key/value pairs; an odd last key is dropped, and any key that is
        // not a String fails the cast.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o.toJSONString();
    }
}
