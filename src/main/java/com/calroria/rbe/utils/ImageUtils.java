/*
 * Hands the load to Glide, which loads off the calling thread and ties the request to the
 * context's lifecycle.
 */
package com.calroria.rbe.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image (a URL or a file path) into a view.
 */
public class ImageUtils {
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
