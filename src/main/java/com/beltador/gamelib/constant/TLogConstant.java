package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;

public class TLogConstant {

    /**
     * Marks the purchase step a charge tlog reports.
     */
    @IntDef
    public @interface ChargeState {
    }
}
