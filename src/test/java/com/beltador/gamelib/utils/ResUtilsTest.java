/*
 * Reads the asset config shipped with the test app through ResUtils' int, string and boolean
 * getters, including a key that is missing.
 */
package com.beltador.gamelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResUtilsTest {

    @Test
    public void readsTheShippedAssetConfigAsTheAppSeesIt() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(1001, ResUtils.getIntConfig(app, "U8_APPID"));
        assertEquals("101", ResUtils.getStringConfig(app, "U8_Channel"));
        assertTrue(ResUtils.getBooleanConfig(app, "U8_SDK_OVERSEA_CHANNEL"));
        // A missing key gives null from the string getter and 0 from the int getter, not an
        // exception.
        assertNull(ResUtils.getStringConfig(app, "NO_SUCH_KEY"));
        assertEquals(0, ResUtils.getIntConfig(app, "NO_SUCH_KEY"));
    }
}
