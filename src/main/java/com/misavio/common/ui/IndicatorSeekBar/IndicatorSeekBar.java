/*
 * The constructor installs a SeekBar listener that forwards each event to the SeekChangeListener,
 * adding the tick text for the current progress. It also adds top padding that onDraw uses as the
 * band for that text above the thumb. getTickText maps progress linearly onto the index of
 * tickTexts, and both the listener and onDraw call it. Until customTickTexts is called, the array
 * is empty and the text is blank.
 */
package com.misavio.common.ui.IndicatorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.widget.seekbar.SizeUtils;
import app.widget.seekbar.indicator.listener.SeekChangeListener;
import app.widget.seekbar.indicator.listener.SeekParams;

/**
 * A SeekBar over 0..max whose custom tick texts are spread evenly along it; moving it reports the
 * nearest tick text. The tick text of the current progress shows above the thumb.
 */
public class IndicatorSeekBar extends SeekBar {

    /**
     * The empty default makes getTickText return an empty string rather than fail.
     */
    private String[] tickTexts = new String[0];
    private SeekChangeListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(SizeUtils.dp2px(context, 14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // room above the track for the text
        setPadding(getPaddingLeft(), getPaddingTop() + SizeUtils.dp2px(context, 20), getPaddingRight(), getPaddingBottom());
        // Callers use setOnSeekChangeListener. A call to setOnSeekBarChangeListener would replace
        // this forwarding listener.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    SeekParams params = new SeekParams();
                    params.seekBar = IndicatorSeekBar.this;
                    params.progress = progress;
                    params.fromUser = fromUser;
                    // The text is computed from the progress at the moment of the change, so it
                    // matches what onDraw shows next.
                    params.tickText = getTickText();
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getTickText();
        float half = textPaint.measureText(text) / 2;
        // The thumb bounds are measured within the track, so this converts the thumb's centre to a
        // view x coordinate.
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX();
        // over the thumb, kept whole inside the bar at both ends
        canvas.drawText(text, Math.max(half, Math.min(getWidth() - half, x)), getPaddingTop() - SizeUtils.dp2px(getContext(), 4), textPaint);
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        // Math.round rounds halves up, so 2.5 becomes 3.
        setProgress(Math.round(progress));
    }

    /**
     * Sets the custom tick texts.
     */
    public void customTickTexts(String[] texts) {
        // The array is kept as given and must not be null, since getTickText reads its length.
        tickTexts = texts;
    }

    /**
     * The tick text nearest to the current progress.
     */
    public String getTickText() {
        if (tickTexts.length == 0) {
            return "";
        }
        // A single text, or a max of 0, returns the first entry, which also avoids dividing by
        // zero.
        if (tickTexts.length == 1 || getMax() <= 0) {
            return tickTexts[0];
        }
        // The product is an int and is divided as a float. With max 100 and five texts, progress
        // 60 gives 240 / 100 = 2.4, which is index 2, and progress 63 gives 2.52, which is index
        // 3.
        return tickTexts[Math.round(getProgress() * (tickTexts.length - 1) / (float) getMax())];
    }
}
