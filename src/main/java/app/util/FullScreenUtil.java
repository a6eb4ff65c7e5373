/*
 * Hides the navigation bar right away and adds a listener to the window's decor view. Whenever the
 * system UI visibility changes, the listener reapplies a full-screen set of flags, so bars the
 * user brings back are hidden again.
 */
package app.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class FullScreenUtil {
    //隐藏顶部状态栏和底部的虚拟按键栏
    public static void setFullScreen(final Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);//隐藏虚拟按键栏
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The incoming visibility is ignored and replaced. API 19 and up use
                // IMMERSIVE_STICKY, so bars swiped in hide again by themselves; older levels lack
                // that flag and use LOW_PROFILE instead.
                if (Build.VERSION.SDK_INT >= 19) {
                    visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
                } else {
                    visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                window.getDecorView().setSystemUiVisibility(visibility);
            }
        });
    }
}
