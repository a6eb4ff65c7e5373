package com.misavio.common.ui.IndicatorSeekBar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.widget.seekbar.indicator.listener.DetailPanelHelper;
import app.widget.seekbar.indicator.listener.SeekChangeListener;

/**
 * A SeekBar over 0..max whose custom tick texts are spread evenly along it; moving it reports the
 * nearest tick text.
 */
public class IndicatorSeekBar extends SeekBar {

    private String[] tickTexts = new String[0];
    private SeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    DetailPanelHelper params = new DetailPanelHelper();
                    params.seekBar = IndicatorSeekBar.this;
                    params.progress = progress;
                    params.fromUser = fromUser;
                    params.text = getTickText();
                    listener.onSeekStart(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSeekChanged(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSeekEnd(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    /**
     * Sets the custom tick texts (customTickTexts).
     */
    public void r(String[] texts) {
        tickTexts = texts;
    }

    /**
     * The tick text nearest to the current progress.
     */
    public String getTickText() {
        if (tickTexts.length == 0) {
            return "";
        }
        if (tickTexts.length == 1 || getMax() <= 0) {
            return tickTexts[0];
        }
        return tickTexts[Math.round(getProgress() * (tickTexts.length - 1) / (float) getMax())];
    }
}
