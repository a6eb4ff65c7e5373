/*
 * Draws coloured dots over a seek bar track at given progress positions. setTicks makes sure the
 * paint exists, copies the list in and invalidates. Each measure pass records padding, measured
 * height and the pixel width of one progress unit, which onDraw uses to place the dots after the
 * bar itself has been drawn. Dot radius comes from XML attributes read in the two-argument
 * constructor.
 */
package com.example.mywhaleai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.example.mywhaleai.R;

import java.util.ArrayList;
import java.util.List;

public class TickSeekBar extends AppCompatSeekBar {

    /**
     * 只用来记录标记点
     */
    public List<Tick> ticks;

    /**
     * 标记的半径
     */
    public int tickSize;

    public float tickTop;

    public Paint tickPaint;

    /**
     * 标记的高度
     */
    public int tickHeight;


    /**
     * Pixels per progress unit, recomputed in updateLayoutMetrics on every measure pass.
     */
    public float tickStep;

    public int maxProgress;

    /**
     * 控件的高度
     */
    public int measuredHeight;

    public int paddingLeft;

    public TickSeekBar(Context context) {
        super(context);
    }


    /**
     * @description 进行标记点的绘制
     */
    public final void drawTicks(Canvas canvas) {
        if (ticks == null || ticks.size() == 0) {
            return;
        }
        for (int i = 0; i < ticks.size(); i++) {
            // 计算距离控件左边缘的距离
            float x = paddingLeft + ticks.get(i).getPosition() * tickStep ;
            // The tick's color is resolved as a color resource id here, so it must not hold a raw
            // ARGB value.
            tickPaint.setColor(getResources().getColor(ticks.get(i).getColor()));
            // The centre's y is paddingTop plus half the full measured height; tickSize is used as
            // the radius.
            canvas.drawCircle(x, tickTop + measuredHeight / 2.0F, tickSize, tickPaint);
        }
    }

    /**
     * 如果需要修改标记的属性的话 可以进行对应属性的添加
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        // Reads the GifView attribute set; both sizes default to 15.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GifView);
        tickSize = ta.getInt(R.styleable.GifView_gv01TickSize, 15);
        tickHeight = ta.getInt(R.styleable.GifView_gv04TickHeight, 15);
        ta.getBoolean(R.styleable.GifView_gv21Flag, true);
        ta.recycle();
    }

    public final void updateLayoutMetrics() {
        // 测量控件宽度
        int measuredWidth = getMeasuredWidth();
        // 记录测量高度
        measuredHeight = getMeasuredHeight();

        paddingLeft = getPaddingLeft();

        int paddingRight= getPaddingRight();
        int paddingTop= getPaddingTop();

        maxProgress = getMax();

        int trackWidth = measuredWidth - paddingLeft - paddingRight;
        // Float division: a max of 0 makes the step infinite, or NaN when the track width is also
        // 0.
        tickStep = (float) trackWidth / maxProgress;
        tickTop = paddingTop ;
    }

    public final void initPaint() {
        // An existing paint is reused, so repeated setTicks calls don't allocate a new one.
        if (tickPaint == null) {
            tickPaint = new Paint();
        }
        tickPaint.setAntiAlias(true);
    }

    public final void assignTicks(List<Tick> ticks) {
        if (this.ticks == null) {
            this.ticks = new ArrayList<>();
        } else {
            this.ticks.clear();
        }
        // The ticks are copied, so the caller's list is never cleared here.
        this.ticks.addAll(ticks);
    }

    public  TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaint();
    }

    public TickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads no attributes here, so tickSize stays 0; the paint is created later by setTicks.
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ticks are drawn after the bar so they sit on top of the track and thumb.
        drawTicks(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super so getMeasuredWidth and getMeasuredHeight return this pass's values.
        updateLayoutMetrics();
    }

    /**
     * 重置绘制的标记点
     */
    public void setTicks(List<Tick> ticks) {
        // Ensures the paint exists before onDraw can reach drawTicks, whichever constructor built
        // the view.
        initPaint();
        assignTicks(ticks);
        invalidate();
    }

    /**
     * Tick  标记
     */
    public static class Tick {
        /**
         * 标记时间
         */
        public float position;

        /**
         * 标记颜色
         */
        public int color;

        /**
         * 对外提供  标记颜色获取的方法
         */
        public int getColor() {
            return color;
        }

        /**
         * 返回标记位置的  获取的方法
         */
        public float getPosition() {
            return position;
        }

    }

}
