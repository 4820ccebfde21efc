/*
 * Stand-in for PictureSelector 2.x's media kinds (see com.luck.picture.lib.PictureSelector).
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
