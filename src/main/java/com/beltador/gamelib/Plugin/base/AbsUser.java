/*
 * Gives the user plugin a default for every call, answering each one straight back to Unity
 * through PCSDK.sendCB2Unity with a fixed BaseResult. Most methods report NORMAL_SUCCESS with
 * "Default callback" on the route that matches the call. exit and phoneAuth report
 * METHODS_NOT_SUPPORT instead, reportAge hands off to PCUser, and prepared and switchLogin do
 * nothing. A concrete plugin overrides only the calls it really handles.
 */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.constant.RouterUrlType;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsUser implements IUser {
    /**
     * Starts empty, so isSupportMethod returns false for every name until a subclass adds entries.
     */
    protected List<String> mSupportedMethods = new ArrayList<>();

    @Override
    public void submitExtraData(GameData gameData) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.SUBMIT_GAME_DATA,
                new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
    }

    @Override
    public void onUserAgreementAgreed(boolean isAgreed) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.USER_AGREEMENT,
                new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
    }

    /**
     * Shares the AA_LOGIN route with loginCustom, so Unity gets the same reply from both.
     */
    @Override
    public void login() {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.AA_LOGIN,
                new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
    }

    /**
     * accountType is ignored; every account kind gets the same success on AA_LOGIN.
     */
    @Override
    public void loginCustom(int accountType) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.AA_LOGIN,
                new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
    }

    /**
     * Sends no callback at all, so the Unity side hears nothing unless a subclass overrides this.
     */
    @Override
    public void prepared() {

    }

    @Override
    public void reportAge() {
        // Sends no result on a route itself; it calls PCUser's loginSuccessCB instead.
        PCUser.getInstance().loginSuccessCB();
    }

    @Override
    public void unbind(int accountType) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.ACCOUNT_UNBINDTP,
                new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
    }

    @Override
    public void logout() {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.LOGOUT,
                new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
    }

    /**
     * Reports -9 (METHODS_NOT_SUPPORT) rather than success, unlike most defaults here.
     */
    @Override
    public void exit() {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.EXIT,
                new BaseResult(PcCode.METHODS_NOT_SUPPORT, "not support"));
    }

    /**
     * Empty, with no callback, just like prepared.
     */
    @Override
    public void switchLogin() {

    }

    @Override
    public void guestBindUi(String source) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.GUEST_BIND_PAPER_UI,
                new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
    }

    @Override
    public void realNameUi(String content) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.REAL_NAME_UI,
                new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
    }

    /**
     * account, password and accountType are ignored; only the default success is sent.
     */
    @Override
    public void migrate(String account, String password, int accountType) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.DATA_MIGRATE,
                new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
    }


    @Override
    public void bind(int accountType) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.PAPER_BIND_TP,
                new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
    }


    @Override
    public void takeover(int accountType) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.TAKE_OVER_CODE_USE,
                new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
    }

    @Override
    public void phoneAuth(int type) {
        // A type of 0 picks the check route, and any other value (1, -1, 7) picks the login route.
        // Both get METHODS_NOT_SUPPORT.
        final String route = type == 0
                ? RouterUrlType.AA_PHONE_AUTO_CHECK
                : RouterUrlType.AA_PHONE_AUTO_LOGIN;
        PCSDK.getInstance().sendCB2Unity(route,
                new BaseResult(PcCode.METHODS_NOT_SUPPORT, "not support"));
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Looks for an exact, case-sensitive match through ArrayList.contains, so "login" does not
        // match "Login". A null name matches only if null was added.
        return mSupportedMethods.contains(methodName);
    }

}
