package com.bumptech.glide.integration.webp.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stand-in for the Glide WebP integration's WebpDrawable (codec): shows the first frame of a
 * WebP image as a bitmap; no animation.
 */
public class WebpDrawable extends BitmapDrawable {

    public WebpDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
