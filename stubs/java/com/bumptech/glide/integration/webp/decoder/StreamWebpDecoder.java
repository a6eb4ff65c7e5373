/*
 * Reads the whole stream into memory before delegating, and its header check likewise accepts
 * still WebP and ignores options, unlike the library's animated-only stream decoder.
 */
package com.bumptech.glide.integration.webp.decoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the Glide WebP integration's StreamWebpDecoder (codec): reads the stream and
 * hands the bytes to the ByteBuffer decoder.
 */
public class StreamWebpDecoder implements ResourceDecoder<InputStream, WebpDrawable> {
    private final ResourceDecoder<ByteBuffer, WebpDrawable> byteBufferDecoder;

    public StreamWebpDecoder(ResourceDecoder<ByteBuffer, WebpDrawable> byteBufferDecoder, ArrayPool arrayPool) {
        this.byteBufferDecoder = byteBufferDecoder;
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        byte[] header = new byte[12];
        int n = 0;
        int r;
        while (n < header.length && (r = source.read(header, n, header.length - n)) > 0) {
            n += r;
        }
        return ByteBufferWebpDecoder.isWebp(header, n);
    }

    @Override
    public Resource<WebpDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int r;
        while ((r = source.read(buf)) > 0) {
            out.write(buf, 0, r);
        }
        return byteBufferDecoder.decode(ByteBuffer.wrap(out.toByteArray()), width, height, options);
    }
}
