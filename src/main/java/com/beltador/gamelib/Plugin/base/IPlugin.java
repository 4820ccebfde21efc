package com.beltador.gamelib.Plugin.base;

/**
 * Base of every plugin that PluginFactory creates from u8_plugin_config.xml.
 */
public interface IPlugin {
    boolean isSupportMethod(String methodName);
}
