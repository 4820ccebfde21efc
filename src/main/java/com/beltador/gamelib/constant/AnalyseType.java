/*
 * Int codes 0 to 4 passed as the type of trackEvent to pick an analytics target.
 */
package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;

@IntDef({0,1,2,3,4})
public @interface AnalyseType {
    int ALL = 0;
    int APPSFLYER = 1;
    int FACEBOOK = 2;
    int FIREBASE = 3;
    int REYUN = 4;
}
