package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu Mobile Statistics (StatService): a stats service is not rebuilt here,
 * so page visits and the user id are accepted and nothing is sent.
 */
public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setUserId(Context context, String userId) {
    }
}
