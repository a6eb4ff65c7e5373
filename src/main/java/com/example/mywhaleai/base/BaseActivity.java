/*
 * Common base for the app's screens. onCreate inflates the layout a subclass names through
 * getLayoutId, sets up a preference helper and a loading dialog, and lays a full-window tint view
 * over the content. It then calls the initViews, initListeners and initData hooks in that order
 * and registers the activity in ActivityStack. Subclasses set immersiveMode or fullScreen, and
 * onResume and onWindowFocusChanged then hide the system bars. onDestroy stops speech, unregisters
 * the activity and cancels HTTP requests keyed by the subclass's simple name.
 */
package com.example.mywhaleai.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;
import app.graphics.LoadingDialog;
import app.http.HttpUtil;
import app.speech.TtsUtil;
import app.util.ActivityStack;
import app.util.ColorUtil;
import app.util.PreferenceHelper;

public abstract class BaseActivity extends AppCompatActivity {

    public PreferenceHelper pageHelper;
    public LoadingDialog loadingDialog;
    public boolean immersiveMode = false;
    // 全屏 / 隐藏标题: set by the mailbox and sign-in screens (the theme has no title bar)
    public boolean fullScreen = false;
    public boolean hideTitle = false;
    /**
     * Tint layer laid over the whole window by addOverlayView. It is created once and reused, and
     * its background is switched between the tint and transparent.
     */
    public FrameLayout backgroundLayout;

    public void clearOverlayBackground() {
        if (backgroundLayout != null) {
            backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void dismissLoadingDialog() {
        // The isFinishing check keeps dismiss from running while the activity is being torn down.
        // A null or hidden dialog is left alone.
        if (null != loadingDialog && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    public final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // IMMERSIVE lets a swipe bring the bars back, and they then stay, which is why onResume
        // and onWindowFocusChanged apply these flags again.
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        decorView.setSystemUiVisibility(uiFlags);
    }

    /**
     * Returning 0 makes onCreate skip setContentView.
     */
    public abstract int getLayoutId();

    public final void addOverlayView() {
        if (null == backgroundLayout) {
            backgroundLayout = new FrameLayout(this);
        }
        // AppConfig.eyeCareEnabled is read on each call, so calling this again re-applies the
        // current tint.
        if (AppConfig.eyeCareEnabled) {
            setOverlayBackground();
        } else {
            clearOverlayBackground();
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().addContentView(backgroundLayout, layoutParams);
    }

    public void setOverlayBackground() {
        if (backgroundLayout != null) {
            backgroundLayout.setBackgroundColor(ColorUtil.getLevelColor(30));
        }
    }

    public void showLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.loadAnimation(0);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showLoadingMessage(String message) {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.loadAnimation(0);
        }
        // The message is updated even while finishing; only showing the dialog is skipped then.
        loadingDialog.setMessage(message);
        if (!isFinishing()) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void showToast(String msg) {
        // A null message is shown as an empty toast rather than passed on as null. The application
        // context lets the toast outlive this activity.
        if (msg == null) {
            msg = "";
        }
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void initViews() {
    }

    /**
     * 初始化监听
     */
    public void initListeners() {
    }

    /**
     * 填充数据
     */
    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs before addOverlayView and the init hooks, so the tint layer sits on
        // top of the layout and findViewById works in initViews.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        pageHelper = new PreferenceHelper(this);
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
        }
        addOverlayView();
        initViews();
        initListeners();
        initData();
        // The activity is registered only after all init hooks have run.
        ActivityStack.addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TtsUtil.stop();
        ActivityStack.removeActivity(this);
        // Requests are cancelled by the concrete class's simple name, e.g. "ListCinemaActivity"
        // for that subclass.
        HttpUtil.cancelRequests(this.getClass().getSimpleName());
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (immersiveMode || fullScreen) {
            hideSystemUi();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus again, for example after a dialog closes, hides the bars again; losing
        // focus does nothing.
        if ((immersiveMode || fullScreen) && hasFocus) {
            hideSystemUi();
        }
    }

}
