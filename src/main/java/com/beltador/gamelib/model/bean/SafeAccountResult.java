package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

/**
 * An account's security contact as the server shows it: safeaccount masked, safetype
 * AccountType.MOBILE or MAIL.
 */
@ParseData
public class SafeAccountResult extends BaseSvrResult {

    private String safeaccount;
    private int safetype;

    public String getSafeaccount() {
        return safeaccount;
    }

    public int getSafetype() {
        return safetype;
    }

    public void setSafeaccount(String safeaccount) {
        this.safeaccount = safeaccount;
    }

    public void setSafetype(int safetype) {
        this.safetype = safetype;
    }
}
