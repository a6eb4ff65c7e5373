/*
 * A VideoPlayer that uses the scan layout, whose small_close button reports onClose to the
 * call-back listener.
 */
package com.example.mywhaleai.library.player;

import android.content.Context;
import android.util.AttributeSet;

import com.example.mywhaleai.R;

/**
 * The video view for a scanned code's video, with a close button beside back.
 */
public class VideoPlayScan extends VideoPlayer {

    public VideoPlayScan(Context context) {
        super(context);
    }

    public VideoPlayScan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_scan;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // bind skips views the layout lacks, and with no call-back listener set, a tap does
        // nothing.
        bind(R.id.small_close, v -> {
            if (callBackListener != null) {
                callBackListener.onClose();
            }
        });
    }
}
