package com.example.mywhaleai.library.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mywhaleai.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's video view: back, start/pause and share buttons over the video, a title, call-backs for
 * the end of the video, back, close and retry, and points (seconds into the video) that are
 * reported by their index when playback reaches them and may pause it there.
 */
public class VideoPlayer extends StandardGSYVideoPlayer {

    /** Each screen overrides the call-backs it needs. */
    public abstract static class OnCallBackListener {
        /** The video played to its end. */
        public void onComplete() {
        }

        /** The back button. */
        public void onBack() {
        }

        /** The close button. */
        public void onClose() {
        }

        /** Start was tapped after an error: the video is tried again. */
        public void onVideoRetry() {
        }
    }

    public interface OnShareListener {
        void onShare();
    }

    /** The video was paused at a point or by its start button. */
    public interface OnPauseListener {
        void onPause();
    }

    public interface OnPointListener {
        void onPoint(int index);
    }

    protected ImageView startButton;
    protected OnCallBackListener callBackListener;
    protected OnShareListener shareListener;
    protected OnPauseListener pauseListener;
    protected OnPointListener pointListener;
    protected List<Integer> points = new ArrayList<>();
    protected boolean pauseAtPoints;
    protected int nextPoint;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pointCheck = new Runnable() {
        @Override
        public void run() {
            checkPoints();
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                handler.postDelayed(this, 200);
            }
        }
    };

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_player;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        startButton = findViewById(R.id.start);
        bind(R.id.start, v -> clickStartIcon());
        bind(R.id.back, v -> {
            if (callBackListener != null) {
                callBackListener.onBack();
            }
        });
        bind(R.id.share, v -> {
            if (shareListener != null) {
                shareListener.onShare();
            }
        });
    }

    protected void bind(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setOnCallBackListerner(OnCallBackListener listener) {
        callBackListener = listener;
    }

    public void setOnSharedListerner(OnShareListener listener) {
        shareListener = listener;
    }

    public void setOnPauseListerner(OnPauseListener listener) {
        pauseListener = listener;
    }

    /** points are seconds in playing order; each is reported once per setUp, by its index. */
    public void setPoints(List<Integer> points, boolean pause, OnPointListener listener) {
        this.points = new ArrayList<>(points);
        pauseAtPoints = pause;
        pointListener = listener;
        nextPoint = 0;
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        nextPoint = 0;
        TextView titleView = findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
        return super.setUp(url, cacheWithPlay, title);
    }

    @Override
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_ERROR && callBackListener != null) {
            callBackListener.onVideoRetry();
        }
        super.clickStartIcon();
        if (mCurrentState == CURRENT_STATE_PAUSE && pauseListener != null) {
            pauseListener.onPause();
        }
    }

    protected void checkPoints() {
        if (pointListener == null || nextPoint >= points.size()
                || getCurrentPositionWhenPlaying() / 1000 < points.get(nextPoint)) {
            return;
        }
        pointListener.onPoint(nextPoint++);
        if (pauseAtPoints && mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (pauseListener != null) {
                pauseListener.onPause();
            }
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (callBackListener != null) {
            callBackListener.onComplete();
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (startButton != null) {
            startButton.setImageResource(state == CURRENT_STATE_PLAYING ? R.drawable.stop : R.drawable.play);
        }
        handler.removeCallbacks(pointCheck);
        if (state == CURRENT_STATE_PLAYING) {
            handler.postDelayed(pointCheck, 200);
        }
    }
}
