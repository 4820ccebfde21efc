package com.beltador.feedback;

import android.content.Context;

/**
 * The feedback screens' layouts and views by name, in the app's own package. An unknown name
 * gives id 0.
 */
public class ResourceHelper {

    public static int getLayout(Context context, String name) {
        return com.beltador.gamelib.utils.ResourceHelper.getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return com.beltador.gamelib.utils.ResourceHelper.getId(context, name);
    }
}
