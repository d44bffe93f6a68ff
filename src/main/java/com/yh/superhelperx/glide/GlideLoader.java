/*
 * Loads an image URL into an ImageView through Glide.
 */
package com.yh.superhelperx.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A single shared loader whose load starts a Glide request that fetches the URL and shows the
 * image in the given view.
 */
public class GlideLoader {
    private static final GlideLoader INSTANCE = new GlideLoader();

    public static GlideLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
