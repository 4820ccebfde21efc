/*
 * Stand-in for LitePal, an ORM that is not served. The SDK only initializes it; it keeps the
 * application context as LitePal does.
 */
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
