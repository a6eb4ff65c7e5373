/*
 * Stand-in for GSYVideoPlayer's GSYVideoType (com.shuyu.gsyvideoplayer.utils, served by no registry
 * here): the process-wide show (scaling) and render types. The stand-in draws no picture, so they
 * are only kept.
 */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;

    private static int showType = SCREEN_TYPE_DEFAULT;
    private static int renderType = 0;

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getShowType() {
        return showType;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }

    public static int getRenderType() {
        return renderType;
    }
}
