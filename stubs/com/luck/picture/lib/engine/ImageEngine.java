/*
 * Stand-in for PictureSelector 2.x's image engine (see com.luck.picture.lib.PictureSelector): the
 * app's loader that draws a picture into a view.
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

    void loadImage(Context context, String url, ImageView imageView);
}
