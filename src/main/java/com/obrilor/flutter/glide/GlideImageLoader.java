/*
 * Loads images with Glide. One method loads into an ImageView sized by the view; the other loads
 * into a custom target at a given width and height.
 */
package com.obrilor.flutter.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide 图片加载。
 */
public class GlideImageLoader {

    public static void display(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    // 按指定宽高加载到 target
    public static void display1(Context context, String url, SimpleTarget<Drawable> target, int w, int h) {
        // override(w, h) decodes the image at that size instead of the target's. The target then
        // receives the resulting Drawable.
        Glide.with(context).load(url).override(w, h).into(target);
    }
}
