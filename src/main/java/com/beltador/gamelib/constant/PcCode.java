/*
 * Result codes carried in the BaseResult sent back to Unity. 0 is success, the negatives -1
 * through -14 mark failures such as cancel, bad parameters, no support or network trouble, and two
 * positive codes stand apart.
 */
package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;

@IntDef(value = {PcCode.NORMAL_SUCCESS,
        PcCode.NORMAL_FAILED,
        PcCode.NORMAL_CANCEL,
        PcCode.NORMAL_UNINSTALL,
        PcCode.NORMAL_PARAM_ERROR,
        PcCode.METHODS_NOT_SUPPORT,
        PcCode.NETWORK_ERROR,
        PcCode.NETWORK_TIMEOUT,
        PcCode.UNINITIALIZED,
        PcCode.NO_GUEST,
        PcCode.TOKEN_EXPIRED,
        PcCode.REFRESH_CLIENT_CONFIG,
        PcCode.ACCOUNT_HAS_LOGGED_IN,
        PcCode.ACCOUNT_CAN_TAKEOVER,
        PcCode.ACCOUNT_BEEN_TAKEOVER,
        PcCode.ANTI_ADDICTION_CHARGE_FAILED,
        PcCode.ANTI_ADDICTION_GUEST_FAILED})
public @interface PcCode {
    int NORMAL_SUCCESS = 0;
    int NORMAL_FAILED = -1;
    int NORMAL_CANCEL = -2;
    int NORMAL_UNINSTALL = -3;
    int NORMAL_PARAM_ERROR = -4;
    // AbsUser sends -9 from exit and phoneAuth, the only defaults that report no support instead
    // of success.
    int METHODS_NOT_SUPPORT = -9;
    int NETWORK_ERROR = -12;
    int NETWORK_TIMEOUT = -13;
    int UNINITIALIZED = -14;
    // Negatives are declared out of order but fill -1 through -14 with no gaps or repeats, so a
    // new failure code would take -15.
    int NO_GUEST = -5;
    int TOKEN_EXPIRED = 1013;
    int REFRESH_CLIENT_CONFIG = 2201;
    int ACCOUNT_HAS_LOGGED_IN = -6;
    int ACCOUNT_CAN_TAKEOVER = -7;
    int ACCOUNT_BEEN_TAKEOVER = -8;
    int ANTI_ADDICTION_CHARGE_FAILED = -10;
    int ANTI_ADDICTION_GUEST_FAILED = -11;
}
