package app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import c.c.a.g;
import c.c.a.l.i;
import c.c.a.l.k.h;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

/**
 * Subclass of {@link c.c.a.f_2} whose overrides return {@link GlideRequest}.
 *
 * @param <TranscodeType> Request output type
 * @see GlideApp
 */
public class GlideRequest<TranscodeType> extends c.c.a.f_2<TranscodeType> implements Cloneable {
    /**
     * Builds a request for another output class from an existing request.
     */
    public GlideRequest(Class<TranscodeType> transcodeClass, c.c.a.f_2<?> other) {
        super(transcodeClass, other);
    }

    public GlideRequest(c.c.a.c_2 glide, g requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Returns this and ignores the superclass result, so the chain stays on this request. B0 and
     * C0 do the same.
     */
    @Override
    public GlideRequest<TranscodeType> j0(c.c.a.p.f_2<TranscodeType> listener) {
        super.j0(listener);
        return this;
    }


    /**
     * The other overrides only narrow the return type through a cast.
     */
    @Override
    public GlideRequest<TranscodeType> a(c.c.a.p.a_2<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.a(requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> e(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.e(resourceClass);
    }


    @Override
    public GlideRequest<TranscodeType> g() {
        return (GlideRequest<TranscodeType>) super.g();
    }

    @Override
    public GlideRequest<TranscodeType> h(h strategy) {
        return (GlideRequest<TranscodeType>) super.h(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> i(DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.i(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> j(int value) {
        return (GlideRequest<TranscodeType>) super.j(value);
    }

    @Override
    public GlideRequest<TranscodeType> k(DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.k(format);
    }

    /**
     * Starts a File request from this one and applies c.c.a.f_2.P to it.
     */
    @Override
    public GlideRequest<File> q0() {
        return new GlideRequest<>(File.class, this).a(c.c.a.f_2.P);
    }

    /**
     * Not an override: exposes super.z0 under this name, cast back to GlideRequest.
     */
    public GlideRequest<TranscodeType> applyOptions(c.c.a.p.f_2<TranscodeType> options) {
        return (GlideRequest<TranscodeType>) super.z0(options);
    }

    @Override
    public GlideRequest<TranscodeType> A0(Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.A0(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> B0(Object model) {
        super.B0(model);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> C0(String string) {
        super.C0(string);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> O() {
        return (GlideRequest<TranscodeType>) super.O();
    }

    @Override
    public GlideRequest<TranscodeType> P() {
        return (GlideRequest<TranscodeType>) super.P();
    }

    @Override
    public GlideRequest<TranscodeType> Q() {
        return (GlideRequest<TranscodeType>) super.Q();
    }

    @Override
    public GlideRequest<TranscodeType> T(int width, int height) {
        return (GlideRequest<TranscodeType>) super.T(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> U(int value) {
        return (GlideRequest<TranscodeType>) super.U(value);
    }

    @Override
    public GlideRequest<TranscodeType> V(Priority priority) {
        return (GlideRequest<TranscodeType>) super.V(priority);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> Z(c.c.a.l.e_2<Y> option, Y value) {
        return (GlideRequest<TranscodeType>) super.Z(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> a0(c.c.a.l.c_2 key) {
        return (GlideRequest<TranscodeType>) super.a0(key);
    }

    @Override
    public GlideRequest<TranscodeType> b0(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.b0(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> c0(boolean useAnimationPool) {
        return (GlideRequest<TranscodeType>) super.c0(useAnimationPool);
    }

    @Override
    public GlideRequest<TranscodeType> d0(i<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.d0(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> h0(i<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.h0(transformations);
    }

    @Override
    public GlideRequest<TranscodeType> i0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.i0(flag);
    }
}
