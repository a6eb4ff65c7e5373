/*
 * Gives the app's Glide entry point, casting Glide.with(context) to GlideRequests so that requests
 * come back typed.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {

    // 取得本应用的 GlideRequests
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

}
