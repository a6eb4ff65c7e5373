/*
 * Draws a focus bitmap centred in the view, flanked by count vertical red lines on each side. init
 * decodes the bitmap and sets up the paint once. onMeasure falls back to 100px when the size is
 * not fixed. onDraw recomputes the centred position from the current size on every pass.
 * drawLeftTicks and drawRightTicks lay out the lines by translating the canvas step by step from
 * the bitmap's edges. setCount changes the number of lines and posts a redraw, so it can be called
 * off the UI thread.
 */
package com.example.mywhaleai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.mywhaleai.R;

import app.util.AppContext;
import app.util.DisplayUtil;

public class MyVideoView extends View {

    public int count = 0;
    public Bitmap bitmap;
    public int left, top; //底边定位
    public Paint paint;
    public Context context;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MyVideoView(Context context) {
        super(context);
        init(context);
    }

    //初始化
    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(this.context.getResources().getColor(R.color.c_ff4141));
        paint.setStrokeWidth(DisplayUtil.dpToPx(AppContext.getContext(), 3.0F));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at roughly a third of the resource's width and height, which sets the bitmap
        // size every position below depends on.
        options.inSampleSize = 3;
        bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.focuslf, options);
    }

    //root的onLayout()执行后调用，此时可获取大小
    @Override
    public void onDraw(Canvas canvas) {
        //找到中间点，然后画
        left = getWidth() / 2 - (bitmap.getWidth() / 2);
        // Integer division centres the bitmap, e.g. a 100px view and a 40px bitmap give left = 30.
        top = getHeight() / 2 - (bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, left, top, paint); //入参为bitmap左边上角

        // save/restore undoes the shift to the bitmap's left edge, so the right-side translate
        // starts from the view's origin.
        canvas.save();
        canvas.translate(left, top); //以bitmap左边上方为中心
        drawLeftTicks(canvas, count); //传入总数，画刻度
        canvas.restore();

        // Moves to the bitmap's right edge so right ticks grow outward from there.
        left = getWidth() / 2 + (bitmap.getWidth() / 2);
        canvas.translate(left, top);
        drawRightTicks(canvas, count); //传入总数，画刻度

        super.onDraw(canvas);
    }

    //校准
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY takes the given size, AT_MOST caps 100 at the offered size, and UNSPECIFIED uses
        // 100. Example: wrap_content inside a 300px parent measures 100px.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec); //模式有match、wrap、实际
        int widthSpectSize = MeasureSpec.getSize(widthMeasureSpec); //尺寸就是建议的宽高

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpectSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //设置match和wrap
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSpectSize;
        } else {
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(100, widthSpectSize);
            } else {
                width = 100;
            }
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSpectSize;
        } else {
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(100, heightSpectSize);
            } else {
                height = 100;
            }
        }

        setMeasuredDimension(width, height);//设置实际大小
    }

    //左边刻度线
    public final void drawLeftTicks(Canvas canvas, int count) {
        // Each pass shifts the canvas another 5dp left before drawing. With count 3, lines sit
        // 5dp, 10dp and 15dp left of the bitmap and span its height minus 5px at each end. A count
        // of 0 or below draws nothing.
        for (int i = 1; i < count + 1; ++i) {
            //偏移
            canvas.translate(-DisplayUtil.dpToPx(AppContext.getContext(), 5.0F), 0);
            canvas.drawLine(0, 5, 0, bitmap.getHeight() - 5, paint);
        }
    }

    //右边刻度线
    public final void drawRightTicks(Canvas canvas, int count) {
        // Mirror of drawLeftTicks, shifting right from the canvas origin set in onDraw.
        for (int i = 1; i < count + 1; ++i) {
            //偏移
            canvas.translate(DisplayUtil.dpToPx(AppContext.getContext(), 5.0F), 0);
            canvas.drawLine(0, 5, 0, bitmap.getHeight() - 5, paint);
        }
    }

    /**
     * No bound is applied; a large count can push lines past the view's edges.
     */
    public void setCount(int count) {
        this.count = count;
        postInvalidate(); //异步更新ui
    }
}
