/*
 * Draws text with an outline by pairing this view with a second, detached TextView whose paint
 * strokes the glyph edges in strokeColor, and drawing that outline beneath this view's filled
 * text. The two stay aligned because each measure pass copies the current text across and measures
 * the outline view with the same specs, each layout pass gives it the same bounds, and layout
 * params set here are mirrored onto it.
 */
package com.example.mywhaleai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.mywhaleai.R;

public class StrokeTextView extends AppCompatTextView {

    // 代表描边效果的兄弟TextView
    public TextView strokeView = null;

    // 描边颜色
    public int strokeColor = 0xFFFFFFFF;

    public StrokeTextView(Context context) {
        super(context);
        init(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        strokeView = new TextView(context);

        // 获取自定义属性集
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.StrokeTextView, 0,0
            );

            // Falls back to opaque white when the strokeTextColor attribute is absent, matching
            // the field's default.
            strokeColor = typedArray.getColor(R.styleable.StrokeTextView_strokeTextColor, 0xFFFFFFFF);
            typedArray.getDimension(R.styleable.StrokeTextView_strokeTextWidth, 1.0f);
        }

        // 设置描边TextView
        TextPaint strokePaint = strokeView.getPaint();
        // Width is in pixels; the stroke is centred on the glyph edge, so half of it falls inside
        // the letters.
        strokePaint.setStrokeWidth(2); // 描边宽度
        strokePaint.setStyle(Paint.Style.STROKE);
        // Text size is copied once here; a later setTextSize on this view does not reach the
        // outline view.
        strokePaint.setTextSize(getTextSize());

        strokeView.setTextColor(strokeColor);
        strokeView.setGravity(getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outline is drawn first so the filled text from super.onDraw covers its inner half
        // and only the outer edge shows.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int wms, int hms) {
        super.onMeasure(wms, hms);
        CharSequence oldStr = strokeView.getText();

        // Text is pushed only when it differs, so repeated measure passes don't keep resetting it
        // and posting redraws.
        if (null == oldStr || (null != oldStr && !oldStr.equals(getText()) )) {
            strokeView.setText(getText());
            postInvalidate();
        }

        // Uses this view's own specs so both views measure to the same size for the same text.
        strokeView.measure(wms,hms);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }
}
