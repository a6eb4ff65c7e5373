/*
 * Plays the video whose URL arrives in the "url" intent extra in a VideoPlayScan view, and closes
 * when the player reports back or close. onCreate finds the player and starts playback at once.
 * Pause, resume and destroy are forwarded to GSYVideoManager, which holds the shared playback
 * state, and to StatService for usage statistics.
 */
package com.example.mywhaleai.home;

import android.os.Bundle;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.library.player.VideoPlayScan;
import com.example.mywhaleai.library.player.VideoPlayer;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

/***
 * 扫码直接播放视频
 */
public class ScanVideoPlayActivity extends BaseActivity {

    public VideoPlayScan player;
    public String url;

    @Override
    public int getLayoutId() {
        return R.layout.play_video_layout_scan;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersiveMode = true;
        initPlayer();
    }

    public final void initPlayer() {
        player = findViewById(R.id.layout_root);
        startPlayback();
    }

    public final void startPlayback() {
        url = getIntent().getStringExtra("url");
        // The show type is a global GSYVideoType setting, so it is reset to the default before
        // this player is set up.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        player.setOnCallBackListerner(new VideoPlayer.OnCallBackListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        // setUp takes the URL, a cache-while-playing flag and an empty title; a missing extra
        // leaves url null.
        player.setUp(url, true, "");
        player.startPlayLogic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        GSYVideoManager.onResume();
    }

    @Override
    public void onBackPressed() {
        // In full-window mode, back only leaves that mode; otherwise the activity closes.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }
}
