/*
 * Image view that plays a single audio URI and toggles between playing and stopped on each
 * onOwnerClick. A click creates a MediaPlayer, prepares it asynchronously and starts it once it is
 * prepared. Completion, a playback error or a failed setDataSource all lead to stop, which
 * releases the player and restores the play icon.
 */
package com.example.mywhaleai.school.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.example.mywhaleai.R;

import java.util.Objects;

/**
 * The teacher's audio of a works row: the owner of the row taps it to play the audio, and taps it
 * again to stop.
 */
public class AudioPlayerView extends AppCompatImageView {
    private Uri source;
    private MediaPlayer player;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.play_new_icon);
    }

    public void setDataSource(Uri uri) {
        // Only a different URI stops the current playback; setting the same URI again keeps it
        // playing.
        if (!Objects.equals(uri, source)) {
            stop();
            source = uri;
        }
    }

    public boolean isPlaying() {
        // Also true while the player is still preparing, before any sound is heard.
        return player != null;
    }

    public void onOwnerClick() {
        if (player != null) {
            stop();
            return;
        }
        if (source == null) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        // Assigned before preparation begins, so a second click during preparing stops and
        // releases this player.
        player = mp;
        setImageResource(R.drawable.setting_icon);
        mp.setOnPreparedListener(MediaPlayer::start);
        mp.setOnCompletionListener(m -> stop());
        mp.setOnErrorListener((m, what, extra) -> {
            stop();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mp.setDataSource(getContext(), source);
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even when nothing was playing, so the icon always matches the stopped state.
        setImageResource(R.drawable.play_new_icon);
    }
}
