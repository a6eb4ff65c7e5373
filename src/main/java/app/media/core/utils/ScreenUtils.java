package app.media.core.utils;

import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

/**
 * Settings of the video player.
 */
public class ScreenUtils {

    /** The player's log level (8 = silent). */
    public static void setMode(int level) {
        IjkPlayerManager.setLogLevel(level);
    }
}
