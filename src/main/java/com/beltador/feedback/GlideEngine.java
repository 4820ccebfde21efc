/*
 * Gives PictureSelector one shared image loader; each load method ends in the same Glide call,
 * loading the url into the given view.
 */
package com.beltador.feedback;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's image loader, drawing through Glide.
 */
public class GlideEngine implements ImageEngine {

    /**
     * Created on first request by createGlideEngine and reused afterwards; the private constructor
     * keeps it the only instance.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Synchronized so two first callers cannot both see null and build separate instances.
     */
    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The picker's screens show every picture, long, album cover or grid cell, as the plain load does.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // The long-image view and completion callback are ignored, so the callback is never
        // invoked here.
        loadImage(context, url, imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }
}
