/*
 * Server result carrying a list of BindInfo entries on top of the shared status fields; bindlist
 * stays null when the response has no such key.
 */
package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

import java.util.List;

@ParseData
public class BindInfoResult extends BaseSvrResult {

    private List<BindInfo> bindlist;

    public List<BindInfo> getBindlist() {
        return bindlist;
    }

    public void setBindlist(List<BindInfo> bindlist) {
        this.bindlist = bindlist;
    }
}
