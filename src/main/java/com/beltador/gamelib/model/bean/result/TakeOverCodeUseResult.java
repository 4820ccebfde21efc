/*
 * Holds the login keys that using a takeover code returns, as plain fields with getters and
 * setters that store and return values without any check.
 */
package com.beltador.gamelib.model.bean.result;

/**
 * A takeover ends in a login to the account taken over, so the answer carries the same keys as
 * AuthLoginResult.
 */
public class TakeOverCodeUseResult extends BaseResult {

    /**
     * Field names keep the answer's keys as they stand, underscores included.
     */
    private String nid;
    private String token;
    private String refresh_token;
    /**
     * A long, so a value beyond the int range still fits.
     */
    private long expired_in;
    private int accounttype;
    /**
     * Kept as an int, not a boolean, like accounttype; it stays 0 until set.
     */
    private int isguest;

    public int getAccounttype() {
        return accounttype;
    }

    public long getExpired_in() {
        return expired_in;
    }

    public int getIsguest() {
        return isguest;
    }

    public String getNid() {
        return nid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getToken() {
        return token;
    }

    public void setAccounttype(int accounttype) {
        this.accounttype = accounttype;
    }

    public void setExpired_in(long expired_in) {
        this.expired_in = expired_in;
    }

    public void setIsguest(int isguest) {
        this.isguest = isguest;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
