/*
 * Fields are filled by name from the server JSON through the setters, so they keep the server's
 * spelling.
 */
package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

/**
 * Answer of binding a third-party identity to the current account.
 */
@ParseData
public class GuestBindResult extends BaseSvrResult {

    /**
     * The account the identity is now bound to.
     */
    private String nid;
    private int    accounttype;

    public int getAccounttype() {
        return accounttype;
    }

    public String getNid() {
        return nid;
    }

    public void setAccounttype(int accounttype) {
        this.accounttype = accounttype;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
