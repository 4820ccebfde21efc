/*
 * Contract for account plugins covering login, binding, takeover, logout, exit and related UI
 * entry points, with account kinds passed as AccountType ints. AbsUser supplies a default for
 * every method.
 */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.constant.AccountType;
import com.beltador.gamelib.model.bean.GameData;

public interface IUser extends IPlugin {
    void submitExtraData(GameData gameData);

    void onUserAgreementAgreed(boolean isAgreed);

    void login();

    void loginCustom(@AccountType int accountType);

    void prepared();

    void reportAge();

    void unbind(@AccountType int accountType);

    void logout();

    void exit();

    void switchLogin();

    void guestBindUi(String source);

    void realNameUi(String content);

    void migrate(String account, String password, int accountType);

    void bind(@AccountType int accountType);

    void takeover(@AccountType int accountType);

    /**
     * type is a plain int: AbsUser routes 0 to the check path and every other value to the login
     * path.
     */
    void phoneAuth(int type);

}
