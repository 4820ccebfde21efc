/*
 * Drives the help-desk module only through PCRouter.router and reads its replies from the listener
 * set on PCSDK. Each reply is a JSON envelope whose "url" names the route and whose "content" is a
 * string holding a second JSON object. Replies are kept in the order they arrive, so each index
 * counts every reply of the test, including the two that a successful init gives. The second test
 * checks how ContentValuesUtil turns FAQ section and article JSON into content rows.
 */
package com.beltador.garrimex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.constant.RouterUrlType;

import net.garrimex.db.util.ContentValuesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The help-desk routes reach the module through PCRouter's reflection and answer on their own
 * routes.
 */
@RunWith(RobolectricTestRunner.class)
public class GarriMexSDKTest {
    /**
     * Every listener reply, in arrival order. The asserts read a fixed index right after each
     * router call, so the test expects each reply to be in the list by the time router returns.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    /**
     * Checks that the reply at index came from route, then parses its content string a second
     * time, because content is JSON carried inside a string.
     */
    private JSONObject answer(int index, String route) {
        assertEquals(route, answers.get(index).getString("url"));
        return JSON.parseObject(answers.get(index).getString("content"));
    }

    @Test
    public void helpDeskRoutesAnswer() {
        // The activity and the listener are both set before the first route so that every reply is
        // collected.
        PCSDK.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        PCSDK.getInstance().setListener(result -> answers.add(JSON.parseObject(result)));

        // Without appKey, init is expected to answer once (index 0) with ret -1 and the message
        // checked below.
        PCRouter.router(RouterUrlType.GARRIMEX_INIT, "{\"appId\":\"nn4\",\"domain\":\"help.invalid\"}");
        assertEquals(-1, answer(0, RouterUrlType.GARRIMEX_INIT).getIntValue("ret"));
        assertEquals("appKey is required", answer(0, RouterUrlType.GARRIMEX_INIT).getString("msg"));

        // With appKey, init is expected to answer twice on its own route: index 1 with ret 0, and
        // index 2 with ret 0 and a count field of 0.
        PCRouter.router(RouterUrlType.GARRIMEX_INIT, "{\"appKey\":\"k\",\"appId\":\"nn4\",\"domain\":\"help.invalid\"}");
        assertEquals(0, answer(1, RouterUrlType.GARRIMEX_INIT).getIntValue("ret"));
        JSONObject count = answer(2, RouterUrlType.GARRIMEX_INIT);
        assertEquals(0, count.getIntValue("ret"));
        assertEquals(0, count.getIntValue("count"));

        PCRouter.router(RouterUrlType.GARRIMEX_LANGUAGE, "{\"language\":\"en\"}");
        assertEquals(0, answer(3, RouterUrlType.GARRIMEX_LANGUAGE).getIntValue("ret"));

        // The help-desk screens need the vendor's server, which is not here: an honest failure.
        PCRouter.router(RouterUrlType.GARRIMEX_OPEN, "{\"userId\":\"42\"}");
        JSONObject open = answer(4, RouterUrlType.GARRIMEX_OPEN);
        assertEquals(-1, open.getIntValue("ret"));
        assertEquals("help-desk service unavailable", open.getString("msg"));
        // The counts add up to 1 + 2 + 1 + 1 = 5, so no call may send an extra reply after the
        // failed open.
        assertEquals(5, answers.size());
    }

    @Test
    public void faqJsonBecomesRows() throws Exception {
        org.json.JSONObject section = new org.json.JSONObject("{\"sectionId\":\"s1\",\"sectionName\":\"Pay\",\"orderNo\":\"2\","
                + "\"sectionBId\":\"b1\",\"sectionBName\":\"Refunds\",\"sectionBOrderNo\":\"5\"}");
        // With false, the top-level fields are read. With true, section_order is 5, taken from
        // sectionBOrderNo and not from orderNo ("2").
        assertEquals("s1", ContentValuesUtil.getSectionValue(section, false).getAsString("section_id"));
        assertEquals(Integer.valueOf(5), ContentValuesUtil.getSectionValue(section, true).getAsInteger("section_order"));
        // The sub-section row takes its section_id from sectionBId.
        assertEquals("b1", ContentValuesUtil.getSubSectionValue(section).getAsString("section_id"));
        android.content.ContentValues faq = ContentValuesUtil.getFaqContentValues("s1",
                new org.json.JSONObject("{\"kmContentId\":\"c9\",\"question\":\"Refund?\",\"content\":\"<p>Ask <b>us</b></p>\"}"));
        assertEquals("c9", faq.getAsString("faq_content_id"));
        assertEquals("Refund?", faq.getAsString("faq_title"));
        // The HTML is stripped: "<p>Ask <b>us</b></p>" becomes "Ask us", while faq_title keeps the
        // question as given.
        assertEquals("Ask us", faq.getAsString("faq_content_no_html"));
    }
}
