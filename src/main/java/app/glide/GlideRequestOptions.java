/*
 * A RequestOptions subclass whose overrides narrow the return type to GlideRequestOptions, so
 * option chains stay typed. Every override except lock casts the superclass result.
 * GlideRequests.setRequestOptions turns options of any other class into this type by applying them
 * to a new instance.
 */
package app.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Subclass of {@link RequestOptions} whose overrides return {@link GlideRequestOptions}.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public GlideRequestOptions placeholder(int value) {
        // The cast is valid only when super returns this object or another GlideRequestOptions;
        // otherwise it throws ClassCastException.
        return (GlideRequestOptions) super.placeholder(value);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideRequestOptions transform(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transform(transformations);
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> requestOptions) {
        // GlideRequests.setRequestOptions calls this on a new instance to copy foreign options
        // into this class.
        return (GlideRequestOptions) super.apply(requestOptions);
    }

    @Override
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public GlideRequestOptions clone() {
        // The same cast rule applies to the copy returned by super.clone().
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions error(int value) {
        return (GlideRequestOptions) super.error(value);
    }

    @Override
    public GlideRequestOptions format(DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    /**
     * Returns this rather than the superclass result, so the chain goes on with this instance
     * whatever super.lock() returns.
     */
    @Override
    public GlideRequestOptions lock() {
        super.lock();
        return this;
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        // Like the other overrides, this keeps chained calls typed as GlideRequestOptions.
        return (GlideRequestOptions) super.override(width, height);
    }

}
