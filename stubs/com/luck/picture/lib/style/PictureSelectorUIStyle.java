/*
 * Stand-in for PictureSelector 2.x's picker style (see com.luck.picture.lib.PictureSelector); the
 * platform's picker has its own look, so it holds nothing.
 */
package com.luck.picture.lib.style;

public class PictureSelectorUIStyle {

    public static PictureSelectorUIStyle ofNewStyle() {
        return new PictureSelectorUIStyle();
    }
}
