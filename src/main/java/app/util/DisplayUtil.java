/*
 * Converts design units to device pixels and reads screen sizes, all from the display metrics of
 * the given context. On API 17 and above, the real width and height come from the full display
 * size; below that they come from the metrics, which leave out the virtual buttons. scaleByDesign
 * scales a size by the ratio of the screen to a fixed design size.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 内容尺寸转换
 */
public class DisplayUtil {
  /**
   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
   */
  public static int dpToPx(Context context, float dpValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
    // plus 0.5 gives 28.
    return (int) (dpValue * scale + 0.5f);
  }

 /**
  * 屏幕宽度（不含虚拟按键）
  */
  public static int getScreenWidth(Context context) {
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    manager.getDefaultDisplay().getMetrics(metrics);
    // Gives the app's usable display width, which can be narrower than getRealWidth when the
    // navigation buttons sit at the side.
    return metrics.widthPixels;
  }

  /**
   * 包含底部虚拟按键真实高度
   */
  public static int getRealHeight(Context context) {
    int realHeight = 0;
    int sdk = Build.VERSION.SDK_INT;
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display defaultDisplay = manager.getDefaultDisplay();
    defaultDisplay.getMetrics(metrics);

    // Display.getRealSize exists from API 17; older devices fall back to metrics.heightPixels.
    if (sdk >= 17) {
      //包含底部虚拟按键的高度
      Point size = new Point();
      defaultDisplay.getRealSize(size);
      realHeight = size.y;
    } else {
      realHeight = metrics.heightPixels;
    }

    return realHeight;
  }

  /**
   * 包含虚拟按键的真实宽度
   */
  public static int getRealWidth(Context context) {
    int realWidth = 0;
    int sdk = Build.VERSION.SDK_INT;
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display defaultDisplay = manager.getDefaultDisplay();
    defaultDisplay.getMetrics(metrics);

    if (sdk >= 17) {
      //包含虚拟按键的宽度
      Point size = new Point();
      defaultDisplay.getRealSize(size);
      realWidth = size.x;
    } else {
      realWidth = metrics.widthPixels;
    }

    return realWidth;
  }

  /**
   * 计算相对于原设计尺寸缩放的尺寸
   */
  public static int scaleByDesign(Context c, String type, int designSize) {
    DisplayMetrics metrics = c.getResources().getDisplayMetrics();

    int screenWidth = metrics.widthPixels;
    int screenHeight =  metrics.heightPixels;

    int designWidth = 1334;  //设计时的宽高
    int designHeight = 750;

    // Screen size over design size: on a 2668 px wide screen a design size is doubled.
    float scaleSizeByW = (float) screenWidth/designWidth;
    float scaleSizeByH = (float) screenHeight/designHeight;

    // Only the exact string "width" picks the width ratio, and any other type uses the height
    // ratio. On a 1080 px tall screen that ratio is 1.44, so a design size of 15 becomes 21.6,
    // truncated to 21.
    switch (type) {
      case "width":
        return (int) (scaleSizeByW * designSize);
    }

    return (int) (scaleSizeByH * designSize); //默认以高度为准
  }
}
