/*
 * Looks up resource ids at run time by name and type within the app's own package, with no
 * reference to the generated resource class.
 */
package com.beltador.gamelib.utils;

import android.content.Context;

/**
 * Resources by name, in the app's own package. An unknown name gives id 0.
 */
public class ResourceHelper {

    private static int getIdentifier(Context context, String name, String type) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * "" for an unknown name.
     */
    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        // Checking the id first avoids the Resources.NotFoundException that getString(0) would
        // throw.
        return id == 0 ? "" : context.getString(id);
    }
}
