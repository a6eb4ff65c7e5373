/*
 * A VideoPlayer with its own layout: start_img serves as the start button, so the play/stop icon
 * follows that view, and share_img reports to the share listener.
 */
package com.example.mywhaleai.library.player;

import android.content.Context;
import android.util.AttributeSet;

import com.example.mywhaleai.R;

/**
 * The cinema's video view. Its start button calls the screen's onClick, which calls clickStart.
 */
public class VideoPlayGSY extends VideoPlayer {

    public VideoPlayGSY(Context context) {
        super(context);
    }

    public VideoPlayGSY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_gsy;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Replaces the startButton set by super.init, so setStateAndUi swaps the play and stop
        // icons on start_img.
        startButton = findViewById(R.id.start_img);
        bind(R.id.share_img, v -> {
            if (shareListener != null) {
                shareListener.onShare();
            }
        });
    }

    /**
     * Public entry to the protected clickStartIcon, so the retry and pause call-backs fire just as
     * they do for the base start button.
     */
    public void clickStart() {
        clickStartIcon();
    }
}
