/*
 * Holds the listener field through which AudioPlayer reports state, progress and loading.
 */
package app.player;

public abstract class AudioPlayerBase {

    public AudioPlayerListener listener;
}
