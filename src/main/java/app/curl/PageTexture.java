/*
 * Holds the front and back faces of one flipped page as bitmaps and fill colors, and copies a face
 * into a power-of-two bitmap for use as a texture. reset replaces both faces with 1×1 bitmaps
 * filled with the current colors and clears dirty; initialize sets both colors to white first.
 */
package app.curl;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

/**
 * 翻页的那一部分的储存类，保存一页正反两面的Bitmap和颜色
 */
public class PageTexture {
    public int frontColor; // 正面颜色
    public int backColor; // 背面颜色
    public Bitmap front; // 正面的Bitmap
    public Bitmap back; // 背面的Bitmap
    public boolean dirty; // 是否要设置

    public PageTexture() {
        initialize();
    }

    // 得到颜色，1 为背面，其余为正面
    public int getColor(int i) {
        return i == 1 ? backColor : frontColor;
    }

    // 复制到宽高均为2^n的bitmap，r 中写入原图所占的纹理坐标
    public final Bitmap copyToPowerOfTwo(Bitmap b, RectF r) {
        int w = b.getWidth();
        int h = b.getHeight();
        int wPower2 = roundUpPow2(w);
        int hPower2 = roundUpPow2(h);
        Bitmap r2 = Bitmap.createBitmap(wPower2, hPower2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(r2);
        canvas.drawBitmap(b, 0, 0, null);
        // Example: a 300×200 bitmap is copied to the top-left of a new 512×256 bitmap, and r
        // becomes (0, 0, 0.586, 0.781), so texture coordinates cover only the copied pixels.
        r.set(0, 0, (float)w/(float)wPower2, (float)h/(float)hPower2);
        return r2;
    }

    // 得到2^n次幂尺寸的纹理，1 为背面，其余为正面
    public Bitmap getTexture(RectF r, int i) {
        return copyToPowerOfTwo(i == 1 ? back : front, r);
    }

    public boolean isDirty() {
        return dirty;
    }

    // back 与 front 是否不同
    public boolean isChanged() {
        return !back.equals(front);
    }

    // 重置
    public void reset() {
        // The old bitmaps are recycled before being replaced.
        if (back != null) back.recycle();
        back = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
        back.eraseColor(backColor);
        if (front != null) front.recycle();
        front = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
        front.eraseColor(frontColor);
        dirty = false;
    }

    // 重置颜色后重置
    public void initialize() {
        frontColor = Color.WHITE;
        backColor = Color.WHITE;
        reset();
    }

    // 向上取整到2^n
    public final int roundUpPow2(int a) {
        // Example a = 300: n = 299; ORing in shifted copies sets every bit below the highest one,
        // giving 511, and adding one gives 512. A power of two such as 256 maps to itself because
        // of the initial minus one.
        int n = a - 1;
        n |= n >>  1;
        n |= n >>  2;
        n |= n >>  4;
        n |= n >>  8;
        n |= n >> 16;
        n |= n >> 32;
        return n + 1;
    }
}
