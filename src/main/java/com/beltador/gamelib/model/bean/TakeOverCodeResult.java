package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

/**
 * The account's takeover code, as created or looked up.
 */
@ParseData
public class TakeOverCodeResult extends BaseSvrResult {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
