/*
 * Draws a teardrop-shaped bubble with centred text above a downward point. The constructor stores
 * size and colours, then setupText measures the given string to size the bubble and calls
 * buildPath. setProgress only swaps the drawn string and redraws. It does not remeasure, so the
 * bubble keeps the size worked out in setupText.
 */
package com.misavio.common.ui.IndicatorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.widget.seekbar.SizeUtils;

public class CircleBubbleView extends View {

    public Context context;
    public float bubbleWidth;
    public float bubbleHeight;
    public Path bubblePath;
    public String text;
    public float textSize;
    public float textHeight;
    public Paint paint;
    public int textColor;
    public int bubbleColor;

    public CircleBubbleView(Context context, float textSize, int textColor, int bubbleColor, String text) {
        super(context, null, 0);
        this.context = context;
        this.textSize = textSize;
        this.textColor = textColor;
        this.bubbleColor = bubbleColor;
        setupText(text);
    }

    public final void setupText(String text) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // The width is the text width plus 4dp of padding, raised to at least 36dp. The height is
        // always 1.2 times the width, so a 36dp bubble is 43.2dp tall, and the extra 7.2dp below
        // the circle holds the point.
        bubbleWidth = rect.width() + SizeUtils.dp2px(context, 4);// 预留出padding量
        float minWidth = SizeUtils.dp2px(context, 36);
        if (bubbleWidth < minWidth) {
            bubbleWidth = minWidth;
        }
        textHeight = rect.height();
        bubbleHeight = bubbleWidth * 1.2f;
        buildPath();
    }

    public final void buildPath() {
        bubblePath = new Path();
        RectF bubbleRect = new RectF(0, 0, bubbleWidth, bubbleWidth);
        // Android angles run clockwise from three o'clock, so the arc starts at lower left (135°)
        // and sweeps 270° over the top to lower right, leaving the bottom quarter open.
        bubblePath.arcTo(bubbleRect, 135, 270);
        // The line to bottom centre and the close form the point below the circle.
        bubblePath.lineTo(bubbleWidth / 2, bubbleHeight);
        bubblePath.close();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 背景
        paint.setColor(bubbleColor);
        canvas.drawPath(bubblePath, paint);
        // 文字
        paint.setColor(textColor);
        // The text baseline is set a quarter of the measured text height below the view's vertical
        // middle, which roughly centres the glyphs.
        canvas.drawText(text, bubbleWidth / 2, bubbleHeight / 2 + textHeight / 4, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Casting truncates fractional pixels.
        setMeasuredDimension((int) bubbleWidth, (int) bubbleHeight);
    }

    public void setProgress(String progress) {
        this.text = progress;
        invalidate();
    }
}
