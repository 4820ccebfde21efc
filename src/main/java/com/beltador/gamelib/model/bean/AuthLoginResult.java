/*
 * Holds the login response from the server: the common status fields come from BaseSvrResult, and
 * this subclass adds the account, guest, phone and token values. Each field has a plain getter and
 * setter, so callers check isSuccess() first and then read the token fields.
 */
package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

@ParseData
public class AuthLoginResult extends BaseSvrResult {

    /**
     * No JSONField annotation renames these fields, so they keep the lowercase and underscore
     * spelling of the response keys; renaming a field or its getter and setter can break which key
     * fills it.
     */
    private int    accounttype;
    private long   expired_in;
    private String extra;
    /**
     * isguest and isnew are kept as int flags, not booleans, so callers compare numbers; both read
     * 0 when the key is absent.
     */
    private int    isguest;
    private int    isnew;
    private String nid;
    private String phone;
    private String refresh_token;
    private String token;

    public int getAccounttype() {
        return accounttype;
    }

    public long getExpired_in() {
        return expired_in;
    }

    public String getExtra() {
        return extra;
    }

    public int getIsguest() {
        return isguest;
    }

    public int getIsnew() {
        return isnew;
    }

    public String getNid() {
        return nid;
    }

    public String getPhone() {
        return phone;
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

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIsguest(int isguest) {
        this.isguest = isguest;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
