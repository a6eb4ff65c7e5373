/*
 * Clamps a level to the range 10 to 80 and builds a colour from level/80: alpha rises while red,
 * green and blue fall. For example, level 40 gives argb(90, 105, 95, 30).
 */
package app.util;

import android.graphics.Color;

public class ColorUtil {

    public static int getLevelColor(int level) {
        if (level < 10) {
            level = 10;
        } else if (level > 80) {
            level = 80;
        }
        float percent = (float) level/80;
        int alpha = (int) (percent*180);
        int red = (int) (200-percent*190);
        int green = (int) (180-percent*170);
        int blue = (int) (60-percent*60);
        return Color.argb(alpha,red,green,blue);
    }

}
