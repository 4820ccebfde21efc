/*
 * Server result wrapping a ServerConfig object under the config key, alongside the shared status
 * fields from BaseSvrResult.
 */
package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

@ParseData
public class ConfigResult extends BaseSvrResult {

    private ServerConfig config;

    public ServerConfig getConfig() {
        return config;
    }

    public void setConfig(ServerConfig config) {
        this.config = config;
    }
}
