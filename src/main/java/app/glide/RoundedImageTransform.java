/*
 * Makes Glide crop images into circles, with a fixed identity so results are cached and shared
 * across instances.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops an avatar to a circle.
 */
public class RoundedImageTransform extends BitmapTransformation {

    /**
     * This fixed key is used in place of any per-instance state, because every instance crops the
     * same way.
     */
    private static final String ID = "app.glide.RoundedImageTransform";

    public RoundedImageTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, matching hashCode from ID, so Glide's memory cache reuses a
        // crop made by another instance.
        return o instanceof RoundedImageTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Changing ID changes the disk cache key, so earlier circular crops are no longer found.
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
