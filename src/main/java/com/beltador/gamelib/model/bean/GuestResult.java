package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

/**
 * A guest account generated for a device: the account and password to log in with.
 */
@ParseData
public class GuestResult extends BaseSvrResult {

    private String account;
    private String password;
    private String nid;

    public String getAccount() {
        return account;
    }

    public String getNid() {
        return nid;
    }

    public String getPassword() {
        return password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
