package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import app.glide.GlideApp;

/**
 * Glide request helpers; all except loadImageWithPlaceholder log exceptions thrown while building
 * the request instead of passing them on.
 */
public class ImageLoader {

    //加载资源id图片
    public static void loadResId(Context context, Integer resId, ImageView view) {
        try {
            GlideApp.with(context)
                    .E()
                    .A0(resId)
                    .h(c.c.a.l.k.h.c)
                    .Q0(new c.c.a.p.f_2<c.c.a.l.m.h.c_2>() {
                        @Override
                        public boolean k(GlideException e, Object model, c.c.a.p.j.h<c.c.a.l.m.h.c_2> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean d(c.c.a.l.m.h.c_2 resource, Object model, c.c.a.p.j.h<c.c.a.l.m.h.c_2> target, DataSource dataSource, boolean isFirstResource) {
                            if(resource !=null) resource.n(1);
                            return false;
                        }
                    })
                    .x0(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载网络图片
    public static void loadImage(Context context, String url, ImageView view) {
        try {
            GlideApp.with(context)
                    .s(url)
                    .x0(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载网络图片并配置占位图
    public static void loadImageWithPlaceholder(Context context, String url, ImageView view,int imgId){
        // No try/catch, so exceptions while building the request reach the caller; imgId is passed
        // to both calls.
        GlideApp.with(context)
                .s(url)
                .U(imgId)
                .j(imgId)
                .x0(view);
    }

    //加载网络图片并设置回调
    public static void loadImageWithListener(Context context, String url, ImageView view, c.c.a.p.f_2<Drawable> listener){
        try {
            GlideApp.with(context)
                    .s(url)
                    .Q0(listener)
                    .x0(view);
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
        // cornerSize is passed to the drawable built from the loaded bitmap, and resId goes to U.
        try {
            c.c.a.p.g options = new c.c.a.p.g().d0(new c.c.a.l.m.d.i());
            ((c.c.a.f_2)((c.c.a.f_2)((c.c.a.f_2)c.c.a.c_2.t(imageView.getContext()).k().c0(true)).h0()).C0(url).U(resId)).a(options)
                    .u0(new c.c.a.p.j.b_2(imageView) {
                        @Override
                        public void p(Bitmap resource) {
                            // The rounded drawable is set after super.p, so it is what the view
                            // ends up showing.
                            super.p(resource);
                            a.h.c.j.c_2 drawable = a.h.c.j.d_2.a(imageView.getContext().getResources(), resource);
                            drawable.e(cornerSize);
                            imageView.setImageDrawable(drawable);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
