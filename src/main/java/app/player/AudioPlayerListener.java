package app.player;

import com.example.mywhaleai.fmstation.ijkMusic.AudioPlayerEnum;

/**
 * Playback callbacks. onProgress and the onLoadingChanged calls from the poll loop run on the
 * Timer thread, not the main thread.
 */
public interface AudioPlayerListener {
    /**
     * 播放进度回调
     * @param totalDuration 总时长
     * @param currentPosition 当前位置
     */
    void onProgress(long totalDuration, long currentPosition);

    /**
     * 播放状态回调
     * @param state 播放状态
     */
    void onStateChanged(AudioPlayerEnum state, int currentIndex);

    /**
     * 缓存发生改变
     * @param percentsAvailable
     */
    void onBufferingUpdate(int percentsAvailable);

    /**
     * 网络加载回调
     * @param isLoading
     */
    void onLoadingChanged(boolean isLoading);
}
