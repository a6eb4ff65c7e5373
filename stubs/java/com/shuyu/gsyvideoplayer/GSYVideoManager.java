/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer, served by no registry
 * here): the one player that the video views share. A video player is a device: this one plays
 * through android.media.MediaPlayer (which Robolectric runs) and draws no picture; its events go to
 * the view that started the current video.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static GSYVideoManager videoManager;

    private MediaPlayer mediaPlayer;
    private StandardGSYVideoPlayer listener;
    private boolean prepared;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** Ends what played before and prepares url for view; the view hears of it when ready. */
    public void prepare(final StandardGSYVideoPlayer view, String url) {
        releaseMediaPlayer();
        listener = view;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(m -> {
            if (mediaPlayer == mp) {
                prepared = true;
                view.onPrepared();
            }
        });
        mp.setOnCompletionListener(m -> {
            if (mediaPlayer == mp) {
                view.onAutoCompletion();
            }
        });
        mp.setOnErrorListener((m, what, extra) -> {
            if (mediaPlayer == mp) {
                view.onError(what, extra);
            }
            return true;
        });
        try {
            Uri uri = Uri.parse(url);
            if (uri.getScheme() != null && !uri.getScheme().startsWith("http")) {
                mp.setDataSource(view.getContext(), uri);
            } else {
                mp.setDataSource(url);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            view.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public StandardGSYVideoPlayer listener() {
        return listener;
    }

    public boolean isPrepared() {
        return mediaPlayer != null && prepared;
    }

    public boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    public void start() {
        if (isPrepared()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public long getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        listener = null;
    }

    /** Stops and frees the current video; its view goes back to its first state. */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer view = instance().listener;
        instance().releaseMediaPlayer();
        if (view != null) {
            view.onCompletion();
        }
    }

    public static void onPause() {
        if (instance().listener != null) {
            instance().listener.onVideoPause();
        }
    }

    public static void onResume() {
        if (instance().listener != null) {
            instance().listener.onVideoResume(false);
        }
    }

    /**
     * True when a full-screen window was open and has been closed. The stand-in's views never
     * open one, so a back press always goes on to the screen.
     */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
