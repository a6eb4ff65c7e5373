/*
 * Stand-in for the iFlytek MSC speech SDK's log switch.
 */
package com.iflytek.cloud.msc.util.log;

public class DebugLog {
    private static boolean showLog;

    public static void setShowLog(boolean show) {
        showLog = show;
    }
}
