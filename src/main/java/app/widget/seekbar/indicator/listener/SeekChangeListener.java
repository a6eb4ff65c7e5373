package app.widget.seekbar.indicator.listener;

import com.misavio.common.ui.IndicatorSeekBar.IndicatorSeekBar;

/**
 * Callbacks of IndicatorSeekBar: a touch starts, the progress moves (with the tick text it has
 * reached), the touch ends.
 */
public interface SeekChangeListener {

    void onSeekChanged(IndicatorSeekBar seekBar);

    void onSeekStart(DetailPanelHelper params);

    void onSeekEnd(IndicatorSeekBar seekBar);
}
