package app.glide;

import android.graphics.Bitmap;

import c.c.a.l.i;
import c.c.a.l.k.h;
import c.c.a.p.g;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Subclass of {@link g} whose overrides return {@link GlideRequestOptions}.
 */
public final class GlideRequestOptions extends g implements Cloneable {

    /**
     * Every override only narrows the return type, so chained calls keep a GlideRequestOptions.
     * The behaviour stays in the superclass.
     */
    @Override
    public GlideRequestOptions U(int value) {
        return (GlideRequestOptions) super.U(value);
    }

    @Override
    public GlideRequestOptions V(Priority priority) {
        return (GlideRequestOptions) super.V(priority);
    }

    /**
     * The type parameter ties the type of value to that of the option.
     */
    @Override
    public <Y> GlideRequestOptions Z(c.c.a.l.e_2<Y> option, Y value) {
        return (GlideRequestOptions) super.Z(option, value);
    }

    @Override
    public GlideRequestOptions a0(c.c.a.l.c_2 key) {
        return (GlideRequestOptions) super.a0(key);
    }

    @Override
    public GlideRequestOptions b0(float sizeMultiplier) {
        return (GlideRequestOptions) super.b0(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions c0(boolean flag) {
        return (GlideRequestOptions) super.c0(flag);
    }

    @Override
    public GlideRequestOptions d0(i<Bitmap> transformation) {
        return (GlideRequestOptions) super.d0(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideRequestOptions h0(i<Bitmap>... transformations) {
        return (GlideRequestOptions) super.h0(transformations);
    }

    @Override
    public GlideRequestOptions i0(boolean flag) {
        return (GlideRequestOptions) super.i0(flag);
    }

    @Override
    public GlideRequestOptions a(c.c.a.p.a_2<?> requestOptions) {
        return (GlideRequestOptions) super.a(requestOptions);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions e(Class<?> resourceClass) {
        return (GlideRequestOptions) super.e(resourceClass);
    }

    @Override
    public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    public GlideRequestOptions h(h strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }

    @Override
    public GlideRequestOptions i(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.i(strategy);
    }

    @Override
    public GlideRequestOptions j(int value) {
        return (GlideRequestOptions) super.j(value);
    }

    @Override
    public GlideRequestOptions k(DecodeFormat format) {
        return (GlideRequestOptions) super.k(format);
    }

    /**
     * Returns this rather than the superclass result, so the chain goes on with this instance
     * whatever super.N() returns.
     */
    @Override
    public GlideRequestOptions N() {
        super.N();
        return this;
    }

    @Override
    public GlideRequestOptions O() {
        return (GlideRequestOptions) super.O();
    }

    @Override
    public GlideRequestOptions P() {
        return (GlideRequestOptions) super.P();
    }

    @Override
    public GlideRequestOptions Q() {
        return (GlideRequestOptions) super.Q();
    }

    @Override
    public GlideRequestOptions T(int width, int height) {
        return (GlideRequestOptions) super.T(width, height);
    }

}
