/*
 * Stand-in for GSYVideoPlayer's RawDataSourceProvider (com.shuyu.gsyvideoplayer.utils): the bytes
 * of a bundled resource (an android.resource:// Uri) as an ijk IMediaDataSource.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class RawDataSourceProvider implements IMediaDataSource {
    private final AssetFileDescriptor descriptor;
    private byte[] data;

    private RawDataSourceProvider(AssetFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /** Null when the resource cannot be opened. */
    public static RawDataSourceProvider create(Context context, Uri uri) {
        try {
            return new RawDataSourceProvider(context.getContentResolver().openAssetFileDescriptor(uri, "r"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private byte[] bytes() throws IOException {
        if (data == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = descriptor.createInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            data = out.toByteArray();
        }
        return data;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        byte[] all = bytes();
        if (position >= all.length) {
            return -1;
        }
        int n = (int) Math.min(size, all.length - position);
        System.arraycopy(all, (int) position, buffer, offset, n);
        return n;
    }

    @Override
    public long getSize() throws IOException {
        return bytes().length;
    }

    @Override
    public void close() throws IOException {
        descriptor.close();
    }
}
