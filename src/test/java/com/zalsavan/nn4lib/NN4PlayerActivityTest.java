/*
 * Starts NN4PlayerActivity at 360×640 dp in portrait and mdpi, where dp and pixels coincide. It
 * registers a size callback, then switches the qualifiers to landscape 640×360 and applies the
 * configuration change. The callback must receive width 640 and height 360. An array holds the
 * values because the lambda can only capture effectively final variables.
 */
package com.zalsavan.nn4lib;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NN4PlayerActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void screenSizeChangeIsReported() {
        ActivityController<NN4PlayerActivity> controller = Robolectric.buildActivity(NN4PlayerActivity.class).setup();
        final int[] size = new int[2];
        controller.get().SetOnConfigurationChangedCb((width, height) -> {
            size[0] = width;
            size[1] = height;
        });
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        controller.configurationChange();
        assertArrayEquals(new int[] {640, 360}, size);
    }
}
