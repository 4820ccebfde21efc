/*
 * User plugin that registers five supported method names and hands each call straight to the
 * matching static ENSDK method.
 */
package com.beltador.pcsdktp;

import com.beltador.gamelib.Plugin.base.AbsUser;
import com.beltador.gamelib.model.bean.GameData;

public class ENUser extends AbsUser {


    public ENUser() {
        mSupportedMethods.add("login");
        mSupportedMethods.add("loginCustom");
        mSupportedMethods.add("logout");
        mSupportedMethods.add("bind");
        mSupportedMethods.add("unbind");
        // Construction also runs ENSDK.init, which replays a stored init result to PCSDK when one
        // exists.
        ENSDK.init();

    }



    @Override
    public void login() {
        ENSDK.login();
    }

    /**
     * The integer is used as the account type, so the guest type skips third-party auth.
     */
    @Override
    public void loginCustom(int customData) {
        ENSDK.login(customData);
    }

    @Override
    public void logout() {
        ENSDK.logout();
    }

    @Override
    public void unbind(int type) {
        ENSDK.unbind(type);
    }

    @Override
    public void bind(int type) {
        ENSDK.bind(type);
    }

    @Override
    public void submitExtraData(GameData data) {
        ENSDK.submitExtraData(data);
    }
}
