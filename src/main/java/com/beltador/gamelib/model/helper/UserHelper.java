package com.beltador.gamelib.model.helper;

import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.constant.AccountType;
import com.beltador.gamelib.model.bean.AuthLoginResult;

/**
 * Facts about the logged-in account.
 */
public class UserHelper {

    /**
     * AccountType.NONE while nobody is logged in.
     */
    @AccountType
    public static int getAccountType() {
        AuthLoginResult auth = PCUser.getInstance().getAuth();
        return auth == null ? AccountType.NONE : auth.getAccounttype();
    }
}
