package core.graphics.app.area.fill;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.misavio.common.ui.photoview.ColourImageView;

import java.util.ArrayDeque;

/**
 * Area fill of the colouring game: bound to a ColourImageView and its picture, it takes the view's
 * taps and floods the tapped area (the pixels of the tapped colour joined to it) with the view's
 * colour.
 */
public class AreaFillHelper implements View.OnTouchListener {
    public ColourImageView view;

    public AreaFillHelper(ColourImageView view, Bitmap picture) {
        this.view = view;
        view.mPicture = picture;
        if (picture != null) {
            view.setImageBT(picture);
        }
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Bitmap bitmap = view.getmBitmap();
        if (event.getAction() != MotionEvent.ACTION_UP || bitmap == null) {
            return true;
        }
        // View coordinates to picture pixels through the inverse of the image matrix
        float[] point = {event.getX() - view.getPaddingLeft(), event.getY() - view.getPaddingTop()};
        Matrix inverse = new Matrix();
        view.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        int x = (int) point[0];
        int y = (int) point[1];
        if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()
                || bitmap.getPixel(x, y) == view.getColor()) {
            return true;
        }
        view.saveForUndo();
        fill(bitmap, x, y, view.getColor());
        view.showFill();
        return true;
    }

    /**
     * Replaces the colour at (x, y) with the new one in every pixel of that colour reached from it
     * through left, right, up and down neighbours.
     */
    public static void fill(Bitmap bitmap, int x, int y, int color) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int target = pixels[y * width + x];
        if (target == color) {
            return;
        }
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(y * width + x);
        pixels[y * width + x] = color;
        while (!queue.isEmpty()) {
            int p = queue.poll();
            int px = p % width;
            int[] next = {px > 0 ? p - 1 : -1, px < width - 1 ? p + 1 : -1, p - width, p + width};
            for (int n : next) {
                if (n >= 0 && n < pixels.length && pixels[n] == target) {
                    pixels[n] = color;
                    queue.add(n);
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
