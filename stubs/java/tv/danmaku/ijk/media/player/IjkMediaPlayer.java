/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, a native player that no
 * registry here serves). A player is a device: this one plays through android.media.MediaPlayer
 * (which Robolectric runs) and calls the app's ijk listeners from MediaPlayer's events. Like ijk, it
 * starts once prepared unless the option "start-on-prepared" is 0; other options are only kept.
 * The speed is kept and applied while playing.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_SILENT = 8;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, Long> options = new HashMap<>();
    private float speed = 1.0f;

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setDataSource(final IMediaDataSource source) {
        player.setDataSource(new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return source.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return source.getSize();
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        });
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
        applySpeed();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (player.isPlaying()) {
            applySpeed();
        }
    }

    /** The speed last set (1.0 until one is set). */
    public float getSpeed(float defaultSpeed) {
        return speed;
    }

    private void applySpeed() {
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            // a decoder without speed control plays at normal speed
        }
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        preparedListener = listener;
    }

    private OnPreparedListener preparedListener;

    {
        // ijkplayer starts by itself once prepared unless the "start-on-prepared" option is 0
        player.setOnPreparedListener(mp -> {
            if (options.getOrDefault(OPT_CATEGORY_PLAYER + ":start-on-prepared", 1L) != 0) {
                start();
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : (mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }
}
