/*
 * Wraps one MediaPlayer to play a file path, a URL or a raw resource id, with pause and resume. A
 * shared instance is available through getInstance. The flags paused, completed and prepared,
 * together with currentSource, decide whether play resumes the loaded source or resets the player
 * and loads a new one. Preparation is asynchronous, and playback starts in the prepared callback.
 * release frees the player and clears the shared instance, so the next getInstance builds a new
 * player.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

public class AudioPlayer {

    /**
     * Shared instance. It is reset to null by release so that getInstance can create a fresh
     * player.
     */
    public static AudioPlayer instance;

    public boolean paused;
    public boolean completed;

    /**
     * Set true once async preparation finishes and false on completion. resume only restarts
     * playback while this is true.
     */
    public boolean prepared;
    public MediaPlayer mediaPlayer;
    public MediaPlayer.OnCompletionListener completionListener;

    public Context context;
    /**
     * An empty string means nothing is loaded, so play skips the resume-or-reset decision.
     */
    public String currentSource;

    public AudioPlayer(Context context){
        this.context = context;
        mediaPlayer = new MediaPlayer();
        prepared = false;
        paused = false;
        completed = false;
        currentSource = "";
    }

    public static AudioPlayer getInstance(Context context){
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance==null) {
                    // The application context is stored, so the shared player does not hold on to
                    // the caller's context.
                    instance = new AudioPlayer(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isPaused(){
        return paused;
    }
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /**
     * Encodes the id into a path, e.g. id 42 becomes "android.resource:42", which play parses back
     * into 42.
     */
    public boolean playRawResource(int iresId, MediaPlayer.OnCompletionListener listener) {
        return play("android.resource:"+iresId, listener);
    }

    /**
     * Returns true when there is no player or the path is empty, and false on resume or on a load
     * error. Otherwise it returns the paused flag, which a reset has just cleared.
     */
    public boolean play(String path, final MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer == null || TextUtils.isEmpty(path)) {
            return true;
        }
        if (!TextUtils.isEmpty(currentSource)) {
            // The same path that has not completed is resumed. A path that already completed is
            // reloaded from the start.
            if (currentSource.equals(path) && !completed) {
                // resume playback
                resume();
                return false;
            } else {
                paused = false;
                completed = false;
                // stop playback
                mediaPlayer.reset();
            }
        }
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false lets MediaPlayer go on to call the completion listener, which
                // updates the flags.
                mp.reset();
                return false;
            }
        });
        this.completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Because the player is reset here and prepared becomes false, a later resume does
                // nothing. Replaying the same path goes through the reload branch because
                // completed is true.
                mp.reset();
                prepared = false;
                completed = true;
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        };
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            if (path.contains("android.resource:")) {
                // Takes the text after the first colon: "android.resource:42" gives "42".
                String resId = path.substring(path.indexOf(":") + 1);
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(Integer.parseInt(resId));
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    mediaPlayer.start();
                }
            });
            // For raw resources this stores the prefixed path, as playRawResource passes it.
            currentSource = path;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return paused;
    }

    public void release() {
        currentSource = "";
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                // After this, the object's mediaPlayer is null, so play returns true and pause and
                // resume do nothing.
                instance = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resume() {
        if (mediaPlayer == null ) {
            return;
        }
        // Only paused is cleared here. completed stays as it was.
        if ((paused || completed) && prepared) {
            mediaPlayer.start();
            paused = false;
        }
    }
}
