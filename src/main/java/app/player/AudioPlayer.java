/*
 * Plays a list of audio URLs through one IjkMediaPlayer, streaming each through the shared proxy
 * cache and reporting state, progress and loading to the listener inherited from AudioPlayerBase.
 * setPlaylist, playNext and playPrevious call prepareAndPlay, which resets the player and starts
 * an async prepare. onPrepared then marks the player as playing and starts a progress loop on a
 * Timer thread. That loop polls every 200 ms while playing and waits on pauseLock otherwise.
 * Completion and errors choose the next track, and errors are retried at most three times until a
 * prepare succeeds.
 */
package app.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import com.example.mywhaleai.fmstation.ijkMusic.AudioPlayerEnum;
import com.shuyu.gsyvideoplayer.utils.RawDataSourceProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AudioPlayer extends AudioPlayerBase {

    public Context context;
    public Context appContext;
    public TelephonyManager telephonyManager;
    public PhoneCallListener phoneStateListener;
    public IjkMediaPlayer mediaPlayer;
    public HttpProxyCacheServer proxyCache;
    /**
     * Last cache percentage: prepareAndPlay sets it to 100 or 0, the cache listener updates it,
     * and onPrepared passes it to the listener.
     */
    public int bufferingPercent;
    /**
     * Counts retries since the last successful prepare; onPrepared sets it back to 0, and
     * retryAfterError stops retrying once it reaches 3.
     */
    public int retryCount = 0;
    public List<String> playlist = new ArrayList<>();
    /**
     * -1 means no track has been chosen yet, so playNext starts at 0 and playPrevious does
     * nothing. prepareAndPlay sets it only after prepareAsync returns.
     */
    public int playIndex = -1;
    public boolean loopPlaylist = false;
    public boolean repeatCurrent = false; // 重播当期
    public boolean seeking = false; // 是否处于拖动状态
    /**
     * The progress loop waits on this lock while nothing is playing or a seek is in progress.
     * resume, onPrepared, seekTo and release call notifyAll on it to wake the loop.
     */
    public final Object pauseLock = new Object();
    public Timer progressTimer;
    public volatile TimerTask progressTask;
    /**
     * Set to false only in release(). The progress loop ends when this is false, or when its task
     * is no longer the current one.
     */
    public volatile boolean running = true;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public long lastPosition;

    public AudioPlayerEnum playerState = AudioPlayerEnum.PLAYER_FREE;

    public IjkMediaPlayer.OnErrorListener errorListener = new IjkMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Reports loading as finished, then retryAfterError sets PLAYER_ERROR and may move on;
            // returning true marks the error as handled.
            AudioPlayer.this.dispatchBuffering(true, false);
            retryAfterError();
            Log.e("ijkplayer:", what + "==>zhangsan error" + extra);
            return true;
        }
    };

    public IjkMediaPlayer.OnInfoListener infoListener = new IjkMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            return true;
        }
    };

    public IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }
    };

    public IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // With no listener nothing here runs: the state stays PLAYER_PREPARING and no progress
            // loop starts.
            if(listener == null) {
                return;
            }
            synchronized (pauseLock) {
                pauseLock.notifyAll(); // 播放，那么发个 notify
            }
            retryCount = 0;
            listener.onBufferingUpdate(bufferingPercent);
            dispatchBuffering(true, false);
            setPlayerState(AudioPlayerEnum.PLAYER_PLAYING);

            // Starts a new progress loop. Any old loop woken by the notifyAll above exits at its
            // next check, because progressTask no longer points at it.
            scheduleProgressTimer();
        }
    };

    public IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            if (listener == null) {
                return;
            }
            // Marks the track complete and stops the progress loop before any replay or next track
            // is prepared.
            lastPosition = 0;
            setPlayerState(AudioPlayerEnum.PLAYER_COMPLETE);
            cancelProgressTimer();
            // repeatCurrent takes priority over looping: the same index and URL are prepared
            // again.
            if (repeatCurrent) {
                prepareAndPlay(playIndex, playlist.get(playIndex));
            } else if (loopPlaylist || playlist.size() < (playIndex + 1)) {
                playNext();
            }
        }
    };

    public AudioPlayer(Context context) {
        this.context = context;
        this.appContext = context.getApplicationContext();
        initPlayer();
    }

    public void playNext() {
        if (playlist.isEmpty()) {
            return;
        }
        if (playIndex < 0) {
            // 未初始化，那就直接取第0条
            String url = playlist.get(0);
            prepareAndPlay(0, url);
        } else {
            // Example with three entries: from index 1 this prepares index 2. From index 2 it
            // wraps to 0 only when loopPlaylist is set, and otherwise nothing happens.
            if (playlist.size() > (playIndex + 1)) {
                prepareAndPlay(playIndex + 1, playlist.get(playIndex + 1));
            } else if (loopPlaylist) {
                prepareAndPlay(0, playlist.get(0));
            }
        }
    }

    public final void retryAfterError() {
        setPlayerState(AudioPlayerEnum.PLAYER_ERROR);

        cancelProgressTimer();
        if (retryCount < 3) { // 最多尝试3次
            // prepareAndPlay calls back here when it throws, so a URL that keeps failing recurses
            // at most three levels before retryCount stops it.
            retryCount ++;
            if (repeatCurrent) {
                prepareAndPlay(playIndex, playlist.get(playIndex));
            } else {
                // Without looping, skips on only while tracks remain after this one.
                if (loopPlaylist || playlist.size() > (playIndex + 1)) {
                    playNext();
                }
            }
        }
    }

    public void pause() {
        try {
            if (mediaPlayer == null) {
                return;
            }
            // Only a playing player is paused; calling this while preparing or already paused
            // changes no state.
            if (mediaPlayer.isPlaying()) {
                dispatchBuffering(true, false);
                setPlayerState(AudioPlayerEnum.PLAYER_PAUSE);
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public final void prepareAndPlay(int playIndex, String playUrl) {
        try {
            // Clears the previous source so the player can take a new one. The PLAYER_PREPARING
            // report below still carries the old playIndex, because that field is updated only
            // after prepareAsync.
            mediaPlayer.reset();
            lastPosition = 0;
            setPlayerState(AudioPlayerEnum.PLAYER_PREPARING);
            proxyCache = AudioCacheManager.getProxy(appContext);
            // Registers a fresh cache listener for this URL, which becomes the one
            // AudioCacheManager keeps, so buffering percentages follow the new track.
            AudioCacheManager.getInstance(appContext).cacheAudio(playUrl, new CacheListener() {
                @Override
                public void onCacheAvailable(File file, String url, int percentsAvailable) {
                    bufferingPercent = percentsAvailable;
                    if (listener != null) {
                        listener.onBufferingUpdate(bufferingPercent);
                    }
                }
            });
            String proxyUrl = AudioCacheManager.getInstance(appContext).getProxyUrl(playUrl);
            // A URL that is already cached, or a proxy URL that is a local file path, counts as
            // fully buffered: 100 percent with loading off. Anything else starts at 0 with loading
            // on.
            if (proxyCache.isCached(playUrl)
                    || proxyUrl.startsWith("file://")
                    || proxyUrl.startsWith("/storage/emulated/0/")) {
                bufferingPercent = 100;
                if (listener != null) {
                    dispatchBuffering(true, false);
                }
            } else {
                bufferingPercent = 0;
                if (listener != null) {
                    dispatchBuffering(false, true);
                }
            }

            if (playUrl.contains("android.resource://")) {
                RawDataSourceProvider provider = RawDataSourceProvider.create(
                        this.context,
                        Uri.parse(playUrl)
                );
                mediaPlayer.setDataSource(provider);
            } else {
                mediaPlayer.setDataSource(proxyUrl);
            }
            mediaPlayer.prepareAsync();
            this.playIndex = playIndex;
        } catch (Exception e) {
            e.printStackTrace();
            retryAfterError();
        }
    }

    public void playPrevious() {
        if (playlist.isEmpty() || playIndex < 0) {
            return;
        }
        // At the first entry this wraps to the last one only when loopPlaylist is set; with five
        // entries that is index 4.
        if (playIndex == 0) {
            if (loopPlaylist) {
                int lastIndex = playlist.size() - 1;
                prepareAndPlay(lastIndex, playlist.get(playlist.size() - 1));
            }
        } else {
            prepareAndPlay(playIndex - 1, playlist.get(playIndex - 1));
        }
    }

    public void resume() {
        // Starting here does not go through onPrepared, so this notifyAll is what wakes a progress
        // loop parked while paused.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            setPlayerState(AudioPlayerEnum.PLAYER_PLAYING);
            mediaPlayer.start();
            synchronized (pauseLock) {
                pauseLock.notifyAll(); // 播放，那么发个 notify
            }
        }
    }

    public void release() {
        // Unregisters the call listener and drops pending main-thread messages first, so both
        // happen even when mediaPlayer is null.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        mainHandler.removeCallbacksAndMessages(null);
        if (proxyCache != null) {
            AudioCacheManager.getInstance(appContext).releaseCache();
        }
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.stop();
        // The progress loop ends at its next check of running; a loop waiting while paused is
        // woken for it.
        running = false;
        cancelProgressTimer();
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
        playIndex = -1;
        mediaPlayer.release();
    }

    public void beginSeek() {
        // While this is true the progress loop parks on pauseLock and reports no positions, so
        // ticks do not fight a drag in progress.
        seeking = true;
    }

    public void seekTo(long msec) {
        try {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.seekTo(msec);
            seeking = false;
            // Wakes the loop only when playing, since a paused loop would just park again.
            if (mediaPlayer.isPlaying()) {
                synchronized (pauseLock) {
                    pauseLock.notifyAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public final void dispatchBuffering(boolean finishedLoading, boolean isLoading) {
        // Only isLoading reaches the listener. Callers pass (true, false) when loaded and (false,
        // true) while loading.
        if (listener != null) {
            listener.onLoadingChanged(isLoading);
        }
    }

    public void setListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    public void setLoopPlaylist(boolean loopPlaylist) {
        this.loopPlaylist = loopPlaylist;
    }

    public void setSpeed(float speed) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setSpeed(speed);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 0);
        } else {
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        }
    }

    public void setPlaylist(List<String> playlist, int index) {
        // Ignores a null or empty list and an index at or past its end, leaving the current
        // playlist untouched.
        if (playlist == null || playlist.isEmpty() || index >= playlist.size()) {
            return;
        }
        // The caller's entries are copied into this player's own list, so later changes to the
        // caller's list do not reach it.
        this.playlist.clear();
        this.playlist.addAll(playlist);
        String playUrl = "";
        // An empty entry falls back to the first URL, but the requested index is still passed on.
        // For [a, ""] with index 1, a plays with playIndex 1.
        if (TextUtils.isEmpty(this.playlist.get(index))) {
            playUrl = this.playlist.get(0);
        } else {
            playUrl = this.playlist.get(index);
        }
        prepareAndPlay(index, playUrl);
    }

    public final void setPlayerState(AudioPlayerEnum state) {
        this.playerState = state;
        if (listener == null) {
            return;
        }
        listener.onStateChanged(state, playIndex);
    }

    public final void scheduleProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        // Cancelling only stops a run that has not started yet. An old loop that is still running
        // ends through the progressTask == this check below.
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread until release or until another task replaces this one.
                // It parks on pauseLock when there is no player, playback is off or a seek is in
                // progress, and otherwise ticks every 200 ms.
                while (running && progressTask == this) {
                    if (mediaPlayer == null || !mediaPlayer.isPlaying() || seeking) {
                        synchronized (pauseLock) {
                            try {
                                pauseLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // 执行任务
                    if (listener == null || seeking || !mediaPlayer.isPlaying() || null == mediaPlayer) {
                        continue;
                    }

                    long currentPosition = mediaPlayer.getCurrentPosition();
                    // Stall check: position 4000 after 4000 reports loading, while 4200 after 4000
                    // reports loaded. Position 0 always counts as loaded.
                    if(currentPosition != 0 && lastPosition >= currentPosition) {
                        dispatchBuffering(false, true);
                    } else {
                        dispatchBuffering(true, false);
                    }
                    // prepareAndPlay and onCompletion reset this to 0, so the next track is
                    // compared from zero.
                    lastPosition = currentPosition;
                    listener.onProgress(mediaPlayer.getDuration(), currentPosition);
                }

            }
        };
        progressTimer.schedule(progressTask, 0);
    }

    public final void cancelProgressTimer() {
        if (progressTimer != null) {
            // Timer.cancel does not interrupt a run already in progress. A loop parked on
            // pauseLock stays there until a later notifyAll.
            progressTimer.cancel();
            // Dropped so scheduleProgressTimer builds a fresh Timer; a cancelled Timer cannot
            // schedule again. Dropping the task ends its loop.
            progressTimer = null;
            progressTask = null;
        }
    }

    public AudioPlayerEnum getPlayerState() {
        return playerState;
    }

    public IjkMediaPlayer ensureMediaPlayer() {
        // A player made here has none of the listeners or options that initPlayer sets.
        if (mediaPlayer == null) {
            mediaPlayer = new IjkMediaPlayer();
        }
        return mediaPlayer;
    }

    public final void initPlayer() {
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //设置accurate seek
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnPreparedListener(preparedListener);

        // Call-state events go to PhoneCallListener, which pauses playback on ringing or an active
        // call; release stops them with LISTEN_NONE.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneCallListener(this);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
