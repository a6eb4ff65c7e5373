package app.widget.seekbar.indicator.listener;

import com.misavio.common.ui.IndicatorSeekBar.IndicatorSeekBar;

/**
 * Where an IndicatorSeekBar stands while it moves.
 */
public class SeekParams {

    public IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;
    /**
     * The custom tick text nearest to the progress, "" without tick texts.
     */
    public String tickText;
}
