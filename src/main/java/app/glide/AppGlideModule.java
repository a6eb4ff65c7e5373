package app.glide;

import android.content.Context;

import c.c.a.k.b.c.g;
import c.c.a.k.b.c.k;

import com.bumptech.glide.Registry;

import java.io.InputStream;

public class AppGlideModule extends c.c.a.n.d_2 {

    /**
     * 注册从 InputStream 解码为 {@link k} 资源的解码器
     */
    @Override
    public void b(Context context, c.c.a.c_2 glide, Registry registry) {
        // Keeps the base registrations before adding this one.
        super.b(context, glide, registry);

        Class streamClass = InputStream.class;
        Class resourceClass = k.class;
        final c.c.a.l.k.x.e_2 arrayPool = glide.f();
        final c.c.a.l.k.x.b_2 bitmapPool = glide.e();
        c.c.a.k.b.c.d_2 decoder = new c.c.a.k.b.c.d_2(context, bitmapPool, arrayPool);

        // Adds the InputStream-to-k path, handled by a g built from the decoder and the bitmap
        // pool.
        registry.p(streamClass,resourceClass,new g(decoder,bitmapPool));
    }
}
