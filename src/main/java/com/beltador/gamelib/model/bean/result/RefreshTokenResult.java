/*
 * Carries the access_token and expired_in values of a token refresh response on top of
 * BaseSvrResult; setters store values unchecked, and expired_in is 0 until set.
 */
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.BaseSvrResult;

public class RefreshTokenResult extends BaseSvrResult {

    private String access_token;
    private long expired_in;


    public String getAccess_token() {
        return access_token;
    }

    public long getExpired_in() {
        return expired_in;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpired_in(long expired_in) {
        this.expired_in = expired_in;
    }
}
