package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

/**
 * Answer of the account-exists check. exist is 1 when the account is registered, and accounttype
 * then tells a phone account from an email one.
 */
@ParseData
public class AccountDetectResult extends BaseSvrResult {

    private int exist;
    private int accounttype;

    public int getAccounttype() {
        return accounttype;
    }

    public int getExist() {
        return exist;
    }

    public void setAccounttype(int accounttype) {
        this.accounttype = accounttype;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }
}
