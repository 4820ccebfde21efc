package com.beltador.compat;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.constant.ConfigName;
import com.beltador.gamelib.utils.ResUtils;

public class PayHelper {

    /**
     * The chargeType of u8_developer_config.properties; null when it is not configured.
     */
    public static String getChargeType() {
        return ResUtils.getStringConfig(PCSDK.getInstance().getApplication(), ConfigName.CHARGE_TYPE);
    }
}
