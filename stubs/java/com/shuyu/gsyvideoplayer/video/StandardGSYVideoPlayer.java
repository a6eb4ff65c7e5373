/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video, served by
 * no registry here): a view that inflates its subclass's getLayoutId(), plays its url through
 * GSYVideoManager and keeps the play state that subclasses show (setStateAndUi). It draws no
 * picture and has no gestures of its own.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected boolean mIsTouchWiget = true;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
        }
    }

    /**
     * Returns 0, so the base view inflates nothing, unlike the library's StandardGSYVideoPlayer,
     * which has its standard control layout; only an overriding subclass gets views.
     */
    public int getLayoutId() {
        return 0;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().releaseMediaPlayer();
        }
        mUrl = url;
        // The cache flag is only kept: prepare plays mUrl directly, whereas the library with
        // cacheWithPlay true plays through a caching proxy.
        mCache = cacheWithPlay;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        setStateAndUi(CURRENT_STATE_PREPAREING);
        getGSYVideoManager().prepare(this, mUrl);
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public long getCurrentPositionWhenPlaying() {
        return getGSYVideoManager().listener() == this ? getGSYVideoManager().getCurrentPosition() : 0;
    }

    public long getDuration() {
        return getGSYVideoManager().listener() == this ? getGSYVideoManager().getDuration() : 0;
    }

    /** Start/pause button: plays from the start, pauses or resumes by the state. */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    /** A pause while preparing keeps the video paused once it is ready. */
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPAREING) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE && getGSYVideoManager().listener() == this) {
            getGSYVideoManager().start();
            setStateAndUi(getGSYVideoManager().isPrepared() ? CURRENT_STATE_PLAYING : CURRENT_STATE_PREPAREING);
        }
    }

    public void onPrepared() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    /** The video was stopped from outside (GSYVideoManager.releaseAllVideos). */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    public void release() {
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().releaseMediaPlayer();
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * Only records the state; the library's version also switches the visible controls, left here
     * to subclasses that override this.
     */
    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }
}
