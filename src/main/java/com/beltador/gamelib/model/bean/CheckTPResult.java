package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

/**
 * Answer of the third-party takeover check: the account the third-party identity is bound to.
 */
@ParseData
public class CheckTPResult extends BaseSvrResult {

    private String nid;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
