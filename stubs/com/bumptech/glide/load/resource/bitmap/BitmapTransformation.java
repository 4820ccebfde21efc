/*
 * Stand-in for Glide's bitmap transformation (see com.bumptech.glide.Glide): turns a decoded
 * bitmap into the one shown in a view of outWidth x outHeight pixels.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapTransformation {

    public abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);
}
