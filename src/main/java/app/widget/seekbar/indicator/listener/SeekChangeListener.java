package app.widget.seekbar.indicator.listener;

import com.misavio.common.ui.IndicatorSeekBar.IndicatorSeekBar;

/**
 * Callbacks of IndicatorSeekBar: a touch starts, the progress moves (with the tick text it has
 * reached), the touch ends.
 */
public interface SeekChangeListener {

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onSeeking(SeekParams params);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
