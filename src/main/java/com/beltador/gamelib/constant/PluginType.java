/*
 * Int codes for each plugin type; IntDef lets lint flag an annotated int holding any other value.
 */
package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;

/**
 * The plugin types named in u8_plugin_config.xml.
 */
@IntDef(value = {PluginType.USER, PluginType.PAY, PluginType.PUSH, PluginType.SHARE, PluginType.ANALYTICS})
public @interface PluginType {
    int USER = 1;
    int PAY = 2;
    int PUSH = 3;
    int SHARE = 4;
    int ANALYTICS = 5;
}
