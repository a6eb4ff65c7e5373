/*
 * Base class for request helpers. It tags each GET or POST with the simple class name of the
 * Activity found behind the given Context, so that HttpUtil.cancelRequests can cancel those calls
 * by that name. The Context itself is held only weakly.
 */
package app.http;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class HttpRequestBase {
    public WeakReference<Context> contextRef;
    public String className = null;
    public final Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public HttpRequestBase(Context context) {
        contextRef = new WeakReference<>(context);
        // When no Activity is found, className stays null and the requests carry no tag. Two
        // instances of the same Activity class share one tag.
        if (null != getActivity(contextRef.get())) {
            className = getActivity(contextRef.get()).getClass().getSimpleName();
        }
    }
    public <T> void requestGet(String url, HashMap<String, String> params, Class<T> clazz, ResultCallback<T> callback) {
        HttpUtil.getWithTag(url, params, clazz, className, callback);
    }

    public <T> void requestPost(String url, HashMap<String, String> params, Class<T> clazz, ResultCallback<T> callback) {
        HttpUtil.postWithTag(url, params, clazz, className, callback);
    }
}
