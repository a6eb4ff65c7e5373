/*
 * Keeps one IjkMediaPlayer in a static field and offers static helpers to start, stop and release
 * it. initPlayer must run first, because every helper does nothing while the field is null. Each
 * play call clears the listeners, stops the player and resets it before it sets a new source and
 * prepares asynchronously.
 */
package app.player2;

import android.media.AudioManager;
import android.net.Uri;

import app.util.AppContext;

import com.shuyu.gsyvideoplayer.utils.RawDataSourceProvider;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerUtils {

    /**
     * Shared by all helpers; null until initPlayer runs, and null again after release.
     */
    public static IjkMediaPlayer player = null;

    // 释放播放器所有监听器
    public static void releaseListeners() {
      if(player != null) {
        player.setOnErrorListener(null);
        player.setOnCompletionListener(null);
        player.setOnInfoListener(null);
        player.setOnBufferingUpdateListener(null);
        player.setOnPreparedListener(null);
      }
    }

    public static void initPlayer() {
        if (player == null) {
            player = new IjkMediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "opensles", 0);
        }
    }

    // 播放raw资源
    public static void playRawResource(int resId) {
        try {
            if (player != null) {
                // Listeners are removed on every play call, so a caller must set the completion
                // listener again after each playUrl or playRawResource.
                releaseListeners();
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();

                // 构造raw资源的URI
                String sourceUri = "android.resource://com.example.mywhaleai/" + resId;
                RawDataSourceProvider dataSource =
                    RawDataSourceProvider.create(AppContext.getContext(), Uri.parse(sourceUri));
                player.setDataSource(dataSource);
                player.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playUrl(String url) {
        try {
            if (player != null) {
                releaseListeners();
                if (player.isPlaying()) {
                    player.stop();
                }

                player.reset();
                player.setDataSource(url);
                player.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        if (player != null) {
            player.stop();
        }
    }

    // 释放播放器
    public static void release() {
        if (player != null) {
            player.release();
            // Clearing the field lets a later initPlayer build a fresh instance.
            player = null;
        }
    }

    // 设置播放完成监听器
    public static void setCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        // Has no effect before initPlayer or after release.
        if (player != null) {
            player.setOnCompletionListener(listener);
        }
    }

}
