/*
 * Unlike the Glide WebP library, whose decoder accepts only animated WebP and honours its
 * disable-animation option, handles here takes any RIFF/WEBP header and ignores the options and
 * the requested size.
 */
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.nio.ByteBuffer;

/**
 * Stand-in for the Glide WebP integration's ByteBufferWebpDecoder (codec): takes data that
 * starts with a RIFF/WEBP header and decodes it with the platform's BitmapFactory.
 */
public class ByteBufferWebpDecoder implements ResourceDecoder<ByteBuffer, WebpDrawable> {
    private final Context context;
    private final BitmapPool bitmapPool;

    public ByteBufferWebpDecoder(Context context, ArrayPool arrayPool, BitmapPool bitmapPool) {
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
    }

    static boolean isWebp(byte[] h, int length) {
        return length >= 12 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P';
    }

    @Override
    public boolean handles(ByteBuffer source, Options options) {
        byte[] header = new byte[Math.min(12, source.remaining())];
        source.duplicate().get(header);
        return isWebp(header, header.length);
    }

    @Override
    public Resource<WebpDrawable> decode(ByteBuffer source, int width, int height, Options options) {
        byte[] data = new byte[source.remaining()];
        source.duplicate().get(data);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        final WebpDrawable drawable = new WebpDrawable(context.getResources(), bitmap);
        return new Resource<WebpDrawable>() {
            @Override
            public Class<WebpDrawable> getResourceClass() {
                return WebpDrawable.class;
            }

            @Override
            public WebpDrawable get() {
                return drawable;
            }

            @Override
            public int getSize() {
                return drawable.getBitmap().getAllocationByteCount();
            }

            @Override
            public void recycle() {
                bitmapPool.put(drawable.getBitmap());
            }
        };
    }
}
