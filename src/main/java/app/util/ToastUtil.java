/*
 * Shows toasts through the application context and drops any request that arrives within 2000 ms
 * of the last one shown. The short and long variants share one timestamp, so a long toast also
 * suppresses a short one.
 */
package app.util;

import android.widget.Toast;

/**
 * 统一管理短时间内Toast的弹出问题
 */
public class ToastUtil {

    /**
     * 长时间显示吐司
     */
    public static void showLongToast(String msg) {
        if (ToastUtil.shouldShowToast()) {
            Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void showToast(String msg) { showShortToast(msg); }

    /**
     * 短时间显示吐司
     */
    public static void showShortToast(String msg) {
        if (ToastUtil.shouldShowToast()) {
            Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }


    public static long lastToastTime;
    public static long lastCheckTime;

    /**
     * 判断是否能弹出Toast
     */
    public static boolean shouldShowToast() {
        lastCheckTime = System.currentTimeMillis();
        // For example, a toast shown at t=10000 makes a request at 11500 drop (1500 is not over
        // 2000), while one at 12001 shows. Dropped requests leave lastToastTime unchanged.
        if ((lastCheckTime - lastToastTime) > 2000) {
            lastToastTime = lastCheckTime;
            return true;
        } else {
            return false;
        }
    }
}
