/*
 * Stand-in for Glide (com.bumptech.glide), which Maven Central does not serve here: only the
 * members the feedback screens call. A request decodes the image file with BitmapFactory (scaled
 * down to the view's size when it has one), applies the transformations in order and shows the
 * bitmap in the ImageView, all at once on the calling thread. There is no cache, so
 * skipMemoryCache changes nothing.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static class RequestManager {

        /**
         * path is a file path.
         */
        public RequestBuilder load(String path) {
            return new RequestBuilder(path);
        }
    }

    public static class RequestBuilder {
        private final String path;
        private final List<BitmapTransformation> transformations = new ArrayList<>();

        RequestBuilder(String path) {
            this.path = path;
        }

        public RequestBuilder skipMemoryCache(boolean skip) {
            return this;
        }

        public RequestBuilder transform(BitmapTransformation... transformations) {
            this.transformations.addAll(Arrays.asList(transformations));
            return this;
        }

        /**
         * A path that is null or not an image clears the view.
         */
        public void into(ImageView view) {
            Bitmap bitmap = path == null ? null : decode(path, view.getWidth(), view.getHeight());
            if (bitmap == null) {
                view.setImageDrawable(null);
                return;
            }
            int width = view.getWidth() > 0 ? view.getWidth() : bitmap.getWidth();
            int height = view.getHeight() > 0 ? view.getHeight() : bitmap.getHeight();
            for (BitmapTransformation transformation : transformations) {
                bitmap = transformation.transform(bitmap, width, height);
            }
            view.setImageBitmap(bitmap);
        }

        private static Bitmap decode(String path, int width, int height) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (width > 0 && height > 0
                    && options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
