package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

/**
 * isguest stays an int flag as sent, 1 for a guest account.
 */
@ParseData
public class GuestCheckResult extends BaseSvrResult {

    private int isguest;

    public int getIsguest() {
        return isguest;
    }

    public void setIsguest(int isguest) {
        this.isguest = isguest;
    }
}
