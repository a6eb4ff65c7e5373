/*
 * Converts dp to whole pixels by screen density, rounding to nearest (2.5dp × 3 → 8).
 */
package app.widget.seekbar;

import android.content.Context;

public class SizeUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
