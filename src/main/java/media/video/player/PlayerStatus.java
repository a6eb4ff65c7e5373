package media.video.player;

import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * The state of the video that plays in the app's video views, for the screens' life cycle.
 */
public class PlayerStatus {

    public static void pause() {
        GSYVideoManager.onPause();
    }

    public static void resume() {
        GSYVideoManager.onResume();
    }

    public static void release() {
        GSYVideoManager.releaseAllVideos();
    }

    /** True when the back press closed the player's full-screen window. */
    public static boolean handleBackPress(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }
}
