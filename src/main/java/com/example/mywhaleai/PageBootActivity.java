/*
 * Plays the bundled boot video. It then opens the home screen for a logged-in user, or the login
 * screen otherwise, and closes itself.
 */
package com.example.mywhaleai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import app.util.LoginManager;

import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.login.LoginRegisterActivity;

/**
 * 启动页：播放开机视频，结束后已登录进入首页，否则进入登录页
 */
public class PageBootActivity extends BaseActivity {

    public boolean entered;

    @Override
    public int getLayoutId() {
        return R.layout.activity_boot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reopened from the notification while the app still runs: go back to where the user was.
        if (!isTaskRoot()) {
            // finish is called before any video setup, and the return stops the rest of onCreate
            // from running on a finishing activity.
            finish();
            return;
        }
        immersiveMode = true;
        VideoView videoView = findViewById(R.id.boot_videoplayer);
        // An android.resource URI built from the raw resource id points at the video packaged in
        // the app.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.boot_video));
        videoView.setOnCompletionListener(mp -> enterApp());
        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not call the completion listener; enterApp runs from here instead.
        videoView.setOnErrorListener((mp, what, extra) -> {
            enterApp();
            return true;
        });
        videoView.start();
    }

    public void enterApp() {
        // entered makes any second call do nothing, so the next screen is started only once.
        if (entered) {
            return;
        }
        entered = true;
        if (LoginManager.instance.isLogin()) {
            startActivity(new Intent(this, PageHomeActivity.class));
        } else {
            startActivity(new Intent(this, LoginRegisterActivity.class));
        }
        // Finishing removes the boot screen, so pressing back on the next screen does not return
        // to the video.
        finish();
    }
}
