/*
 * Wraps Glide image loads into ImageViews: a GIF from a resource that plays once, a plain URL, a
 * URL with a placeholder, a URL with a caller's listener, and a centre-cropped URL drawn with
 * rounded corners. Most methods catch and print exceptions thrown while the request is being
 * built, so a failed start does not reach the caller; loadImageWithPlaceholder has no such catch.
 * Glide reports network and decoding failures itself, through its own callbacks, not through these
 * catches.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import app.glide.GlideApp;

public class ImageLoader {

    //加载资源id图片
    public static void loadResId(Context context, Integer resId, ImageView view) {
        try {
            // asGif decodes the resource as a GIF, and DATA disk caching stores the source bytes
            // rather than the decoded result.
            GlideApp.with(context)
                    .asGif()
                    .load(resId)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A loop count of 1 plays the animation once and then stops. Both
                            // callbacks return false, so Glide still puts the result or the error
                            // into the view.
                            if(resource !=null) resource.setLoopCount(1);
                            return false;
                        }
                    })
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载网络图片
    public static void loadImage(Context context, String url, ImageView view) {
        try {
            GlideApp.with(context)
                    .load(url)
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载网络图片并配置占位图
    public static void loadImageWithPlaceholder(Context context, String url, ImageView view,int imgId){
        // The same image id fills the view while loading and again after a failed load.
        GlideApp.with(context)
                .load(url)
                .placeholder(imgId)
                .error(imgId)
                .into(view);
    }

    //加载网络图片并设置回调
    public static void loadImageWithListener(Context context, String url, ImageView view, RequestListener<Drawable> listener){
        try {
            // The listener sees every success and failure; if it returns true, Glide does not
            // update the view for that event.
            GlideApp.with(context)
                    .load(url)
                    .listener(listener)
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载带圆角网络图片
     * @param imageView 控件
     * @param resId 加载提示图片
     * @param url 加载网络路径
     * @param cornerSize 圆角半径
     */
    public static void loadRoundedImage(ImageView imageView, int resId, String url, int cornerSize) {
        // cornerSize is passed to the drawable built from the loaded bitmap, and resId goes to placeholder.
        try {
            // CenterCrop fits the bitmap to the view's size first, so the corners are cut from the
            // cropped bitmap.
            RequestOptions options = new RequestOptions().transform(new CenterCrop());
            // Built with plain Glide rather than GlideApp, and loaded as a Bitmap.
            // skipMemoryCache(true) makes each call decode the image again instead of reusing a
            // copy held in memory.
            Glide.with(imageView.getContext()).asBitmap().skipMemoryCache(true).transform().load(url).placeholder(resId).apply(options)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The rounded drawable is set after super.setResource, so it is what the view
                            // ends up showing.
                            super.setResource(resource);
                            // cornerSize goes straight to setCornerRadius, which takes pixels, so
                            // a dp value must be converted first, for example with
                            // DisplayUtil.dpToPx.
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getContext().getResources(), resource);
                            drawable.setCornerRadius(cornerSize);
                            imageView.setImageDrawable(drawable);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
