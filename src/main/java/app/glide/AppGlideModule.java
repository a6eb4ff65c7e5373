/*
 * Registers with Glide a decoder that turns an InputStream into an animated WebpDrawable. A
 * ByteBufferWebpDecoder built on Glide's shared bitmap and array pools does the decoding, wrapped
 * by a StreamWebpDecoder. Because prepend is used, this path comes ahead of decoders already
 * registered for InputStream, so it is tried first.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.ByteBufferWebpDecoder;
import com.bumptech.glide.integration.webp.decoder.StreamWebpDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.Registry;

import java.io.InputStream;

public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {

    /**
     * 注册从 InputStream 解码为 {@link WebpDrawable} 资源的解码器
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);

        final BitmapPool bitmapPool = glide.getBitmapPool();
        final ArrayPool arrayPool = glide.getArrayPool();
        ByteBufferWebpDecoder decoder = new ByteBufferWebpDecoder(context, arrayPool, bitmapPool);

        // Adds the InputStream-to-WebpDrawable path, handled by a StreamWebpDecoder built from the decoder and the array
        // pool.
        registry.prepend(InputStream.class,WebpDrawable.class,new StreamWebpDecoder(decoder,arrayPool));
    }
}
