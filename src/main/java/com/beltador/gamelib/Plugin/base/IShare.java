package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.model.bean.ShareData;

/**
 * Share plugin (type 4). The result reaches Unity on papersdk://api/share.
 */
public interface IShare extends IPlugin {
    void share(ShareData data);
}
