/*
 * Small UI helpers: a half-second vibration, the top of the activity's content area, and a
 * screenshot that draws a dialog's window onto its activity's window. The screenshot crops the
 * activity image by that top offset, then draws the dialog at its on-screen offset from the
 * activity, moved up by the same amount.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class UiUtil {

    /**
     * 震动
     */
    public static void vibrate(){
        // Uses the application context, so AppContext.init must have run.
        Vibrator vibrator = (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.cancel();//若还在震动则取消，然后执行新的动作
            vibrator.vibrate(500);
        }
    }

	public static int getStatusBarHeight(FragmentActivity activity){
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is where the visible window area begins, below the status bar.
        int statusBarHeight = frame.top;
        int contentViewTop = activity.getWindow().findViewById(android.R.id.content).getTop();
        int titleBarHeight = contentViewTop - statusBarHeight;
        // The two terms cancel to contentViewTop: frame top 72 and content top 200 give 72 + 128 =
        // 200, which covers the status bar and the title bar.
        return statusBarHeight + titleBarHeight;
    }

    /**
     * 截取Activity画面，并把弹窗画面叠加到对应位置上
     */
    public static Bitmap screenshot(FragmentActivity activity, Dialog dialog) {
        View activityDecorView = activity.getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache returns the decor
        // view's pixels.
        activityDecorView.setDrawingCacheEnabled(true);
        activityDecorView.buildDrawingCache();
        int statusBarH = getStatusBarHeight(activity);
        // Rows above statusBarH are dropped, so a 2000 px tall decor view with a 200 px offset
        // gives an 1800 px tall image.
        Bitmap activityBitmap = Bitmap.createBitmap(activityDecorView.getDrawingCache(), 0, statusBarH, activityDecorView.getWidth(), activityDecorView.getHeight() - statusBarH);

        View dialogDecorView =  dialog.getWindow().getDecorView();
        int[] activityLocation = new int[2];
        // Both positions are on screen, so the dialog is drawn at its offset relative to the
        // activity window, less the top part cut off above.
        activityDecorView.getLocationOnScreen(activityLocation);
        int[] dialogLocation = new int[2];
        dialogDecorView.getLocationOnScreen(dialogLocation);
        dialogDecorView.setDrawingCacheEnabled(true);
        dialogDecorView.buildDrawingCache();
        Bitmap dialogBitmap = Bitmap.createBitmap(dialogDecorView.getDrawingCache(), 0, 0, dialogDecorView.getWidth(), dialogDecorView.getHeight());
        Canvas canvas = new Canvas(activityBitmap);
        Paint paint = new Paint();
        // For example, with the activity at (0, 0), the dialog at (100, 600) and an offset of 200,
        // the dialog lands at (100, 400) in the cropped image.
        canvas.drawBitmap(dialogBitmap, dialogLocation[0]-activityLocation[0], dialogLocation[1]-activityLocation[1]-statusBarH, paint);
        // Both caches are released after the two bitmaps are made and the dialog is drawn; the
        // returned bitmap is the one made from the activity's cache.
        activityDecorView.destroyDrawingCache();
        dialogDecorView.destroyDrawingCache();
        return activityBitmap;
    }
}
