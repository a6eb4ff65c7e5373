/*
 * Draws a small filled triangle pointing down, 12dp wide and 7dp tall. The path and size are fixed
 * in the constructor, onMeasure always reports that size, and setColor recolours the paint and
 * forces a redraw.
 */
package com.misavio.common.ui.IndicatorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.widget.seekbar.SizeUtils;

public class ArrowView extends View {

    public final int arrowWidth;

    public final int arrowHeight;
    public final Path path;
    public final Paint paint;


    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arrowWidth = SizeUtils.dp2px(context, 12);
        arrowHeight = SizeUtils.dp2px(context, 7);
        path = new Path();
        // The top edge spans the full width, and the third point sits at bottom centre, so the tip
        // points down.
        path.moveTo(0, 0);
        path.lineTo(arrowWidth, 0);
        path.lineTo(arrowWidth / 2f, arrowHeight);
        path.close();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
    }

    @Override
    public void onDraw(Canvas canvas) {

        canvas.drawPath(path, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so parent constraints never resize the arrow.
        setMeasuredDimension(arrowWidth, arrowHeight);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Without invalidate the new colour would only show on the next unrelated redraw.
        invalidate();

    }
}
