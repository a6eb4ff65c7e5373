/*
 * Composites two bitmaps into a new ARGB_8888 bitmap the size of the first one. The first is drawn
 * unscaled at the origin, and then the whole of the second is stretched into a strip 30 pixels
 * wide and full height along the left edge.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapOverlay {
    public static Bitmap overlayBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        //背景
        Bitmap mBitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint mPaint = new Paint();
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.drawBitmap(firstBitmap, 0, 0, mPaint);

        //pin贴图
        Rect src = new Rect();
        src.left = 0;
        src.top = 0;
        src.right = secondBitmap.getWidth();
        src.bottom = secondBitmap.getHeight();

        RectF rectf = new RectF();
        rectf.left = 0;
        rectf.top = 0;
        rectf.bottom = firstBitmap.getHeight();
        // The width is fixed, and the aspect ratio is not kept. For example, a 200x400 second
        // bitmap over a 1080x1920 first is squeezed into a 30x1920 strip.
        rectf.right = 30;

        //开始绘制,注意第二个是Rect,第三个才是RectF
        mCanvas.drawBitmap(secondBitmap, src, rectf, mPaint);

        // Neither input is recycled here, so the caller still owns both.
        return mBitmap;
    }
}
