package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

/**
 * Generates and holds textures for the page.
 * Sides: 1 is the back, 2 the front, 3 both.
 */
public class PageTexture {

    /**
     * Dirty flag.
     */
    public boolean dirty;

    /**
     * Front color.
     */
    public int colorFront;

    /**
     * Back color.
     */
    public int colorBack;

    /**
     * Front bitmap.
     */
    public Bitmap frontBitmap;

    /**
     * Back bitmap.
     */
    public Bitmap backBitmap;

    /**
     * Constructor.
     */
    public PageTexture() {
        init();
    }

    /**
     * @return the next power of two from the parameter.
     */
    public final int nextPowerOfTwo(int n) {
        // Decrementing first keeps exact powers of two unchanged: 64 becomes 63, smears to 63 and
        // returns 64, while 100 becomes 99, smears to 127 and returns 128. An input of 0 gives 0.
        --n;
        n |= n >> 1;
        n |= n >> 2;
        n |= n >> 4;
        n |= n >> 8;
        n |= n >> 16;
        n |= n >> 32;
        return ++n;
    }

    /**
     * @return a power of two texture from a bitmap.
     */
    public final Bitmap createPowerOfTwoCopy(Bitmap b, RectF rect) {
        int w = b.getWidth();
        int h = b.getHeight();
        int w2 = nextPowerOfTwo(w);
        int h2 = nextPowerOfTwo(h);
        Bitmap b2 = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b2);
        c.drawBitmap(b, 0, 0, null);
        // The rect gets the share of the copy that the source covers. For example, 300x200 drawn
        // into 512x256 gives right 0.5859 and bottom 0.78125.
        rect.set(0, 0, (float)w/w2, (float)h/h2);
        return b2;
    }

    /**
     * @return the color.
     */
    public int getColor(int side) {
        // Side 1 gives the back color. Any other value, including 3, gives the front color.
        switch (side) {
            default:
                return colorFront;
            case 1:
                return colorBack;
        }
    }

    /**
     * @return a bitmap with power of two dimensions for the specified page side.
     */
    public Bitmap getTexture(RectF rect, int side) {
        switch (side) {
            default:
                return createPowerOfTwoCopy(frontBitmap, rect);
            case 1:
                return createPowerOfTwoCopy(backBitmap, rect);
        }
    }

    /**
     * @return true if the texture has been modified.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * @return true if the textures are different for the front and the back.
     */
    public boolean isFlipped() {
        // If both fields hold the same Bitmap, as setBitmap with side 3 leaves them, this returns
        // false.
        return !backBitmap.equals(frontBitmap);
    }

    /**
     * Resets the textures.
     */
    public void reset() {
        if (backBitmap != null) {
            backBitmap.recycle();
        }
        // The old bitmaps are recycled before being replaced. Each side then gets a 1x1
        // placeholder filled with its color.
        backBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        backBitmap.eraseColor(colorBack);
        if (frontBitmap != null) {
            frontBitmap.recycle();
        }
        frontBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        frontBitmap.eraseColor(colorFront);
        dirty = false;
    }

    /**
     * Initializes the fields.
     */
    public void init() {
        colorFront = Color.WHITE;
        colorBack = Color.WHITE;
        // The colors are set before reset so that the placeholders are filled with white.
        reset();
    }

    /**
     * Sets the color.
     */
    public void setColor(int color, int side) {
        switch (side) {
            default:
                // Side 3, and any value other than 1 or 2, sets both colors.
                colorFront = colorBack = color;
                break;
            case 2:
                colorFront = color;
                break;
            case 1:
                colorBack = color;
                break;
        }
    }

    /**
     * Sets the bitmap of the given side.
     */
    public void setBitmap(Bitmap b, int side) {
        // A null bitmap becomes a 1x1 of the side's color. Only side 2 uses the front color; every
        // other side uses the back color.
        if (b == null) {
            b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            if (side == 2) {
                b.eraseColor(colorFront);
            } else {
                b.eraseColor(colorBack);
            }
        }
        switch (side) {
            case 3:
                if (backBitmap != null) {
                    backBitmap.recycle();
                }
                if (frontBitmap != null) {
                    frontBitmap.recycle();
                }
                backBitmap = b;
                frontBitmap = b;
                break;
            case 2:
                // A bitmap that side 3 gave both sides stays while the back still shows it.
                if (frontBitmap != null && frontBitmap != backBitmap) {
                    frontBitmap.recycle();
                }
                frontBitmap = b;
                break;
            case 1:
                if (backBitmap != null && backBitmap != frontBitmap) {
                    backBitmap.recycle();
                }
                backBitmap = b;
                break;
        }
        // The flag is set even when side matches no case.
        dirty = true;
    }
}
