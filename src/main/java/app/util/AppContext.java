/*
 * Stores one application context in a static field, so code without a Context, such as SpUtil and
 * UiUtil, can reach resources and system services; init must run before any getter is called.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

public final class AppContext {

    public static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so an activity passed here
        // is not held by this field.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static AssetManager getAppAssets() {
        return getContext().getAssets();
    }

    public static Resources getAppResources() {
        return getContext().getResources();
    }

}
