/*
 * Stand-in for GSYVideoPlayer's IjkPlayerManager (com.shuyu.gsyvideoplayer.player): the ijk log
 * level. The stand-in player logs nothing natively, so the level is only kept.
 */
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
