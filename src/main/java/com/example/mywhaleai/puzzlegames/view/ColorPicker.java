/*
 * Draws a horizontal rainbow bar with a dot at the hue of the current colour, and turns touches
 * into fully saturated, full-brightness colours. A touch's x is clamped to the view and mapped to
 * a hue from 0 to 360 across the width. That colour is stored through setColor, which redraws the
 * view, and is then reported to the listener on down, move and up. The dot's position comes from
 * the stored colour's HSV hue, so a colour set from outside also lands at its hue.
 */
package com.example.mywhaleai.puzzlegames.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour bar of the colouring game: the hues from left to right, with the current colour drawn as
 * a dot at its hue. Touching the bar picks the hue under the finger and reports it.
 */
public class ColorPicker extends View {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    /**
     * Red is the first and the last of the seven stops, so the bar's left and right ends both show
     * the hue that colorToHSV gives as 0 (or 360).
     */
    public static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    public int color = Color.RED;
    public OnColorChangedListener listener;
    public Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPicker(Context context) {
        super(context);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The gradient is rebuilt on every draw from the current width, so the bar follows size
        // changes.
        barPaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        // The bar fills the middle half of the height, from h/4 to 3h/4.
        canvas.drawRect(0, h / 4f, w, h * 3 / 4f, barPaint);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        dotPaint.setColor(color);
        // The dot's radius is half the height, so it spans the full height. For example, hue 180
        // on a 600 px view gives x = 300.
        canvas.drawCircle(w * hsv[0] / 360f, h / 2f, h / 2f, dotPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With zero width, the hue formula below would divide by zero.
        if (getWidth() <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Capping x at width - 1 keeps the hue below 360. For example, on a 600 px view a
                // touch at x = 700 becomes 599, which gives hue 359.4.
                float x = Math.max(0, Math.min(event.getX(), getWidth() - 1));
                setColor(Color.HSVToColor(new float[]{360f * x / getWidth(), 1f, 1f}));
                if (listener != null) {
                    listener.colorChanged(color);
                }
                // Consuming ACTION_DOWN is what lets the later move and up events reach this view.
                return true;
            default:
                return false;
        }
    }
}
