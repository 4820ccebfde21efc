/*
 * Int codes for account kinds, with NONE as -1. @IntDef lets lint flag annotated values outside -1
 * through 10.
 */
package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;

@IntDef({-1,0,1,2,3,4,5,6,7,8,9,10})
public @interface AccountType {
    int NONE = -1;
    int QQ = 0;
    int MOBILE = 1;
    int MAIL = 2;
    int GUEST = 3;
    int WECHAT = 4;
    int FACEBOOK = 5;
    int GOOGLE = 6;
    int TWITTER = 7;
    int LINE = 8;
    int KAKAO = 9;
    int GAMECENTER = 10;
}
