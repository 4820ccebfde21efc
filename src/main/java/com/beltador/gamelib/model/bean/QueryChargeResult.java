/*
 * Server result for a charge query, wrapping one ChargeInfo under the chargeinfo key with the
 * shared status fields.
 */
package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

@ParseData
public class QueryChargeResult extends BaseSvrResult {

    private ChargeInfo chargeinfo;

    public ChargeInfo getChargeinfo() {
        return chargeinfo;
    }

    public void setChargeinfo(ChargeInfo chargeinfo) {
        this.chargeinfo = chargeinfo;
    }
}
