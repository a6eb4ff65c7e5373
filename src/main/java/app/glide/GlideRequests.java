package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c.c.a.g;
import c.c.a.m.h;
import c.c.a.m.l;

/**
 * Subclass of {@link g} whose request methods return {@link GlideRequest}.
 *
 * @see GlideApp
 */
public class GlideRequests extends g {
    public GlideRequests(c.c.a.c_2 glide, h lifecycle,
                         l treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    /**
     * Each request is built with this manager and the inherited a and b fields.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> d(Class<ResourceType> resourceType) {
        return new GlideRequest<>(a, this, resourceType, b);
    }


    @Override
    public GlideRequest<Bitmap> k() {
        return (GlideRequest<Bitmap>) super.k();
    }

    @Override
    public GlideRequest<Drawable> l() {
        return (GlideRequest<Drawable>) super.l();
    }

    /**
     * Not an override: returns super.m() under a narrower type.
     */
    public GlideRequest<c.c.a.l.m.h.c_2> asGif() {
        return (GlideRequest<c.c.a.l.m.h.c_2>) super.m();
    }

    @Override
    public GlideRequest<Drawable> r(Integer integer) {
        return (GlideRequest<Drawable>) super.r(integer);
    }

    @Override
    public GlideRequest<Drawable> s(String string) {
        return (GlideRequest<Drawable>) super.s(string);
    }

    /**
     * Options of any other type are wrapped through a() in a new GlideRequestOptions, so super.x
     * only ever receives that subclass.
     */
    @Override
    public void x(c.c.a.p.g options) {
        if (options instanceof GlideRequestOptions) {
            super.x(options);
        } else {
            super.x(new GlideRequestOptions().a(options));
        }
    }
}
